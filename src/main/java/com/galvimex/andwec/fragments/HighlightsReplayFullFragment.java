/*
 * Lets the user browse the highlights of any race rather than one fixed episode. It first requests
 * the race list, keeps the races with a positive episode id and picks an initial race from the
 * arguments or from the app's init data. It then fills a year spinner and a race spinner filtered
 * by season. Picking a race clears the current events and requests that race's highlights.
 * Periodic refresh is turned off.
 */
package com.galvimex.andwec.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.adapters.RacesSpinnerAdapter;
import com.galvimex.andwec.adapters.YearsSpinnerAdapter;
import com.galvimex.andwec.bo.Init;
import com.galvimex.andwec.bo.RaceInfo;
import com.galvimex.andwec.bo.RacesResult;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.data.RequestManagerHelper;
import com.galvimex.andwec.helpers.RacesHelper;

import java.util.ArrayList;
import java.util.Collections;

public class HighlightsReplayFullFragment extends HighlightsFragment {

    /**
     * Read from the arguments in onViewCreated, or -1 when the key is missing.
     */
    private long episodeId;
    private boolean isHighlight;

    /**
     * Set only while parsing GET_RACES, never by spinner picks. It stays null when no race
     * matched.
     */
    private RaceInfo selectedRace;
    /**
     * allRaces holds every race with a positive episode id. currentRaces holds the subset for the
     * season shown in the race spinner.
     */
    private ArrayList<RaceInfo> allRaces;
    private ArrayList<RaceInfo> currentRaces;
    private RacesSpinnerAdapter racesSpinnerAdapter;

    private Spinner racesFilter;
    private Spinner yearsFilter;

    public static HighlightsReplayFullFragment newInstance(long episodeId, boolean isHighlights) {
        HighlightsReplayFullFragment fragment = new HighlightsReplayFullFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_HIGHLIGHTS", isHighlights);
        bundle.putLong("Episode", episodeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Left empty so that this fragment never refreshes by itself.
     */
    @Override
    protected void addAutoRefresh() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_highlights_replay_full, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        episodeId = getArguments().getLong("Episode", -1);
        isHighlight = getArguments().getBoolean("IS_HIGHLIGHTS");
    }

    @Override
    public void makeRequest() {
        // The race list needs no parameters. Highlights are requested later, per race, in
        // selectRace.
        loadRequest(DataService.WORKER_TYPE.GET_RACES, null);
    }

    /**
     * Does nothing if the layout lacks either spinner. Years are shown in reverse of the order
     * RacesHelper returns them. Choosing a year rebuilds the race spinner for that year.
     */
    private void setYearSpinner(ArrayList<RaceInfo> races) {
        /* Set the race spinner */
        racesFilter = (Spinner) findViewById(R.id.racesFilter);
        /* set the year spinner */
        yearsFilter = (Spinner) findViewById(R.id.yearsFilter);
        if (racesFilter == null || yearsFilter == null)
            return;
        ArrayList<Integer> listYears = RacesHelper.getYearsFromRaces(races);
        Collections.reverse(listYears);
        YearsSpinnerAdapter yearsSpinnerAdapter = new YearsSpinnerAdapter(listYears);
        yearsFilter.setAdapter(yearsSpinnerAdapter);
        yearsFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The year is turned into a string and compared with each race's season id, so
                // year 2019 matches season id "2019".
                String season = String.valueOf(yearsSpinnerAdapter.getItem(position));
                setRacesSpinner(season);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Every year equal to the selected race's season id sets the selection, so the last match
        // wins. The race list is then filtered by the race's start year, which is compared against
        // each race's season id.
        if (selectedRace != null) {
            String currentSeason = selectedRace.getSeasonId();
            for (int i = 0; i < listYears.size(); i++) {
                if (currentSeason != null && currentSeason.equals(String.valueOf(listYears.get(i)))) {
                    yearsFilter.setSelection(i);
                }
            }
            setRacesSpinner(selectedRace.getStartYear());
        } else if (!listYears.isEmpty()) {
            setRacesSpinner(String.valueOf(listYears.get(0)));
        }
    }

    /**
     * Rebuilds currentRaces from allRaces on each call. Races with a null season id are skipped,
     * and a new adapter and listener replace the old ones.
     */
    private void setRacesSpinner(String season) {
        currentRaces = new ArrayList<>();

        for (RaceInfo race : allRaces) {
            String seasonId = race.getSeasonId();
            if (seasonId != null && seasonId.equals(season)) {
                currentRaces.add(race);
            }
        }
        racesSpinnerAdapter = new RacesSpinnerAdapter(currentRaces);
        racesFilter.setAdapter(racesSpinnerAdapter);
        racesFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectRace((RaceInfo) racesSpinnerAdapter.getItem(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Positions whose episode id equals selectedRace's are selected, and selectedRace is then
        // requested directly on every call.
        if (selectedRace != null) {
            for (int i = 0; i < currentRaces.size(); i++) {
                if (selectedRace.ccast_episode_id == currentRaces.get(i).ccast_episode_id) {
                    racesFilter.setSelection(i);
                }
            }
            selectRace(selectedRace);
        }
    }

    /**
     * mEvents is cleared in place before the new request, so the old race's highlights are not
     * mixed with the new ones.
     */
    private void selectRace(RaceInfo race) {
        if (mEvents != null) {
            mEvents.clear();
        }
        loadRequest(DataService.WORKER_TYPE.GET_HIGHLIGHTS, RequestManagerHelper.getHightlights(race.ccast_episode_id));
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle resultBundle) {
        // The parent runs first, so result types not handled in this switch are still processed
        // there.
        super.onRequestFinishedSuccess(type, resultBundle);
        switch (type) {
            case GET_RACES:
                RacesResult result = resultBundle.getParcelable("result");
                Init init = MelsazaApplication.getInit(getContext());
                // A null or empty race list shows the no-results state.
                if (result != null && result.races.size() > 0) {
                    allRaces = new ArrayList<>();
                    for (RaceInfo info : result.races) {
                        // Races with an episode id of 0 or less are dropped and can never be
                        // selected.
                        if (info.ccast_episode_id > 0) {
                            allRaces.add(info);

                            // For example, with isHighlight true and episodeId 42, the race whose
                            // id is 42 is chosen. With episodeId 0, the race equal to init.race is
                            // chosen. If several races match, the last one wins.
                            boolean isHighlightHere = isHighlight && episodeId == info.ccast_episode_id;
                            boolean isDefaultRace = episodeId == 0 && info.equals(init.race);
                            if (isHighlightHere || isDefaultRace) {
                                selectedRace = info;
                            }
                        }
                    }
                    setYearSpinner(allRaces);
                    Util.switchViewSwitcherWithId(getActivity(), R.id.viewSwitcherFull);
                } else {
                    Util.setNoResultsWithId(getActivity(), R.id.viewSwitcherFull);
                }
                break;
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle resultBundle) {
        super.onRequestFinishedError(type, resultBundle);
        switch (type) {
            case GET_RACES:
                // A failed race request shows the same no-results state as an empty list.
                Util.setNoResultsWithId(getActivity(), R.id.viewSwitcherFull);
                break;
        }
    }


}
