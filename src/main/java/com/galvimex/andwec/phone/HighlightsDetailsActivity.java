/*
 * Shows swipeable details for a list of timeline events from one episode, starting at the page
 * given in the intent. onCreate reads the events, episode, start position and only_video flag and
 * hands them to HighlightsDetailsPagerAdapter. It then records a watch event for the opening item.
 * Player fragments get first claim on the back button, and fullscreen toggles from the player
 * switch the requested orientation.
 */
package com.galvimex.andwec.phone;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melsaza.androidplayerview.helpers.PlayerHelper;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataUpActivity;
import com.galvimex.andwec.abstracts.PlayerInterface;
import com.galvimex.andwec.bo.Episode;
import com.galvimex.andwec.bo.TimelineEvent;
import com.galvimex.andwec.helpers.ActivityHelper;
import com.galvimex.andwec.pageradapters.details.HighlightsDetailsPagerAdapter;

import java.util.ArrayList;

public class HighlightsDetailsActivity extends MelsazaDataUpActivity implements PlayerHelper.ToggleFullscreenListener {
    ViewPager mPager;
    HighlightsDetailsPagerAdapter mAdapter;
    int oldPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.__highlights);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // events must be non-null and position a valid index into it, because events.get(position)
        // runs unconditionally below.
        final ArrayList<TimelineEvent> events = getIntent().getParcelableArrayListExtra("events_list");
        final Episode episode = getIntent().getParcelableExtra("Episode");
        final int position = getIntent().getIntExtra("position", 0);
        // Holds the page the screen opened on.
        oldPosition = position;
        final boolean onlyVideo = getIntent().getBooleanExtra("only_video", false);
        mPager = (ViewPager) findViewById(R.id.view_pager);
        mAdapter = new HighlightsDetailsPagerAdapter(getSupportFragmentManager(), events, episode, onlyVideo);
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(position);
        // The first format argument is an empty string, so the label reads "highLight - /"
        // followed by the event title.
        ActivityHelper.trackEventsActionWithParameter(this, "watch", String.format("highLight - %s/%s", "", events.get(position).getTitle()));
    }

    @Override
    protected void setScreenOrientation(boolean landscape) {
        // Ignores the landscape argument and lets the user's orientation setting decide.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs once unless a player fragment consumes the press.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // The first player fragment that returns true stops the search, and the activity stays
            // open.
            if (fragment instanceof PlayerInterface) {
                if (((PlayerInterface) fragment).onPlayerBackPressed()) {
                    return;
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_media_details_pager);
    }

    @Override
    public void toggleFullscreen(boolean isFullscreen) {
        // Fullscreen forces landscape following the sensor. Leaving fullscreen forces portrait
        // rather than the USER mode set by setScreenOrientation.
        if (isFullscreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
