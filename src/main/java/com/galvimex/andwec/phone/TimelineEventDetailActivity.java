/*
 * Plays one timeline event on a phone. onCreate adds an empty TimelineEventDetailFragment, and
 * onStart later hands it the Episode and TimelineEvent from the intent once its view exists.
 * mEventShown limits that hand-off to once per activity instance. The player's fullscreen switch
 * hides the toolbar.
 */
package com.galvimex.andwec.phone;

import android.os.Bundle;
import android.view.View;

import com.melsaza.androidplayerview.helpers.PlayerHelper;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataUpActivity;
import com.galvimex.andwec.bo.Episode;
import com.galvimex.andwec.bo.TimelineEvent;
import com.galvimex.andwec.fragments.TimelineEventDetailFragment;

/**
 * Plays the timeline event passed under "Event" of the "Episode".
 */
public class TimelineEventDetailActivity extends MelsazaDataUpActivity implements PlayerHelper.ToggleFullscreenListener {

    private static final String DETAIL_FRAGMENT_TAG = "DETAIL_FRAGMENT_TAG";

    /**
     * The flag is not saved, so a recreated activity starts at false and passes the event to the
     * restored fragment again.
     */
    private boolean mEventShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportFragmentManager().findFragmentByTag(DETAIL_FRAGMENT_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new TimelineEventDetailFragment(), DETAIL_FRAGMENT_TAG)
                    .commit();
        }
    }

    /**
     * The fragment's player exists only once its view is created, which is done by super.onStart.
     */
    @Override
    protected void onStart() {
        super.onStart();
        TimelineEventDetailFragment fragment = (TimelineEventDetailFragment) getSupportFragmentManager().findFragmentByTag(DETAIL_FRAGMENT_TAG);
        // If the view is not there yet, nothing is passed and the next onStart tries again. Once
        // passed, later starts, such as a return from the background, leave the player as it is.
        if (!mEventShown && fragment != null && fragment.getView() != null) {
            final Episode episode = getIntent().getParcelableExtra("Episode");
            final TimelineEvent event = getIntent().getParcelableExtra("Event");
            fragment.updateTimelineEvent(episode, event);
            mEventShown = true;
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_container);
    }

    @Override
    public void toggleFullscreen(boolean isFullscreen) {
        toolbar.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
    }
}
