/*
 * Hosts the settings screens as pages of a ViewPager fed by SettingsFragmentAdapter. On phones a
 * circle page indicator is bound to the pager, and a header TextView follows the page shown: its
 * text and left icon change as each page is selected. On other devices only the pager is set up.
 */
package com.galvimex.andwec.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataFragment;
import com.galvimex.andwec.pageradapters.SettingsFragmentAdapter;
import com.viewpagerindicator.CirclePageIndicator;

public class SettingsFragment extends MelsazaDataFragment {

    protected ViewPager mPager;

    public static Fragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPager = (ViewPager) findViewById(R.id.viewPager);
        // Uses the child fragment manager, so the page fragments are owned by this fragment and
        // follow its lifecycle.
        final SettingsFragmentAdapter adapter = new SettingsFragmentAdapter(getChildFragmentManager(), getActivity());
        mPager.setAdapter(adapter);

        if (isPhone()) {
            // Bind the page indicator to the pager
            final CirclePageIndicator mIndicator = view.findViewById(R.id.indicator);
            final TextView mHeaderTV = (TextView) findViewById(R.id.TextViewSettingsHeader);
            // The change listener goes on the indicator, not the pager, and is set before
            // setViewPager binds the two.
            mIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // settings_select is the icon for page 0 and for any position past 2; such
                    // positions also leave the header text as it was.
                    int drawableResInt = R.drawable.settings_select;
                    switch (position) {
                        case 0:
                            mHeaderTV.setText(R.string.__alert_title);
                            break;
                        case 1:
                            drawableResInt = R.drawable.ic_team;
                            mHeaderTV.setText(R.string.__favorites);
                            break;
                        case 2:
                            drawableResInt = R.drawable.ic_credits;
                            mHeaderTV.setText(R.string.__settings_credits_title);
                            break;
                    }
                    // Only the left drawable is set; the zeros clear top, right and bottom.
                    mHeaderTV.setCompoundDrawablesWithIntrinsicBounds(drawableResInt, 0, 0, 0);
                }
            });
            mIndicator.setViewPager(mPager);
        }

    }
}
