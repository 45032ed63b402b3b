/*
 * Plays the toolbar radio through a PlayService that the test creates itself and registers with
 * Robolectric's bind-service shadow, so a bind from the app reaches that instance. The
 * ShadowMediaPlayer provider records every stream the player is given in streams and answers with
 * an hour of media, or with none once unreachable is set. Tests read RadioManager.INSTANCE's
 * playing state, the toolbar icon's source resource, the foreground notification's remote views
 * and the count of unbound connections. After a service is destroyed, newService must run again
 * before the radio is started anew, since the bind target is that single registered instance.
 */
package com.galvimex.andwec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andwec.services.radio.PlayService;
import com.galvimex.andwec.services.radio.RadioManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The toolbar's radio, its bound service and the notification controls. */
@RunWith(RobolectricTestRunner.class)
public class RadioTest {

    /**
     * Every DataSource the player received, in order; played(i) reads the URL of the i-th one.
     */
    private final List<DataSource> streams = new ArrayList<>();
    private Activity home;
    private ImageView radio;
    private ServiceController<PlayService> service;
    /**
     * When set, the provider gives later streams no media info, which the second test uses as a
     * stream that fails.
     */
    private boolean unreachable;

    @Before
    public void startApp() {
        // The host has no audio decoder: the player accepts any stream, which plays for an hour, unless unreachable.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            streams.add(source);
            return unreachable ? null : new ShadowMediaPlayer.MediaInfo(3600000, 0);
        });
        home = AppHost.launch();
        radio = home.findViewById(R.id.toolbar_radio);
        newService();
    }

    /** The system's part: binding PlayService reaches a new service. */
    private void newService() {
        // create() runs the service's onCreate; its onBind binder is then registered under the
        // component name, so binding PlayService returns this service.
        service = Robolectric.buildService(PlayService.class).create();
        shadowOf(home.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(home, PlayService.class), service.get().onBind(new Intent(home, PlayService.class)));
    }

    @Test
    public void toolbarPlaysTheInitStreamInTheForegroundAndTheNotificationPausesResumesAndCloses() {
        assertTrue(radio.isShown());
        assertEquals(R.drawable.ic_radio_live, icon());

        radio.performClick();
        AppHost.waitFor(RadioManager.INSTANCE::isPlaying);
        String url = MelsazaApplication.getInit(home).radio.urlEn;
        assertTrue(url, url.endsWith("/radio/stream.mp3"));
        assertTrue(played(0), played(0).startsWith(url + "?hdnts=")); // with its stream token
        assertEquals(R.drawable.ic_radio_paused, icon());
        // The notification is read from the service's shadow, and its content view is inflated to
        // check the title.
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Race Series", ((TextView) notificationView(notification).findViewById(R.id.title)).getText());

        // Pausing takes the service out of the foreground, and the same notification's button then
        // resumes playback.
        click(notification, R.id.play_pause);
        assertFalse(RadioManager.INSTANCE.isPlaying());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertEquals(R.drawable.ic_radio_live, icon());
        click(notification, R.id.play_pause);
        assertTrue(RadioManager.INSTANCE.isPlaying());
        assertEquals(R.drawable.ic_radio_paused, icon());

        click(notification, R.id.close);
        // One unbound connection: the app's own, released by the close button.
        assertEquals(1, shadowOf(home.getApplication()).getUnboundServiceConnections().size());
        service.destroy(); // as the system does once its last client has unbound
        assertFalse(RadioManager.INSTANCE.isPlaying());
        assertEquals(R.drawable.ic_radio_live, icon());
        // Destroying the service leaves no active notification behind.
        assertEquals(0, home.getSystemService(NotificationManager.class).getActiveNotifications().length);
    }

    @Test
    public void losingAudioFocusPausesUntilItComesBackAndAFailingStreamStopsTheRadio() {
        radio.performClick();
        AppHost.waitFor(RadioManager.INSTANCE::isPlaying);
        // The listener comes from the last focus request the AudioManager shadow recorded, so the
        // test can feed it the focus changes the system would send.
        AudioManager.OnAudioFocusChangeListener focus =
                shadowOf((AudioManager) home.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(RadioManager.INSTANCE.isPlaying());
        assertEquals(R.drawable.ic_radio_live, icon());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(RadioManager.INSTANCE.isPlaying());

        // Clicking the toolbar while playing stops the radio and unbinds, the first unbound
        // connection.
        radio.performClick();
        assertEquals(1, shadowOf(home.getApplication()).getUnboundServiceConnections().size());
        service.destroy();
        // The old service was destroyed, so a fresh one is registered for the next bind.
        newService();
        unreachable = true;
        radio.performClick();
        // The idle gives the failing stream time to be handled; the radio then unbinds a second
        // time and its icon returns to live.
        AppHost.idle(500);
        assertEquals(2, shadowOf(home.getApplication()).getUnboundServiceConnections().size());
        assertEquals(R.drawable.ic_radio_live, icon());
        service.destroy();
    }

    /**
     * Reads DataSource's private dataSource field by reflection to get the URL string the player
     * was given; any reflection failure fails the test.
     */
    private String played(int stream) {
        try {
            Field url = DataSource.class.getDeclaredField("dataSource");
            url.setAccessible(true);
            return (String) url.get(streams.get(stream));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Resource id the toolbar icon's drawable was created from, compared with the drawable
     * expected for each radio state.
     */
    private int icon() {
        return shadowOf(radio.getDrawable()).getCreatedFromResId();
    }

    /**
     * Inflates the notification's RemoteViews into a throwaway FrameLayout so its buttons can be
     * found and clicked like ordinary views.
     */
    private View notificationView(Notification notification) {
        return notification.contentView.apply(home.getApplicationContext(), new FrameLayout(home.getApplicationContext()));
    }

    /**
     * Idles 500 ms after the click so the work it sets off has run before the next assertion.
     */
    private void click(Notification notification, int id) {
        notificationView(notification).findViewById(id).performClick();
        AppHost.idle(500);
    }
}
