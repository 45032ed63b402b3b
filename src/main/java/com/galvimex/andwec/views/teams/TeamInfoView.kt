/*
 * A compound view that inflates a team-details layout into itself, fills its widgets from a
 * TeamInfo each time teamInfo is assigned, and forwards taps on the Facebook, Twitter and web
 * icons to a ButtonsListener. Child views are looked up lazily, so the layout must be inflated
 * before any of them is first read. The click handlers read teamInfo when tapped, so they always
 * use the latest assigned value.
 */
package com.galvimex.andwec.views.teams

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.bumptech.glide.Glide
import com.galvimex.andwec.R
import com.galvimex.andwec.bo.teams.TeamInfo
import com.galvimex.andwec.helpers.ActivityHelper

class TeamInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private val iconImageView: ImageView by lazy { findViewById<ImageView>(R.id.icon) }
    private val nameTextView: TextView by lazy { findViewById<TextView>(R.id.name) }
    private val countryFlagImageView: ImageView by lazy { findViewById<ImageView>(R.id.country_flag) }
    private val category1View by lazy { findViewById<TextView>(R.id.category1) }
    private val category2View by lazy { findViewById<TextView>(R.id.category2) }
    private val category3View by lazy { findViewById<TextView>(R.id.category3) }
    private val category4View by lazy { findViewById<TextView>(R.id.category4) }
    private val facebookIcon by lazy { findViewById<ImageView>(R.id.facebook_icon) }
    private val twitterIcon by lazy { findViewById<ImageView>(R.id.twitter_icon) }
    private val webIcon by lazy { findViewById<ImageView>(R.id.web_icon) }
    private val currSeasonView by lazy { findViewById<TextView>(R.id.season) }
    private val rankNumberView by lazy { findViewById<TextView>(R.id.rank) }
    private val winsView by lazy { findViewById<TextView>(R.id.win) }
    private val pointsView by lazy { findViewById<TextView>(R.id.points) }
    private val podiumView by lazy { findViewById<TextView>(R.id.podium) }
    private val statsGroup by lazy { findViewById<Group>(R.id.stats_group) }

    /**
     * Taps are ignored while this is null.
     */
    var buttonsListener: ButtonsListener? = null

    /**
     * Assigning null keeps the previous contents on screen, because only the backing field
     * changes.
     */
    var teamInfo: TeamInfo? = null
        set(value) {
            field = value
            value?.let {
                Glide.with(context).load(it.imageUrl).into(iconImageView)
                nameTextView.text = it.name
                countryFlagImageView.setImageResource(it.countryFlagResId)
                // Missing slots come back as null from getOrNull and hide their view. For example,
                // two categories show category1 and category2 and hide category3 and category4.
                setupCategoryView(category1View, it.categoriesNamesAndColors.getOrNull(0))
                setupCategoryView(category2View, it.categoriesNamesAndColors.getOrNull(1))
                setupCategoryView(category3View, it.categoriesNamesAndColors.getOrNull(2))
                setupCategoryView(category4View, it.categoriesNamesAndColors.getOrNull(3))
                currSeasonView.text = it.seasonName
                rankNumberView.text = it.rank
                winsView.text = it.win
                pointsView.text = it.points
                // The stats texts are filled here, but statsGroup keeps the visibility it had.
                podiumView.text = it.podium
            }
        }

    init {
        // This must run first: each lazy delegate caches its first findViewById result, which
        // would be null before inflation.
        LayoutInflater.from(context).inflate(R.layout.view_selected_team_info, this)
        // Nothing happens unless teamInfo, that URL and the listener are all non-null.
        facebookIcon.setOnClickListener { teamInfo?.facebookUrl?.let { buttonsListener?.onFacebookClicked(it) } }
        twitterIcon.setOnClickListener { teamInfo?.twitterUrl?.let { buttonsListener?.onTwitterClicked(it) } }
        webIcon.setOnClickListener { teamInfo?.webPageUrl?.let { buttonsListener?.onWebClicked(it) } }

        // The stats block starts hidden.
        statsGroup.visibility = GONE
    }

    /**
     * Each call sets visibility explicitly, because the same views are reused when teamInfo is
     * assigned again.
     */
    private fun setupCategoryView(textView: TextView, nameAndColor: Pair<String, Int>?) {
        if (nameAndColor == null) {
            // On tablets an empty category still keeps its space
            textView.visibility = if (ActivityHelper.isTablet(textView.context)) INVISIBLE else GONE
            return
        }

        textView.visibility = VISIBLE
        val (name, color) = nameAndColor

        textView.text = name
        textView.setBackgroundColor(color)
    }

    /**
     * Each callback receives a non-null URL taken from the current teamInfo.
     */
    interface ButtonsListener {
        fun onFacebookClicked(fbUrl: String)
        fun onTwitterClicked(twitterUrl: String)
        fun onWebClicked(webUrl: String)
    }
}
