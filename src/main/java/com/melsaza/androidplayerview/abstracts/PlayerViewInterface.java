/*
 * Sets out the control surface of a video player view: loading a video with its image, mute and
 * loop flags, anchoring, fullscreen switching, pausing and teardown.
 */
package com.melsaza.androidplayerview.abstracts;

import android.view.View;

public interface PlayerViewInterface {
    void setVideoAndImageUrl(String url, String image, boolean mute, boolean isLooping);

    void setAnchorView(View anchorView);

    void removeAnchorView();

    boolean toggleFullscreen();

    boolean isFullscreen();

    void setFullscreen();

    void setNotFullscreen();

    void pause();

    void onDestroy();

    void release();
}
