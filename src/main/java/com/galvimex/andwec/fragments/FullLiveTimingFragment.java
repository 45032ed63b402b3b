/*
 * Shows the live-timing ranking for the session chosen by the parent fragment, which must
 * implement LiveTimingInterface, and re-fetches it every 30 seconds. makeRequest starts an Rx
 * interval on the main thread, and each tick calls loadRequest for GET_LIVE_TIMING with the
 * current session id. A successful response is kept in mResult. The fragment then shows the
 * ViewSwitcher's second child, rebuilds the header when the session is a new-style qualification,
 * and filters the ranks by the parent's category into the adapter. It also pushes the session
 * name, status and finish time to the parent. The display mode, built from the session type or the
 * app mode plus the focus flag, chooses both the header layout and the adapter mode.
 */
package com.galvimex.andwec.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;

import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.LiveTimingInterface;
import com.galvimex.andwec.abstracts.MelsazaDataFragment;
import com.galvimex.andwec.abstracts.MelsazaListFragment;
import com.galvimex.andwec.abstracts.OnLiveTimingSelectedListener;
import com.galvimex.andwec.adapters.FullLiveTimingAdapter;
import com.galvimex.andwec.bo.Category;
import com.galvimex.andwec.bo.LiveTiming;
import com.galvimex.andwec.bo.LiveTimingResult;
import com.galvimex.andwec.bo.Session;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.data.RequestManagerHelper;
import com.galvimex.andwec.phone.LiveTimingActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class FullLiveTimingFragment extends MelsazaListFragment implements OnLiveTimingSelectedListener {

    /**
     * Poll interval in milliseconds, so 30000 is 30 seconds between fetches; the first fetch is
     * made with no delay.
     */
    public static final int PERIOD = 30000;
    /**
     * Read from the arguments in onCreate; when true, FREE_PRACTICE and QUALIF become their focus
     * variants in getSessionSelectedMode.
     */
    protected boolean isFocusActivated = false;

    protected View fullLiveTimingHeader;
    protected static final String IS_FOCUS_KEY = "is_focus";
    /**
     * The running polling subscription. makeRequest disposes any previous one before it stores a
     * new one, so repeated calls don't stack timers.
     */
    private Disposable disposable;
    
    /**
     * Last successful response. getSessionSelectedMode reads its new-qualification flag and
     * setCategoryData filters its ranks.
     */
    private LiveTimingResult mResult;

    /**
     * Stores the focus flag in the arguments, where onCreate reads it back.
     */
    public static Fragment newInstance(boolean isFocus) {
        Fragment f = new FullLiveTimingFragment();
        final Bundle args = new Bundle();

        args.putBoolean(IS_FOCUS_KEY, isFocus);

        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws when no arguments were set, so instances must come from
        // newInstance.
        isFocusActivated = requireArguments().getBoolean(IS_FOCUS_KEY);
        // Polling starts before the view exists, which is why the success handler checks
        // findViewById for null.
        makeRequest();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fgt_full_live_timing, container, false);
        // Usually runs before any response has arrived, so mResult is null and the mode is
        // computed without the new-qualification flag.
        rebuildHeader(v);
        return v;
    }

    private void rebuildHeader(View v) {
        final LayoutInflater inflater = LayoutInflater.from(v.getContext());
        final ViewGroup headerContainer = v.findViewById(R.id.headerContainer2);
        // Clearing first makes a later rebuild replace the previous header instead of adding a
        // second one.
        headerContainer.removeAllViews();
        // With attachToRoot true, inflate returns the container rather than the inflated header,
        // so the field holds headerContainer2.
        fullLiveTimingHeader = inflater.inflate(getHeaderLayoutId(), headerContainer, true);
    }

    @Override
    public void onResume() {

        // Restarts polling after a pause. makeRequest disposes any existing timer first.
        if (mIsPaused) {
            makeRequest();
        }
        super.onResume();

        initBroadCastReceiver(new MelsazaDataFragment.ActionOnConnectivityChangedMethod() {

            @Override
            public void doOnConnectivityBecomeAvailable() {
                // Restarting on reconnection fetches at once, because the interval's first
                // emission has a zero delay.
                makeRequest();
            }

            @Override
            public void doOnConnectivityBecomeUnavailable() {
            }
        });
    }

    protected int getHeaderLayoutId() {

        // Any mode not matched below, RACE included, falls through to the race header.
        if (getSessionSelectedMode() == FullLiveTimingAdapter.MODE.FREE_PRACTICE) {
            return R.layout.full_live_timing_header_free_practice;
        }
        if (getSessionSelectedMode() == FullLiveTimingAdapter.MODE.FREE_PRACTICE_FOCUS) {
            return R.layout.full_live_timing_header_focus_fp;
        }

        if (getSessionSelectedMode() == FullLiveTimingAdapter.MODE.QUALIF) {
            return R.layout.full_live_timing_header_qualif;
        }
        if (getSessionSelectedMode() == FullLiveTimingAdapter.MODE.QUALIF_FOCUS) {
            return R.layout.full_live_timing_header_focus_qualif;
        }

        return R.layout.full_live_timing_header_race;
    }

    @Override
    public void setViewVariables(View v) {
    }

    @Override
    public ListAdapter createAdapter(ArrayList data) {
        return new FullLiveTimingAdapter(data, getSessionSelectedMode(), this);
    }

    public FullLiveTimingAdapter.MODE getSessionSelectedMode() {
        // The new-qualification flag is only known after the first response; until then it is
        // false.
        final boolean isNewQualif = mResult != null && mResult.session.isNewQualification();
        final FullLiveTimingAdapter.MODE mode;
        if (getSessionSelected() != null) {
            mode = FullLiveTimingAdapter.getFullLiveTimingMode(getSessionSelected().type, isNewQualif);
        } else {
            // With no selected session, the mode comes from the app-wide mode held by
            // MelsazaApplication.
            mode = FullLiveTimingAdapter.getFullLiveTimingMode(MelsazaApplication.getInit(getContext()).getAppMode());
        }

        // Focus only upgrades the two modes below. For example, QUALIF with focus gives
        // QUALIF_FOCUS, while RACE with focus stays RACE.
        if (isFocusActivated) {
            if (mode == FullLiveTimingAdapter.MODE.FREE_PRACTICE) {
                return FullLiveTimingAdapter.MODE.FREE_PRACTICE_FOCUS;
            }

            if (mode == FullLiveTimingAdapter.MODE.QUALIF) {
                return FullLiveTimingAdapter.MODE.QUALIF_FOCUS;
            }
        }

        return mode;
    }

    public String getSessionSelectedId() {
        if (getSessionSelected() != null) {
            return getSessionSelected().id;
        }
        return null;
    }

    public Session getSessionSelected() {
        // Casts the parent fragment, so a parent that doesn't implement LiveTimingInterface throws
        // ClassCastException.
        return ((LiveTimingInterface) getParentFragment()).getSelectedSession();
    }

    @Override
    public void makeRequest() {

        // Without a selected session id, nothing new is scheduled.
        if (getSessionSelectedId() != null) {

            if (disposable != null) {
                disposable.dispose();
            }
            // The session id is read again on every tick, so a session change in the parent is
            // picked up by the next fetch. observeOn moves each tick onto the main thread before
            // loadRequest runs.
            disposable = Observable.interval(0, PERIOD, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Long>() {
                        @Override
                        public void onNext(Long aLong) {
                            loadRequest(DataService.WORKER_TYPE.GET_LIVE_TIMING, RequestManagerHelper.getLiveTimingBySessionId(getSessionSelectedId()));
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onDestroyView() {
        // Stops polling with the view; onResume or a connectivity change can start it again.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void onRequestFinishedSuccess(final DataService.WORKER_TYPE workerType, final Bundle data) {
        super.onRequestFinishedSuccess(workerType, data);
        switch (workerType) {
            case GET_LIVE_TIMING:
                // The response parcel is stored under the key "result"; a missing entry gives null
                // and goes to the else branch.
                mResult = data.getParcelable("result");
                if (mResult != null) {
                    if (findViewById(R.id.viewSwitcher) != null) {
                        ((ViewSwitcher) findViewById(R.id.viewSwitcher)).setDisplayedChild(1);
                    }

                    // The header layout depends on the new-qualification flag, which only a
                    // response can reveal, so the header is inflated again here.
                    if (mResult != null && mResult.session.isNewQualification()) {
                        rebuildHeader(requireView());
                    }

                    // Filtering is redone on each refresh with the parent's current category, so
                    // the list follows category changes at the next poll.
                    if (getParentFragment() != null) {
                        // set data
                        setCategoryData(((LiveTimingInterface) getParentFragment()).getCategory());

                        ((LiveTimingInterface) getParentFragment()).setRaceInHeader(mResult.session.getName(getContext()), mResult.getRaceStatus(getContext()), mResult.getRaceStatusImage(), mResult.session.getFinishTime());
                    }
                } else {
                    // An empty response clears the list, but mResult has already been overwritten
                    // with null.
                    setAdapter(null);
                }
                break;
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle data) {
        super.onRequestFinishedError(workerType, data);
        switch (workerType) {
            case GET_LIVE_TIMING:
                // On error, the second child is shown with an empty list; the interval keeps
                // running and retries on the next tick.
                if (findViewById(R.id.viewSwitcher) != null) {
                    ((ViewSwitcher) findViewById(R.id.viewSwitcher)).setDisplayedChild(1);
                }
                setAdapter(null);
                break;
        }
    }

    public void setCategoryData(final Category category) {
        if (mResult != null) {
            // A null category or the id "all_categories_id" shows every rank. The inner if/else
            // forms the whole outer if body, so the following else belongs to the outer test.
            if (category == null || TextUtils.equals(category.id, "all_categories_id"))
                if (mAdapter != null) {
                    ((FullLiveTimingAdapter) mAdapter).setData(mResult.ranks);
                } else {
                    setAdapter(mResult.ranks);
                }
            else {
                // Keeps the ranks whose category id matches. For ids A, B, A and a selected A, two
                // rows remain; rows with no category are dropped.
                ArrayList<LiveTiming> ranksTmp = new ArrayList<>();
                for (LiveTiming lt : mResult.ranks) {
                    if (lt.category != null && lt.category.id.equals(category.id)) {
                        ranksTmp.add(lt);
                    }
                }
                // An existing adapter gets the new list through setData instead of being replaced.
                if (mAdapter != null) {
                    ((FullLiveTimingAdapter) mAdapter).setData(ranksTmp);
                } else {
                    setAdapter(ranksTmp);
                }
            }
        }
    }

    @Override
    public void onLiveTimingSelected(LiveTiming lt) {
        // In plain qualifying or free practice, a tap asks the parent to refresh. In RACE, it
        // opens the race focus page at the row's index. Focus modes do nothing.
        if (getSessionSelectedMode() == FullLiveTimingAdapter.MODE.QUALIF ||
                getSessionSelectedMode() == FullLiveTimingAdapter.MODE.FREE_PRACTICE) {
            ((LiveTimingInterface) getParentFragment()).refreshFragment(null, true);
        } else if (getSessionSelectedMode() == FullLiveTimingAdapter.MODE.RACE) {
            // indexOf matches with equals against the adapter's current, possibly filtered, data;
            // it gives -1 when the item is absent.
            final int index = ((FullLiveTimingAdapter) mAdapter).getData().indexOf(lt);
            openRaceFocusPage(index);
        }
    }

    private void openRaceFocusPage(int number) {
        final Category category = ((LiveTimingInterface) getParentFragment()).getCategory();
        // Falls back to the same "all_categories_id" value that setCategoryData treats as
        // unfiltered. The host activity must be a LiveTimingActivity.
        final String categoryId = category != null ? category.id : "all_categories_id";
        ((LiveTimingActivity) getActivity()).openRaceFocusPage(categoryId, number, getSessionSelectedId(), getSessionSelected().getFinishTime());
    }
}
