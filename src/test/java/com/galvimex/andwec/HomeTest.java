/*
 * Drives the app's Home screen through the phases of a season by moving the clock of a local stub
 * server, then checking which fragments fill each container on a phone and on a tablet. server()
 * is the single way to reach the server: it POSTs a test control and parses the JSON reply.
 * clock() turns hours counted from the season's t0 into an absolute offset. resetClock puts the
 * offset back to 0 after every test. Each test sets the clock before AppHost.launch(), since the
 * first mode comes from the init loaded at start, and reloadUntil then waits for Home's periodic
 * reload to pick up each later clock move.
 */
package com.galvimex.andwec;

import static com.galvimex.andwec.bo.Init.APPMODE.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.admanager.AdManagerAdView;

import com.galvimex.andwec.fragments.NewsFragment;
import com.galvimex.andwec.fragments.dialogs.SponsorDialog;
import com.galvimex.andwec.fragments.home.*;
import com.galvimex.andwec.phone.TutorialActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Home by app mode, phone and tablet, from the start: tutorial, no-spoiler and sponsor dialogs, ads, init reload. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    static final String TABLET = "sw600dp-w960dp-h600dp-land";

    /**
     * Runs after every test, pass or fail, so that a shifted server clock does not carry into
     * later tests.
     */
    @After
    public void resetClock() throws Exception {
        server("/_test/clock?offset=0");
    }

    /** Posts a test control to the stub server and returns its answer. */
    static JSONObject server(String path) throws Exception {
        // Every control goes to the fixed local port as a POST with no body. The reply must be one
        // JSON object, and a non-JSON answer fails the test with a JSONException.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18765" + path).openConnection();
        c.setRequestMethod("POST");
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Moves the server's clock to the given hours from the time the season's dates count from (season.json). */
    static void clock(double hours) throws Exception {
        // The offset is first set to 0, so the now in this reply is unshifted and the new offset
        // is absolute, not added to an earlier one. For example, 30 hours gives offset = t0 +
        // 108000 - now. Math.round keeps whole seconds, so 48.5 hours gives 174600 s.
        JSONObject c = server("/_test/clock?offset=0");
        server("/_test/clock?offset=" + (c.getLong("t0") + Math.round(hours * 3600) - c.getLong("now")));
    }

    /**
     * Returns null when the container holds no fragment, which the tablet test asserts for a slot
     * that the current mode leaves empty.
     */
    static Fragment in(Activity home, int container) {
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(container);
    }

    /** Lets Home's periodic init reload come and waits for the fragment it puts in the container. */
    static void reloadUntil(Activity home, int container, Class<?> fragment) {
        AppHost.idle(30000);
        // The condition reads the container again on each poll, so it passes once the reload has
        // put in a fragment of the wanted class.
        AppHost.waitFor(() -> fragment.isInstance(in(home, container)));
    }

    @Test
    public void phoneHomeAfterTheRaceWithTutorialOnceNoSpoilerSponsorAndNoFillAd() throws Exception {
        clock(30); // the race's replay is out
        // This is the first launch in the test. The tutorial must start now, and the second launch
        // at the end checks that it starts only once.
        FragmentActivity home = (FragmentActivity) AppHost.launch();
        assertTrue(in(home, R.id.container) instanceof HomePhoneAfterSessionFragment);
        AppHost.waitFor(() -> AppHost.visibleText(home.findViewById(R.id.container)).contains("#7 Kestrel"));
        DialogFragment noSpoiler = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("NoSpoilerDialogFragment");
        assertEquals(home.getString(R.string.no_spoiler_dialog_desc_after_race),
                ((TextView) noSpoiler.getDialog().findViewById(R.id.description)).getText().toString());
        assertTrue(AppHost.startNext(home) instanceof TutorialActivity);
        // A positive width shows that the action-bar banner was laid out. Its click must then
        // start an intent whose data ends with the sponsor web path.
        assertTrue(home.findViewById(R.id.action_bar_banner).getWidth() > 0);
        home.findViewById(R.id.action_bar_banner).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().endsWith("/web/sponsor"));
        // the banner gets no fill
        AppHost.waitFor(() -> home.findViewById(R.id.ad).getVisibility() == View.GONE);
        // Once the ad view is gone, the container must be taller than the bottom ad container.
        assertTrue(home.findViewById(R.id.container).getHeight() > home.findViewById(R.id.bottom_add_container).getHeight());

        // On the second launch no activity is started, so the tutorial is not shown again.
        Activity again = AppHost.launch();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void phoneHomeFollowsTheAppModeOfEachReloadedInit() throws Exception {
        clock(-600);
        Activity home = AppHost.launch();
        assertEquals(PRE_EVENT.ordinal(), MelsazaApplication.getInit(home).getAppMode());
        assertTrue(in(home, R.id.container) instanceof HomePhonePreEventFragment);
        // Each row holds the hours from t0, the app mode that the reloaded init must carry and the
        // phone fragment Home must then show. No two consecutive rows expect the same fragment, so
        // each reloadUntil has to see a real swap.
        Object[][] phases = {
                {-48.5, FREE_PRACTICE, HomePhoneLiveFragment.class},
                {-30.0, FREE_PRACTICE, HomePhoneAfterSessionFragment.class},
                {-20.0, QUALIFICATION, HomePhonePreRaceFragment.class},
                {0.5, RACE, HomePhoneLiveFragment.class},
                {30.0, POST_RACE, HomePhoneAfterSessionFragment.class},
                {100.0, POST_EVENT, HomePhonePostEventFragment.class},
                {3000.0, POST_SEASON, HomePhonePostSeasonFragment.class}};
        for (Object[] phase : phases) {
            clock((Double) phase[0]);
            reloadUntil(home, R.id.container, (Class<?>) phase[2]);
            // getAppMode returns an int, so it is compared with the enum's ordinal. The hours in
            // the message name the phase that failed.
            assertEquals(phase[0] + " h", ((Enum<?>) phase[1]).ordinal(), MelsazaApplication.getInit(home).getAppMode());
            // Only the pre-race phase also waits for its countdown text.
            if (phase[2] == HomePhonePreRaceFragment.class) {
                AppHost.waitFor(() -> AppHost.visibleText(home.findViewById(R.id.container)).contains("Race starts in:"));
            }
        }
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletHomeFillsItsContainersByMode() throws Exception {
        clock(0.5);
        FragmentActivity home = (FragmentActivity) AppHost.launch();
        assertTrue(home instanceof com.galvimex.andwec.tablet.HomeActivity);
        // live: the session and the live info with video; the corner is the sponsor's
        assertTrue(in(home, R.id.container_left_big) instanceof HomeLiveSessionFragment);
        assertTrue(in(home, R.id.container_right_small) instanceof HomeLiveInfoAndVideoFragment);
        // In live mode the top-left slot is hidden.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.container_top_left).getVisibility());
        home.findViewById(R.id.container_add).performClick();
        AppHost.idle(100);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("SPONSOR") instanceof SponsorDialog);

        // after qualifying: next race with clock, news and start grid; after the event: teaser, news and races
        clock(-20);
        // The clock has just moved back from +0.5 to -20 hours. The wait is on the bottom-left
        // start grid, and the other slots are then checked as filled by the same reload.
        reloadUntil(home, R.id.container_bottom_left, StartGridFragment.class);
        assertTrue(in(home, R.id.container_top_left) instanceof NextRaceAndClockFragment);
        assertTrue(in(home, R.id.container_top_right) instanceof NewsFragment);
        assertNull(in(home, R.id.container_left_big));
        assertEquals(View.VISIBLE, home.findViewById(R.id.container_top_left).getVisibility());

        clock(100);
        reloadUntil(home, R.id.container_bottom_left, HomeRacesFragment.class);
        assertTrue(in(home, R.id.container_top_left) instanceof HomeTeaserAndClockFragment);
        // off live the corner is an ad place, whose banner gets no fill and leaves it
        ViewGroup corner = home.findViewById(R.id.container_add);
        // Polls until the corner's first child is no longer an ad view. This also passes when the
        // corner is empty, because getChildAt then returns null.
        AppHost.waitFor(() -> !(corner.getChildAt(0) instanceof AdManagerAdView));
    }
}
