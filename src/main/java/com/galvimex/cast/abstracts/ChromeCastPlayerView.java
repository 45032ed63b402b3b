/*
 * Declares the two-way contract between a player view and cast playback. The view is told about
 * cast readiness, disconnection, playback state changes (buffer, idle, play, pause), progress and
 * controller visibility, and reports its own position. User actions flow back through the nested
 * listener that the caller registers with setChromeCastRemoteListener.
 */
package com.galvimex.cast.abstracts;

import com.google.android.gms.cast.ApplicationMetadata;

import org.json.JSONObject;

public interface ChromeCastPlayerView {
    public void setChromeCastRemoteListener(final ChromeCastRemoteListener listener);
    public void onChromeCastReady();
    public void onBufferVideoRequested();
    public void onIdleVideoRequested();
    public void onPlayVideoRequested();
    public void onPauseVideoRequested();
    /**
     * Position in milliseconds as an int, unlike the long passed to onCurrentTimeChanged.
     */
    public int getCurrentTimeMillis();
    public void onChromeCastReady(ApplicationMetadata applicationMetadata , String  sessionId,  boolean wasLaunched);
    public void onSynchronizedProgressRequested(long total);
    public void onChromeCastDisconnected();
    public void onAlwaysShowControllerRequested(boolean alwaysShow);

    public interface ChromeCastRemoteListener {
        public void onMediaSelected(String assetID, String episodeTitle, String seasonTitle, String showTitle, String showImageObjectURL, JSONObject customJSON);
        public void onPlayerPlayClicked();
        public void onPlayerPauseClicked();
        public void onCurrentTimeChanged(long currentTime);
        public void startSelectedMedia(int selectedMediaIndex);
    }
}
