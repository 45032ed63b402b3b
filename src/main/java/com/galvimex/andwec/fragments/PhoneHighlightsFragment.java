/*
 * Phone version of HighlightsFragment that opens a separate highlight detail screen for a tapped
 * row instead of working in place. Its factories put the episode into the arguments under
 * "Episode". onItemClick takes the event list from the list's adapter and passes it with the
 * position to the detail intent.
 */
package com.galvimex.andwec.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.galvimex.andwec.adapters.LiveCamsAdapter;
import com.galvimex.andwec.bo.TimelineEvent;
import com.galvimex.andwec.helpers.IntentActionHelper;

import java.util.ArrayList;

public class PhoneHighlightsFragment extends HighlightsFragment {

    public static Fragment newInstance(long episodeId, boolean isHighlights) {
        Fragment fragment = new PhoneHighlightsFragment();
        Bundle args = new Bundle();
        args.putBoolean("IS_HIGHLIGHTS", isHighlights);
        args.putLong("Episode", episodeId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the title as a String under "Episode" and sets no "IS_HIGHLIGHTS" flag, unlike the
     * other factory, which stores a long id.
     */
    public static Fragment newInstance(String title) {
        Fragment result = new PhoneHighlightsFragment();
        Bundle args = new Bundle();
        args.putString("Episode", title);
        result.setArguments(args);
        return result;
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
