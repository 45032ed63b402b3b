/*
 * Social wall screen. A SocialWallFragment is added to the single container on first creation and
 * found by its tag after recreation. getRibbonMenuId marks the social entry of the drawer.
 */
package com.galvimex.andwec.phone;

import android.os.Bundle;

import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.AbsSponsoringActionBarDrawerActivity;
import com.galvimex.andwec.fragments.socialwall.SocialWallFragment;

public class SocialWallActivity extends AbsSponsoringActionBarDrawerActivity {

    private static final String SOCIAL_WALL_FRAGMENT_TAG = "SOCIAL_WALL_FRAGMENT_TAG";

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.__social_wall);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this tag check, a recreated activity would add a second fragment on top of the
        // one the manager restored.
        if (getSupportFragmentManager().findFragmentByTag(SOCIAL_WALL_FRAGMENT_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, SocialWallFragment.newInstance(), SOCIAL_WALL_FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_container);
    }

    @Override
    public int getRibbonMenuId() {
        return R.id.ribbon_menu_social;
    }
}
