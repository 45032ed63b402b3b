/*
 * Builds the pre-race phone home screen from three child fragments: the next race and clock, the
 * starting grid, and the all-news list. Each goes into its own container of layout_home_pre_race.
 * No mode is read here, and every child is created with fixed arguments.
 */
package com.galvimex.andwec.fragments.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galvimex.andwec.R;
import com.galvimex.andwec.fragments.NewsFragment;

public class HomePhonePreRaceFragment extends Fragment {

    private static final String MODE_KEY = "mode";

    public static HomePhonePreRaceFragment newInstance() {
        return new HomePhonePreRaceFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_home_pre_race, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // replace, as in the other home screens, so a recreated view replaces the restored child
        // instead of adding a duplicate.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.next_race_and_clock_container, NextRaceAndClockFragment.newInstance(null, false))
                .commit();

        // The grid fragment is created with its no-argument constructor, without an arguments
        // bundle.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.start_grid_container, new StartGridFragment())
                .commit();

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.highlights_container, NewsFragment.newInstance(NewsFragment.CHANNEL_ALL_NEWS))
                .commit();
    }
}
