/*
 * Gives a ViewPager one page: an info fragment built from the TimelineEvent passed at
 * construction.
 */
package com.galvimex.andwec.pageradapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galvimex.andwec.bo.TimelineEvent;
import com.galvimex.andwec.fragments.PhoneInfoFragment;

/**
 * Pages under a highlight's video: its information page.
 */
public class PhoneHighlightsFragmentAdapter extends FragmentPagerAdapter {

    private final TimelineEvent mEvent;

    public PhoneHighlightsFragmentAdapter(FragmentManager fm, TimelineEvent event) {
        super(fm);
        mEvent = event;
    }

    @Override
    public Fragment getItem(int position) {
        // The position is not used, so each call builds a fresh fragment from the same event.
        return PhoneInfoFragment.newInstance(mEvent);
    }

    @Override
    public int getCount() {
        return 1;
    }
}
