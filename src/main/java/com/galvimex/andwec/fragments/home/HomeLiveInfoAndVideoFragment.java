/*
 * Shows the current session's name, a countdown to its end, live air and track temperatures and a
 * race-status icon. A child slot holds a video fragment on tablets and the all-news list
 * otherwise. onViewCreated takes the session from the application's Init, computes the end time,
 * starts the countdown, requests live timing once, and registers the same request for auto-refresh
 * every 30 s. Each successful response updates the temperature texts and the icon. The countdown
 * is rebuilt in onResume and cancelled in onPause and onDetach, and initTimer cancels any earlier
 * timer before starting a new one, so one countdown drives the text at a time.
 */
package com.galvimex.andwec.fragments.home;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataFragment;
import com.galvimex.andwec.bo.Init;
import com.galvimex.andwec.bo.LiveTimingResult;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.data.RequestManagerHelper;
import com.galvimex.andwec.fragments.NewsFragment;
import com.galvimex.andwec.helpers.ActivityHelper;

import java.util.Locale;

public class HomeLiveInfoAndVideoFragment extends MelsazaDataFragment {

    public static final String ICON = "icon";
    private TextView trackTempView;
    private TextView airTempView;
    private ImageView raceStatusIcon;

    /**
     * Hours are not wrapped at 24, so 90,000,000 ms left prints as "25:00:00" followed by the
     * remaining label.
     */
    public static final String FORMAT = "%02d:%02d:%02d %s";

    /**
     * Session end time in epoch milliseconds. A value of 0 skips the countdown entirely.
     */
    private long dateToCount;

    private TextView remainingTimeView;

    protected CountDownTimer mTimer;

    public static HomeLiveInfoAndVideoFragment newInstance(int icon) {
        Bundle bundle = new Bundle();
        bundle.putInt(ICON, icon);
        HomeLiveInfoAndVideoFragment fragment = new HomeLiveInfoAndVideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_live_info_with_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Init init = MelsazaApplication.getInit(getContext());
        ((TextView) view.findViewById(R.id.session_title)).setText(init.session.getName(getContext()));
        remainingTimeView = (TextView) view.findViewById(R.id.time_remaining);

        // Multiplying by 1000L makes the seconds-to-milliseconds conversion use long arithmetic.
        // Example: 86,400 s adds 86,400,000 ms to start_date.
        dateToCount = init.session.start_date + init.session.duration_seconds * 1000L;
        // onResume follows this call and calls initTimer again. That second call cancels the timer
        // started here and starts a fresh one.
        initTimer();

        airTempView = (TextView) view.findViewById(R.id.air_temperature);
        trackTempView = (TextView) view.findViewById(R.id.track_temperature);
        raceStatusIcon = (ImageView) view.findViewById(R.id.race_status_icon);

        // A second, identical argument bundle is built for the auto-refresh, so the two requests
        // do not share one Bundle instance.
        final Bundle arguments = RequestManagerHelper.getLiveTimingBySessionId(MelsazaApplication.getInit(getContext()).session.id);

        loadRequest(DataService.WORKER_TYPE.GET_LIVE_TIMING, arguments);

        addAutoRefresh(RequestManagerHelper.getLiveTimingBySessionId(MelsazaApplication
                .getInit(getContext()).session.id), 30000L, DataService.WORKER_TYPE
                .GET_LIVE_TIMING);

        Fragment fragment = ActivityHelper.isTablet(view.getContext()) ? new HomeVideoFragment() :
                NewsFragment.newInstance(NewsFragment.CHANNEL_ALL_NEWS);

        getChildFragmentManager().beginTransaction()
                .replace(R.id.race_video, fragment)
                .commit();
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle data) {
        if(type == DataService.WORKER_TYPE.GET_LIVE_TIMING) {

            // Reads the "result" parcelable. A null result leaves the previous temperatures and
            // icon on screen.
            LiveTimingResult result = data.getParcelable("result");

            if(result != null) {
                airTempView.setText(getString(R.string.air_temperature)+": "+result.getAirTemperature());
                trackTempView.setText(getString(R.string.track_temperature)+": "+result.getTrackTemperature());

                // 0 means no status image, so the last icon shown stays in place.
                if (result.getRaceStatusImage() != 0) {
                    raceStatusIcon.setImageResource(result.getRaceStatusImage());
                }
            }

        } else if(type == DataService.WORKER_TYPE.GET_HIGHLIGHTS) {

        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle data) {
        if(type == DataService.WORKER_TYPE.GET_LIVE_TIMING) {
            // Failures are only logged. The views keep whatever the last successful refresh
            // displayed.
            Log.e("LiveInfo", "Error while loading live timing with id = "+MelsazaApplication .getInit(getContext()).session.id);
        }
    }

    /**
     * Starts the countdown to the end of the current session.
     */
    protected void initTimer() {
        // Resolved once, before the timer is created, so the per-second callbacks do not look up
        // the string again.
        final String remaining = getString(R.string.__remaining);

        if (mTimer != null) {
            mTimer.cancel();
        }

        if (dateToCount != 0) {
            // Negative once the session has ended. CountDownTimer then calls onFinish immediately,
            // which shows 00:00:00.
            long timeToGo = dateToCount - System.currentTimeMillis();
            mTimer = new CountDownTimer(timeToGo, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Example: 3,725,000 ms gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5
                    // seconds, printed as "01:02:05".
                    int hours = (int) (millisUntilFinished / 3600000);
                    int minutes = (int) (millisUntilFinished / 60000 % 60);
                    int seconds = (int) (millisUntilFinished / 1000 % 60);
                    remainingTimeView.setText(String.format(Locale.ENGLISH, FORMAT, hours, minutes, seconds, remaining));
                }

                @Override
                public void onFinish() {
                    remainingTimeView.setText(String.format(Locale.ENGLISH, FORMAT, 0, 0, 0, remaining));
                }
            };
            mTimer.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The timer is stopped while paused, so it is rebuilt here from the current clock.
        initTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
