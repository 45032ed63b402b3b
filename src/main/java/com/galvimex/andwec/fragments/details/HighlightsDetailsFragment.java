/*
 * Video-details variant that pages through the highlights of a timeline event. Its layout holds a
 * ViewPager whose child-fragment adapter is built from the inherited mTimelineEvent, with a circle
 * indicator tied to that pager.
 */
package com.galvimex.andwec.fragments.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.melsaza.androidplayerview.helpers.PlayerHelper;
import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.Episode;
import com.galvimex.andwec.bo.TimelineEvent;
import com.galvimex.andwec.pageradapters.PhoneHighlightsFragmentAdapter;
import com.viewpagerindicator.CirclePageIndicator;

public class HighlightsDetailsFragment extends VideoDetailsFragment implements PlayerHelper.ToggleFullscreenListener {

    /**
     * Stores the event and episode under the "Event" and "Episode" keys; any code that reads them
     * back must use the same keys.
     */
    public static HighlightsDetailsFragment newInstance(TimelineEvent ev, Episode episode) {

        HighlightsDetailsFragment detailsFragment = new HighlightsDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("Event", ev);
        args.putParcelable("Episode", episode);
        detailsFragment.setArguments(args);

        return detailsFragment;
    }

    /**
     * The empty body adds no menu items and does not run the parent's menu code.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_phone_highlights_details, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        CirclePageIndicator pageIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        ViewPager pager = (ViewPager) view.findViewById(R.id.viewPager);
        // Uses the child fragment manager because the pages are nested in this fragment; the
        // indicator is attached after the adapter is set so it has pages to show.
        pager.setAdapter(new PhoneHighlightsFragmentAdapter(getChildFragmentManager(), mTimelineEvent));
        pageIndicator.setViewPager(pager);
    }
}
