/*
 * Shows a race's sessions as rows with start times and days, plus a headline time for the main
 * session, and lets the user toggle between the race's timezone and the device's timezone. The
 * race comes from fragment arguments. onViewCreated starts loading sessions; the subscription
 * stores them in sessions and calls setRaceSessions, and the toggle calls it again to rebuild
 * every row in the new mode. The subscription is disposed when the view or fragment is destroyed.
 */
package com.galvimex.andwec.fragments.races

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.galvimex.andwec.R
import com.galvimex.andwec.api.ProjectApi
import com.galvimex.andwec.bo.RaceInfo
import com.galvimex.andwec.bo.Session
import com.galvimex.andwec.helpers.CountryHelper
import com.galvimex.andwec.helpers.LocaleHelper
import com.galvimex.andwec.views.base.ContentViewFlipper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.TimeZone

class SessionsFragment : Fragment() {

    /**
     * Each read looks the view up in the current view. They may only be read after onCreateView has
     * returned it.
     */
    private val sessionsContainer: ViewGroup get() = view!!.findViewById<ViewGroup>(R.id.overview_container)
    private val convertSessionsTime: TextView get() = view!!.findViewById<TextView>(R.id.overview_change_timezone)
    private val contentViewFlipper: ContentViewFlipper get() = view!!.findViewById<ContentViewFlipper>(R.id.overview_switcher)
    private val mainSessionTime: TextView get() = view!!.findViewById<TextView>(R.id.main_session_time)

    private val countryFlag: ImageView get() = view!!.findViewById<ImageView>(R.id.country_flag)
    private val countryName: TextView get() = view!!.findViewById<TextView>(R.id.country_name)
    private val raceName: TextView get() = view!!.findViewById<TextView>(R.id.race_name)

    /**
     * The display starts in race time, since currentSessionMode is 1, matching
     * MODE_SESSION_RACE_TIME.
     */
    private var MODE_SESSION_LOCAL_TIME: Int = 0
    private var currentSessionMode: Int = 1
    private val MODE_SESSION_RACE_TIME: Int = 1

    /**
     * Read once on first access; a missing argument makes the cast throw.
     */
    private val raceInfo: RaceInfo by lazy {
        arguments?.getParcelable(ARGUMENT_RACE_INFO) as RaceInfo
    }
    private var sessions: List<Session> = emptyList()
    private var disposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_race_sessions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The label names the mode a tap switches to; for example, while in race time it offers
        // local time.
        convertSessionsTime.setOnClickListener {
            if (currentSessionMode == MODE_SESSION_LOCAL_TIME) {
                currentSessionMode = MODE_SESSION_RACE_TIME
                convertSessionsTime.text = getResources().getString(R.string.__convert_local_time)
            } else {
                currentSessionMode = MODE_SESSION_LOCAL_TIME
                convertSessionsTime.text = getResources().getString(R.string.__convert_race_time)
            }

            setRaceSessions(raceInfo)
        }

        // The toggle is hidden when the race has no timezone or its offset right now equals the
        // device's, since both modes would then show the same times.
        if (TextUtils.isEmpty(raceInfo.timezone) || TimeZone.getTimeZone(raceInfo.timezone)
            .getOffset(System.currentTimeMillis()) == TimeZone.getDefault().getOffset(System.currentTimeMillis())
        ) {
            convertSessionsTime.visibility = View.GONE
        }

        loadSessions(raceInfo)
        CountryHelper.setCountry(context, raceInfo, countryFlag, countryName)

        val isFrenchLang = LocaleHelper.isFrenchDefaultLanguage(context)

        raceName.text = if (isFrenchLang) raceInfo.name_fr else raceInfo.name_en
    }

    private fun loadSessions(raceInfo: RaceInfo) {
        contentViewFlipper.showLoader()

        // Results are observed on the main thread because the callbacks touch views.
        disposable = ProjectApi.pipelineApiManager.getRaceSessions(raceInfo.id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ sessionsResult ->
                sessions = sessionsResult
                setRaceSessions(raceInfo)
                contentViewFlipper.showContentIfNotEmpty(sessionsResult)
            }, {
                // On any error the flipper shows its empty state, and sessions keeps its previous
                // value.
                contentViewFlipper.showNoContent()
            })
    }

    private fun setRaceSessions(raceInfo: RaceInfo) {
        // Rows are rebuilt from scratch on every call, so a toggle before loading finishes just
        // clears the container and sets the headline to an empty string.
        sessionsContainer.removeAllViews()
        var mainSession: Session? = null;

        val isFrenchLang = LocaleHelper.isFrenchDefaultLanguage(context)
        var overviewView: View

        sessions.forEach {
            overviewView = View.inflate(activity, R.layout.item_race_overview, null)
            val title: TextView = overviewView.findViewById(R.id.overviewTitle)
            val start: TextView = overviewView.findViewById(R.id.overviewStart)
            val day: TextView = overviewView.findViewById(R.id.overviewDay)

            title.text = if (isFrenchLang) {
                it.name_fr
            } else {
                it.name_en
            }
            // Race mode passes true plus the race timezone; local mode passes false and null.
            val isLocaleTime = currentSessionMode == MODE_SESSION_LOCAL_TIME
            start.text = it.getTimeIntervalInHours(
                context,
                !isLocaleTime,
                if (isLocaleTime) null else raceInfo.timezone
            )
            day.text = it.getDayOfWeek(!isLocaleTime, if (isLocaleTime) null else raceInfo.timezone, true)

            sessionsContainer.addView(overviewView)

            // The first session is the fallback and each later race session replaces it, so the
            // last race session wins; for example, [Practice, Qualifying, Race] gives Race, and
            // [Practice, Qualifying] gives Practice.
            if (mainSession == null) {
                mainSession = it
            }

            // a race session takes precedence over the first session
            if (it.isRace) {
                mainSession = it
            }
        }

        val isLocaleTime = currentSessionMode == MODE_SESSION_LOCAL_TIME
        val timezone = if (isLocaleTime) null else raceInfo.timezone
        // With no sessions, mainSession stays null and the headline is empty.
        mainSessionTime.text = mainSession?.getStartDateWithTimezone(!isLocaleTime, timezone) ?: ""
    }

    override fun onDestroyView() {
        // Disposed here because the callbacks read the view through view!!, which would throw once
        // the view is gone.
        disposable?.dispose()
        disposable = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The null-safe call makes this a no-op when onDestroyView has already disposed.
        disposable?.dispose()
        disposable = null
    }

    companion object {

        private const val ARGUMENT_RACE_INFO = "arg_race_info"

        @JvmStatic
        fun newInstance(raceInfo: RaceInfo): SessionsFragment {
            // Stores the race as a parcelable argument, which the lazy raceInfo reads back.
            return SessionsFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARGUMENT_RACE_INFO, raceInfo)
                }
            }
        }
    }
}
