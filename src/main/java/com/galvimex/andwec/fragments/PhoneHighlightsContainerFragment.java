/*
 * Hosts a tab strip over a pager for the phone highlights and replay screen. newInstance stores a
 * highlights flag and an episode id in the arguments. onViewCreated reads them back, builds a
 * HighlightsReplayPagerAdapter on the child fragment manager, binds the TabPageIndicator to the
 * pager and may preselect a tab.
 */
package com.galvimex.andwec.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataFragment;
import com.galvimex.andwec.pageradapters.HighlightsReplayPagerAdapter;
import com.galvimex.andwec.views.TabPageIndicator;

public class PhoneHighlightsContainerFragment extends MelsazaDataFragment {

    /**
     * The keys "IS_HIGHLIGHTS" and "Episode" must match the reads in onViewCreated.
     */
    public static Fragment newInstance(boolean isHighlights, long selectedEpisode) {
        Bundle bundle = new Bundle();
        PhoneHighlightsContainerFragment result = new PhoneHighlightsContainerFragment();
        bundle.putBoolean("IS_HIGHLIGHTS", isHighlights);
        bundle.putLong("Episode", selectedEpisode);
        result.setArguments(bundle);
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_highlights_container_phone, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boolean isHighlights = getArguments().getBoolean("IS_HIGHLIGHTS");
        // -1 marks a missing episode and is tested again below when choosing the initial tab.
        long episode = getArguments().getLong("Episode", -1);
        TabPageIndicator tabPageIndicator = (TabPageIndicator) findViewById(
                R.id.tabPageIndicator);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The child fragment manager ties the pager's page fragments to this fragment's lifecycle.
        HighlightsReplayPagerAdapter adapter = new HighlightsReplayPagerAdapter(getActivity(),
                getChildFragmentManager(), episode, isHighlights);
        viewPager.setAdapter(adapter);
        // Bound only after the pager has its adapter, so the indicator is attached to a populated
        // pager.
        tabPageIndicator.setViewPager(viewPager);
        // Example: highlights mode with episode 42 opens on the second tab (index 1); with a
        // missing episode (-1), or when the flag is false, the default tab is kept.
        if (isHighlights && episode != -1) {
            tabPageIndicator.setCurrentItem(1);
        }
    }
}
