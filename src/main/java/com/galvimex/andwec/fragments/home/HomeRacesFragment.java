/*
 * Shows the current season's races as swipeable pages with a circle indicator and, on phones
 * outside the post-season, a countdown to the targeted race. onViewCreated sets up the pager and
 * sends a GET_RACES request. onRequestFinishedSuccess filters the result through
 * getRaceInformations, which also stores the start page in currRacePosition. It then fills the
 * adapter, jumps to that page and switches the overview switcher from its loading child to the
 * content. The countdown fragment is created on each load and is retargeted by the page-change
 * listener as the user swipes.
 */
package com.galvimex.andwec.fragments.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.RacesPageTransformer;
import com.galvimex.andwec.abstracts.MelsazaDataFragment;
import com.galvimex.andwec.bo.Init;
import com.galvimex.andwec.bo.RaceInfo;
import com.galvimex.andwec.bo.RacesResult;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.fragments.CountdownFragment;
import com.galvimex.andwec.pageradapters.RacesPagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class HomeRacesFragment extends MelsazaDataFragment {

    private CirclePageIndicator mPageIndicator;
    private ViewPager mPager;
    private RacesPagerAdapter mPagerAdapter;
    /**
     * Page to open after loading: set by getRaceInformations, then moved on by one if that race is
     * cancelled.
     */
    private int currRacePosition = 0;
    /**
     * Once true, swiping no longer retargets the countdown, so it stays on the race after the
     * cancelled one.
     */
    private boolean isCurrRacePositionCancelled = false;

    public HomeRacesFragment() {
        // Required empty public constructor
    }

    public static HomeRacesFragment newInstance() {
        final HomeRacesFragment fgt = new HomeRacesFragment();

        return fgt;
    }
    

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_races, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPager = findViewById(R.id.pager);
        mPageIndicator = view.findViewById(R.id.indicator);

        // Uses the child fragment manager, so the pages belong to this fragment and the countdown
        // container can be searched in the same manager.
        mPagerAdapter = new RacesPagerAdapter(getChildFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        // Same phone and not-post-season test as showCountdownFragment; only under it can a
        // countdown exist to update.
        if (isPhone() && !MelsazaApplication.getInit(getContext()).isPostSeason()) {
            mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int position) {
                    // getData is null until the first GET_RACES result arrives. A missing
                    // countdown fragment, for example when the last race has ended, is skipped.
                    if (!isCurrRacePositionCancelled && mPagerAdapter.getData() != null) {
                        RaceInfo raceInfo = mPagerAdapter.getData().get(position);
                        CountdownFragment fragment = (CountdownFragment) getChildFragmentManager().findFragmentById(R.id.container_countdown);
                        if (raceInfo != null && fragment != null) {
                            fragment.setDateToCount(raceInfo.start_date);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }

        mPager.setPageTransformer(true, new RacesPageTransformer());

        mPageIndicator.setViewPager(mPager);
        loadRequest(DataService.WORKER_TYPE.GET_RACES, null);

        // Child 0 is shown while the races load; onRequestFinishedSuccess switches to child 1.
        ViewSwitcher switcher = findViewById(R.id.overview_switcher);
        switcher.setDisplayedChild(0);
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle bundle) {
        switch (type) {
            case GET_RACES:
                ArrayList<RaceInfo> races = getRaceInformations(bundle);
                mPagerAdapter.setData(races);
                mPager.setCurrentItem(currRacePosition);
                ViewSwitcher viewSwitcher = findViewById(R.id.overview_switcher);
                viewSwitcher.setDisplayedChild(1);
                // The size check keeps get(currRacePosition) in range: an empty list or a position
                // past the end creates no countdown.
                if (showCountdownFragment(races) && races.size() > currRacePosition) {
                    // A cancelled race is skipped: the countdown targets the next one, if any
                    if (races.get(currRacePosition).isCancelledStatus()) {
                        currRacePosition++;
                        isCurrRacePositionCancelled = true;
                    }
                    // After a cancelled last race is skipped, currRacePosition equals the size and
                    // no countdown is created.
                    if (currRacePosition < races.size()) {
                        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                        ft.replace(R.id.container_countdown, CountdownFragment.newInstance(races.get(currRacePosition).start_date));
                        // State loss is allowed because the result can arrive after the host's
                        // state has been saved.
                        ft.commitAllowingStateLoss();
                    }
                }

                break;
        }
    }

    /**
     * Countdown only on phones, outside the post-season, and while the season's last race has not
     * ended; an empty list gives false.
     */
    private boolean showCountdownFragment(List<RaceInfo> races) {
        if (races.isEmpty()) {
            return false;
        }

        final RaceInfo lastRace = races.get(races.size() - 1);
        return (isPhone() && !MelsazaApplication.getInit(getContext()).isPostSeason() && !lastRace.isEnded());
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle bundle) {
        switch (type) {
            case GET_RACES:
                break;
        }
    }


    /**
     * Keeps, in result order, the races of the current season that are flagged for the calendar,
     * and picks the start page. Example at now = 100 with kept end dates [50, 200, 120]: 200 is
     * taken first at index 1, then 120 replaces it at index 2, so the page is 2. If no race ends
     * after now, the page is the race named in Init, or 0.
     */
    protected ArrayList<RaceInfo> getRaceInformations(Bundle bundle) {
        final Init init = MelsazaApplication.getInit(getActivity());
        final RaceInfo currentRace = init.race;
        final RacesResult data = bundle.getParcelable("result");

        // Season ids are compared as strings, so the season number is converted once here.
        final String currentSeasonId = String.valueOf(MelsazaApplication.getInit(getContext()).currentSeason);

        int currentRacePosition = 0;
        long minEndingDate = 0;
        int firstUpcomingPosition = -1;

        final ArrayList<RaceInfo> list = new ArrayList<RaceInfo>();
        if (data != null) {
            for (final RaceInfo raceInfo : data.races) {
                if (raceInfo.getSeasonId().equals(currentSeasonId) && raceInfo.isCalendarShow()) {
                    list.add(raceInfo);
                    if (currentRace != null && currentRace.id != null && currentRace.id.equals(raceInfo.id)) {
                        currentRacePosition = list.indexOf(raceInfo);
                    }
                    // A minEndingDate of 0 means no upcoming race has been found yet.
                    if (raceInfo.end_date > System.currentTimeMillis() && (minEndingDate == 0 || raceInfo.end_date < minEndingDate)) {
                        minEndingDate = raceInfo.end_date;
                        firstUpcomingPosition = list.indexOf(raceInfo);
                    }
                }
            }
        }

        currRacePosition = firstUpcomingPosition != -1 ? firstUpcomingPosition : currentRacePosition;
        return list;
    }
}
