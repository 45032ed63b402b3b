/*
 * Shows one race's history across seasons: a header with the country flag and name and the race
 * name in the device language, then a swipeable page per past edition. Creating the view reads the
 * RaceInfo argument, fills the header and starts a request for all races. The result keeps the
 * editions sharing the English name, feeds them to a ViewPager with a circle indicator, and
 * switches the flipper between loader, content and empty states. The one Disposable is replaced on
 * each load and cleared when the view or fragment is destroyed.
 */
package com.galvimex.andwec.fragments.races

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.galvimex.andwec.R
import com.galvimex.andwec.api.ProjectApi
import com.galvimex.andwec.bo.RaceInfo
import com.galvimex.andwec.helpers.CountryHelper
import com.galvimex.andwec.helpers.LocaleHelper
import com.galvimex.andwec.views.base.ContentViewFlipper
import com.viewpagerindicator.CirclePageIndicator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlin.jvm.JvmStatic

class StandingsHistoryAllYearsFragment : Fragment() {

    /**
     * These lookups run on every access through requireView, so they work only while the view
     * exists, between onCreateView and onDestroyView.
     */
    private val countryFlag get() = requireView().findViewById<ImageView>(R.id.country_flag)
    private val countryName get() = requireView().findViewById<TextView>(R.id.country_name)
    private val raceName get() = requireView().findViewById<TextView>(R.id.race_name)
    private val pager get() = requireView().findViewById<ViewPager>(R.id.view_pager)
    private val pageIndicator get() = requireView().findViewById<CirclePageIndicator>(R.id.page_indicator)
    internal val contentViewFlipper get() = requireView().findViewById<ContentViewFlipper>(R.id.history_pager_view_flipper)

    /**
     * Holds the single outstanding race request.
     */
    private var disposable: Disposable? = null

    /**
     * Read from the arguments on each access; it throws if the fragment was not built through
     * newInstance.
     */
    private val raceInfo
        get() = requireNotNull(arguments?.getParcelable<RaceInfo>(ARGUMENT_RACE_INFO))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_race_history_tab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        CountryHelper.setCountry(context, raceInfo, countryFlag, countryName)
        val frenchDefaultLanguage = LocaleHelper.isFrenchDefaultLanguage(context)
        raceName.text = if (frenchDefaultLanguage) raceInfo.name_fr else raceInfo.name_en

        // Match the flipper height to the nested container once it has been measured
        view.findViewById<View>(R.id.nested)?.let { nested ->
            val viewTreeObserver = nested.viewTreeObserver
            // The pre-draw callback runs once layout has measured the nested container, so its
            // height is final when copied.
            viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    contentViewFlipper.updateLayoutParams<ViewGroup.LayoutParams> {
                        height = nested.measuredHeight
                    }

                    // The captured observer can stop being alive when the view is reattached; the
                    // view's current observer then holds the listener, so it is removed there to
                    // run only once.
                    if (viewTreeObserver.isAlive) {
                        viewTreeObserver.removeOnPreDrawListener(this)
                    } else {
                        nested.viewTreeObserver.removeOnPreDrawListener(this)
                    }
                    // Returning true lets this frame draw.
                    return true
                }
            })
        }

        loadOldRaces(raceInfo)
    }

    private fun loadOldRaces(raceInfo: RaceInfo) {
        contentViewFlipper.showLoader()
        // Drops an earlier request so its late result cannot replace the adapter.
        disposable?.dispose()
        // Example: season_id "2019" is kept, "2016" is dropped, and a non-numeric id counts as 0
        // and is dropped; kept seasons are ordered newest first, such as 2021, 2019, 2018.
        disposable = ProjectApi.pipelineApiManager.getRaces(requireContext()).map { result ->
            result.races
                .filter { it.name_en == raceInfo.name_en }
                .filter { (it.season_id.toIntOrNull() ?: 0) > 2016 }
                .sortedByDescending { (it.season_id.toIntOrNull() ?: 0) }
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribe({ races ->
                pager.adapter = StandingsHistoryPagerAdapter(races, childFragmentManager)
                pageIndicator.setViewPager(pager)
                // With zero or one page the indicator is hidden but still takes up its space.
                pageIndicator.isInvisible = races.size <= 1
                contentViewFlipper.showContentIfNotEmpty(races)
            }, {
                // Any request or mapping error shows the empty state.
                contentViewFlipper.showNoContent()
            })
    }

    override fun onDestroyView() {
        // The request is started again from onViewCreated when a new view is built.
        disposable?.dispose()
        disposable = null
        super.onDestroyView()
    }

    /**
     * Cleared again here; disposable is already null when onDestroyView ran first.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
        disposable = null
    }

    private class StandingsHistoryPagerAdapter(
        val races: List<RaceInfo>,
        fm: FragmentManager
    ) : FragmentStatePagerAdapter(fm) {
        /**
         * Pages are created on demand, one per race, in the newest-first order.
         */
        override fun getItem(position: Int): StandingsHistoryFragment {
            return StandingsHistoryFragment.newInstance(races[position])
        }

        override fun getCount(): Int {
            return races.size
        }
    }

    companion object {
        private const val ARGUMENT_RACE_INFO = "arg_race_info"

        @JvmStatic
        fun newInstance(raceInfo: RaceInfo): StandingsHistoryAllYearsFragment {
            val fragment = StandingsHistoryAllYearsFragment()
            val bundle = Bundle()
            bundle.putParcelable(ARGUMENT_RACE_INFO, raceInfo)
            fragment.arguments = bundle
            return fragment
        }
    }
}
