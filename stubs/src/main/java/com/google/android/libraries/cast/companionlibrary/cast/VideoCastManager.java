// Stand-in for the Cast Companion Library's VideoCastManager: no cast device is ever found, so it never connects; remote calls throw NoConnectionException.
package com.google.android.libraries.cast.companionlibrary.cast;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class VideoCastManager {
    private static VideoCastManager sInstance;

    private final CastConfiguration mConfiguration;
    private final List<VideoCastConsumerImpl> mConsumers = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mUiCounter;

    private VideoCastManager(CastConfiguration configuration) {
        mConfiguration = configuration;
    }

    public static synchronized VideoCastManager initialize(Context context, CastConfiguration configuration) {
        if (sInstance == null) {
            sInstance = new VideoCastManager(configuration);
        }
        return sInstance;
    }

    /**
     * Null until initialize has run, unlike the library, which throws IllegalStateException then.
     */
    public static VideoCastManager getInstance() {
        return sInstance;
    }

    /**
     * Google Play services are absent here, so this answers false.
     */
    public static boolean checkGooglePlayServices(Activity activity) {
        return false;
    }

    /**
     * The step is ignored, as is the flag of setStopOnDisconnect; the library keeps both.
     */
    public void setVolumeStep(double volumeStep) {
    }

    public void setStopOnDisconnect(boolean stopOnDisconnect) {
    }

    /**
     * The consumer is told, on the main looper, that no cast device is available.
     */
    public void addVideoCastConsumer(final VideoCastConsumerImpl consumer) {
        if (consumer != null && !mConsumers.contains(consumer)) {
            mConsumers.add(consumer);
            mHandler.post(() -> {
                if (mConsumers.contains(consumer)) {
                    consumer.onCastAvailabilityChanged(false);
                }
            });
        }
    }

    public void removeVideoCastConsumer(VideoCastConsumerImpl consumer) {
        mConsumers.remove(consumer);
    }

    /**
     * Only counts, and nothing reads the count; the library uses it to tell when cast UI is
     * visible and to start or stop route discovery.
     */
    public void incrementUiCounter() {
        mUiCounter++;
    }

    public void decrementUiCounter() {
        mUiCounter--;
    }

    /**
     * No earlier session exists to rejoin.
     */
    public void reconnectSessionIfPossible(int timeoutInSeconds) {
    }

    public boolean isAnyRouteAvailable() {
        return false;
    }

    public boolean isConnected() {
        return false;
    }

    public boolean isConnecting() {
        return false;
    }

    public void disconnect() {
    }

    /**
     * Returns the item as inflated; the library also gives its MediaRouteActionProvider the route
     * selector.
     */
    public MenuItem addMediaRouterButton(Menu menu, int menuResourceId) {
        return menu.findItem(menuResourceId);
    }

    /**
     * Without cast routes there is nothing for the button to select.
     */
    public void addMediaRouterButton(MediaRouteButton button) {
    }

    public boolean onDispatchVolumeKeyEvent(KeyEvent event, double volumeIncrement) {
        return false;
    }

    public void updateVolume(int delta) throws CastException, TransientNetworkDisconnectionException,
            NoConnectionException {
        throw new NoConnectionException();
    }

    public void loadMedia(MediaInfo media, boolean autoPlay, int position) throws CastException,
            TransientNetworkDisconnectionException, NoConnectionException {
        loadMedia(media, autoPlay, position, null);
    }

    public void loadMedia(MediaInfo media, boolean autoPlay, int position, JSONObject customData)
            throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        throw new NoConnectionException();
    }

    public void play() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        throw new NoConnectionException();
    }

    public void pause() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        throw new NoConnectionException();
    }

    public void stop() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        throw new NoConnectionException();
    }

    public void seek(int position) throws TransientNetworkDisconnectionException, NoConnectionException {
        throw new NoConnectionException();
    }

    public int getPlaybackStatus() {
        return MediaStatus.PLAYER_STATE_IDLE;
    }

    public int getIdleReason() {
        return MediaStatus.IDLE_REASON_NONE;
    }

    public MediaInfo getRemoteMediaInformation() throws TransientNetworkDisconnectionException,
            NoConnectionException {
        throw new NoConnectionException();
    }

    public String getRemoteMediaUrl() throws TransientNetworkDisconnectionException, NoConnectionException {
        throw new NoConnectionException();
    }

    public int getCurrentMediaPosition() throws TransientNetworkDisconnectionException, NoConnectionException {
        throw new NoConnectionException();
    }

    public long getMediaDuration() throws TransientNetworkDisconnectionException, NoConnectionException {
        throw new NoConnectionException();
    }

    /**
     * Null: there is no remote media.
     */
    public MediaStatus getMediaStatus() {
        return null;
    }

    public boolean isRemoteMediaPlaying() throws TransientNetworkDisconnectionException, NoConnectionException {
        throw new NoConnectionException();
    }

    public boolean isRemoteStreamLive() throws TransientNetworkDisconnectionException, NoConnectionException {
        throw new NoConnectionException();
    }

    public boolean isFeatureEnabled(int feature) {
        // Only FEATURE_NOTIFICATION can ever be set, so with it enabled a feature of 4 gives true,
        // any other bit gives false, and 0 always gives true.
        return (mConfiguration.mFeatures & feature) == feature;
    }
}
