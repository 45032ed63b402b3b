/*
 * Hosts either the highlights screen or the live cams screen in one container and switches between
 * them in place. The starting mode comes from the IS_HIGHLIGHTS intent extra. Later switches
 * arrive from the options menu, from a new intent, or from callers of flipFragment. flipFragment
 * swaps the fragment, updates the title and the drawer ribbon selection, and rebuilds the menu.
 * mIsHighlights and mRibbonId hold the current mode and are read by the menu, screen-name and
 * ribbon callbacks.
 */
package com.galvimex.andwec.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andwec.MelsazaApplication;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.LiveCamsInterface;
import com.galvimex.andwec.abstracts.MelsazaDataActivityWithDrawer;
import com.galvimex.andwec.fragments.PhoneHighlightsContainerFragment;
import com.galvimex.andwec.fragments.PhoneLiveCamsFragment;
import com.galvimex.andwec.helpers.ActivityHelper;
import com.galvimex.andwec.helpers.IntentActionHelper;

public class HighlightsActivity extends MelsazaDataActivityWithDrawer implements LiveCamsInterface {

    public static final String LIVE_CAMS_FRAGMENT_TAG = "LIVE_CAMS_FRAGMENT_TAG";
    public static final String HIGHLIGHTS_FRAGMENT_TAG = "HIGHLIGHTS_FRAGMENT_TAG";

    /**
     * Current mode. It decides the title, the screen name, which toggle item the menu shows, and
     * the argument passed to a new highlights fragment.
     */
    private boolean mIsHighlights;
    /**
     * Drawer ribbon entry to select, kept in step with mIsHighlights by every successful switch.
     */
    private int mRibbonId;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Both fields are set before super.onCreate, so setContentView and getRibbonMenuId already
        // see the intent's mode if the base class calls them while creating.
        mIsHighlights = getIntent().getBooleanExtra("IS_HIGHLIGHTS", false);
        mRibbonId = mIsHighlights ? R.id.ribbon_menu_highlights : R.id.ribbon_menu_live;
        super.onCreate(savedInstanceState);
        setTitle(mIsHighlights);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected void setTitle(boolean isHighlights) {
        if (isHighlights) {
            setTitle(R.string.__highlights);
        } else {
            setTitle(R.string.__live_cams);
        }
    }

    @Override
    public String getScreenName() {
        return mIsHighlights ? "HIGHLIGHTS" : "LIVE";
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Both toggle items are removed first so that repeated menu preparation does not stack
        // duplicates. The item inflated afterwards is the one that switches to the other mode.
        menu.removeItem(R.id.liveCamsButton);
        menu.removeItem(R.id.highlightsButton);
        getMenuInflater().inflate(mIsHighlights ? R.menu.live_cams_item : R.menu.highlights_item, menu);
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without the extra, the current screen is left as is. With it, a switch happens only when
        // the requested fragment is not already attached.
        if (intent.hasExtra("IS_HIGHLIGHTS")) {
            boolean isHighlights = intent.getBooleanExtra("IS_HIGHLIGHTS", false);
            if (isHighlights) {
                if (getSupportFragmentManager().findFragmentByTag(HIGHLIGHTS_FRAGMENT_TAG) == null) {
                    flipFragment(true);
                }
            } else {
                if (getSupportFragmentManager().findFragmentByTag(LIVE_CAMS_FRAGMENT_TAG) == null) {
                    flipFragment(false);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.liveCamsButton) {
            flipFragment(false);
        } else if (item.getItemId() == R.id.highlightsButton) {
            flipFragment(true);
        } else {
            super.onOptionsItemSelected(item);
        }
        // Every item is reported as handled, including those passed on to the superclass.
        return true;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_container_with_bg);
        // Falls back to -1 when the intent carries no episode; only the highlights fragment
        // receives this id.
        long episodeId = getIntent().getLongExtra("Episode", -1);
        // After recreation the fragment manager restores the tagged fragment, so a new fragment is
        // added only on a fresh start.
        if (getSupportFragmentManager().findFragmentByTag(HIGHLIGHTS_FRAGMENT_TAG) == null
                && getSupportFragmentManager().findFragmentByTag(LIVE_CAMS_FRAGMENT_TAG) == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (mIsHighlights) {
                transaction.add(R.id.container, PhoneHighlightsContainerFragment.newInstance(true, episodeId), HIGHLIGHTS_FRAGMENT_TAG);
            } else {
                transaction.add(R.id.container, PhoneLiveCamsFragment.newInstance(), LIVE_CAMS_FRAGMENT_TAG);
            }
            transaction.commit();
        }
    }

    @Override
    public int getRibbonMenuId() {
        return mRibbonId;
    }

    @Override
    public void flipFragment(boolean isHighlights) {
        if (isHighlights) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_left, R.anim.exit_to_left);
            // The first argument reads mIsHighlights before it is updated below. It is true when
            // switching from live and false when already in highlights.
            transaction.replace(R.id.container, PhoneHighlightsContainerFragment.newInstance(!mIsHighlights, MelsazaApplication.getInit(this).getCCastId()), HIGHLIGHTS_FRAGMENT_TAG);
            transaction.commit();
            mRibbonId = R.id.ribbon_menu_highlights;
            setTitle(true);
            mIsHighlights = true;
        } else {
            // Live cams need an access check. OK switches; NO_LIVE shows an alert; any other
            // result opens the screen from IntentActionHelper.getUserIntent without switching.
            ActivityHelper.ACCESS_TYPE accessType = ActivityHelper.canAccessLive(this);
            if (ActivityHelper.ACCESS_TYPE.OK == accessType) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_left, R.anim.exit_to_left);
                transaction.replace(R.id.container, PhoneLiveCamsFragment.newInstance(), LIVE_CAMS_FRAGMENT_TAG);
                transaction.commit();
                mRibbonId = R.id.ribbon_menu_live;
                setTitle(false);
                mIsHighlights = false;
            } else if (ActivityHelper.ACCESS_TYPE.NO_LIVE == accessType) {
                Util.showAlertDialogWithOkButton(this, getResources().getString(R.string.__no_live_available));
            } else {
                startActivity(IntentActionHelper.getUserIntent(HighlightsActivity.this, 0));
            }
        }
        // Runs on every path, so the drawer selection is resynced even when access was refused and
        // mRibbonId kept its old value.
        if (mFrag != null) {
            mFrag.setCurrentItem(mRibbonId);
        }
        // Triggers onPrepareOptionsMenu again so the toggle item matches the new mode.
        invalidateOptionsMenu();
    }
}
