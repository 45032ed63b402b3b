package com.galvimex.andwec.fragments.home;

import androidx.fragment.app.Fragment;

/**
 * Phone home after the season: the same screen as after an event.
 */
public class HomePhonePostSeasonFragment extends HomePhonePostEventFragment {

    public static Fragment newInstance() {
        return new HomePhonePostSeasonFragment();
    }
}
