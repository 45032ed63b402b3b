/*
 * Tablet version of the race list, which keeps a race information fragment in the right pane next
 * to the list inherited from the phone screen. When races load, the race named by the "race_id"
 * extra, or the first race if there is none or no match, is selected and shown in that pane; later
 * clicks replace the pane's fragment.
 */
package com.galvimex.andwec.tablet;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.RaceInfo;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.fragments.RaceInformationFragment;

import java.util.ArrayList;
import java.util.List;

public class RacesActivity extends com.galvimex.andwec.phone.RacesActivity {

    public static final String RACE_INFO_FRAGMENT_TAG = "RACE_INFO_FRAGMENT_TAG";

    private String raceIdToShow;
    private RaceInformationFragment mRaceInfoFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        raceIdToShow = getIntent().getStringExtra("race_id");
        // fetch race info fragment
        mRaceInfoFragment = (RaceInformationFragment) getSupportFragmentManager()
                .findFragmentByTag(RACE_INFO_FRAGMENT_TAG);
        // Add the fragment if it is not there yet
        if (mRaceInfoFragment == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            mRaceInfoFragment = (RaceInformationFragment) RaceInformationFragment.newInstance();
            transaction.add(R.id.rightPart, mRaceInfoFragment, RACE_INFO_FRAGMENT_TAG);
            transaction.commit();
        }
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle resultData) {
        switch (workerType) {
            case GET_RACES:
                ArrayList<RaceInfo> mRaces = getRaceInformations(resultData);
                mAdapter.setData(mRaces);
                contentViewFlipper.showContentIfNotEmpty(mRaces);
                // Guarded because findRaceById reads index 0 as its fallback and would fail on an
                // empty list.
                if (mRaces.size() > 0) {
                    mAdapter.setSelectedRaceNumber(findRaceById(mRaces, raceIdToShow));
                    onRaceClicked(findRaceById(mRaces, raceIdToShow));
                }
                break;
            default:
                break;
        }
    }

    private RaceInfo findRaceById(List<RaceInfo> races, String id) {
        // Falls back to the first race when the id is null or no race matches; if several races
        // share the id, the last match wins.
        int position = 0;
        if (id != null) {
            for (int i = 0; i < races.size(); i++) {
                if (id.equals(races.get(i).id)) {
                    position = i;
                }
            }
        }
        return races.get(position);
    }

    @Override
    public void onRaceClicked(RaceInfo raceInfo) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Each click builds a new fragment for the race and replaces the pane under the same tag,
        // so a later lookup by tag finds the latest one.
        mRaceInfoFragment = (RaceInformationFragment) RaceInformationFragment.newInstance(raceInfo);
        transaction.replace(R.id.rightPart, mRaceInfoFragment, RACE_INFO_FRAGMENT_TAG);
        transaction.commit();
    }

    @Override
    public String getScreenName() {
        return "RACES";
    }
}
