/*
 * Shows, for one race, the leader of each of four categories taken from the last session's live
 * standings, together with a season label. The race arrives as a Parcelable argument set by
 * newInstance; onViewCreated fills the season text and calls loadHistory. loadHistory chains a
 * session lookup into a standings request and switches the flipper between loader, content and
 * no-content states. The four StandingHistoryView rows are paired by index with NAME_IDS, so both
 * lists must keep the same order. The Rx subscription lives in disposable and is disposed before
 * each new load and when the view goes away.
 */
package com.galvimex.andwec.fragments.races

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.galvimex.andwec.R
import com.galvimex.andwec.api.ProjectApi
import com.galvimex.andwec.bo.RaceInfo
import com.galvimex.andwec.bo.LiveTimingResult
import com.galvimex.andwec.helpers.AppHelper
import com.galvimex.andwec.views.base.ContentViewFlipper
import com.galvimex.andwec.views.races.StandingHistoryView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.Locale

class StandingsHistoryFragment : Fragment() {

    /**
     * Lazy, so the bundle is read on first use only; either !! throws if the fragment was not
     * built through newInstance.
     */
    private val raceInfo: RaceInfo by lazy {
        arguments!!.getParcelable<RaceInfo>(ARGUMENT_RACE_INFO)!!
    }

    /**
     * These getters run findViewById on every access and throw while view is null, i.e. before
     * onCreateView or after onDestroyView.
     */
    private val seasonView: TextView get() = view!!.findViewById<TextView>(R.id.season)

    private val contentViewFlipper: ContentViewFlipper get() = view!!.findViewById<ContentViewFlipper>(R.id.content_view_flipper)

    /**
     * A fresh list is built on each access; position i must match NAME_IDS[i], since addLeadersUi
     * pairs them by index.
     */
    private val standingsViews: ArrayList<StandingHistoryView>
        get() = arrayListOf<StandingHistoryView>(
                view!!.findViewById(R.id.lm_p1_leader),
                view!!.findViewById(R.id.lm_p2_leader),
                view!!.findViewById(R.id.gte_pro_leader),
                view!!.findViewById(R.id.gte_am_leader)
        )

    private var disposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_race_standings_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rows alternate, so indices 0 and 2 get even=true and 1 and 3 get false.
        for (i in standingsViews.indices) {
            standingsViews[i].setEven(i % 2 == 0)
        }
        // A numeric id such as "2021" goes through AppHelper.getDisplaySeasonName; an id that does
        // not parse as Int is shown unchanged.
        val seasonName: String = raceInfo.season_id.toIntOrNull()?.let { AppHelper.getDisplaySeasonName(it) }
                ?: run { raceInfo.season_id }
        seasonView.text = seasonName
        loadHistory(raceInfo)
    }

    private fun loadHistory(info: RaceInfo) {
        contentViewFlipper.showLoader()
        // Disposing the previous subscription keeps an older response from writing into the views
        // after a newer load starts.
        disposable?.dispose()
        val pipelineApiManager = ProjectApi.pipelineApiManager
        // Only the last session in the list is used; on an empty list last() throws inside map, so
        // the error handler shows no-content.
        disposable = pipelineApiManager.getRaceSessions(info.id)
                .map { it.last() }
                .flatMap { ProjectApi.pipelineApiManager.getLiveStandings(it.id, context!!, true) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result ->
                            contentViewFlipper.showContent()
                            addLeadersUi(result)
                        },
                        {
                            // Any failure in the chain, network or parsing, ends here.
                            contentViewFlipper.showNoContent()
                        }
                )
    }

    private fun addLeadersUi(liveTimingResult: LiveTimingResult) {
        for (i in 0 until NAME_IDS.size) {
            var categoryName = NAME_IDS[i]
            // The label becomes "Hyper\ncar" on two lines, while the unchanged NAME_IDS entry is
            // still used to filter ranks.
            if (categoryName.contains("Hypercar")) {
                categoryName = categoryName.replace("Hyper", "Hyper\n")
            }
            val categoryLeader = getCategoryLeader(liveTimingResult, NAME_IDS[i], categoryName)
            standingsViews[i].standing = categoryLeader
        }

    }

    private fun getCategoryLeader(result: LiveTimingResult, categoryNameId: String, categoryName: String): StandingHistoryView.Standing {
        val ranks = result.ranks
        // Ranks are matched by exact category name; filter keeps their order, so the first match
        // is taken as the leader.
        val rankList = ranks.filter { it.category?.name == categoryNameId }
        val leaderRank = rankList.getOrNull(0)
        // For car 7 of brand B, model M this gives "#7 B M"; with no leader it gives "#0" followed
        // by two spaces.
        val carName = String.format(Locale.getDefault(), "#%d %s %s",
                leaderRank?.car_number ?: 0,
                leaderRank?.participation?.car?.brand?.name_id ?: "",
                leaderRank?.participation?.car?.model ?: ""
        )
        // Without a leader the colour falls back to 0 and laps and speed to "-".
        val color: Int = leaderRank?.getCategoryColor() ?: 0
        val laps = leaderRank?.current_lap?.toString() ?: "-"
        val speed = leaderRank?.speed?.toString() ?: "-"

        return StandingHistoryView.Standing(carName, categoryName, color, laps, speed)
    }

    override fun onDestroyView() {
        // The request is started again in onViewCreated when a new view is created.
        disposable?.dispose()
        disposable = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // After onDestroyView has run, disposable is already null and this does nothing.
        disposable?.dispose()
        disposable = null
    }

    companion object {
        private const val ARGUMENT_RACE_INFO = "arg_race_info"

        @JvmStatic
        fun newInstance(info: RaceInfo): StandingsHistoryFragment {
            // Passing the race through arguments lets the framework restore it when it recreates
            // the fragment.
            val fragment = StandingsHistoryFragment()

            val arguments = Bundle()
            arguments.putParcelable(ARGUMENT_RACE_INFO, info)
            fragment.arguments = arguments

            return fragment
        }

        /**
         * Category names compared with each rank's category name; order fixes which row shows
         * which class.
         */
        private val NAME_IDS = arrayOf(
                "Hypercar",
                "LM P2",
                "LM GTE Pro",
                "LM GTE Am"
        )

        private val namesIds =
                intArrayOf(
                        R.string.__inside_categories_lmp1,
                        R.string.__inside_categories_lmp2,
                        R.string.__inside_categories_gtpro,
                        R.string.__inside_categories_gtam
                )

    }
}
