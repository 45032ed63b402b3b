/*
 * Phone version of LiveCamsFragment. It disables first-item selection and opens a live cam detail
 * screen for the tapped event, built with the current episode.
 */
package com.galvimex.andwec.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.galvimex.andwec.bo.TimelineEvent;
import com.galvimex.andwec.helpers.IntentActionHelper;

public class PhoneLiveCamsFragment extends LiveCamsFragment {

    public static Fragment newInstance() {
        return new PhoneLiveCamsFragment();
    }

    @Override
    protected boolean selectFirstItem() {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bounds check skips rows past the data. Only the single tapped event is passed, not
        // the whole list.
        if (mEvents != null && position < mEvents.size()) {
            TimelineEvent event = mEvents.get(position);
            Intent intent = IntentActionHelper.getLiveCamsDetailsIntent(getActivity(),
                    mEpisode, event);
            startActivity(intent);
        }
    }
}
