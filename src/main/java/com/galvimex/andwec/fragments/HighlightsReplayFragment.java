/*
 * Loads the highlights of the single episode stored under the "Episode" argument. It requests them
 * once through makeRequest and then every 30 seconds through the auto-refresh hook, with the same
 * request both times.
 */
package com.galvimex.andwec.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.andwec.R;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.data.RequestManagerHelper;

public class HighlightsReplayFragment extends HighlightsFragment {

    /**
     * -1 is stored as the episode id when none is given.
     */
    public static HighlightsReplayFragment newInstance() {
        return newInstance(-1);
    }

    public static HighlightsReplayFragment newInstance(long episodeId) {
        Bundle bundle = new Bundle();
        bundle.putLong("Episode", episodeId);
        HighlightsReplayFragment fragment = new HighlightsReplayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_highlights_replay, container, false);
    }

    @Override
    protected void addAutoRefresh() {
        // With no default given, getLong returns 0 for a missing key. Both factories always set
        // it.
        long episodeId = getArguments().getLong("Episode");
        // 30000L is the 30-second refresh period.
        addAutoRefresh(RequestManagerHelper.getHightlights(episodeId), 30000L, DataService.WORKER_TYPE.GET_HIGHLIGHTS);
    }

    @Override
    public void makeRequest() {
        loadRequest(DataService.WORKER_TYPE.GET_HIGHLIGHTS, RequestManagerHelper.getHightlights(getArguments().getLong("Episode")));
    }
}
