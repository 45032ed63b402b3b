/*
 * Robolectric tests of the start screen. Each test builds a SplashActivity and lets its background
 * work run through AppHost waits. It then checks either the activity the splash started or the
 * AlertDialog it showed. Server answers are set per test through HomeTest.server and
 * HomeTest.clock, and one test installs a JVM-wide ResponseCache to fake an HTTP failure. The
 * @After method undoes both, and dialogs are read through ShadowAlertDialog's latest dialog, so
 * the order in which dialogs appear matters.
 */
package com.galvimex.andwec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.galvimex.andwec.helpers.ActivityHelper;
import com.galvimex.andwec.helpers.PrefsHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The start from SplashActivity: init, races, products, version check, billing, Home; update and init dialogs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The version endpoint without a query, clock offset 0 and no ResponseCache undo whatever a
     * test here changed; ResponseCache.setDefault is process-wide, so a cache left behind would
     * keep failing init requests in later tests.
     */
    @After
    public void resetServer() throws Exception {
        HomeTest.server("/_test/version");
        HomeTest.server("/_test/clock?offset=0");
        ResponseCache.setDefault(null);
    }

    /**
     * setup() drives the activity through create, start and resume before returning, so the
     * splash's start work is already under way.
     */
    static SplashActivity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    static AlertDialog dialog() {
        // Dialogs appear after asynchronous work, so this polls until Robolectric has recorded
        // one; a dialog left by an earlier splash in the same test would satisfy it at once.
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void startLoadsDataAndOpensPhoneHomeUnpaid() throws Exception {
        HomeTest.clock(0.5);
        // a fresh process: no init cached yet (and none saved)
        Field cached = MelsazaApplication.class.getDeclaredField("sInit");
        cached.setAccessible(true);
        cached.set(null, null);
        SplashActivity splash = splash();
        // The splash finishes itself once it has launched the next screen; startNext then builds
        // the activity it started.
        AppHost.waitFor(splash::isFinishing);
        Activity home = AppHost.startNext(splash);
        assertTrue(home instanceof com.galvimex.andwec.phone.HomeActivity);
        assertEquals("102", MelsazaApplication.getInit(home).race.id);
        // the races (read while init comes) put the race before init's on the splash; billing and products: unpaid
        assertEquals("6 Hours of Spa-Francorchamps", PrefsHelper.getSplashRaceName(home));
        assertEquals(ActivityHelper.ACCESS_TYPE.NOT_SUBSCRIBED, ActivityHelper.canAccessLive(home));
    }

    @Test
    public void versionAboveTheAppsAsksForUpdateForcedWhenItsMinimumIsToo() throws Exception {
        // Setting min_version as high as current_version gives the must-update dialog, whose
        // negative button is hidden so the update can't be skipped.
        HomeTest.server("/_test/version?current_version=981&min_version=981");
        SplashActivity forced = splash();
        AlertDialog must = dialog();
        assertEquals(forced.getString(R.string.version_must_update_dialog_message), shadowOf(must).getMessage());
        assertFalse(must.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        must.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(100);
        Intent store = shadowOf(forced).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("/web/update/com.galvimex.andwec"));
        assertTrue(forced.isFinishing());
        // Nothing besides the store intent was started, so accepting a forced update ends the app
        // instead of going on to Home.
        assertNull(shadowOf(forced).getNextStartedActivity());

        // Only current_version stays high here, so the update becomes optional.
        HomeTest.server("/_test/version?current_version=981&min_version=900");
        SplashActivity optional = splash();
        // The first splash's dialog is still the latest until the new splash shows its own;
        // waiting for a different instance avoids reading the stale one.
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != must);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(optional.getString(R.string.version_can_update_dialog_message), shadowOf(dialog).getMessage());
        // Declining the optional update lets the start go on to Home.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.waitFor(optional::isFinishing);
        assertTrue(AppHost.startNext(optional) instanceof com.galvimex.andwec.phone.HomeActivity);
    }

    @Test
    public void initThatCannotBeHadShowsItsErrorAndOkEndsTheApp() {
        // the init request fails (503, no body) as when the content API can't be reached
        ResponseCache.setDefault(new ResponseCache() {
            @Override
            public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
                // Only the init path is answered; returning null for any other URI sends those
                // requests to the server as usual.
                return !uri.getPath().endsWith("/pipeline/init") ? null : new CacheResponse() {
                    @Override
                    public Map<String, List<String>> getHeaders() {
                        // For java.net headers, the entry under the null key is the status line,
                        // so the connection sees a 503 with an empty body.
                        return Collections.singletonMap(null, Collections.singletonList("HTTP/1.1 503 Service Unavailable"));
                    }

                    @Override
                    public InputStream getBody() {
                        return new ByteArrayInputStream(new byte[0]);
                    }
                };
            }

            @Override
            public CacheRequest put(URI uri, URLConnection connection) {
                // Returning null stores nothing, so real responses never enter this cache.
                return null;
            }
        });
        SplashActivity splash = splash();
        AlertDialog dialog = dialog();
        assertEquals(splash.getString(R.string.__failed_to_get_init), shadowOf(dialog).getMessage());
        // OK on the init error finishes the splash without starting any other activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(100);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
