/*
 * Shows championship standings chosen by season and ranking category. A year spinner lists seasons
 * from the current one back to START_SEASON_TO_SHOW. Picking a year fetches that season's ranking
 * types, and picking a category fetches its standings. Each standings result fills the list
 * through StandingsAdapter and rebuilds the race-column header, one flag, pole label and
 * background per session. rankingTypes and currentSessions hold the last responses.
 * currentSessions must be set before the list adapter is built, because createAdapter hands it to
 * StandingsAdapter.
 */
package com.galvimex.andwec.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaListFragment;
import com.galvimex.andwec.adapters.StandingsAdapter;
import com.galvimex.andwec.adapters.StandingsSpinnerAdapter;
import com.galvimex.andwec.adapters.YearsSpinnerAdapter;
import com.galvimex.andwec.bo.standings.AllRacesRanking;
import com.galvimex.andwec.bo.standings.RaceRankingResponse;
import com.galvimex.andwec.bo.standings.RankingType;
import com.galvimex.andwec.bo.standings.Session;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.data.RequestManagerHelper;
import com.galvimex.andwec.helpers.CountryHelper;
import com.galvimex.andwec.helpers.IntentActionHelper;

import java.util.ArrayList;
import java.util.List;

public class StandingsFragment extends MelsazaListFragment {

    /**
     * This season is left out of the year spinner.
     */
    private static final int SEASON_TO_SKIP = 2020;
    /**
     * Oldest season offered, and also the floor used when the current season is earlier.
     */
    private static final int START_SEASON_TO_SHOW = 2012;
    /**
     * Standing ID lists per range of seasons, chosen by getStandingIdsByYear.
     */
    private static final int[] STANDING_IDS_OLD = new int[]{1, 2, 3, 4, 5, 6, 7, 9, 10, 11, 12};
    private static final int[] STANDING_IDS_2017 = new int[]{1, 2, 46, 5, 6, 7, 48, 10, 12};
    private static final int[] STANDING_IDS_2018 = new int[]{48, 46, 10, 5, 12, 7};
    private static final int[] STANDING_IDS_2019 = new int[]{49, 50, 48, 46, 10, 5, 12, 7};
    private static final int[] STANDING_IDS_2021 = new int[]{55, 56, 48, 46, 10, 5, 60, 12, 7};

    public static Fragment newInstance() {
        return new StandingsFragment();
    }

    private Spinner yearSpinner;
    private Spinner standingsSpinner;


    private View mInfo;
    /**
     * Stays DRIVER until setHeaderType receives a type from the selected category.
     */
    private RankingType.TYPE mCurrentType = RankingType.TYPE.DRIVER;
    private ViewGroup racesFlagsContainer;
    private ViewGroup racesBackgroundContainer;
    private ViewGroup racesPoleContainer;

    private YearsSpinnerAdapter yearsSpinnerAdapter;
    private ArrayList<RankingType> rankingTypes;
    private ArrayList<Session> currentSessions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fgt_standings, container, false);
        racesFlagsContainer = view.findViewById(R.id.races_header_first_line_container);
        racesPoleContainer = view.findViewById(R.id.races_header_pole_container);
        racesBackgroundContainer = view.findViewById(R.id.races_background_container);
        // The retained instance keeps rankingTypes, currentSessions and the spinner adapters
        // across configuration changes.
        setRetainInstance(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Builds yearSpinner and yearsSpinnerAdapter before the base class setup runs, so the
        // selected year can be read as soon as it is needed.
        initYearsSpinner();
        super.onViewCreated(view, savedInstanceState);

        mInfo = findViewById(R.id.posEmpty);
        if (mInfo != null)
            mInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(IntentActionHelper.getStandingInformationIntent(getActivity()));
                }
            });

        // Position 0 is the newest season in the list built by initYearsSpinner.
        yearSpinner.setSelection(0);
        // First load of ranking types, with id 0 and an empty year in place of a selected season.
        loadRequest(DataService.WORKER_TYPE.GET_STANDINGS_TYPES, RequestManagerHelper.getStandings(0, ""));
    }

    @Override
    public ListAdapter createAdapter(@SuppressWarnings("rawtypes") ArrayList list) {
        // Also stored in mAdapter and passed currentSessions, which the GET_STANDINGS branch sets
        // before it calls setAdapter.
        mAdapter = new StandingsAdapter(getActivity(), list, currentSessions);
        return mAdapter;
    }

    @Override
    public void setViewVariables(View v) {
        standingsSpinner = (Spinner) findViewById(R.id.categories);
        standingsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The loading view is shown only while attached to an activity.
                if (StandingsFragment.this.getActivity() != null)
                    Util.setLoadingViewSwitcher(getActivity());
                // Requests standings for the newly chosen category and the selected year.
                selectRaces();
                standingsSpinner.setSelection(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

    @Override
    public void makeRequest() {

    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE worker, Bundle data) {
        switch (worker) {
            // A types result replaces the category spinner. selectRaces then reads its selected
            // item, the first type, and requests those standings.
            case GET_STANDINGS_TYPES:
                if (data != null) {
                    rankingTypes = data.getParcelableArrayList("result");
                    if (rankingTypes != null) {
                        final Integer selectedYear = getSelectedSpinnerYear();

                        StandingsSpinnerAdapter standingsSpinnerAdapter = new StandingsSpinnerAdapter(rankingTypes);
                        standingsSpinner.setAdapter(standingsSpinnerAdapter);
                        selectRaces();
                    }
                }
                break;
            // A null "result" leaves allRacesRanking null, and setAdapter then shows the
            // no-results state.
            case GET_STANDINGS:
                ArrayList<AllRacesRanking> allRacesRanking = null;
                final RaceRankingResponse standings = data.getParcelable("result");
                if (standings != null) {
                    allRacesRanking = standings.getRankings();
                    // Assigned before setAdapter so createAdapter passes the new sessions to
                    // StandingsAdapter.
                    currentSessions = standings.getSessions();
                }
                setAdapter(allRacesRanking);
                // The header is rebuilt after the list so its columns match the new sessions.
                setHeader();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when the category spinner has no selection, for example while it is empty.
     * Otherwise it updates the header label first, then requests standings for the type id and the
     * year as text, with 2019 becoming "2019".
     */
    private void selectRaces() {
        final RankingType rankingType = (RankingType) standingsSpinner.getSelectedItem();
        if (rankingType != null) {
            setHeaderType(rankingType.getType());
            final String year = String.valueOf(getSelectedSpinnerYear());
            loadRequest(DataService.WORKER_TYPE.GET_STANDINGS, RequestManagerHelper.getStandings(rankingType.getId(), year));
        }
    }

    private Integer getSelectedSpinnerYear() {
        // Maps the spinner position to a season, so position 0 gives the newest year.
        return yearsSpinnerAdapter.getItem(yearSpinner.getSelectedItemPosition());
    }

    /**
     * Returns a new list, so the spinner adapter never shares the rankingTypes list. A null input
     * gives an empty list, which leaves the category spinner with no items.
     */
    private ArrayList<RankingType> filterRankingTypes(List<RankingType> rankingTypes, int year) {
        final ArrayList<RankingType> filteredTypes;
        if (rankingTypes == null) {
            filteredTypes = new ArrayList<>();
        } else {
            filteredTypes = new ArrayList<>(rankingTypes);
        }
        return filteredTypes;
    }

    @SuppressWarnings("unused")
    private static int[] getStandingIdsByYear(int year) {
        if (year >= 2021) {
            return STANDING_IDS_2021;
        } else if (year >= 2020) {
            return STANDING_IDS_2019;
        } else if (year >= 2019) {
            return STANDING_IDS_2019;
        } else if (year >= 2018) {
            return STANDING_IDS_2018;
        } else if (year >= 2017) {
            return STANDING_IDS_2017;
        } else {
            return STANDING_IDS_OLD;
        }
    }

    /**
     * Any type other than these three keeps the header's current text.
     */
    public void setHeaderType(RankingType.TYPE currentType) {
        mCurrentType = currentType;

        final TextView header = (TextView) findViewById(R.id.drivers);
        switch (mCurrentType) {
            case TEAM:
                header.setText(R.string.__team);
                break;
            case DRIVER:
                header.setText(R.string.__drivers);
                break;
            case MANUFACTURER:
                header.setText(R.string.__team_manufacturer_legend);
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void setAdapter(@SuppressWarnings("rawtypes") ArrayList list) {
        // A null list and an empty list both count as no result. With a header, the header
        // callbacks handle both outcomes; without one, the view switcher either shows the list or
        // the standings no-result message.
        if (list != null && list.size() != 0) {
            mAdapter = createAdapter(list);
            mListView.setAdapter(mAdapter);
            if (mHasHeader) onResultReceivedAddHeader();
            else Util.switchViewSwitcher(getView());
        } else {
            if (mHasHeader) onNoResultRemoveHeader();
            else Util.setNoResults(getView(), R.string.__standings_no_result);
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE worker, Bundle data) {
        // A failure of either request shows the no-results state.
        switch (worker) {
            case GET_STANDINGS_TYPES:
                setAdapter(null);
                break;
            case GET_STANDINGS:
                setAdapter(null);
                break;
            default:
                break;
        }
    }

    private void initYearsSpinner() {
        final ArrayList<Integer> years = new ArrayList<>();
        // For a current season of 2023 the list is 2023, 2022, 2021 and then 2019 down to 2012: 11
        // years, since 2020 is skipped. A current season before 2012 yields only 2012.
        Integer currentSeason = MelsazaApplication.getInit(getContext()).currentSeason;
        int firstYear = Math.max(currentSeason, START_SEASON_TO_SHOW);
        for (int i = firstYear; i >= START_SEASON_TO_SHOW; i--) {
            if (i != SEASON_TO_SKIP) {
                years.add(i);
            }
        }

        yearsSpinnerAdapter = new YearsSpinnerAdapter(years);

        yearSpinner = (Spinner) findViewById(R.id.years);
        // The listener is attached before the adapter is set at the end of this method.
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
                if (StandingsFragment.this.getActivity() != null)
                    Util.setLoadingViewSwitcher(getActivity());
                final Integer year = getSelectedSpinnerYear();

                // The category spinner is refilled at once with a copy of the last types received.
                // The new season's types are then requested, and selectRaces asks for standings
                // with the still-shown category and the new year. When the types arrive, the
                // GET_STANDINGS_TYPES branch replaces the spinner and requests standings again.
                final StandingsSpinnerAdapter standingsSpinnerAdapter = new StandingsSpinnerAdapter(filterRankingTypes(rankingTypes, year));
                standingsSpinner.setAdapter(standingsSpinnerAdapter);
                loadRequest(DataService.WORKER_TYPE.GET_STANDINGS_TYPES, RequestManagerHelper.getStandings(0, String.valueOf(year)));
                selectRaces();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        yearSpinner.setAdapter(yearsSpinnerAdapter);
    }

    private void setHeader() {
        // Without sessions the three containers keep their current children, but the header lines
        // below are still shown.
        if (currentSessions != null) {
            this.racesFlagsContainer.removeAllViews();
            this.racesBackgroundContainer.removeAllViews();
            this.racesPoleContainer.removeAllViews();

            final LayoutInflater inflater = LayoutInflater.from(requireContext());
            // Each session adds one flag, one pole label and one background column, all at the
            // same index, so the columns line up.
            for (int i = 0; i < currentSessions.size(); i++) {
                final ImageView view = (ImageView) inflater.inflate(R.layout.item_standing_flag, this.racesFlagsContainer, false);
                view.setImageResource(CountryHelper.getStandingsCountryFlag(currentSessions.get(i).getEventName()));
                this.racesFlagsContainer.addView(view);

                final TextView pole = (TextView) inflater.inflate(R.layout.item_standings_header, racesPoleContainer, false);
                pole.setText(getString(R.string.__race_pole));
                this.racesPoleContainer.addView(pole);

                final View raceBg = inflater.inflate(R.layout.item_standings_race_bg, racesBackgroundContainer, false);
                // Only even-indexed columns (0, 2, 4...) get the shaded colour, which gives
                // alternating stripes.
                if (i % 2 == 0) {
                    raceBg.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.standings_column_bg));
                }
                this.racesBackgroundContainer.addView(raceBg);
            }
        }

        findViewById(R.id.headerFirstLine).setVisibility(View.VISIBLE);
        findViewById(R.id.headerSecondLine).setVisibility(View.VISIBLE);
        findViewById(R.id.totalPoints).setVisibility(View.VISIBLE);
    }
}
