/*
 * Shows up to three drivers side by side, one DriverView slot each, and reports taps on a driver
 * through onDriverClickListener. setData maps list positions 0, 1 and 2 to the three slots. A slot
 * with no driver is hidden, and list entries past the third are ignored.
 */
package com.galvimex.andwec.views.teams

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.core.view.isVisible
import com.galvimex.andwec.R

class DriversView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val driver1View: DriverView by lazy { findViewById(R.id.driver1) }
    private val driver2View: DriverView by lazy { findViewById(R.id.driver2) }
    private val driver3View: DriverView by lazy { findViewById(R.id.driver3) }

    /**
     * This is read when a tap happens, not when a slot is filled, so it can be assigned or
     * replaced after setData.
     */
    var onDriverClickListener: ((DriverInfo) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.view_drivers_horizontal, this)
    }

    fun setData(drivers: List<DriverInfo>) {
        setupDriverView(drivers.getOrNull(0), driver1View)
        setupDriverView(drivers.getOrNull(1), driver2View)
        setupDriverView(drivers.getOrNull(2), driver3View)
    }

    private fun setupDriverView(driver: DriverInfo?, view: DriverView) {
        if (driver != null) {
            view.setData(driver.imageUrl, driver.name, driver.countryImageRes)
            view.setOnClickListener { onDriverClickListener?.invoke(driver) }
        }
        // An empty slot is hidden; for example, a two-driver list hides driver3View. A hidden slot
        // keeps its earlier data and click listener.
        view.isVisible = driver != null
    }

    data class DriverInfo(
        val id: String,
        val imageUrl: String,
        val name: String,
        @DrawableRes val countryImageRes: Int
    )
}
