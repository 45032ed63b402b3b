/*
 * Drives the races calendar under Robolectric against a test server whose clock each test shifts
 * and the @After hook resets. It checks the race list, the details screen's pages, the tablet's
 * two-pane layout and the ordering helpers. The UI tests share open, which gets the drawer item's
 * screen, and text, which flattens a view tree's visible text into one newline-separated string
 * that assertions match by prefix or regex. The last two tests build RaceInfo and Session objects
 * directly, with times relative to now, so they never read the server's clock.
 */
package com.galvimex.andwec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andwec.bo.RaceInfo;
import com.galvimex.andwec.bo.Session;
import com.galvimex.andwec.comparator.RaceComparator;
import com.galvimex.andwec.comparator.SessionComparator;
import com.galvimex.andwec.helpers.IntentActionHelper;
import com.galvimex.andwec.helpers.PrefsHelper;
import com.galvimex.andwec.helpers.RacesHelper;
import com.galvimex.utils.CheckableEvenRelativeLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The races calendar and a race's details (overview, sessions, track, history of the years). */
@RunWith(RobolectricTestRunner.class)
public class RacesTest {

    /**
     * Puts the server clock's offset back to zero after every test, so the offset set by
     * HomeTest.clock cannot change which race counts as running in the next test.
     */
    @After
    public void resetClock() throws Exception {
        HomeTest.server("/_test/clock?offset=0");
    }

    /** From the app's start (tutorial already seen): Home, then the drawer item's screen. */
    static Activity open(int ribbonItem) {
        // Setting this before launch is what lets the launch land on Home, where the drawer click
        // below acts.
        PrefsHelper.setUserSeenTutorial(RuntimeEnvironment.getApplication());
        // Clicks the drawer item on the freshly launched Home, then starts and returns the
        // activity that click asked for.
        return AppHost.start(DrawerTest.click(AppHost.launch(), ribbonItem));
    }

    /**
     * Visible text of the view and all its children, joined by newlines, as the assertions below
     * expect it.
     */
    static String text(View view) {
        return AppHost.visibleText(view);
    }

    @Test
    public void phoneCalendarOpensRaceWithSessionsTrackAndHistoryOfEachYear() throws Exception {
        HomeTest.clock(0.5); // Le Mans race running; Spa run, Fuji to come
        Activity races = open(R.id.ribbon_menu_races);
        RecyclerView list = races.findViewById(R.id.recycler);
        AppHost.waitFor(() -> list.getChildCount() == 3); // this season's races only, not the years before
        // Each row begins with its two-digit round number, so the row at index 1, clicked below,
        // is round 02.
        assertTrue(text(list.getChildAt(0)).startsWith("01\n6 Hours of Spa-Francorchamps\nBelgium\n"));
        assertTrue(text(list.getChildAt(2)).startsWith("03\n6 Hours of Fuji\nJapan\n"));

        // Clicking a row asks for the details activity, which startNext then starts from the races
        // activity.
        list.getChildAt(1).performClick();
        Activity details = AppHost.startNext(races);
        ViewGroup sessions = details.findViewById(R.id.overview_container);
        // The session rows are filled after the activity starts, so the test polls until all three
        // are there before reading the screen.
        AppHost.waitFor(() -> sessions.getChildCount() == 3);
        String shown = text(details.getWindow().getDecorView());
        assertTrue(shown, shown.startsWith("Races\n24 Hours of Le Mans\nFrance\n"));
        // (?s) lets .* cross newlines, so the regex only asks for the three tab titles and then
        // the three session names in this order somewhere after them.
        assertTrue(shown, shown.matches("(?s).*Overview\nTrack\nHistory\n.*Free Practice 1\n.*Qualifying\n.*Race\n.*"));
        // race time is shown first, so the button offers local time
        assertEquals("Show local time", ((TextView) details.findViewById(R.id.overview_change_timezone)).getText().toString());

        // Page indexes follow the tab order asserted above: 1 is Track and 2 is History.
        ViewPager pages = details.findViewById(R.id.view_pager);
        pages.setCurrentItem(1);
        ImageView track = details.findViewById(R.id.track_image);
        AppHost.waitFor(() -> track.getDrawable() instanceof TransitionDrawable); // the track picture gets room to load and fades in
        pages.setCurrentItem(2);
        // The years pager shares the view_pager id with the outer pager, so it is looked up inside
        // the history flipper to avoid getting the outer one.
        ViewPager years = details.findViewById(R.id.history_pager_view_flipper).findViewById(R.id.view_pager);
        AppHost.waitFor(() -> years.getAdapter() != null);
        assertEquals(3, years.getAdapter().getCount()); // this year's and the two before, newest first
        // With the years newest first, index 2 is the oldest of the three.
        years.setCurrentItem(2);
        AppHost.waitFor(() -> text(years).contains("2024\n#7 Kestrel Kestrel K1 Hybrid\nHyper\ncar\nLaps: "));
    }

    @Test
    @Config(qualifiers = HomeTest.TABLET)
    public void tabletShowsListAndChosenRaceSideBySide() throws Exception {
        HomeTest.clock(0.5);
        Activity races = open(R.id.ribbon_menu_races);
        RecyclerView list = races.findViewById(R.id.recycler);
        ViewGroup right = races.findViewById(R.id.rightPart);
        // The list and the right pane both fill after start, so the wait covers both before the
        // first assertion.
        AppHost.waitFor(() -> list.getChildCount() == 3 && text(right).contains("Free Practice 1"));
        assertTrue(text(right).startsWith("6 Hours of Spa-Francorchamps\nBelgium\n")); // no race asked: the first
        list.getChildAt(2).performClick();
        AppHost.waitFor(() -> text(right).startsWith("6 Hours of Fuji\nJapan\n"));
        // The clicked row stays checked, which is how the list marks the race shown on the right.
        assertTrue(((CheckableEvenRelativeLayout) list.getChildAt(2)).isChecked());

        // a race's link (as Home's race pages give it) opens the calendar on that race
        RaceInfo leMans = (RaceInfo) list.getChildAt(1).getTag();
        // Each row's tag holds its RaceInfo; the intent built from it starts a new races activity
        // that must both check that row and show that race on the right.
        Activity linked = AppHost.start(IntentActionHelper.getRaceDetailsIntent(races, leMans));
        RecyclerView linkedList = linked.findViewById(R.id.recycler);
        AppHost.waitFor(() -> linkedList.getChildCount() == 3
                && text(linked.findViewById(R.id.rightPart)).startsWith("24 Hours of Le Mans\nFrance\n"));
        assertTrue(((CheckableEvenRelativeLayout) linkedList.getChildAt(1)).isChecked());
    }

    /**
     * Builds a RaceInfo whose start and end are offsets in hours from now, at 3600000 ms an hour;
     * race("2", -2, 20) started two hours ago and ends in twenty, so it counts as running.
     */
    static RaceInfo race(String id, long startHours, long endHours) throws Exception {
        long now = System.currentTimeMillis();
        return new RaceInfo(RuntimeEnvironment.getApplication(), new JSONObject().put("id", id)
                .put("start_date", now + startHours * 3600000).put("end_date", now + endHours * 3600000), false);
    }

    @Test
    public void racesInDateOrderWithCurrentAndNextRace() throws Exception {
        // One finished race, one running and two to come, handed to the list out of order.
        RaceInfo past = race("1", -500, -490), running = race("2", -2, 20), soon = race("3", 100, 110), later = race("4", 900, 910);
        List<RaceInfo> races = new ArrayList<>(Arrays.asList(later, running, soon, past));
        Collections.sort(races, new RaceComparator());
        assertEquals(Arrays.asList(past, running, soon, later), races);
        assertSame(running, RacesHelper.getActualRace(races)); // the unfinished race ending first
        assertSame(soon, RacesHelper.getNextRace(running, races));
        // The last race has no successor, so the result is null rather than wrapping round to the
        // first.
        assertNull(RacesHelper.getNextRace(later, races));
        assertSame(past, RacesHelper.getActualRace(Arrays.asList(past, race("5", -100, -90)))); // all run: the first
    }

    @Test
    public void sessionsInStartOrderAndNextSession() throws Exception {
        long now = System.currentTimeMillis();
        List<Session> sessions = new ArrayList<>();
        // Each pair is a session id and its start offset in hours: fp1 began three hours ago,
        // qualifying starts in 20, the race in 50.
        for (String[] s : new String[][]{{"race", "50"}, {"fp1", "-3"}, {"qualifying", "20"}}) {
            sessions.add(new Session(new JSONObject().put("id", s[0]).put("start_date", now + Long.parseLong(s[1]) * 3600000)));
        }
        Collections.sort(sessions, new SessionComparator());
        List<String> ids = new ArrayList<>();
        for (Session s : sessions) ids.add(s.id);
        assertEquals(Arrays.asList("fp1", "qualifying", "race"), ids);
        assertSame(sessions.get(1), RacesHelper.getNextSession(sessions)); // the first one still to start
        // Given a session, the result is the one right after it in the sorted list.
        assertSame(sessions.get(2), RacesHelper.getNextSession(sessions.get(1), sessions));
        assertSame(sessions.get(2), RacesHelper.getNextSession(sessions.get(2), sessions)); // none after: itself
    }
}
