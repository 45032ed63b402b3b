/*
 * Builds the phone home screen shown after a session from three child fragments. The
 * next-race-and-clock view and the session results both receive the mode taken from the arguments,
 * and the all-news list needs none. Each child goes into its own fixed container of
 * layout_home_after_session.
 */
package com.galvimex.andwec.fragments.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.Init;
import com.galvimex.andwec.fragments.NewsFragment;

public class HomePhoneAfterSessionFragment extends Fragment {

    private static final String MODE_KEY = "mode";

    /**
     * Stores the enum's ordinal, which onViewCreated reads back as an int.
     */
    public static HomePhoneAfterSessionFragment newInstance(Init.APPMODE mode) {
        return newInstance(mode.ordinal());
    }

    public static HomePhoneAfterSessionFragment newInstance(int mode) {
        final Bundle bundle = new Bundle();
        bundle.putInt(MODE_KEY, mode);
        HomePhoneAfterSessionFragment fragment = new HomePhoneAfterSessionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_home_after_session, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getArguments is only set when the fragment is created through newInstance. A missing key
        // reads as 0.
        final int mode = getArguments().getInt(MODE_KEY);

        // replace rather than add, so when the view is created again, the child restored in each
        // container is swapped for a new one instead of being stacked on top.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.next_race_and_clock_container, NextRaceAndClockFragment.newInstance(mode))
                .commit();

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.session_results_container, HomeSessionResultsFragment.newInstance(mode))
                .commit();

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.highlights_container, NewsFragment.newInstance(NewsFragment.CHANNEL_ALL_NEWS))
                .commit();
    }
}
