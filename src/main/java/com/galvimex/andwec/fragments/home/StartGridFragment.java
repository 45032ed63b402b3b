/*
 * Shows the start grid for the cached race in a two-row, horizontally scrolling grid. Each resume
 * requests the race's sessions, and every session whose English name contains "race" in any case
 * triggers a GET_START_GRID request for its id. The grid response replaces the adapter rows and
 * sets the header to provisional or official from the grid status, or from Init.start_grid when no
 * grid came back, then hides the progress bar. The adapter is created in onCreate, so the
 * RecyclerView built in onCreateView and later responses share one instance.
 */
package com.galvimex.andwec.fragments.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataFragment;
import com.galvimex.andwec.adapters.StartGridRecyclerAdapter;
import com.galvimex.andwec.bo.Init;
import com.galvimex.andwec.bo.Session;
import com.galvimex.andwec.bo.StartGrid;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.data.RequestManagerHelper;

import java.util.ArrayList;

public class StartGridFragment extends MelsazaDataFragment {
    protected StartGridRecyclerAdapter mAdapter;

    private StartGrid mStartGrid;

    protected ProgressBar mProgressBar;
    protected TextView mStartGridLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, before onCreateView attaches it.
        mAdapter = new StartGridRecyclerAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request chain restarts on every resume, so returning to the screen reloads the grid.
        initGrid();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fgt_start_grid, container, false);
        RecyclerView mListView = view.findViewById(R.id.start_grid);
        // Two spans laid out horizontally put items in columns of two rows; reverse layout starts
        // them from the end edge.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
        layoutManager.setReverseLayout(true);
        mListView.setLayoutManager(layoutManager);
        mListView.setAdapter(mAdapter);

        mProgressBar = view.findViewById(R.id.fragment_start_grid_loader);
        mStartGridLabel = view.findViewById(R.id.start_grid_header_title);
        return view;
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle data) {
        switch (workerType) {
            case GET_START_GRID:
                mStartGrid = data.getParcelable("result");
                if (mStartGrid != null) {
                    // Clearing first keeps repeated responses from stacking rows.
                    mAdapter.removeAll();
                    mAdapter.addAll(mStartGrid.getRanks());
                    // A status other than "provisional" or "official" leaves the header text
                    // unchanged.
                    if (mStartGrid.getStatus().equals("provisional")) {
                        mStartGridLabel.setText(R.string.__start_grid_provisional);
                    } else if (mStartGrid.getStatus().equals("official")) {
                        mStartGridLabel.setText(R.string.__start_grid);
                    }
                } else {
                    // Without a grid the header label falls back to Init.start_grid, using the
                    // same two values.
                    Init init = MelsazaApplication.getInit(getActivity());
                    if (init != null && !TextUtils.isEmpty(init.start_grid)) {
                        if (init.start_grid.equals("provisional")) {
                            mStartGridLabel.setText(R.string.__start_grid_provisional);
                        } else if (init.start_grid.equals("official")) {
                            mStartGridLabel.setText(R.string.__start_grid);
                        }
                    }
                }
                // Hidden whether or not a grid was returned.
                mProgressBar.setVisibility(View.GONE);
                break;
            case GET_SESSIONS_RACE:
                ArrayList<Session> sessions = data.getParcelableArrayList("result");
                if (sessions != null) {
                    for (Session session : sessions) {
                        // Names such as "Race" or "Race 2" match; with several matches each
                        // response replaces the rows, so the last one to finish is shown.
                        if (session.name_en.toLowerCase().contains("race")) {
                            loadRequest(DataService.WORKER_TYPE.GET_START_GRID, RequestManagerHelper.getLiveTimingBySessionId(session.id));
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void initGrid() {
        Init init = MelsazaApplication.getInit(getActivity());
        // Sessions come from the race cached in Init; the reply is handled under
        // GET_SESSIONS_RACE.
        loadRequest(DataService.WORKER_TYPE.GET_SESSIONS_RACE, RequestManagerHelper.getSessionsForRaceId(init.race.id));
    }
}
