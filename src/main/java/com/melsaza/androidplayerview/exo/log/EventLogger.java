/*
 * Writes player events to the log. State changes and metadata go out at debug level; player
 * failures and media load errors go out with their exceptions at error level. Callbacks these
 * interfaces declare but this class does not override keep their default bodies. Nothing is logged
 * unless the instance is registered as a listener.
 */
package com.melsaza.androidplayerview.exo.log;

import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import java.io.IOException;

/**
 * Logs the player's state changes, errors, media load errors and metadata.
 */
public class EventLogger implements Player.EventListener, AnalyticsListener, MetadataOutput,
        MediaSourceEventListener {

    private static final String TAG = "EventLogger";

    public EventLogger(DefaultTrackSelector trackSelector) {
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // The state is logged as the raw Player state constant, not as a name.
        Log.d(TAG, "state [" + state + "]");
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.e(TAG, "playerFailed", error);
    }

    @Override
    public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo,
                            MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        // Only the load's uri and exception are logged; wasCanceled and the media load data are
        // left out.
        Log.e(TAG, "loadError " + loadEventInfo.uri, error);
    }

    @Override
    public void onMetadata(Metadata metadata) {
        Log.d(TAG, "metadata [" + metadata + "]");
    }
}
