/*
 * Runs a live timing screen with session and category spinners and one FullLiveTimingFragment
 * child kept under LIVE_TIMING_FRAGMENT_TAG. On view creation it reads race, session and category
 * ids from the arguments, requests the race's sessions, fills the category spinner with an extra
 * "all" entry first, and adds the child in list mode. When the sessions arrive,
 * populateSessionsRace selects the matching one and calls refreshFragment, which swaps the child
 * between list and focus modes and updates the back stack, FAB icon and requested orientation.
 * setRaceInHeader fills the header and restarts a countdown to the session's finish time, which
 * onPause cancels.
 */
package com.galvimex.andwec.fragments.livetiming;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.LiveTimingInterface;
import com.galvimex.andwec.abstracts.MelsazaDataFragment;
import com.galvimex.andwec.adapters.CategoriesSpinnerAdapter;
import com.galvimex.andwec.adapters.FullLiveTimingAdapter;
import com.galvimex.andwec.adapters.SessionsRaceSpinnerAdapter;
import com.galvimex.andwec.bo.Category;
import com.galvimex.andwec.bo.Init;
import com.galvimex.andwec.bo.Session;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.data.RequestManagerHelper;
import com.galvimex.andwec.fragments.FullLiveTimingFragment;
import com.galvimex.andwec.phone.LiveTimingActivity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Live timing screen with session and category selectors; hosts the full list
 * or the focus view of the live timing.
 */

public class LiveTimingCategoriesFragment extends MelsazaDataFragment implements LiveTimingInterface {
    private static final String TAG = "LiveTimingAllFragment";
    public static final String LIVE_TIMING_FRAGMENT_TAG = "LIVE_TIMING_FRAGMENT_TAG";
    /**
     * The label is followed by zero-padded hours, minutes and seconds, for example 3723000 ms left
     * gives "<label> 01:02:03".
     */
    public static final String REMAINIG_TIME_FORMAT = "%s %02d:%02d:%02d";
    /**
     * Id of the extra first category entry, which stands for no category filter.
     */
    public static final String ALL_CATEGORIES_ID = "all_categories_id";
    private TextView raceNameHeader;
    private ImageView statusImageView;
    protected Spinner spinnerRaceSessions;
    protected Spinner mCategoriesSpinner;
    /**
     * Session id from the arguments, used by getSessionSelectedId only while selectedSession is
     * still null.
     */
    private String mSessionId;
    private String mCategoryId;
    private String mRaceId;

    private TextView timeRemainingView;
    protected CountDownTimer mTimer;
    /**
     * Tells which child mode is shown, and is read by onConfigurationChanged, onResume and
     * setOrientation.
     */
    private boolean isFocusFragmentActive = false;
    /**
     * Null until the sessions list arrives or the user picks a session; the getters then fall back
     * to the argument id or the Init session.
     */
    private Session selectedSession = null;
    /**
     * Finish time in epoch milliseconds; 0 means initTimer starts no countdown.
     */
    private long mSessionFinishTime = 0;

    private CategoriesSpinnerAdapter categoriesSpinnerAdapter;
    /**
     * Cached request result, so onResume can reselect without a new request.
     */
    private ArrayList<Session> sessions;

    private AdapterView.OnItemSelectedListener onSessionSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            final Session session = (Session) spinnerRaceSessions.getAdapter().getItem(position);
            // The spinner also calls back after setSelection and layout, so a pick whose id
            // matches the current session is ignored instead of rebuilding the child; other picks
            // always return to list mode.
            if (session != null && !getSessionSelectedId().equals(session.id)) {
                refreshFragment(session, false);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    private AdapterView.OnItemSelectedListener onCategorySelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            setCategoryData(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_full_live_timing, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments all three ids stay null, and getSessionSelectedId then falls back to
        // the Init session.
        if (getArguments() != null) {
            mRaceId = getArguments().getString("race_id");
            mSessionId = getArguments().getString("session_id");
            mCategoryId = getArguments().getString("category_id");
        }

        // The reply comes back through onRequestFinishedSuccess, which fills the sessions spinner
        // found just below.
        loadRequest(DataService.WORKER_TYPE.GET_SESSIONS_RACE, RequestManagerHelper.getSessionsForRaceId(mRaceId));

        spinnerRaceSessions = (Spinner) findViewById(R.id.SpinnerLiveTimingSessionsRace);
        spinnerRaceSessions.setOnItemSelectedListener(onSessionSelectedListener);
        statusImageView = (ImageView) findViewById(R.id.race_status);
        raceNameHeader = (TextView) findViewById(R.id.race_header);
        timeRemainingView = (TextView) findViewById(R.id.time_remaining);

        mCategoriesSpinner = (Spinner) findViewById(R.id.categories);

        // The layout in use may have no categories spinner, so this whole block is then skipped.
        if (mCategoriesSpinner != null) {
            // ArrayList.clone makes a shallow copy, so putting the "all" entry at index 0 leaves
            // the shared Init list unchanged.
            final ArrayList<Category> carCategories = (ArrayList<Category>) MelsazaApplication.getInit(getContext()).car_categories.clone();
            carCategories.add(0, new Category(getString(R.string.__all_filter).
                    toUpperCase(), 0, ALL_CATEGORIES_ID));
            categoriesSpinnerAdapter = new CategoriesSpinnerAdapter(carCategories);
            mCategoriesSpinner.setAdapter(categoriesSpinnerAdapter);
            mCategoriesSpinner.setOnItemSelectedListener(onCategorySelectedListener);
            if (mCategoryId != null) {
                // Indexes match the adapter because both use the same list with "all" at 0; there
                // is no break, so with duplicate ids the last match is selected.
                for (int i = 0; i < carCategories.size(); i++) {
                    if (mCategoryId.equals(carCategories.get(i).id)) {
                        mCategoriesSpinner.setSelection(i);
                    }
                }
            }
        }

        // After recreation the manager may already hold a child under this tag, so a new list-mode
        // child is added only when none is found.
        if (getChildFragmentManager().findFragmentByTag(LIVE_TIMING_FRAGMENT_TAG) == null) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container, getFragmentInstance(false), LIVE_TIMING_FRAGMENT_TAG);
            fragmentTransaction.commit();
        }
    }

    private void setCategoryData(int position) {
        // Position indexes the same list the adapter holds, so the chosen Category is passed
        // straight to the child under the tag.
        getCurrentFragment().setCategoryData((Category) categoriesSpinnerAdapter.getItem(position));
    }

    @Override
    public Category getCategory() {
        // Returns the "all" entry, with id ALL_CATEGORIES_ID, when no real category is chosen.
        return (Category) mCategoriesSpinner.getSelectedItem();
    }

    @Override
    public void setRaceInHeader(String raceName, String sessionName, int statusResourceId, long finishTime) {
        if (raceNameHeader != null) {
            raceNameHeader.setText(raceName + " - " + sessionName);
        }
        // this zone is for phone, since there is spinner for Sessions
        if (findViewById(R.id.only_status_header) != null) {
            ((TextView)findViewById(R.id.only_status_header)).setText(sessionName);
        }
        if (statusImageView != null) {
            // A resource id of 0 means no status, and the transparent color clears any earlier
            // icon.
            if (statusResourceId != 0) {
                statusImageView.setImageResource(statusResourceId);
            } else {
                statusImageView.setImageResource(android.R.color.transparent);
            }
        }

        // Every header update stores the new finish time and restarts the countdown.
        setTimer(finishTime);
    }

    public void populateSessionsRace(final ArrayList<Session> sessionsRace) {
        if (sessionsRace == null) {
            return;
        }
        // The adapter is built only on the first call; later calls keep it and only reselect and
        // notify.
        if (spinnerRaceSessions.getAdapter() == null) {
            SessionsRaceSpinnerAdapter adapter = new SessionsRaceSpinnerAdapter(sessionsRace);
            spinnerRaceSessions.setAdapter(adapter);
        }

        // Selects the first session whose id matches; with no match the spinner keeps its current
        // position, which is 0 at first.
        for (int i = 0; i < sessionsRace.size(); i++) {
            if (sessionsRace.get(i).id.equals(getSessionSelectedId())) {
                spinnerRaceSessions.setSelection(i);

                break;
            }
        }
        ((SessionsRaceSpinnerAdapter) spinnerRaceSessions.getAdapter()).notifyDataSetChanged();
        // Whatever position ended up selected becomes selectedSession, even when no id matched.
        selectedSession = (Session) spinnerRaceSessions.getAdapter().getItem(spinnerRaceSessions.getSelectedItemPosition());

        // The child is rebuilt for that session, so its header and rows follow the session type.
        refreshFragment(selectedSession, false);
    }

    private void setTimer(long sessionFinishTime) {
        mSessionFinishTime = sessionFinishTime;

        initTimer();

        final Init init = MelsazaApplication.getInit(getContext());
        // Remaining time is shown only when the selected session is the current Init session and
        // its status is LIVE or LIVE_TIMING_ONLY; otherwise the view is hidden, though the timer
        // still runs.
        final boolean isLive = init.session.id.equals(getSelectedSession().id)
                ? (init.getLiveStatus() == Init.LIVESTATUS.LIVE
                || init.getLiveStatus() == Init.LIVESTATUS.LIVE_TIMING_ONLY) : false;
        timeRemainingView.setVisibility(isLive ? View.VISIBLE : View.GONE);
    }

    /**
     * Fallback order: selected session, then the argument id, then the Init session.
     */
    public String getSessionSelectedId() {
        if (selectedSession != null) {
            return selectedSession.id;
        } else if (mSessionId != null) {
            return mSessionId;
        } else {
            return MelsazaApplication.getInit(getContext()).session.id;
        }
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle result) {
        super.onRequestFinishedSuccess(type, result);
        switch (type) {
            case GET_SESSIONS_RACE: {
                sessions = result.getParcelableArrayList("result");
                // The reply can arrive while the fragment is being removed, and then the spinner
                // is not filled.
                if (!isRemoving()) {
                    populateSessionsRace(sessions);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * judge based on session
     */
    public boolean canShowFocusPage() {
        // The focus page is offered only for sessions whose mode is not RACE; a null session or
        // type gives false.
        return (selectedSession == null || selectedSession.type == null) ? false : (FullLiveTimingAdapter.getFullLiveTimingMode(selectedSession.type) != FullLiveTimingAdapter.MODE.RACE);
    }

    @Override
    public void refreshFragment(Session session, boolean showFocusPage) {
        // A null session keeps the current selection, so the call then only switches between list
        // and focus mode.
        if (session != null) {
            this.selectedSession = session;
        }

        // The cast requires the host to be a LiveTimingActivity; with focus shown the FAB gets
        // false, with the list it gets true.
        if (getActivity() != null) {
            ((LiveTimingActivity) getActivity()).setFabIcon(!showFocusPage);
        }

        // True shows the focus page, and the FAB icon gets the inverse flag.
        isFocusFragmentActive = showFocusPage;

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Reusing the same tag keeps getCurrentFragment and the onViewCreated check pointing at
        // the newest child.
        transaction.replace(R.id.container, getFragmentInstance(isFocusFragmentActive), LIVE_TIMING_FRAGMENT_TAG);

        // The focus child goes on the back stack so Back returns to the list, and returning to the
        // list pops any focus entry.
        if (isFocusFragmentActive) {
            transaction.addToBackStack(null);
        } else {
            try {
                getChildFragmentManager().popBackStack();
            } catch (IllegalStateException ex) {
                // refreshFragment is called by onItemSelected, which may be excuted when the page is quiting.
                Log.e(TAG, "exception when popping back stack", ex);
            }
        }

        setOrientation();

        // State loss is allowed because this runs from spinner and request callbacks that may fire
        // after state is saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public Session getSelectedSession() {
        return selectedSession != null ? selectedSession : MelsazaApplication.getInit(getContext()).session;
    }

    private Fragment getFragmentInstance(boolean isFocusFragment) {
        return FullLiveTimingFragment.newInstance(isFocusFragment);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isPhone();

        // Only the list child is rebuilt for the new configuration; a focus child is kept as it
        // is.
        if (!isFocusFragmentActive) {     // checks to see if focusFragment is visible on screen.
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container, getFragmentInstance(isFocusFragmentActive), LIVE_TIMING_FRAGMENT_TAG);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Landscape shows the race header and status icon; portrait hides them and shows the sessions
     * spinner.
     */
    private void setMobileHeader(int orientation) {
        final int visibility = orientation == Configuration.ORIENTATION_LANDSCAPE ? View.VISIBLE : View.GONE;
        statusImageView.setVisibility(visibility);
        raceNameHeader.setVisibility(visibility);
        // Sessions spinner is hidden in Landscape.
        spinnerRaceSessions.setVisibility(orientation == Configuration.ORIENTATION_LANDSCAPE ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Can return null when no child has been committed under the tag yet.
     */
    private FullLiveTimingFragment getCurrentFragment() {
        return (FullLiveTimingFragment) getChildFragmentManager().findFragmentByTag(LIVE_TIMING_FRAGMENT_TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first time, sessions is null and the request result populates the spinner. Later
        // resumes reuse the cached list, unless the focus page is shown.
        if (sessions != null && !isFocusFragmentActive) {
            populateSessionsRace(sessions);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops ticks from writing to the view while paused; the countdown restarts only on the
        // next setRaceInHeader.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Init countdown timer
     */
    protected void initTimer() {
        // The label is read once per timer, and is an empty string when the fragment is detached.
        final String remainingString = getContext() != null ? getContext().getString(R.string.__remaining_time) : "";
        if (mTimer != null) {
            mTimer.cancel();
        }

        if (mSessionFinishTime != 0) {
            final long timerRemaining = mSessionFinishTime - System.currentTimeMillis();
            mTimer = new CountDownTimer(timerRemaining, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Hours are not wrapped, so 3723000 ms gives 1 hour, 62 % 60 = 2 minutes and
                    // 3723 % 60 = 3 seconds, while 25 hours shows as 25.
                    final int hours = (int) (millisUntilFinished / (1000 * 60 * 60));
                    final int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                    final int seconds = (int) ((millisUntilFinished / (1000)) % 60);

                    timeRemainingView.setText(String.format(Locale.ENGLISH, REMAINIG_TIME_FORMAT, remainingString, hours, minutes, seconds));
                }

                @Override
                public void onFinish() {

                }
            };
            mTimer.start();
        }
    }

    /**
     *  Locks landscape while the focus page is shown; otherwise, on phones,
     *  releases the requested orientation.
     */
    private void setOrientation() {
        if (getActivity() != null) {
            if (isFocusFragmentActive) {
                // The focus page is held in landscape whichever way the sensor turns the device.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
            	// Return the oriengation as device is set up in Manifest which means both Portrait & Landscape.
                if (isPhone()) {
                	getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }
        }
    }
}
