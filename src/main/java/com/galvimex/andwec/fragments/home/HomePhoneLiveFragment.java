/*
 * Builds the live-session phone home screen from two child fragments: session info with video or
 * news at the top, and the live category leaders below. Both are created from the same mode
 * integer read from the arguments.
 */
package com.galvimex.andwec.fragments.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.Init;

public class HomePhoneLiveFragment extends Fragment {

    private static final String MODE_KEY = "mode";

    /**
     * Stores the enum's ordinal, which onViewCreated reads back as an int.
     */
    public static HomePhoneLiveFragment newInstance(Init.APPMODE mode) {
        return newInstance(mode.ordinal());
    }

    public static HomePhoneLiveFragment newInstance(int mode) {
        final Bundle bundle = new Bundle();
        bundle.putInt(MODE_KEY, mode);
        HomePhoneLiveFragment fragment = new HomePhoneLiveFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_home_live_session, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires the arguments set by newInstance. A missing key reads as 0.
        int mode = getArguments().getInt(MODE_KEY);
        // Using replace means a recreated view swaps out any restored child in each container
        // rather than stacking a second one.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.info_and_video_container, HomeLiveInfoAndVideoFragment.newInstance(mode))
                .commit();

        getChildFragmentManager().beginTransaction()
                .replace(R.id.session_live_container, HomeLiveSessionFragment.newInstance(mode))
                .commit();
    }
}
