/*
 * Shows one driver as a vertical, horizontally centered card with a photo, a name and a country
 * flag. The constructor inflates the card's layout into this view, and setData then fills it:
 * Glide fetches the photo from a URL, and the name and flag are set directly.
 */
package com.galvimex.andwec.views.teams

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.galvimex.andwec.R

class DriverView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * These lookups are lazy and resolve on first use, which comes after init has inflated the
     * child views.
     */
    private val image: ImageView by lazy { findViewById(R.id.image) }
    private val nameView: TextView by lazy { findViewById(R.id.name) }
    private val countryFlag: ImageView by lazy { findViewById(R.id.country_flag) }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        inflate(context, R.layout.view_driver_desc, this)
    }

    fun setData(imageUrl: String, name: String, @DrawableRes countryImageRes: Int) {
        Glide.with(context)
            .load(imageUrl)
            .into(image)
        nameView.text = name
        countryFlag.setImageResource(countryImageRes)
    }
}
