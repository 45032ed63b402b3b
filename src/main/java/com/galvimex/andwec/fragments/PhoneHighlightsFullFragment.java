/*
 * Phone version of HighlightsReplayFullFragment. It disables first-item selection and turns a tap
 * on a row into a highlight detail screen, built from the adapter's event list, the tapped
 * position and the episode.
 */
package com.galvimex.andwec.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.galvimex.andwec.adapters.LiveCamsAdapter;
import com.galvimex.andwec.bo.TimelineEvent;
import com.galvimex.andwec.helpers.IntentActionHelper;

import java.util.ArrayList;

public class PhoneHighlightsFullFragment extends HighlightsReplayFullFragment {

    /**
     * Returns the concrete type rather than Fragment, so callers need no cast.
     */
    public static PhoneHighlightsFullFragment newInstance(long episodeId, boolean isHighlights) {
        PhoneHighlightsFullFragment fragment = new PhoneHighlightsFullFragment();
        Bundle args = new Bundle();
        args.putBoolean("IS_HIGHLIGHTS", isHighlights);
        args.putLong("Episode", episodeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean selectFirstItem() {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter adapter = parent.getAdapter();
        if (adapter instanceof LiveCamsAdapter) {
            ArrayList<TimelineEvent> events = ((LiveCamsAdapter) adapter).getData();
            if (events != null && position < events.size()) {
                Intent intent = IntentActionHelper.getHighlightDetailsIntent(getActivity(),
                        mEpisode, events, position);
                startActivity(intent);
            }
        }
    }
}
