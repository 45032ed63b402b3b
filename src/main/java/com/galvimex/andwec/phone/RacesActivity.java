/*
 * Lists the current season's races on a phone. onCreate wires a RecyclerView to a RaceAdapter,
 * shows the flipper's loader and sends the GET_RACES request. The success callback filters the
 * result through getRaceInformations, fills the adapter and switches the flipper to the list or to
 * the no-data text. An error switches it to the no-data text. A tap on a race opens its details
 * through IntentActionHelper. The adapter and the flipper are protected so a subclass can reuse
 * them.
 */
package com.galvimex.andwec.phone;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.AbsSponsoringActionBarDrawerActivity;
import com.galvimex.andwec.adapters.RaceAdapter;
import com.galvimex.andwec.bo.RaceInfo;
import com.galvimex.andwec.bo.RacesResult;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.helpers.IntentActionHelper;
import com.galvimex.andwec.views.base.ContentViewFlipper;

import java.util.ArrayList;

/**
 * Calendar of the current season. The tablet variant reuses the list and handles the result and
 * the clicks itself.
 */
public class RacesActivity extends AbsSponsoringActionBarDrawerActivity implements RaceAdapter.OnRaceClickedListener {

    protected RaceAdapter mAdapter;
    protected ContentViewFlipper contentViewFlipper;

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.__races);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The activity is both the context and the click listener, so taps on a row reach
        // onRaceClicked.
        mAdapter = new RaceAdapter(this, this);
        recyclerView.setAdapter(mAdapter);
        contentViewFlipper = findViewById(R.id.content_view_flipper);
        // The loader covers the list area until one of the request callbacks switches the flipper.
        contentViewFlipper.showLoader();
        // The result is handled in onRequestFinishedSuccess, which the tablet variant overrides.
        loadRequest(DataService.WORKER_TYPE.GET_RACES, null);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_races);
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle resultData) {
        // Results of other worker types go to the base class untouched.
        if (workerType == DataService.WORKER_TYPE.GET_RACES) {
            ArrayList<RaceInfo> races = getRaceInformations(resultData);
            mAdapter.setData(races);
            // An empty filtered list, for example when no race of the season is flagged for the
            // calendar, shows the no-data text instead of a blank list.
            contentViewFlipper.showContentIfNotEmpty(races);
        } else {
            super.onRequestFinishedSuccess(workerType, resultData);
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle resultData) {
        if (workerType == DataService.WORKER_TYPE.GET_RACES) {
            contentViewFlipper.showNoContent();
        }
        // The base class still sees each error, GET_RACES included, after the flipper has been
        // switched.
        super.onRequestFinishedError(workerType, resultData);
    }

    /**
     * Keeps the races of the current season that are shown in the calendar, in the server order.
     */
    protected ArrayList<RaceInfo> getRaceInformations(Bundle bundle) {
        // A missing "result" leaves data null, and the method returns an empty list.
        final RacesResult data = bundle.getParcelable("result");
        // The season number is turned into text and compared with equals. For example, season 5
        // keeps only races whose season id is exactly "5". A race with a null season id never
        // matches, because equals is called on the local string.
        final String currentSeasonId = String.valueOf(MelsazaApplication.getInit(this).currentSeason);
        final ArrayList<RaceInfo> list = new ArrayList<>();
        if (data != null) {
            for (final RaceInfo raceInfo : data.races) {
                if (currentSeasonId.equals(raceInfo.getSeasonId()) && raceInfo.isCalendarShow()) {
                    list.add(raceInfo);
                }
            }
        }
        return list;
    }

    @Override
    public void onRaceClicked(RaceInfo raceInfo) {
        startActivity(IntentActionHelper.getRaceDetailsIntent(this, raceInfo));
    }

    @Override
    public int getRibbonMenuId() {
        return R.id.ribbon_menu_races;
    }
}
