/*
 * Tests of the app's video screens. Most of them wait for the ExoPlayer inside
 * ChromeCastPlayerView to play a stream from the local server to its end, and check that it played
 * on the device with no cast connection. The others cover the YouTube player when the YouTube app
 * is absent and the Dailymotion details web view. HomeTest.clock shifts the server's clock per
 * test, and @After resets it.
 */
package com.galvimex.andwec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.galvimex.andwec.bo.Media;
import com.galvimex.andwec.phone.VideoAloneActivity;
import com.galvimex.andwec.phone.VideoDailymotionDetailsActivity;
import com.galvimex.andwec.phone.VideoIAPActivity;
import com.galvimex.andwec.phone.exoplayer.ExoPlayerSample;
import com.galvimex.andwec.phone.exoplayer.MediaPlayerActivity;
import com.galvimex.andwec.views.ChromeCastPlayerView;
import com.galvimex.andwec.workers.GetVideos;
import com.galvimex.wec.youtube.YoutubePlayerActivity;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The players play the server's stream URLs locally (no cast device); the YouTube and Dailymotion stand-in paths. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @After
    public void resetClock() throws Exception {
        HomeTest.server("/_test/clock?offset=0");
    }

    /** Waits until the activity's player has played the URL to its end, locally. */
    static void playsToTheEnd(Activity activity, String url) {
        ChromeCastPlayerView view = activity.findViewById(R.id.player);
        // The player is read only once it has reached STATE_ENDED, so the URL and duration below
        // belong to a finished playback.
        AppHost.waitFor(() -> view.getPlayer().getPlaybackState() == Player.STATE_ENDED);
        SimpleExoPlayer player = view.getPlayer();
        assertEquals(url, player.getCurrentMediaItem().playbackProperties.uri.toString());
        // getDuration is in milliseconds: the served clips last one second.
        assertEquals(1000, player.getDuration());
        // Both the view and its helper must report no cast connection, which shows the playback
        // was local.
        assertFalse(view.isChromeCastConnected());
        assertFalse(((MediaPlayerActivity) activity).getChromeCastPlayerHelper().isConnected());
    }

    @Test
    public void afterTheSeasonTheLiveEntryPlaysTheSeasonVideo() throws Exception {
        HomeTest.clock(3000);
        // With this clock, the drawer's live entry opens VideoAloneActivity directly.
        Activity video = InsideTest.openFromDrawer(AppHost.launch(), R.id.ribbon_menu_live);
        assertEquals(VideoAloneActivity.class, video.getClass());
        playsToTheEnd(video, "http://127.0.0.1:18765/media/calendar.mp4");
    }

    @Test
    public void subscribeScreenPlaysThePassVideoAndTheSampleStartsItsPlayer() {
        Activity home = AppHost.launch();
        // With the default clock, the same live entry opens the subscribe screen, whose play
        // button starts VideoIAPActivity.
        Activity subscribe = InsideTest.openFromDrawer(home, R.id.ribbon_menu_live);
        subscribe.findViewById(R.id.ImageButtonSuscribeInapppurchasePlay).performClick();
        Activity iap = AppHost.startNext(subscribe);
        assertEquals(VideoIAPActivity.class, iap.getClass());
        playsToTheEnd(iap, "http://127.0.0.1:18765/media/iap.mp4");

        ExoPlayerSample.start(home, true);
        ChromeCastPlayerView sample = AppHost.startNext(home).findViewById(R.id.player);
        // The sample opens a player that is left idle, with nothing prepared.
        assertEquals(Player.STATE_IDLE, sample.getPlayer().getPlaybackState());
        // The base screen's own start opens a player too.
        MediaPlayerActivity.start(home);
        assertTrue(AppHost.startNext(home).findViewById(R.id.player) instanceof ChromeCastPlayerView);
    }

    @Test
    public void youtubePlayerClosesWithoutYoutubeAndDailymotionViewLoadsTheVideoPage() throws Exception {
        // the pre-event home's teaser asks for the YouTube app, which is absent: nothing opens
        HomeTest.clock(-600);
        Activity home = AppHost.launch();
        // Activities started during launch are cleared, so the null check below sees only what the
        // teaser click started.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.race_video).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        Activity youtube = AppHost.start(YoutubePlayerActivity.getLaunchIntent(home, "preview"));
        // Without the YouTube app, the player activity finishes itself at once.
        assertTrue(youtube.isFinishing());

        // start(null) runs the worker on this thread and returns its result bundle; the first
        // Media is passed to the details screen as the "media" extra.
        Media video = new GetVideos(home).start(null).<Media>getParcelableArrayList("result").get(0);
        Activity dailymotion = AppHost.start(new Intent(home, VideoDailymotionDetailsActivity.class).putExtra("media", video));
        WebView player = dailymotion.findViewById(R.id.activity_dailymotion_details_phone_player);
        assertEquals("http://127.0.0.1:18765/media/videos/3001", shadowOf(player).getLastLoadedUrl());
        assertTrue(InsideTest.text(dailymotion).contains("Le Mans: the start"));
    }
}
