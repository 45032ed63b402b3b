/*
 * Shows the live-timing ranking as a list that is polled from the server, and can be filtered by
 * car category through a spinner. makeRequest loads GET_LIVE_TIMING and schedules auto-refresh.
 * onRequestFinishedSuccess stores the result in mResult, rebinds the list, reapplies the current
 * category filter and pushes the result to the host activity's race status. Connectivity changes
 * pause and resume the polling through the autoRefreshStop flag. Car selection runs both ways: a
 * tapped row is highlighted and reported to an OnCarSelectedListener host, and setCarSelected lets
 * the host highlight a car and scroll to it.
 */
package com.galvimex.andwec.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataActivityWithMessagesHelper;
import com.galvimex.andwec.abstracts.MelsazaDataFragment;
import com.galvimex.andwec.abstracts.MelsazaListFragment;
import com.galvimex.andwec.abstracts.OnCarSelectedListener;
import com.galvimex.andwec.abstracts.TrackInterface;
import com.galvimex.andwec.adapters.CategoriesSpinnerAdapter;
import com.galvimex.andwec.adapters.LiveTimingAdapter;
import com.galvimex.andwec.bo.Category;
import com.galvimex.andwec.bo.LiveTiming;
import com.galvimex.andwec.bo.LiveTimingResult;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.helpers.IntentActionHelper;

import java.util.ArrayList;

public class LiveTimingFragment extends MelsazaListFragment implements  View.OnClickListener,
                                                                     AdapterView.OnItemSelectedListener {

    /**
     * 1000 × 30 = 30,000, the interval handed to addAutoRefresh on each request and again when
     * connectivity returns.
     */
    public static final int PERIOD = 1000 * 30;

    /**
     * Last successful response, kept unfiltered; the category filter always rebuilds from its
     * ranks, so filtering never loses rows. It is null until the first successful response, or
     * when a response carries no result.
     */
    protected LiveTimingResult mResult;

    /**
     * Set when connectivity drops, so that the callback for a restored connection knows polling
     * must be scheduled again; it is cleared once that is done.
     */
    boolean autoRefreshStop = false;

    /**
     * Set after the first response, whether success or error; until then onResume does not issue
     * its own request.
     */
    private boolean mFirstDataReceived = false;

    private Spinner categoriesSpinner;

    private CategoriesSpinnerAdapter categoriesSpinnerAdapter;

    public static Fragment newInstance() {
        return new LiveTimingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_live_timing, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the data on return to the screen, which also reschedules polling through
        // makeRequest.
        if (mFirstDataReceived) {
            makeRequest();
        }
        initBroadCastReceiver(new MelsazaDataFragment.ActionOnConnectivityChangedMethod() {
            @Override
            public void doOnConnectivityBecomeAvailable() {
                if (autoRefreshStop) {
                    autoRefreshStop = false;
                    addAutoRefresh(PERIOD, DataService.WORKER_TYPE.GET_LIVE_TIMING);
                }
            }

            @Override
            public void doOnConnectivityBecomeUnavailable() {
                // Drops the pending live-timing request while offline instead of leaving it
                // scheduled.
                invalidateRequest(DataService.WORKER_TYPE.GET_LIVE_TIMING);
                autoRefreshStop = true;
            }
        });
    }

    @Override
    public ListAdapter createAdapter(ArrayList list) {
        return new LiveTimingAdapter(getActivity(), list, true);
    }

    @Override
    public void setViewVariables(View v) {
        categoriesSpinner = (Spinner) findViewById(R.id.categories);
        if (categoriesSpinner != null) {
            // Cloned so that inserting the "all" entry does not alter the list kept in the
            // application's init data; the clone is shallow, so the Category objects are shared.
            ArrayList init_categories = (ArrayList) MelsazaApplication.getInit(getActivity()).car_categories.clone();
            // The "all" entry sits at position 0, which onItemSelected treats as no filter.
            init_categories.add(0, new Category(getString(R.string.__all_filter), 0, ""));
            categoriesSpinnerAdapter = new CategoriesSpinnerAdapter(init_categories);
            categoriesSpinner.setAdapter(categoriesSpinnerAdapter);
            categoriesSpinner.setOnItemSelectedListener(this);
        }
        View fullTiming = findViewById(R.id.fullLiveTiming);
        if (fullTiming != null) {
            fullTiming.setOnClickListener(this);
        }
    }

    @Override
    public void makeRequest() {
        loadRequest(DataService.WORKER_TYPE.GET_LIVE_TIMING, null);
        addAutoRefresh(PERIOD, DataService.WORKER_TYPE.GET_LIVE_TIMING);
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE worker_type, Bundle result_data) {
        switch (worker_type) {
            case GET_LIVE_TIMING:
                mResult = result_data.getParcelable("result");
                if (mResult != null) {
                    setAdapter(mResult.ranks);
                    // setAdapter shows the full ranks, so any category other than "all" (position
                    // > 0) is reapplied by calling onItemSelected with the current position.
                    if (mAdapter != null && categoriesSpinner != null && categoriesSpinner.getSelectedItemPosition() > 0) {
                        onItemSelected(categoriesSpinner, null, categoriesSpinner.getSelectedItemPosition(), 0);
                    }
                } else {
                    // A null result still goes through setAdapter and setRaceStatus, and still
                    // counts as first data received.
                    setAdapter(null);
                }
                setRaceStatus();
                mFirstDataReceived = true;
                break;
        }
    }

    protected void setRaceStatus() {
        // The host receives the race status only if it implements TrackInterface; mResult may be
        // null at this point.
        if (getActivity() != null && getActivity() instanceof TrackInterface) {
            ((TrackInterface)getActivity()).setRaceStatus(mResult);
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE worker_type, Bundle result_data) {
        switch (worker_type) {
            case GET_LIVE_TIMING:
                setAdapter(null);
                mFirstDataReceived = true;
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (mAdapter != null) {
            LiveTiming liveTiming = (LiveTiming) mAdapter.getItem(i);
            if (liveTiming != null) {
                ((LiveTimingAdapter)mAdapter).setCarNumberSelected(liveTiming.car_number);
                if (getActivity() instanceof OnCarSelectedListener) {
                    ((OnCarSelectedListener)getActivity()).onCarSelected(liveTiming.car_number);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fullLiveTiming) {
            // Casts the host to MelsazaDataActivityWithMessagesHelper, so any other host activity
            // throws ClassCastException here; the race id comes from the application's init data.
            Intent intent = IntentActionHelper.getLiveTimingIntent((MelsazaDataActivityWithMessagesHelper) getActivity(),
                                                                   MelsazaApplication.getInit(getActivity()).race.id, true);
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Before the first successful response there is nothing to filter.
        if (mResult == null) {
            return;
        }
        if (i == 0) {
            if (mAdapter != null && mResult.ranks != null) {
                ((LiveTimingAdapter)mAdapter).setData(mResult.ranks);
            }
        } else {
            Category category = (Category) categoriesSpinnerAdapter.getItem(i);
            if (category != null && mResult.ranks != null) {
                // Keeps the ranks whose category id equals the selected one, and drops rows
                // without a category. The adapter receives a new list, and mResult.ranks is left
                // unchanged.
                ArrayList<LiveTiming> wecLiveTiming = new ArrayList<>();
                for (LiveTiming timing : mResult.ranks) {
                    if (timing.category != null && timing.category.id.equals(category.id)) {
                        wecLiveTiming.add(timing);
                    }
                }
                ((LiveTimingAdapter)mAdapter).setData(wecLiveTiming);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    public void setCarSelected(int carNumber) {
        if (mAdapter != null) {
            // setCarNumberSelected returns the car's row index, or -1 when the car is not in the
            // list.
            int index = ((LiveTimingAdapter)mAdapter).setCarNumberSelected(carNumber);
            if (index != -1) {
                // Scrolls so that up to two rows show above the selected one. For example, index 5
                // scrolls to row 3, while indexes 0 and 1 scroll to the top because index − 2
                // would be negative.
                if (index == 0) {
                    mListView.setSelection(0);
                } else if (index == 1) {
                    mListView.setSelection(0);
                } else {
                    mListView.setSelection(index - 2);
                }
            }
        }
    }
}
