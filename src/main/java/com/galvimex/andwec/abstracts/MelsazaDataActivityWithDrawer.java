/*
 * Builds the shared frame for drawer activities. Every subclass layout is inflated into a common
 * base layout, the toolbar becomes the action bar, and a left sliding menu fragment and an
 * ActionBarDrawerToggle are wired to the drawer layout. The home button opens or closes the
 * drawer, and each resume marks the subclass's ribbon entry as current. A finished init request
 * rebuilds the menu when the live flag has changed. Clicks on other menu entries go to
 * ActivityHelper for navigation, and the drawer is closed afterwards.
 */
package com.galvimex.andwec.abstracts;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.fragments.SlidingMenuFragment;
import com.galvimex.andwec.helpers.ActionBarHelper;
import com.galvimex.andwec.helpers.ActivityHelper;
import com.galvimex.andwec.views.CustomTitleToolbar;
import com.slidingmenu.lib.fragment.SlidingExpandableMenuCallback;

public abstract class MelsazaDataActivityWithDrawer extends
        MelsazaDataActivityWithMessagesHelper implements SlidingExpandableMenuCallback {
    private DrawerLayout mDrawerLayout;

    private ActionBarDrawerToggle mDrawerToggle;

    protected CustomTitleToolbar toolbar;

    protected SlidingMenuFragment mFrag;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The views looked up below exist only once the content view is set, so this call must
        // come first.
        setContentView();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            ActionBarHelper.initActionBar(getSupportActionBar());
        }

        // The layout must hold a SlidingMenuFragment under left_drawer, or the next line throws.
        // The menu is built from ribbon_menu with the application's current live flag.
        mFrag = ((SlidingMenuFragment) getSupportFragmentManager().findFragmentById(R.id.left_drawer));
        mFrag.setDisplayArrows(true);
        mFrag.setMenuClickCallback(this);
        mFrag.setMenuItemsAndLive(R.menu.ribbon_menu, MelsazaApplication.isLive);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        // The drawer open and close callbacks are left empty. The toggle is registered as the
        // drawer listener below so the home indicator follows the drawer's slide state.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.string.drawer_open, R.string.drawer_close) {

            public void onDrawerClosed(final View view) {

            }

            @Override
            public void onDrawerOpened(final View drawerView) {
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Any layout passed here goes inside baseContainer of layout_base instead of replacing it, so
     * subclasses keep the shared toolbar and drawer frame.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.layout_base);
        ViewGroup baseContainer = findViewById(R.id.baseContainer);
        LayoutInflater.from(this).inflate(layoutResID, baseContainer, true);
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    public abstract int getRibbonMenuId();

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Home toggles the drawer only while the drawer indicator is shown. Otherwise, and for
        // every other item, the superclass decides.
        if (item != null && item.getItemId() == android.R.id.home) {
            if (mDrawerToggle.isDrawerIndicatorEnabled()) {
                if (mDrawerLayout.isDrawerVisible(Gravity.START))
                    mDrawerLayout.closeDrawer(Gravity.START);
                else
                    mDrawerLayout.openDrawer(Gravity.START);
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closing on stop means the activity reappears with the drawer shut.
        mDrawerLayout.closeDrawer(Gravity.START);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Marks this screen's entry as current each time the activity returns to the foreground.
        mFrag.setCurrentItem(getRibbonMenuId());
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle resultData) {
        super.onRequestFinishedSuccess(workerType, resultData);

        if (workerType == DataService.WORKER_TYPE.GET_INIT) {
            // Left menu can change i.e. if actually no session is live
            if((mFrag.getIsLive() != MelsazaApplication.isLive)) {
                // Rebuilding only on a change avoids resetting the menu after every init refresh.
                mFrag.setMenuItemsAndLive(R.menu.ribbon_menu, MelsazaApplication.isLive);
            }
        }
    }

    @Override
    public boolean slidingMenuItemClick(int menuItemId) {
        // Clicking the entry for the current screen only closes the drawer and counts as handled,
        // with no new navigation.
        if (menuItemId == getRibbonMenuId()) {
            if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START))
                mDrawerLayout.closeDrawers();
            return true;
        }
        boolean success = ActivityHelper.RibbonMenuItemClick(this, menuItemId);
        // The drawer also closes for the close entry even when ActivityHelper reports no handling.
        // The method returns that report unchanged.
        if (success || menuItemId == R.id.ribbon_menu_close) {
            if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START))
                mDrawerLayout.closeDrawers();
        }
        return success;
    }
}
