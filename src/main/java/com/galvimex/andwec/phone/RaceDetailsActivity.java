/*
 * Shows one race on a phone. The RaceInfo from the launching intent goes into a
 * RaceInformationFragment in the single container of layout_container. The fragment is added on
 * first creation only and is found again by its tag after recreation.
 */
package com.galvimex.andwec.phone;

import android.os.Bundle;

import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.AbsSponsoringActionBarUpActivity;
import com.galvimex.andwec.bo.RaceInfo;
import com.galvimex.andwec.fragments.RaceInformationFragment;

/**
 * Phone details of the race passed under "item".
 */
public class RaceDetailsActivity extends AbsSponsoringActionBarUpActivity {

    /**
     * The same tag is used by the add and by the lookup in onCreate, so the two must stay equal.
     */
    private static final String RACE_INFO_FRAGMENT_TAG = "RACE_INFO_FRAGMENT_TAG";

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.__races);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragment back from the fragment manager.
        if (getSupportFragmentManager().findFragmentByTag(RACE_INFO_FRAGMENT_TAG) == null) {
            // A missing extra gives a null race, which is passed on to the fragment as it is.
            final RaceInfo race = getIntent().getParcelableExtra("item");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, RaceInformationFragment.newInstance(race), RACE_INFO_FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_container);
    }
}
