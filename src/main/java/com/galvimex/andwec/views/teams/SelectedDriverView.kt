/*
 * Shows one driver's profile and season stats. The view inflates its layout into itself and looks
 * up its child widgets lazily. Each field of an assigned DriverInfo is copied into those widgets,
 * and the photo is loaded with Glide. Clicks on the Facebook, Twitter and web icons pass the
 * matching URL to an optional ButtonsListener.
 */
package com.galvimex.andwec.views.teams

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.galvimex.andwec.R
import com.galvimex.andwec.bo.teams.DriverInfo

class SelectedDriverView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Each widget is found once, on first access, so none of these may be read before init
     * inflates the layout.
     */
    private val imageView: ImageView by lazy { findViewById<ImageView>(R.id.image) }
    private val nameTextView: TextView by lazy { findViewById<TextView>(R.id.name) }
    private val countryFlagImageView: ImageView by lazy { findViewById<ImageView>(R.id.country_flag) }
    private val countryNameView: TextView by lazy { findViewById<TextView>(R.id.country_name) }
    private val ageView: TextView by lazy { findViewById<TextView>(R.id.age) }
    private val bornDateView: TextView by lazy { findViewById<TextView>(R.id.born_date) }
    private val hometownView: TextView by lazy { findViewById<TextView>(R.id.hometown) }
    private val facebookIcon: ImageView by lazy { findViewById<ImageView>(R.id.facebook_icon) }
    private val twitterIcon: ImageView by lazy { findViewById<ImageView>(R.id.twitter_icon) }
    private val webIcon: ImageView by lazy { findViewById<ImageView>(R.id.web_icon) }
    private val currSeasonView: TextView by lazy { findViewById<TextView>(R.id.season) }
    private val rankNumberView: TextView by lazy { findViewById<TextView>(R.id.rank) }
    private val winsView: TextView by lazy { findViewById<TextView>(R.id.win) }
    private val pointsView: TextView by lazy { findViewById<TextView>(R.id.points) }
    private val podiumView: TextView by lazy { findViewById<TextView>(R.id.podium) }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_selected_driver_info, this)

        // A click does nothing unless a DriverInfo is set, its URL for that icon is non-null and a
        // listener is registered; all three are read at click time, so later assignments take
        // effect.
        facebookIcon.setOnClickListener { driverInfo?.facebookUrl?.let { buttonsListener?.onFacebookClicked(it) } }
        twitterIcon.setOnClickListener { driverInfo?.twitterUrl?.let { buttonsListener?.onTwitterClicked(it) } }
        webIcon.setOnClickListener { driverInfo?.webUrl?.let { buttonsListener?.onWebClicked(it) } }
    }

    private var buttonsListener: ButtonsListener? = null

    var driverInfo: DriverInfo? = null
        set(value) {
            // The value is stored before the views are filled; assigning null clears it but leaves
            // the old texts and images on screen.
            field = value
            value?.let {
                Glide.with(context).load(value.imageUrl).into(imageView)
                nameTextView.text = value.name
                countryFlagImageView.setImageResource(value.countryFlagResId)
                countryNameView.text = value.countryName
                ageView.text = value.age
                bornDateView.text = value.bornDate
                hometownView.text = value.homeTown
                currSeasonView.text = value.seasonName
                rankNumberView.text = value.rank
                winsView.text = value.win
                pointsView.text = value.points
                podiumView.text = value.podium
            }
        }

    /**
     * Passing null to the setter stops click forwarding.
     */
    fun getButtonsListener() = buttonsListener
    fun setButtonsListener(buttonsListener: ButtonsListener?) {
        this.buttonsListener = buttonsListener
    }

    interface ButtonsListener {
        fun onFacebookClicked(fbUrl: String)
        fun onTwitterClicked(twitterUrl: String)
        fun onWebClicked(webUrl: String)
    }
}
