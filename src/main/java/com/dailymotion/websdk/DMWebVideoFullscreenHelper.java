package com.dailymotion.websdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.ViewGroup;

/**
 * Puts the player in fullscreen in landscape: it then fills its parent's height, and the listener
 * is told. Back leaves fullscreen.
 */
public class DMWebVideoFullscreenHelper {

    private final Activity mActivity;
    private final DMWebVideoView mVideoView;
    private DMWebVideoView.OnFullscreenListener mListener;
    private int mHeight;

    public DMWebVideoFullscreenHelper(Activity activity, DMWebVideoView videoView) {
        mActivity = activity;
        mVideoView = videoView;
    }

    public void setOnFullscreenListener(DMWebVideoView.OnFullscreenListener listener) {
        mListener = listener;
    }

    /**
     * A recreated activity starts in the fullscreen state of its orientation.
     */
    public void onResume() {
        onConfigurationChanged(mActivity.getResources().getConfiguration());
    }

    /**
     * Nothing to release: the activity pauses the player itself.
     */
    public void onPause() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
        setFullscreen(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * True when Back was used to leave fullscreen.
     */
    public boolean onBackPressed() {
        if (mVideoView.isFullscreen()) {
            setFullscreen(false);
            return true;
        }
        return false;
    }

    private void setFullscreen(boolean fullscreen) {
        if (fullscreen == mVideoView.isFullscreen()) {
            return;
        }
        mVideoView.setFullscreen(fullscreen);
        ViewGroup.LayoutParams params = mVideoView.getLayoutParams();
        if (params != null) {
            if (fullscreen) {
                mHeight = params.height;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                params.height = mHeight;
            }
            mVideoView.setLayoutParams(params);
        }
        if (mListener != null) {
            mListener.onFullscreen(fullscreen, true);
        }
    }
}
