/*
 * Drives the live timing screens under Robolectric against a server whose clock the tests can
 * move. A POST to the server's test clock endpoint sets an offset in seconds. serverTime uses it
 * to place server time a number of hours after the server's reference hour t0. resetClock sets the
 * offset back to zero after every test, so each test starts from the server's own time. Helpers
 * open screens through the drawer, wait for the timing list to fill, read row texts and send
 * touches along a TrackView's paths until one lands on a car. The last tests check CarPosition's
 * sector progress, track filters and the race status mapping straight from hand-built JSON.
 */
package com.galvimex.andwec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andwec.abstracts.MelsazaDataActivityWithDrawer;
import com.galvimex.andwec.adapters.FullLiveTimingAdapter;
import com.galvimex.andwec.api.pipeline.NsapiApiManager;
import com.galvimex.andwec.bo.CarPosition;
import com.galvimex.andwec.bo.Category;
import com.galvimex.andwec.bo.LiveTiming;
import com.galvimex.andwec.bo.LiveTimingResult;
import com.galvimex.andwec.bo.Session;
import com.galvimex.andwec.phone.LiveTimingActivity;
import com.galvimex.andwec.phone.LiveTimingSummaryActivity;
import com.galvimex.andwec.track.SvgPath;
import com.galvimex.andwec.views.TrackView;
import com.galvimex.andwec.workers.SaveProduct;
import com.galvimex.utils.CheckableEvenRelativeLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Scanner;
import java.util.UUID;

/** Live timing table, race focus, summary, pre-event dialog, start grid and track map, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class LiveTimingTest {

    @After
    public void resetClock() throws Exception {
        // The offset is absolute, not added to the previous one, so zero restores the server's
        // unshifted time for the next test.
        moveServerClock(0);
    }

    /** Moves the server's clock; its answer holds its time now and the reference hour t0 its season is dated from. */
    static JSONObject moveServerClock(long offsetSeconds) throws Exception {
        // The server root is the pipeline base URL with its "pipeline/" part removed; a URL
        // without that part is used unchanged.
        String server = RuntimeEnvironment.getApplication().getString(R.string.pipeline_base_url).replace("pipeline/", "");
        HttpURLConnection c = (HttpURLConnection) new URL(server + "_test/clock?offset=" + offsetSeconds).openConnection();
        c.setRequestMethod("POST");
        // The whole reply body is parsed as one JSON object; serverTime reads its "now" and "t0"
        // keys.
        return new JSONObject(read(c));
    }

    /** Sets the server's time to the given hours after its reference hour. */
    static void serverTime(long hours) throws Exception {
        // Resetting to zero first makes "now" the unshifted server time, which the offset below is
        // measured from.
        JSONObject clock = moveServerClock(0);
        // Worked example: with t0 = 1000, now = 5000 and hours = 2, the offset is 1000 + 7200 -
        // 5000 = 3200, so the server then reads 8200, two hours after t0; negative hours land
        // before t0.
        moveServerClock(clock.getLong("t0") + hours * 3600 - clock.getLong("now"));
    }

    static String read(URLConnection c) throws Exception {
        // The "\A" delimiter makes the Scanner return the whole stream as a single token; an empty
        // body makes next() throw NoSuchElementException, and try-with-resources closes the
        // scanner and its stream.
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }

    /** The drawer's entry, clicked as the drawer hands it on. */
    static void clickDrawer(Activity home, int itemId) {
        ((MelsazaDataActivityWithDrawer) home).slidingMenuItemClick(itemId);
        // Gives the activity start triggered by the click 100 ms to run before callers look for
        // the next activity.
        AppHost.idle(100);
    }

    static String text(View view) {
        return AppHost.visibleText(view);
    }

    static ListView table(Activity activity) {
        // Waits until the list exists, has an adapter and has at least one laid-out row, so
        // callers can read child rows at once.
        AppHost.waitFor(() -> {
            ListView list = activity.findViewById(R.id.list);
            return list != null && list.getAdapter() != null && list.getChildCount() > 0;
        });
        return activity.findViewById(R.id.list);
    }

    /**
     * Throws if the id is missing from the row or names a view that is not a TextView.
     */
    static String textOf(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerOpensLiveTableByCategoryAndRaceFocus() {
        Activity home = AppHost.launch();
        clickDrawer(home, R.id.ribbon_menu_live_timing);
        LiveTimingActivity timing = (LiveTimingActivity) AppHost.startNext(home);
        ListView list = table(timing);
        // The header pairs "Race - " with the green-track status string.
        assertEquals("Race - " + timing.getString(R.string.__track_status_0), textOf(timing.getWindow().getDecorView(), R.id.race_header));
        // Rows by position: the leader has no gap, the others are behind it by time or by laps.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Positions are two-digit and zero-padded: the first row, i = 0, must read "01".
            assertEquals(String.format("%02d", i + 1), textOf(row, R.id.pos));
            // The leader shows "-"; any other row shows a time gap such as "+12.345" or a lap gap
            // such as "1 Lap" or "3 Laps". The gap text is the failure message.
            assertTrue(textOf(row, R.id.gap), textOf(row, R.id.gap).matches(i == 0 ? "-" : "\\+\\d+\\.\\d{3}|\\d+ Laps?"));
        }

        Spinner categories = timing.findViewById(R.id.categories);
        // The third spinner entry narrows the table to one category.
        categories.setSelection(2);
        AppHost.idle(500);
        Category category = (Category) categories.getSelectedItem();
        // The adapter count covers every row, including rows not laid out on screen.
        int count = list.getAdapter().getCount();
        assertTrue(count > 1);
        for (int i = 0; i < count; i++) {
            LiveTiming car = (LiveTiming) list.getAdapter().getItem(i);
            assertEquals(category.id, car.category.id);
            // In adapter order, rank_by_category runs 1, 2, 3 and so on with no gaps.
            assertEquals(i + 1, car.rank_by_category);
        }

        // In a race the button opens the race focus on the category's leader, with the cars behind it.
        LiveTiming leader = (LiveTiming) list.getAdapter().getItem(0);
        timing.findViewById(R.id.fab).performClick();
        AppHost.waitFor(() -> {
            ViewPager pager = timing.findViewById(R.id.category_cars_pager);
            return pager != null && pager.getAdapter().getCount() > 0;
        });
        AppHost.idle(500);
        ViewPager pager = timing.findViewById(R.id.category_cars_pager);
        // Pager pages are found by tag: the page tagged currentItem + 1 is the centred one holding
        // the leader, and the one tagged currentItem holds the car behind it.
        View centre = pager.findViewWithTag(pager.getCurrentItem() + 1);
        // "#%02d" pads the car number, so car 7 must appear as "#07".
        assertTrue(text(centre), text(centre).contains(String.format("#%02d", leader.car_number))
                && text(centre).contains(timing.getString(R.string.category_leader)));
        View behind = pager.findViewWithTag(pager.getCurrentItem());
        LiveTiming second = (LiveTiming) list.getAdapter().getItem(1);
        // "(?s)" lets "." cross line breaks; the second pattern needs a line holding only a
        // "+seconds.millis" gap.
        assertTrue(text(behind), text(behind).matches("(?s).*#" + second.car_number + " .*")
                && text(behind).matches("(?s).*\\n\\+\\d+\\.\\d{3}\\n.*"));
        // The position header shows the leader's overall rank, while the category header shows its
        // rank within the category, which is always first.
        assertEquals(String.format("%02d", leader.rank), textOf(timing.getWindow().getDecorView(), R.id.pos_number_header));
        assertEquals("01", textOf(timing.getWindow().getDecorView(), R.id.category_number_header));
        // The focus screen's own category spinner keeps the category chosen in the table.
        assertEquals(category.id, ((Category) ((Spinner) timing.findViewById(R.id.categories_spinner)).getSelectedItem()).id);
    }

    @Test
    public void afterTheSeasonTheSummaryOpensAPastRaceWithItsSessionColumns() throws Exception {
        // 1200 hours after t0, a time the test takes to be past the season.
        serverTime(1200);
        Activity home = AppHost.launch();
        clickDrawer(home, R.id.ribbon_menu_live_timing);
        Activity summary = AppHost.startNext(home);
        assertTrue(summary instanceof LiveTimingSummaryActivity);
        GridView races = summary.findViewById(R.id.gridView);
        // Waits for more than one race cell, so the grid has loaded and not just one placeholder.
        AppHost.waitFor(() -> races.getChildCount() > 1);
        assertTrue(text(races), text(races).contains("6 Hours of Spa-Francorchamps"));
        races.getChildAt(0).findViewById(R.id.raceButton).performClick();
        // The race's table opens on its first session, a free practice, with that session type's columns.
        Activity timing = AppHost.startNext(summary);
        table(timing);
        Session session = (Session) ((Spinner) timing.findViewById(R.id.SpinnerLiveTimingSessionsRace)).getSelectedItem();
        // The columns follow the mode derived from the selected session's type.
        assertEquals(FullLiveTimingAdapter.MODE.FREE_PRACTICE, FullLiveTimingAdapter.getFullLiveTimingMode(session.type));
        AppHost.idle(500);
        String header = text(timing.findViewById(R.id.headerContainer2));
        // Free-practice columns include the average speed and leave out "Pits".
        assertTrue(header, header.contains(timing.getString(R.string.__avg_speed)) && !header.contains("Pits"));
    }

    @Test
    public void beforeTheEventLiveTimingShowsWhenTheFirstSessionStarts() throws Exception {
        // 800 hours after t0, a time the test takes to be before the event's first session.
        serverTime(800);
        Activity home = AppHost.launch();
        clickDrawer(home, R.id.ribbon_menu_live_timing);
        // getLatestDialog is null until a dialog has been shown, so it is checked before use.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(home.getString(R.string.__races)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = text(dialog.getWindow().getDecorView());
        assertTrue(message, message.contains("No live is available yet. The next live starts on "));
        // Drains every activity start recorded on home; none may target a class whose name
        // contains "LiveTiming".
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertFalse(next.toString(), next.getComponent().getClassName().contains("LiveTiming"));
        }
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void beforeTheRaceTheTabletHomeShowsTheStartGridInQualifyingOrder() throws Exception {
        serverTime(-2); // an hour before the race of the current event, its qualifying done
        Activity home = AppHost.launch();
        AppHost.waitFor(() -> home.findViewById(R.id.start_grid) != null
                && ((RecyclerView) home.findViewById(R.id.start_grid)).getAdapter().getItemCount() > 0);
        RecyclerView grid = home.findViewById(R.id.start_grid);
        grid.scrollToPosition(0);
        // After scrolling to the top, waits for the second slot's holder to bind so both of the
        // first two slots can be read.
        AppHost.waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        assertEquals(home.getString(R.string.__start_grid), textOf(home.getWindow().getDecorView(), R.id.start_grid_header_title));
        String race = MelsazaApplication.getInit(home).race.id;
        String json = read(new URL(home.getString(R.string.pipeline_base_url) + "races/" + race + "/sessions").openConnection());
        // The greedy "(?s).*" keeps the last session named "Race" in the JSON. The pattern relies
        // on the exact `"id": "…", "name_en"` spacing, and if nothing matches the whole JSON is
        // returned unchanged.
        String session = json.replaceAll("(?s).*\"id\": \"(\\w+)\", \"name_en\": \"Race\".*", "$1");
        JSONObject served = new JSONObject(read(new URL(home.getString(R.string.pipeline_base_url) + "start_grids/" + session)
                .openConnection())).getJSONObject("start_grid");
        for (int i = 0; i < 2; i++) {
            View slot = grid.findViewHolderForAdapterPosition(i).itemView;
            JSONObject rank = served.getJSONArray("ranks").getJSONObject(i);
            BigDecimal time = new BigDecimal(rank.getString("time"));
            assertEquals(String.format("%02d", i + 1), textOf(slot, R.id.entry_start_grid_car_position));
            assertEquals(String.format("#%02d", rank.getInt("car_number")), textOf(slot, R.id.entry_start_grid_car_number));
            // Seconds become minutes, seconds and milliseconds: a time of 125.5 gives 125 / 60 = 2
            // and a remainder of 5.5, so the slot must read "02:05.500''".
            assertEquals(String.format("%02d:%06.3f''", time.intValue() / 60, time.remainder(BigDecimal.valueOf(60))),
                    textOf(slot, R.id.entry_start_grid_time));
        }
    }

    /** Touches the track along its paths; returns true once a touch lands on a car (which selects it). */
    static boolean touchACar(TrackView track) {
        // Paths are requested for the view's current size, so the view must be laid out before
        // this is called.
        for (SvgPath path : track.getPathsForViewport(track.getWidth(), track.getHeight())) {
            float[] pos = new float[2];
            // Samples a point every 3 length units along each path, from 0 up to its full length.
            for (float d = 0; d <= path.length; d += 3) {
                // getPosTan writes x and y into pos; the tangent is not needed, so null is passed.
                path.pathMeasure.getPosTan(d, pos, null);
                if (touch(track, pos[0], pos[1])) return true;
            }
        }
        return false;
    }

    static boolean touch(TrackView track, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The up event is sent only if the down event was consumed; both events carry the same
        // timestamps.
        if (!track.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))) return false;
        return track.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    static int checkedRows(ListView list) {
        int checked = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each laid-out row is cast to the checkable layout; rows not on screen are not
            // counted.
            if (((CheckableEvenRelativeLayout) list.getChildAt(i)).isChecked()) checked++;
        }
        return checked;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void liveCamsTrackShowsTheCarsOnThePathAndSelectsOneInTheTiming() {
        // Test code only: a fresh account made through the app's account path, and a season pass saved for it through
        // the app's purchase-saving worker with a test token; the app loads the account's products at start.
        Context context = RuntimeEnvironment.getApplication();
        // An 8-character random suffix gives every run a new account name.
        String name = "timing" + UUID.randomUUID().toString().substring(0, 8);
        new NsapiApiManager(context).subscribeUser(name + "@test.invalid", "secret1", "FRA", "Test", "Fan").blockingGet();
        Bundle purchase = new Bundle();
        purchase.putString("product", "andwec.pass.season_full");
        purchase.putString("token", "test-token-" + name);
        // The default of true makes a missing error flag fail the assertion as well.
        assertFalse(new SaveProduct(context).start(purchase).getBoolean(SaveProduct.KEY_HAS_ERROR, true));
        Activity home = AppHost.launch();
        clickDrawer(home, R.id.ribbon_menu_live);
        Activity live = AppHost.startNext(home);
        ListView cams = live.findViewById(R.id.list);
        AppHost.waitFor(() -> text(cams).contains("#22"));
        for (int i = 0; i < cams.getChildCount(); i++) {
            // Clicks each visible row containing "#22", passing its index as both position and id.
            if (text(cams.getChildAt(i)).contains("#22")) cams.performItemClick(cams.getChildAt(i), i, i);
        }
        Activity details = AppHost.startNext(live);
        ListView timing = table(details);
        TrackView track = details.findViewById(R.id.trackView);
        // Retries until a touch selects a car, since cars appear on the track only once position
        // data arrives.
        AppHost.waitFor(() -> touchACar(track));
        AppHost.idle(100);
        // Exactly one timing row is checked, the one for the car touched.
        assertEquals(1, checkedRows(timing));
        assertEquals(details.getString(R.string.__track_status_0), textOf(details.getWindow().getDecorView(), R.id.raceStatusValue));

        // One category on both pages: the car touched on the track is one of the timing's rows.
        ((Spinner) details.findViewById(R.id.filters)).setSelection(2);
        Spinner categories = details.findViewById(R.id.categories);
        categories.setSelection(2);
        AppHost.idle(500);
        for (int i = 0; i < timing.getAdapter().getCount(); i++) {
            assertEquals(((Category) categories.getSelectedItem()).id, ((LiveTiming) timing.getAdapter().getItem(i)).category.id);
        }
        // With the category narrowed, a touch still selects a car, and its row is still the one
        // checked.
        assertTrue(touchACar(track));
        AppHost.idle(100);
        assertEquals(1, checkedRows(timing));
    }

    static CarPosition car(Context context, int number, String category, String status, int sector, int timing, String extra)
            throws Exception {
        // The extra text is spliced in just before the closing brace, so it must start with a
        // comma. Every car has a sector average of 60 s, and the favourites set holds only car 22.
        return new CarPosition(context, new JSONObject("{\"car_number\": " + number + ", \"category_id\": \"" + category
                + "\", \"status\": \"" + status + "\", \"current_sector\": " + sector + ", \"current_sector_timing\": "
                + timing + ", \"current_sector_average\": 60" + extra + "}"), Collections.singleton("22"));
    }

    @Test
    public void carsMoveAlongTheirSectorAndTrackFiltersHideThem() throws Exception {
        Activity home = AppHost.launch();
        // 15 s into a sector of 60 s average; a performance of 80 % stretches the sector to 75 s.
        CarPosition paced = car(home, 22, "2", "Run", 0, 15, ", \"previous_sector_performance\": 100");
        CarPosition unpaced = car(home, 38, "2", "Run", 0, 15, "");
        CarPosition slow = car(home, 51, "3", "Run", 0, 15, ", \"previous_sector_performance\": 80");
        CarPosition done = car(home, 7, "1", "Run", 1, 60, "");
        // 15 s of a 60 s sector gives 15 / 60 = 0.25, with or without a previous performance of
        // 100.
        assertEquals(0.25, paced.getSectorPercent(), 1e-6);
        assertEquals(0.25, unpaced.getSectorPercent(), 1e-6);
        // At 80 % the sector takes 60 / 0.8 = 75 s, so 15 / 75 = 0.2.
        assertEquals(0.2, slow.getSectorPercent(), 1e-6);
        // A timing of 60 s in a 60 s sector gives exactly 1.
        assertEquals(1, done.getSectorPercent(), 0);
        // Progress grows with the time elapsed: after 9 s more, 24 / 60 = 0.4 and 24 / 75 = 0.32.
        AppHost.idle(9000);
        assertEquals(0.4, paced.getSectorPercent(), 1e-6);
        assertEquals(0.4, unpaced.getSectorPercent(), 1e-6);
        assertEquals(0.32, slow.getSectorPercent(), 1e-6);
        // New data in the next sector places the car by that sector's own timing.
        unpaced.update(car(home, 38, "2", "Run", 1, 30, ""));
        // 30 s into the new sector's 60 s average gives 0.5.
        assertEquals(0.5, unpaced.getSectorPercent(), 1e-6);

        TrackView track = new TrackView(home, null);
        // A 1000 by 500 layout gives the paths a viewport to be scaled to.
        track.layout(0, 0, 1000, 500);
        // A one-element array lets the listener lambda write the selected number.
        int[] selected = {-1};
        track.setOnCarSelectedListener(number -> selected[0] = number);
        track.updateTrackPosition(paced);
        track.updateTrackPosition(unpaced);
        // Car 9 is marked "Ret", so it is never drawn.
        track.updateTrackPosition(car(home, 9, "3", "Ret", 0, 15, ""));
        // A filtered category hides its cars, a favourite stays until favourites are filtered; a retired car never shows.
        track.addFilter("2");
        assertTrue(touchACar(track));
        // Category 2 is filtered, which hides car 38, but favourite car 22 stays visible and is
        // the one selected.
        assertEquals(22, selected[0]);
        track.addFilter("5");
        // After the second filter no touch lands on any car.
        assertFalse(touchACar(track));
    }

    static String status(String json) throws Exception {
        // Builds a result from the JSON and reads its localised race status.
        return new LiveTimingResult(RuntimeEnvironment.getApplication(), new JSONObject(json))
                .getRaceStatus(RuntimeEnvironment.getApplication());
    }

    @Test
    public void trackStatusFollowsTheFlagsAndTheSafetyCar() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // "Green" and "green" are both accepted, so status matching ignores case.
        assertEquals(c.getString(R.string.__track_status_0), status("{\"status\": \"Green\"}"));
        assertEquals(c.getString(R.string.__track_status_6), status("{\"status\": \"full_yellow\"}"));
        assertEquals(c.getString(R.string.__track_status_2), status("{\"status\": \"red\"}"));
        assertEquals(c.getString(R.string.__track_status_5), status("{\"status\": \"chk\"}"));
        // A safety car flag overrides the green status.
        assertEquals(c.getString(R.string.__track_status_4), status("{\"status\": \"green\", \"safety_car\": 1}"));
        // An empty status maps to its own status string.
        assertEquals(c.getString(R.string.__track_status_3), status("{\"status\": \"\"}"));
    }
}
