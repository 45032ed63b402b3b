/*
 * Shows the details of one car: it inflates its own layout once, then each assignment to carInfo
 * pushes the car's fields into the child views, loading the car, team, tyre and number images with
 * Glide and filling the text fields. The child views are looked up lazily, so they resolve only
 * after the init block has inflated the layout. A team-logo tap is forwarded to
 * onTeamLogoClickListener, which can be set before or after carInfo because it is read at tap
 * time.
 */
package com.galvimex.andwec.views.teams

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.galvimex.andwec.R
import com.galvimex.andwec.bo.teams.CarInfo

class CarInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0

) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Each lazy lookup runs on first use, which comes after the init block has inflated the
     * layout, so findViewById can find the child.
     */
    private val imageView: ImageView by lazy { findViewById(R.id.image) as ImageView}
    private val nameTextView: TextView by lazy { findViewById(R.id.name) as TextView}
    private val categoryView: TextView by lazy { findViewById(R.id.category) as TextView}
    private val partnerView: ImageView by lazy { findViewById(R.id.partner) as ImageView }
    private val tyresView: ImageView by lazy { findViewById(R.id.tyres) as ImageView }
    private val carView: TextView by lazy { findViewById(R.id.car) as TextView }
    private val manufacturerView: TextView by lazy { findViewById(R.id.manufacturer) as TextView }
    private val engineView: TextView by lazy { findViewById(R.id.engine) as TextView }
    private val engineManufacturerView: TextView by lazy { findViewById(R.id.engine_manufacturer) as TextView }
    init {
        LayoutInflater.from(context).inflate(R.layout.view_selected_car_info, this)
    }
    /**
     * Unlike the lazy fields, this initializer runs during construction; it sits after the init
     * block so the layout is already inflated, and the nullable cast leaves numberView null when
     * the layout has no number view.
     */
    private val numberView: ImageView? =
        findViewById(R.id.number) as ImageView?

    private fun setupCategoryView(textView: TextView, nameAndColor: Pair<String, Int>?) {
        Log.d("ttt", "nameAndColor $nameAndColor")
        if (nameAndColor == null) {
            textView.visibility = View.GONE
            return
        }
        textView.visibility = View.VISIBLE
        nameAndColor.apply {
            val (name, color) = this
            textView.text = name
            textView.setBackgroundColor(color)

        }
    }

    var onTeamLogoClickListener: (() -> Unit)? = null

    var carInfo: CarInfo? = null
        set(value) {
            field = value

            value?.run {
                Glide.with(context).load(imageUrl).into(imageView)
                nameTextView.text = carFullName
                setupCategoryView(categoryView, categoryName to categoryColor)
                Glide.with(context).load(teamImageUrl).into(partnerView)
                partnerView.setOnClickListener {
                    onTeamLogoClickListener?.invoke()
                }
                Glide.with(context).load(tireImageUrl).into(tyresView)
                carView.text = modelName
                manufacturerView.text = manufacturerName
                engineView.text = engineName
                engineManufacturerView.text = engineManufacturer
                numberView?.run {
                    Glide.with(context).load(carNumberUrl).fitCenter().into(this)
                }
            }

            invalidate()
        }
}
