/*
 * Shows a race's country flag and name, its name in French or English, and a track image. The
 * RaceInfo comes from the argument bundle set by newInstance. The image URL prefers the schema and
 * falls back to the picture. When the layout has a nested container, a one-shot pre-draw listener
 * gives the image that container's measured height.
 */
package com.galvimex.andwec.fragments.races

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.galvimex.andwec.R
import com.galvimex.andwec.bo.RaceInfo
import com.galvimex.andwec.helpers.AppHelper
import com.galvimex.andwec.helpers.CountryHelper
import com.galvimex.andwec.helpers.LocaleHelper

class TrackImageFragment : Fragment() {

    private val countryFlag: ImageView get() = view!!.findViewById<ImageView>(R.id.country_flag)
    private val countryName: TextView get() = view!!.findViewById<TextView>(R.id.country_name)
    private val raceName: TextView get() = view!!.findViewById<TextView>(R.id.race_name)
    /**
     * Internal rather than private, so code in the same module can reach the image; like the other
     * getters it needs a non-null view.
     */
    internal val trackImage: ImageView get() = view!!.findViewById<ImageView>(R.id.track_image)

    private val raceInfo: RaceInfo by lazy {
        arguments!!.getParcelable<RaceInfo>(ARGUMENT_RACE_INFO)!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_race_track, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CountryHelper.setCountry(context, raceInfo, countryFlag, countryName)
        val isFrench = LocaleHelper.isFrenchDefaultLanguage(context)
        // Only a French default language selects name_fr; every other language gets name_en.
        raceName.text = if (isFrench) raceInfo.name_fr else raceInfo.name_en

        // An empty schema URL falls back to the picture URL.
        val imageUrl = if (raceInfo.trackSchemaUrl.isNotEmpty()) raceInfo.trackSchemaUrl else raceInfo.trackPictureUrl

        // If the layout has no R.id.nested view, the elvis branch loads the image without the
        // height adjustment.
        view.findViewById<View>(R.id.nested)?.apply {
            val vto = viewTreeObserver
            // Once measured, the track image takes the height of the nested container
            vto.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {

                // Runs before drawing, copies the measured height onto the image and removes
                // itself so the resize happens once; returning true lets the current draw proceed.
                override fun onPreDraw(): Boolean {
                    val layoutParams = trackImage.getLayoutParams()
                    layoutParams.height = measuredHeight
                    trackImage.setLayoutParams(layoutParams)
                    // The captured observer can die when the view gets a new one, and removing
                    // from a dead observer throws, so the view's current observer is used then.
                    if (vto.isAlive)
                        vto.removeOnPreDrawListener(this)
                    else
                        viewTreeObserver.removeOnPreDrawListener(this)
                    return true
                }
            })
            // Inside apply, this is the nested View, so the fragment is named explicitly.
            AppHelper.loadImage(trackImage, imageUrl, R.drawable.placeholder_16_to_9, this@TrackImageFragment)
        } ?: run {
            // The receiver-less run keeps this bound to the fragment.
            AppHelper.loadImage(trackImage, imageUrl, R.drawable.placeholder_16_to_9, this)
        }
    }

    companion object {
        private const val ARGUMENT_RACE_INFO = "arg_race_info"

        @JvmStatic
        fun newInstance(info: RaceInfo): TrackImageFragment {
            val fragment = TrackImageFragment()

            val arguments = Bundle()
            arguments.putParcelable(ARGUMENT_RACE_INFO, info)
            fragment.arguments = arguments

            return fragment
        }
    }
}
