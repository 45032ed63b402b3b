// Stand-in for the Cast Companion Library: the cast events a consumer may override (empty by default).
package com.google.android.libraries.cast.companionlibrary.cast.callbacks;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.ApplicationMetadata;

public class VideoCastConsumerImpl {

    public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched) {
    }

    public void onApplicationDisconnected(int errorCode) {
    }

    public void onDisconnected() {
    }

    public void onConnectionSuspended(int cause) {
    }

    public void onConnectivityRecovered() {
    }

    public void onRemoteMediaPlayerMetadataUpdated() {
    }

    public void onRemoteMediaPlayerStatusUpdated() {
    }

    public void onFailed(int resourceId, int statusCode) {
    }

    /**
     * The only callback the VideoCastManager here calls, and always with false.
     */
    public void onCastAvailabilityChanged(boolean castPresent) {
    }

    public void onCastDeviceDetected(MediaRouter.RouteInfo info) {
    }
}
