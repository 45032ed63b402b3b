/*
 * Lists past races in a grid, filtered by season through a years spinner. onViewCreated requests
 * GET_RACES. A non-empty response is kept in allRaces and turned into the list of years. Each year
 * choice runs sortRaces, which keeps that season's races that have already started and hands them
 * to setDatas. Empty or failed responses show the no-results state.
 */
package com.galvimex.andwec.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Spinner;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataFragment;
import com.galvimex.andwec.adapters.LiveTimingSummaryAdapter;
import com.galvimex.andwec.adapters.YearsSpinnerAdapter;
import com.galvimex.andwec.bo.RaceInfo;
import com.galvimex.andwec.bo.RacesResult;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.helpers.RacesHelper;

import java.util.ArrayList;
import java.util.Calendar;

public class LiveTimingSummaryFragment extends MelsazaDataFragment {

    private GridView gridView;

    private Spinner yearsFilter;

    /**
     * Full race list from the last successful response; sortRaces filters it and never modifies
     * it.
     */
    private ArrayList<RaceInfo> allRaces;

    public static LiveTimingSummaryFragment newInstance() {
        return new LiveTimingSummaryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_live_timing_summary, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        yearsFilter = (Spinner) findViewById(R.id.yearsFilter);
        gridView = (GridView) findViewById(R.id.gridView);
        // The request is made once per view creation; the grid is filled only after the year
        // spinner has been built from its response.
        super.loadRequest(DataService.WORKER_TYPE.GET_RACES, null);
    }

    private void setDatas(ArrayList<RaceInfo> datas) {
        if (datas != null && datas.size() > 0) {
            LiveTimingSummaryAdapter adapter = new LiveTimingSummaryAdapter(getActivity(), datas);
            gridView.setAdapter(adapter);
            // Switches the view switcher from loading to content; the empty branch shows the
            // no-results view instead.
            Util.switchViewSwitcher(getActivity());
        } else {
            Util.setNoResults(getActivity());
        }
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE worker_type, Bundle result_data) {
        switch (worker_type) {
            case GET_RACES:
                RacesResult races_result = result_data.getParcelable("result");
                // An empty race list is handled like an error, and no spinner is built.
                if (races_result != null && races_result.races.size() > 0) {
                    allRaces = races_result.races;
                    setYearSpinner(allRaces);
                } else {
                    Util.setNoResults(getActivity());
                }
                break;
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE worker_type, Bundle result_data) {
        switch (worker_type) {
            case GET_RACES:
                Util.setNoResults(getActivity());
                break;
        }
    }

    private void setYearSpinner(ArrayList<RaceInfo> races) {
        yearsFilter = (Spinner) findViewById(R.id.yearsFilter);
        ArrayList<Integer> years = RacesHelper.getYearsFromRaces(races);
        final YearsSpinnerAdapter yearsSpinnerAdapter = new YearsSpinnerAdapter(years);
        yearsFilter.setAdapter(yearsSpinnerAdapter);
        yearsFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View v, int position, long id) {
                // Shows the loading state first; sortRaces then replaces it with either the grid
                // or no results.
                Util.setLoadingViewSwitcher(getActivity());
                sortRaces(String.valueOf(yearsSpinnerAdapter.getItem(position)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}

        });
        // With no years there is nothing to select, so the grid is not filled.
        if (years.isEmpty()) {
            Util.setNoResults(getActivity());
            return;
        }
        // Fills the grid for the first year in the adapter without waiting for a selection event.
        sortRaces(String.valueOf(yearsSpinnerAdapter.getItem(0)));
    }

    private void sortRaces(String year) {
        ArrayList<RaceInfo> datas = new ArrayList<>();
        for (RaceInfo race : allRaces) {
            // Season ids are compared as strings, which is why callers pass the year through
            // String.valueOf. The current time is read on each iteration, and a race is kept once
            // its start_date is earlier than that moment.
            if (race.getSeasonId().equals(year) && race.start_date < Calendar.getInstance().getTimeInMillis()) {
                datas.add(race);
            }
        }
        setDatas(datas);
    }
}
