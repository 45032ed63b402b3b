/*
 * Standings screen. A StandingsFragment is added to the container on first creation and found
 * again by tag after recreation, and getRibbonMenuId marks the standings entry.
 */
package com.galvimex.andwec.phone;

import android.os.Bundle;

import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.AbsSponsoringActionBarDrawerActivity;
import com.galvimex.andwec.fragments.StandingsFragment;

public class StandingsActivity extends AbsSponsoringActionBarDrawerActivity {

    private static final String STANDINGS_FRAGMENT_TAG = "STANDINGS_FRAGMENT_TAG";

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.__standings);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tag lookup keeps a recreated activity from adding a second StandingsFragment over
        // the restored one.
        if (getSupportFragmentManager().findFragmentByTag(STANDINGS_FRAGMENT_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, StandingsFragment.newInstance(), STANDINGS_FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_container);
    }

    @Override
    public int getRibbonMenuId() {
        return R.id.ribbon_menu_standings;
    }
}
