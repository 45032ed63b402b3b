/*
 * Pages through a list of timeline events, creating one details fragment per event; each fragment
 * also receives the shared episode. The onlyVideo flag, fixed at construction, picks either the
 * video-only fragment or the highlights one for every page.
 */
package com.galvimex.andwec.pageradapters.details;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galvimex.andwec.bo.Episode;
import com.galvimex.andwec.bo.TimelineEvent;
import com.galvimex.andwec.fragments.details.HighlightsDetailsFragment;
import com.galvimex.andwec.fragments.details.VideoDetailsFragment;

import java.util.ArrayList;

public class HighlightsDetailsPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<TimelineEvent> mEvents;
    private Episode mEpisode;
    private boolean mOnlyVideo;

    public HighlightsDetailsPagerAdapter(FragmentManager fragmentManager, ArrayList<TimelineEvent> events, Episode episode, boolean onlyVideo) {
        super(fragmentManager);
        mEvents = events;
        mEpisode = episode;
        mOnlyVideo = onlyVideo;
    }

    @Override
    public VideoDetailsFragment getItem(final int position) {
        // Both factories produce values assignable to VideoDetailsFragment, which is what lets
        // getItem declare that narrower return type.
        return mOnlyVideo ? VideoDetailsFragment.newInstance(mEvents.get(position), mEpisode) : HighlightsDetailsFragment.newInstance(mEvents.get(position), mEpisode);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return mEvents != null ? mEvents.size() : 0;
    }
}
