/*
 * Replay version of the phone highlights list. It reads events from its own mEvents list rather
 * than from the adapter. Both the periodic refresh and the one-off request build a GET_HIGHLIGHTS
 * request from the "Episode" argument.
 */
package com.galvimex.andwec.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.data.RequestManagerHelper;
import com.galvimex.andwec.helpers.IntentActionHelper;

public class PhoneHighlightsReplayFragment extends PhoneHighlightsFragment {

    /**
     * Sets only "Episode" (a long) with no "IS_HIGHLIGHTS" flag; the request builders below read
     * this value.
     */
    public static Fragment newInstance(long episodeId) {
        Bundle bundle = new Bundle();
        PhoneHighlightsReplayFragment result = new PhoneHighlightsReplayFragment();
        bundle.putLong("Episode", episodeId);
        result.setArguments(bundle);
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the fragment's mEvents list, so it does not depend on the adapter's type; the
        // bounds check skips rows past the data.
        if (mEvents != null && position < mEvents.size()) {
            Intent intent = IntentActionHelper.getHighlightDetailsIntent(getActivity(),
                    mEpisode, mEvents, position);
            startActivity(intent);
        }
    }

    @Override
    protected void addAutoRefresh() {
        // Repeats the same highlights request every 30000 ms, i.e. every 30 seconds.
        addAutoRefresh(
                RequestManagerHelper.getHightlights(getArguments().getLong("Episode")),
                30000L,
                DataService.WORKER_TYPE.GET_HIGHLIGHTS);
    }

    @Override
    public void makeRequest() {
        // The one-off load uses the same request as the auto-refresh, so both fill the list the
        // same way.
        loadRequest(DataService.WORKER_TYPE.GET_HIGHLIGHTS,
                RequestManagerHelper.getHightlights(getArguments().getLong("Episode")));
    }
}
