/*
 * Plays one highlight. The TimelineEvent from the "Event" extra and the Episode from the "Episode"
 * extra go into a VideoDetailsFragment, added under a tag on first creation only. The window keeps
 * the screen on while it is shown. Back is offered to the fragment first through PlayerInterface.
 * The player's fullscreen switch hides or shows the toolbar.
 */
package com.galvimex.andwec.phone;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.melsaza.androidplayerview.helpers.PlayerHelper;
import com.galvimex.andwec.R;
import com.galvimex.andwec.abstracts.MelsazaDataUpActivity;
import com.galvimex.andwec.abstracts.PlayerInterface;
import com.galvimex.andwec.bo.Episode;
import com.galvimex.andwec.bo.TimelineEvent;
import com.galvimex.andwec.fragments.details.VideoDetailsFragment;

/**
 * Video of one highlight ("Event" of the "Episode"), the tablet counterpart of
 * HighlightsDetailsActivity.
 */
public class SingleHighlightDetailsActivity extends MelsazaDataUpActivity implements PlayerHelper.ToggleFullscreenListener {

    private static final String VIDEO_FRAGMENT_TAG = "VIDEO_FRAGMENT_TAG";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.__highlights);
        // The flag is set on this activity's window, so the screen stays on only while this window
        // is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (getSupportFragmentManager().findFragmentByTag(VIDEO_FRAGMENT_TAG) == null) {
            final TimelineEvent event = getIntent().getParcelableExtra("Event");
            final Episode episode = getIntent().getParcelableExtra("Episode");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, VideoDetailsFragment.newInstance(event, episode), VIDEO_FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_container);
    }

    @Override
    public void onBackPressed() {
        // The player leaves fullscreen first; otherwise back closes the screen.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(VIDEO_FRAGMENT_TAG);
        // Default back runs when the fragment is missing, is not a PlayerInterface, or returns
        // false because it did not use the press.
        if (!(fragment instanceof PlayerInterface) || !((PlayerInterface) fragment).onPlayerBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void toggleFullscreen(boolean isFullscreen) {
        // Only the toolbar changes, because the container holding the player is the whole content.
        toolbar.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
    }
}
