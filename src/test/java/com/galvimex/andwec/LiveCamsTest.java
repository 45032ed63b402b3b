/*
 * Tests the live cams screens opened from the drawer, without a pass, with a pass on a phone and
 * on a tablet, and when a refresh fails. Each paid test calls buyPass before AppHost.launch(), so
 * that the app loads the new account's products at start. clickDrawer opens the live entry.
 * playing() reads the stream URLs from the player views by reflection, and clickRow/findList/rowOf
 * find and tap an event row by its title. moveServerClock shifts the shared server time in
 * seconds, and resetClock sets it back to 0 after every test.
 */
package com.galvimex.andwec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andwec.api.pipeline.NsapiApiManager;
import com.galvimex.andwec.bo.Category;
import com.galvimex.andwec.bo.LiveTiming;
import com.galvimex.andwec.bo.TimelineEvent;
import com.galvimex.andwec.data.DataService;
import com.galvimex.andwec.fragments.LiveCamsFragment;
import com.galvimex.andwec.fragments.LiveTimingFragment;
import com.galvimex.andwec.phone.HighlightsActivity;
import com.galvimex.andwec.phone.LiveCamsDetailsActivity;
import com.galvimex.andwec.phone.UserActivity;
import com.galvimex.andwec.tablet.LiveCamsActivity;
import com.galvimex.andwec.views.ChromeCastPlayerView;
import com.galvimex.andwec.workers.SaveProduct;
import com.melsaza.androidplayerview.exo.ExoPlayerView;
import com.slidingmenu.lib.fragment.SlidingMenuListParentItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/** Live cams from the drawer, unpaid and paid, phone and tablet, with highlight notifications. */
@RunWith(RobolectricTestRunner.class)
public class LiveCamsTest {

    /**
     * Puts the server offset back to 0 after every test, pass or fail.
     */
    @After
    public void resetClock() throws Exception {
        moveServerClock(0);
    }

    /** Test code only: a fresh account made and logged in through the app's account path (a manager of this test's app:
     *  ProjectApi's keeps the first test's), then the pass saved through the app's purchase-saving worker with a test
     *  token. The app loads the account's products itself at start. */
    static void buyPass(String sku) {
        Context context = RuntimeEnvironment.getApplication();
        // The random 8-character suffix makes a new account on each call, so no earlier purchase
        // is reused.
        String name = "buyer" + UUID.randomUUID().toString().substring(0, 8);
        // blockingGet waits for the subscription. A null user fails here, before any purchase is
        // saved.
        assertNotNull(new NsapiApiManager(context).subscribeUser(name + "@test.invalid", "secret1", "FRA", "Test", "Buyer")
                .blockingGet().getUserGeneral());
        Bundle purchase = new Bundle();
        purchase.putString("product", sku);
        purchase.putString("token", "test-token-" + name);
        // The default of true makes a result that lacks the error flag count as a failure.
        assertFalse(new SaveProduct(context).start(purchase).getBoolean(SaveProduct.KEY_HAS_ERROR, true));
    }

    static void moveServerClock(long offsetSeconds) throws Exception {
        // The test server's root is the pipeline base URL with its "pipeline/" part removed.
        String server = RuntimeEnvironment.getApplication().getString(R.string.pipeline_base_url).replace("pipeline/", "");
        // Unlike HomeTest.clock, the offset is sent as given, in seconds, with no reference to t0.
        HttpURLConnection c = (HttpURLConnection) new URL(server + "_test/clock?offset=" + offsetSeconds).openConnection();
        c.setRequestMethod("POST");
        // Reading the response code sends the POST, and any status other than 200 fails the test.
        assertEquals(200, c.getResponseCode());
    }

    /** Clicks the drawer entry as a user does. */
    static void clickDrawer(Activity home, int itemId) {
        ExpandableListView list = home.findViewById(R.id.rbm_listview);
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            if (((SlidingMenuListParentItem) list.getExpandableListAdapter().getGroup(g)).id == itemId) {
                // The click goes to the group's flat list position, as a tap would, so the app's
                // own item-click handling runs.
                list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
                AppHost.idle(100);
                return;
            }
        }
        // Reached only when no group in the drawer has the given id.
        throw new AssertionError("no drawer entry " + itemId);
    }

    static String text(View view) {
        return AppHost.visibleText(view);
    }

    /** The URLs given to the players under the view. */
    static String playing(View view) {
        // The search does not go below a player view. Its URL is read from the private
        // mVideoSource field declared on ExoPlayerView: an unset source gives an empty string, and
        // a set one gives its URI and a newline.
        if (view instanceof ChromeCastPlayerView) {
            try {
                Field source = ExoPlayerView.class.getDeclaredField("mVideoSource");
                source.setAccessible(true);
                return source.get(view) == null ? "" : ((com.melsaza.androidplayerview.exo.bo.VideoSourceImpl) source.get(view)).getUri() + "\n";
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        StringBuilder sb = new StringBuilder();
        // Other views join their children's results in order. A view that is not a group gives an
        // empty string, because the loop condition fails at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) sb.append(playing(((ViewGroup) view).getChildAt(i)));
        return sb.toString();
    }

    static String playing(Activity activity) {
        return playing(activity.getWindow().getDecorView());
    }

    /** Waits for a list on screen holding an event whose title shows the text, scrolls to it and clicks it. */
    static ListView clickRow(Activity activity, String text) {
        // A one-slot array, so that the lambda can store the list it finds.
        ListView[] list = new ListView[1];
        AppHost.waitFor(() -> (list[0] = findList(activity.getWindow().getDecorView(), text)) != null);
        int row = rowOf(list[0], text);
        // setSelection scrolls the row into view. After the idle, the row's view is child number
        // row minus the first visible position, and that view is passed to performItemClick.
        list[0].setSelection(row);
        AppHost.idle(100);
        list[0].performItemClick(list[0].getChildAt(row - list[0].getFirstVisiblePosition()), row, row);
        AppHost.idle(100);
        return list[0];
    }

    private static ListView findList(View view, String text) {
        // A list counts only while part of it is on screen and it holds the text. The search is
        // depth-first and returns the first such list.
        if (view instanceof ListView && view.getGlobalVisibleRect(new Rect()) && rowOf((ListView) view, text) >= 0) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i), text);
            if (list != null) return list;
        }
        return null;
    }

    private static int rowOf(ListView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Titles are upper-cased before matching, so callers pass upper-case text such as
            // "ONBOARD #8". A null title becomes "null". Every adapter item must be a
            // TimelineEvent.
            if (String.valueOf(((TimelineEvent) list.getAdapter().getItem(i)).getTitle()).toUpperCase().contains(text)) return i;
        }
        return -1;
    }

    @Test
    public void unpaidLiveOpensSubscribeScreen() {
        Activity home = AppHost.launch();
        clickDrawer(home, R.id.ribbon_menu_live);
        Activity user = AppHost.startNext(home);
        assertTrue(user instanceof UserActivity);
        // getIntExtra returns -1 only when the extra is missing, so this also checks that the mode
        // extra is present and equal to 0.
        assertEquals(0, user.getIntent().getIntExtra("mode", -1));
    }

    @Test
    public void paidLivePhoneListsCamsAndPlaysOneWithTrackAndTimingAndNotifies() throws Exception {
        buyPass("andwec.pass.lemans");
        Activity home = AppHost.launch();
        clickDrawer(home, R.id.ribbon_menu_live);
        Activity live = AppHost.startNext(home);
        assertTrue(live instanceof HighlightsActivity);
        clickRow(live, "ONBOARD #8");
        LiveCamsDetailsActivity details = (LiveCamsDetailsActivity) AppHost.startNext(live);
        assertTrue(playing(details).contains("/media/live/5102/1.mp4"));
        // The details screen's pager must hold exactly two pages.
        assertEquals(2, ((ViewPager) details.findViewById(R.id.viewPager)).getAdapter().getCount());
        AppHost.waitFor(() -> details.getMapTimelineEventByEpisode() != null);

        // A new highlight comes out during the race: the next refresh announces it over the player.
        moveServerClock(4 * 3600);
        View notifications = details.findViewById(R.id.LayoutLiveCamsNotifContainer);
        // The clock has just moved 14400 s ahead. Each poll idles 1000 first, so that the screen's
        // periodic refresh gets time to run.
        AppHost.waitFor(() -> { AppHost.idle(1000); return text(notifications).contains("Drive-through penalty"); });
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void paidLiveTabletShowsCamsTrackAndTiming() {
        buyPass("andwec.pass.season_full");
        Activity home = AppHost.launch();
        clickDrawer(home, R.id.ribbon_menu_live);
        Activity live = AppHost.startNext(home);
        assertTrue(live instanceof LiveCamsActivity);
        AppHost.waitFor(() -> text(live.findViewById(R.id.livecamsContainer)).contains("ONBOARD #7"));
        AppHost.waitFor(() -> playing(live).contains("/media/live/5102/0.mp4"));
        assertNotNull(((FragmentActivity) live).getSupportFragmentManager().findFragmentByTag(LiveCamsActivity.TRACK_FRAGMENT_TAG));
        AppHost.waitFor(() -> text(live.findViewById(R.id.liveTimingContainer)).contains("#7"));

        // A category picked in the timing stays picked when the timing refreshes.
        View timing = live.findViewById(R.id.liveTimingContainer);
        Spinner categories = timing.findViewById(R.id.categories);
        // Index 2 is the spinner's third category. The selected Category is read back only after
        // the idle.
        categories.setSelection(2);
        AppHost.idle(500);
        Category category = (Category) categories.getSelectedItem();
        ListView list = timing.findViewById(R.id.list);
        // The first row object is kept to tell when the forced request has replaced the rows. The
        // wait compares references, not contents.
        Object before = list.getAdapter().getItem(0);
        ((LiveTimingFragment) ((FragmentActivity) live).getSupportFragmentManager()
                .findFragmentByTag(LiveCamsActivity.LIVE_TIMING_FRAGMENT_TAG)).makeRequest();
        AppHost.waitFor(() -> list.getAdapter().getItem(0) != before);
        // After the refresh, every row must still belong to the category that was picked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertEquals(category.id, ((LiveTiming) list.getAdapter().getItem(i)).category.id);
        }
    }

    /** A refresh that fails empties the cams list; the next one that answers shows the cams again. */
    @Test
    public void liveCamsComeBackAfterAFailedRefresh() {
        buyPass("andwec.pass.lemans");
        Activity home = AppHost.launch();
        clickDrawer(home, R.id.ribbon_menu_live);
        FragmentActivity live = (FragmentActivity) AppHost.startNext(home);
        AppHost.waitFor(() -> text(live.findViewById(R.id.container)).contains("ONBOARD #8"));
        LiveCamsFragment cams = (LiveCamsFragment) live.getSupportFragmentManager()
                .findFragmentByTag(HighlightsActivity.LIVE_CAMS_FRAGMENT_TAG);
        // The error callback is called directly, with an empty Bundle, as if the cams request had
        // failed.
        cams.onRequestFinishedError(DataService.WORKER_TYPE.GET_LIVE_CAMS, new Bundle());
        AppHost.waitFor(() -> !text(live.findViewById(R.id.container)).contains("ONBOARD #8"));
        // refresh(false) requests the cams again, and the server still answers, so the cams come
        // back.
        cams.refresh(false);
        AppHost.waitFor(() -> text(live.findViewById(R.id.container)).contains("ONBOARD #8"));
    }

    @Test
    public void paidWithoutLiveShowsNoLiveDialog() throws Exception {
        buyPass("andwec.pass.live.102");
        // Moves the server 36000 s back. With only this pass, the live entry must show the dialog
        // tagged "NoLiveDialogFragment".
        moveServerClock(-10 * 3600);
        FragmentActivity home = (FragmentActivity) AppHost.launch();
        clickDrawer(home, R.id.ribbon_menu_live);
        AppHost.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("NoLiveDialogFragment") != null);
    }
}
