/*
 * Adds live data to the session-results screen. It picks an inner layout by mode, fetches live
 * timing for a session with a 30 s refresh, and fills each category container with the leader's
 * laps, average, hybrid marker and on-board driver with photo. The superclass drives setupView,
 * makeLivetimingRequest, fillContainer and setPilotsUi. These overrides share its mode value and
 * its leaders and containers arrays, which are indexed by container id. In MODE_QUALIF_GTE, a
 * sessions request also runs, and the first other qualifying session it finds gets a countdown to
 * its end.
 */
package com.galvimex.andwec.fragments.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.adapters.FullLiveTimingAdapter;
import com.galvimex.andwec.bo.Init;
import com.galvimex.andwec.bo.LiveTiming;
import com.galvimex.andwec.bo.Pilot;
import com.galvimex.andwec.bo.Session;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.data.RequestManagerHelper;
import com.galvimex.andwec.fragments.CountdownFragment;

import java.util.List;
import java.util.Locale;

/**
 * Live leaders for each category, with best lap, last lap, average and the driver on board. The
 * layout depends on mode, and MODE_QUALIF_GTE also shows a countdown.
 */
public class HomeLiveSessionFragment extends HomeSessionResultsFragment {

    /**
     * Stores the enum's ordinal under "mode".
     */
    public static HomeLiveSessionFragment newInstance(Init.APPMODE mode) {
        return newInstance(mode.ordinal());
    }
    public static HomeLiveSessionFragment newInstance(int mode) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        HomeLiveSessionFragment fragment = new HomeLiveSessionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getInsideLayoutId() {
        // Any mode not matched below falls back to the race layout.
        if (mode == MODE_FREE_PRACTICE) {
            return R.layout.layout_live_session_fp;
        } else if (mode == MODE_QUALIF) {
            return R.layout.layout_live_session_qualif_lmp;
        } else if (mode == MODE_RACE) {
            return R.layout.layout_live_session_race;
        } else if (mode == MODE_QUALIF_GTE) {
            // GTE qualifying
            return R.layout.layout_live_session_qualif_gte;
        } else {
            return R.layout.layout_live_session_race;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Init init = MelsazaApplication.getInit(getContext());
        // Only MODE_QUALIF_GTE loads the race's sessions, refreshed every 30 s, to find the session to
        // count down to.
        if (mode == MODE_QUALIF_GTE) {
            Bundle args = RequestManagerHelper.getSessionsForRaceId(init.race.id);
            loadRequest(DataService.WORKER_TYPE.GET_SESSIONS_RACE, args);
            addAutoRefresh(RequestManagerHelper.getSessionsForRaceId(init.race.id), 30000L, DataService.WORKER_TYPE.GET_SESSIONS_RACE);
        }
    }

    @Override
    protected void setupView() {
        // The superclass sets up the view first, then the heading is overwritten. requireView
        // throws if there is no view yet.
        super.setupView();
        ((TextView) requireView().findViewById(R.id.session_results))
                .setText(R.string.__all_leaders_by_category);
    }

    @Override
    protected void makeLivetimingRequest(String sessionId) {
        final Bundle args = RequestManagerHelper.getLiveTimingBySessionId(sessionId);
        loadRequest(DataService.WORKER_TYPE.GET_LIVE_TIMING, args);
        addAutoRefresh(RequestManagerHelper.getLiveTimingBySessionId(sessionId), 30000L, DataService.WORKER_TYPE.GET_LIVE_TIMING);
    }

    @Override
    protected void fillContainer(int containerId) {
        super.fillContainer(containerId);
        // May be null when a category has no leader.
        LiveTiming leader = leaders[containerId];
        // In qualifying mode the pilot is looked up whenever a leader exists. MODE_QUALIF_GTE does the
        // same, and other modes do no lookup here.
        if (mode == MODE_QUALIF || (mode == MODE_QUALIF_GTE && leader != null)) {
            // The MODE_QUALIF branch of the condition above admits a null leader, so this check is
            // still needed before reading car_number.
            if (leader != null) {
                getPilot(leader.car_number);
            }
        }

        // May be null when the current layout has no container for this category.
        View root = containers[containerId];
        if (leader != null && root != null) {
            setText((TextView) root.findViewById(R.id.live_best_lap),
                    String.format(Locale.ENGLISH,"%s: %s",
                            getString(R.string.__cars_best_lap),
                           leader.best_lap));
            setText((TextView) root.findViewById(R.id.last_lap),
                    String.format(Locale.ENGLISH,"%s: %s",
                            getString(R.string.__last_lap),
                            leader.last_lap));
            setText((TextView) root.findViewById(R.id.live_average),
                    String.format(Locale.ENGLISH,"%s: %s",
                            getString(R.string.__cars_average),
                            leader.average_time));

            // INVISIBLE rather than GONE keeps the marker's space, so the layout does not shift
            // between cars.
            setVisibility(root.findViewById(R.id.hybrid),
                    leader.isHybrid() ? View.VISIBLE : View.INVISIBLE);
        }
        // In qualifying, both GTE containers hide their status view whether or not a leader
        // exists.
        if (mode == MODE_QUALIF && (containerId == GTE_AM_INDEX || containerId == GTE_PRO_INDEX)) {
            setVisibility(root.findViewById(R.id.status), View.INVISIBLE);
        }
    }

    @Override
    protected void setPilotsUi(int containerId, List<Pilot> pilotList) {
        // Does nothing for a category whose container is absent.
        if (containers[containerId] != null) {
            LiveTiming leader = leaders[containerId];
            Pilot fullPilot = null;
            if (leader != null) {
                // Case-insensitive substring match of last_name_id inside current_pilot. There is
                // no break, so when several pilots match, the last one in pilotList wins.
                for (Pilot pilot : pilotList) {
                    if (leader.current_pilot.toUpperCase().contains(pilot.last_name_id.toUpperCase())) {
                        fullPilot = pilot;
                    }
                }
            }

            ImageView driverImage = (ImageView) containers[containerId].findViewById(R.id.driver_image);
            if (fullPilot != null && driverImage != null) {
                // An empty picture URL leaves whatever the image view already showed.
                if (!TextUtils.isEmpty(fullPilot.picture_url)) {
                    Glide.with(driverImage.getContext()).load(fullPilot.picture_url).centerInside().into(driverImage);
                }
            }

            if (leader != null && fullPilot != null) {
                // Shown as "<onboard label>: <current_pilot> (<ISO 3 country code>)", and only
                // when a matching pilot was found.
                setText((TextView) containers[containerId].findViewById(R.id.driver_onboard),
                        String.format(Locale.ENGLISH, "%s: %s (%s)",
                                getString(R.string.__onboard),
                                leader.current_pilot,
                                fullPilot.country.isoCode3
                        ));
            }
        }
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle data) {
        // The base class handles its own request types first. Only GET_SESSIONS_RACE is handled
        // here.
        super.onRequestFinishedSuccess(type, data);
        if (type == DataService.WORKER_TYPE.GET_SESSIONS_RACE && mode == MODE_QUALIF_GTE) {
            final Init init = MelsazaApplication.getInit(getContext());
            final Session currentSession = init.session;
            List<Session> sessions = data.getParcelableArrayList("result");
            // A missing list leaves the countdown slot untouched.
            if (sessions == null) {
                return;
            }
            for (Session session : sessions) {
                // Picks the first qualifying session that is not the current one, then the break
                // stops the search.
                if (FullLiveTimingAdapter.getFullLiveTimingMode(session.type) == FullLiveTimingAdapter.MODE.QUALIF
                        && !session.id.equals(currentSession.id)) {
                    // The countdown is only placed when the inflated layout has this container.
                    if (findViewById(R.id.container_countdown) != null) {
                        FragmentManager fragmentManager = getChildFragmentManager();
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        ft.replace(R.id.container_countdown,
                                CountdownFragment.newInstance(session.start_date + 1000L * session.duration_seconds));
                        // The response can arrive after the state has been saved. Allowing state
                        // loss avoids the exception, but the transaction may then be lost on
                        // restore.
                        ft.commitAllowingStateLoss();
                    }
                    break;
                }
            }
        }
    }
}
