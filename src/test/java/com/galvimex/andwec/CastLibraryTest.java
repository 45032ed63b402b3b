/*
 * Exercises the cast library's helper and utilities with no cast device present. The helper's
 * player view is a recording proxy, so the test can check which view calls a helper makes while
 * playback stays local. The utilities are checked for stream-type detection, MediaInfo building
 * and the error dialog shown for each kind of exception.
 */
package com.galvimex.andwec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.mediarouter.app.MediaRouteButton;

import com.galvimex.cast.abstracts.ChromeCastPlayerView;
import com.galvimex.cast.helpers.ChromeCastHelper;
import com.galvimex.cast.utils.ChromeCastUtils;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The bundled cast library (com.galvimex.cast) on the Cast Companion Library stand-in, with no cast device. */
@RunWith(RobolectricTestRunner.class)
public class CastLibraryTest {

    @Test
    public void helperReportsNoCastDeviceAndKeepsPlaybackLocal() {
        Activity home = AppHost.launch();
        List<String> viewCalls = new ArrayList<>();
        // The dynamic proxy records each method name called on the player view; it returns 0 for
        // methods returning int, since null cannot unbox, and null for all others.
        ChromeCastPlayerView player = (ChromeCastPlayerView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ChromeCastPlayerView.class}, (proxy, method, args) -> {
                    viewCalls.add(method.getName());
                    return method.getReturnType() == int.class ? 0 : null;
                });
        List<Boolean> availability = new ArrayList<>();
        MediaRouteButton castButton = new MediaRouteButton(home);

        ChromeCastHelper cast = new ChromeCastHelper(home);
        cast.init(player);
        cast.setCastAvailabilityChangedListener(availability::add);
        cast.addMediaRouterButton(castButton);
        // onResume comes after the listener and the button are registered, so the first
        // availability report reaches both.
        cast.onResume(home);
        AppHost.idle(100);

        // Exactly one report, false, was made, and with no route available the cast button is
        // hidden.
        assertEquals(List.of(false), availability);
        assertEquals(View.GONE, castButton.getVisibility());
        assertFalse(cast.isConnected());
        assertFalse(cast.isAnyRouteAvailable());
        assertFalse(cast.isPlaying());
        assertNull(cast.getCurrentMediaInfo());
        assertEquals(MediaStatus.PLAYER_STATE_IDLE, cast.getPlaybackStatus());
        assertFalse(cast.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP));
        // Selecting media and pressing play with no device connected makes no view call beyond the
        // listener registration that init made.
        cast.onMediaSelected("http://127.0.0.1:18765/media/clip.mp4", "Clip", "", "", null, null);
        cast.onPlayerPlayClicked();
        assertEquals(List.of("setChromeCastRemoteListener"), viewCalls);
        // These calls cover teardown; the test passes if they do not throw.
        cast.onPause(home);
        cast.onDestroy(home);
    }

    @Test
    public void utilsPickTheStreamTypeBuildMediaAndExplainFailures() {
        // The type follows the URL's ending: .mpd gives DASH, .MP4 matches regardless of case and
        // despite the query, .ism gives Smooth Streaming and .m3u8 gives HLS.
        assertEquals(ChromeCastUtils.DASH_STREAM_TYPE, ChromeCastUtils.getStreamTypeFromURL("http://h/live/manifest.mpd"));
        assertEquals(ChromeCastUtils.MP4_CONTENT_TYPE, ChromeCastUtils.getStreamTypeFromURL("http://h/media/clip.MP4?t=1"));
        assertEquals(ChromeCastUtils.SS_STREAM_TYPE, ChromeCastUtils.getStreamTypeFromURL("http://h/live.ism/Manifest"));
        assertEquals(ChromeCastUtils.HLS_STREAM_TYPE, ChromeCastUtils.getStreamTypeFromURL("http://h/live/master.m3u8"));

        // A single image URL gives one metadata image, and an MP4 URL gives a buffered stream
        // type.
        MediaInfo media = ChromeCastUtils.buildMediaInfo("Title", "Sub", "Studio", "http://h/a.mp4", "http://h/1.png", null);
        assertEquals(ChromeCastUtils.MP4_CONTENT_TYPE, media.getContentType());
        assertEquals(MediaInfo.STREAM_TYPE_BUFFERED, media.getStreamType());
        assertEquals(1, media.getMetadata().getImages().size());

        Activity home = AppHost.launch();
        // Each exception class maps to its own message, shown in an AlertDialog that message()
        // reads back.
        ChromeCastUtils.handleException(home, new TransientNetworkDisconnectionException());
        assertEquals("The connection was lost. Retrying…", message());
        ChromeCastUtils.handleException(home, new NoConnectionException());
        assertEquals("The connection was lost.", message());
        ChromeCastUtils.handleException(home, new IllegalStateException());
        assertEquals("The action failed.", message());
    }

    /**
     * android.R.id.message is the platform dialog's message view.
     */
    private static String message() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
