/*
 * Declares the callbacks a cast-capable player view receives, covering connection changes,
 * requested playback states and progress sync. A nested listener, registered through
 * setChromeCastRemoteListener, carries media choices and user playback actions the other way.
 */
package com.dailymotion.websdk;

import com.google.android.gms.cast.ApplicationMetadata;

import org.json.JSONObject;

public interface ChromeCastPlayerViews {

    void onChromeCastReady();

    void onChromeCastDisconnected();

    /**
     * Overload of the no-argument ready callback that also passes the application metadata, the
     * session id and whether the application was launched.
     */
    void onChromeCastReady(ApplicationMetadata applicationMetadata, String sessionId, boolean wasLaunched);

    void onIdleVideoRequested();

    void onBufferVideoRequested();

    void onPlayVideoRequested();

    void onPauseVideoRequested();

    void onAlwaysShowControllerRequested(boolean shouldAlwaysShow);

    /**
     * Returns the current position as an int, so it is measured in milliseconds.
     */
    int getCurrentTimeMillis();

    void onSynchronizedProgressRequested(long progress);

    void setChromeCastRemoteListener(ChromeCastRemoteListener chromeCastRemoteListener);

    interface ChromeCastRemoteListener {
        void onMediaSelected(String url, String name, String artist, String poster, String type, JSONObject customData);

        void startSelectedMedia(int position);

        void onPlayerPlayClicked();

        void onPlayerPauseClicked();

        void onCurrentTimeChanged(long currentTimeMillis);
    }
}
