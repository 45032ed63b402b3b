/*
 * Shows the race name and country, a session label with a countdown to its start, and a clock web
 * view. Arguments choose the app mode and whether to look ahead to the next session. Without
 * look-ahead the current race and session from the cached Init are shown at once. With look-ahead,
 * race mode first requests GET_RACES to find the race after the current one and then requests that
 * race's sessions, while other modes keep the current race and request its sessions directly. The
 * sessions response picks the next session, refreshes the labels and updates the child
 * CountdownFragment; if the fallback leaves the current race and session, a race-over message
 * replaces the countdown.
 */
package com.galvimex.andwec.fragments.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.FragmentTransaction;

import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataFragment;
import com.galvimex.andwec.bo.Init;
import com.galvimex.andwec.bo.RaceInfo;
import com.galvimex.andwec.bo.RacesResult;
import com.galvimex.andwec.bo.Session;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.data.RequestManagerHelper;
import com.galvimex.andwec.fragments.CountdownFragment;
import com.galvimex.andwec.helpers.AppHelper;
import com.galvimex.andwec.helpers.CountryHelper;
import com.galvimex.andwec.helpers.LocaleHelper;
import com.galvimex.andwec.helpers.RacesHelper;

import java.util.ArrayList;

public class NextRaceAndClockFragment extends MelsazaDataFragment {

    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_SHOW_NEXT_SESSION = "show_next";

    /**
     * Modes are stored as Init.APPMODE ordinals, so the enum and int factories write the same
     * value; MODE_RACE equals APPMODE.RACE.ordinal().
     */
    public static final int MODE_FREE_PRACTICE = Init.APPMODE.FREE_PRACTICE.ordinal();
    public static final int MODE_QUALIF = Init.APPMODE.QUALIFICATION.ordinal();
    public static final int MODE_RACE = Init.APPMODE.RACE.ordinal();

    int mode;
    /**
     * Current race and session as cached in Init; used both as the starting point for the
     * look-ahead and as its fallback.
     */
    RaceInfo currRaceInfo;
    Session currSession;
    private CountdownFragment countdownFragment;
    private TextView raceTitle;
    private TextView sessionTitle;
    private ViewGroup countdownContainer;
    private boolean showNextSession;
    /**
     * What the screen displays; null until chosen, and sessionToShow also sets the countdown
     * target.
     */
    RaceInfo raceToShow;
    Session sessionToShow;

    public static NextRaceAndClockFragment newInstance(int mode, boolean showNextSession) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_MODE, mode);
        bundle.putBoolean(EXTRA_SHOW_NEXT_SESSION, showNextSession);

        NextRaceAndClockFragment fragment = new NextRaceAndClockFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A null mode is treated as RACE before converting to its ordinal.
     */
    public static NextRaceAndClockFragment newInstance(Init.APPMODE mode, boolean showNextSession) {
        if (mode == null) {
            mode = Init.APPMODE.RACE;
        }
        return newInstance(mode.ordinal(), showNextSession);
    }

    public static NextRaceAndClockFragment newInstance(Init.APPMODE mode) {
        return newInstance(mode.ordinal());
    }

    /**
     * Look-ahead is on by default for the single-argument factories.
     */
    public static NextRaceAndClockFragment newInstance(int mode) {
        return newInstance(mode, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_next_race_and_clocks, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The clock web view is set up before anything else.
        AppHelper.setupClockWebActivity((WebView) view.findViewById(R.id.clocks_web_view));
        // Bundle.getInt returns 0 and getBoolean false when a key is absent.
        mode = getArguments().getInt(EXTRA_MODE);
        showNextSession = getArguments().getBoolean(EXTRA_SHOW_NEXT_SESSION);
        raceTitle = view.findViewById(R.id.race_title);
        sessionTitle = view.findViewById(R.id.session_title);
        countdownContainer = view.findViewById(R.id.container_countdown);

        currRaceInfo = MelsazaApplication.getInit(getContext()).race;
        currSession = MelsazaApplication.getInit(getContext()).session;

        if (!showNextSession) {
            raceToShow = currRaceInfo;
            sessionToShow = currSession;
            setUi();
        } else {
            // In race mode raceToShow stays null until the GET_RACES response picks the next race.
            if (mode != MODE_RACE) {
                raceToShow = currRaceInfo;
            }
            if (mode == MODE_RACE) {
                loadRequest(DataService.WORKER_TYPE.GET_RACES, null);
            } else {
                loadRequest(DataService.WORKER_TYPE.GET_SESSIONS_RACE, RequestManagerHelper.getSessionsForRaceId(currRaceInfo.id));
            }
        }

        // Created before any response: with look-ahead sessionToShow is still null, so the
        // countdown starts at 0 until onRequestFinishedSuccess calls setDateToCount.
        countdownFragment = CountdownFragment.newInstance(getDateToCount());
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        trans.replace(R.id.container_countdown, countdownFragment);
        trans.commit();

    }

    /**
     * Returns the chosen session's start_date, or 0 while no session has been chosen.
     */
    private long getDateToCount() {
        if (sessionToShow != null) {
            return sessionToShow.start_date;
        }
        return 0;
    }

    /**
     * Returns early when the view is gone, for example when a response arrives after the view was
     * destroyed.
     */
    private void setUi() {
        View view = getView();
        if (view == null) {
            return;
        }
        CountryHelper.setCountry(getContext(), raceToShow, (ImageView) view.findViewById(R.id.country_flag),
                (TextView) view.findViewById(R.id.country_name));
        raceTitle = view.findViewById(R.id.race_title);
        sessionTitle = view.findViewById(R.id.session_title);
        countdownContainer = view.findViewById(R.id.container_countdown);
        boolean frenchDefaultLanguage = LocaleHelper.isFrenchDefaultLanguage(getContext());
        if (raceToShow != null) {
            raceTitle.setText(raceToShow.getName(frenchDefaultLanguage));
        }

        // Without a chosen session the label falls back to the next-race string, giving "<label>
        // <starts in>:".
        String sessionTitleLabel = getString(R.string.__subscribe_next_race_title);
        if (sessionToShow != null) {
            sessionTitleLabel = sessionToShow.getName(getContext());
        }
        sessionTitle.setText(sessionTitleLabel + " " + getString(R.string.text_starts_in) + ":");

        // Reference equality: it is true only when the look-ahead fell back to the current Init
        // objects, as happens when no later race or session was found; in non-race modes
        // raceToShow is always currRaceInfo, so only the session decides.
        if (showNextSession && sessionToShow == currSession && currRaceInfo == raceToShow) {
            setUiForLastInTheSeason();
        }
    }

    private void setUiForLastInTheSeason() {
        raceTitle.setText(R.string.race_over);
        sessionTitle.setText("");
        // INVISIBLE keeps the countdown's space in the layout.
        countdownContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle data) {
        switch (workerType) {
            case GET_RACES:
                RacesResult races = data.getParcelable("result");
                if (races != null) {
                    ArrayList<RaceInfo> raceInfos = races.races;
                    raceToShow = RacesHelper.getNextRace(currRaceInfo, raceInfos);
                }
                // Covers both a null result and no later race, so the sessions request below
                // always gets an id.
                if (raceToShow == null) {
                    raceToShow = currRaceInfo;
                }
                // Chains the second request; the countdown is set only when this one returns.
                loadRequest(DataService.WORKER_TYPE.GET_SESSIONS_RACE, RequestManagerHelper.getSessionsForRaceId(raceToShow.id));
                break;
            case GET_SESSIONS_RACE:
                ArrayList<Session> sessions = data.getParcelableArrayList("result");
                // With a null list sessionToShow is unchanged, but setUi and the countdown update
                // still run.
                if (sessions != null) {
                    sessionToShow = RacesHelper.getNextSession(currSession, sessions);

                    // Shows the switcher's second child once sessions are loaded, when the layout
                    // has a switcher.
                    if (findViewById(R.id.overview_switcher) != null) {
                        ((ViewSwitcher) findViewById(R.id.overview_switcher)).setDisplayedChild(1);
                    }

                    if (sessionToShow == null) {
                        sessionToShow = currSession;
                    }
                }
                setUi();
                countdownFragment.setDateToCount(getDateToCount());
                break;
        }
    }
}
