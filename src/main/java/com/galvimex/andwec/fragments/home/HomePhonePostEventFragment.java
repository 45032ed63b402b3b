package com.galvimex.andwec.fragments.home;

import androidx.fragment.app.Fragment;

import com.galvimex.andwec.R;

/**
 * Phone home after the event: the same screen as before it, with the recap teaser and the race's
 * highlights.
 */
public class HomePhonePostEventFragment extends HomePhonePreEventFragment {

    public static Fragment newInstance() {
        return new HomePhonePostEventFragment();
    }

    @Override
    protected Fragment getHighlightsFragment() {
        return HighlightsCarouselFragment.newInstance();
    }

    @Override
    protected int getTeaserIcon() {
        return R.drawable.ic_recap;
    }
}
