/*
 * Checks that Home's drawer lists the items from the menu resource minus those that init turns
 * off, and that clicking each item starts its screen. items reads group ids in adapter order, and
 * click turns an id into the flat list position a user tap would hit. The server clock is moved
 * per test to choose which items init enables, and reset afterwards.
 */
package com.galvimex.andwec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.fragment.app.FragmentActivity;

import com.galvimex.andwec.fragments.dialogs.BuyReplayDialogFragment;
import com.galvimex.andwec.phone.HighlightsActivity;
import com.galvimex.andwec.phone.LiveTimingActivity;
import com.galvimex.andwec.phone.MediasActivity;
import com.galvimex.andwec.phone.RacesActivity;
import com.galvimex.andwec.phone.SettingsActivity;
import com.galvimex.andwec.phone.SocialWallActivity;
import com.galvimex.andwec.phone.StandingsActivity;
import com.galvimex.andwec.phone.UserActivity;
import com.galvimex.andwec.phone.inside.InsideHomeActivity;
import com.galvimex.andwec.phone.teams.TeamsCarsDriversActivity;
import com.slidingmenu.lib.fragment.SlidingMenuListParentItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The drawer of Home, built from R.menu.ribbon_menu and init; each item opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Resets the server clock after each test, so later tests see the default time.
     */
    @After
    public void resetClock() throws Exception {
        HomeTest.server("/_test/clock?offset=0");
    }

    /**
     * A group's index in this list is the position that click converts for the list view.
     */
    static List<Integer> items(Activity activity) {
        ExpandableListAdapter adapter = ((ExpandableListView) activity.findViewById(R.id.rbm_listview)).getExpandableListAdapter();
        List<Integer> ids = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) ids.add(((SlidingMenuListParentItem) adapter.getGroup(g)).id);
        return ids;
    }

    /** Clicks the drawer item as a user does and returns the screen it asked for, if any. */
    static Intent click(Activity activity, int id) {
        ExpandableListView list = activity.findViewById(R.id.rbm_listview);
        int group = items(activity).indexOf(id);
        // The group index becomes a packed position and then a flat position, which accounts for
        // header views and any expanded children above it.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
        AppHost.idle(100);
        // getNextStartedActivity removes the intent it returns, so each call sees only what its
        // own click started, or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        HomeTest.clock(30); // after the race, whose replay is out
        FragmentActivity home = (FragmentActivity) AppHost.launch();
        // Consumes the tutorial's intent so that the first click's intent comes next.
        shadowOf(home).getNextStartedActivity(); // the tutorial
        assertEquals(13, items(home).size()); // ribbon_menu's but the augmented reality, which the AR SDK can't serve here
        Object[][] screens = {
                {R.id.ribbon_menu_live, UserActivity.class}, // no live pass: the subscribe screen
                {R.id.ribbon_menu_live_timing, LiveTimingActivity.class}, {R.id.ribbon_menu_highlights, HighlightsActivity.class},
                {R.id.ribbon_menu_teams, TeamsCarsDriversActivity.class}, {R.id.ribbon_menu_standings, StandingsActivity.class},
                {R.id.ribbon_menu_medias, MediasActivity.class}, {R.id.ribbon_menu_social, SocialWallActivity.class},
                {R.id.ribbon_menu_inside_wec, InsideHomeActivity.class}, {R.id.ribbon_menu_login, UserActivity.class},
                {R.id.ribbon_menu_settings, SettingsActivity.class}};
        for (Object[] screen : screens) {
            assertEquals(((Class<?>) screen[1]).getName(), click(home, (Integer) screen[0]).getComponent().getClassName());
        }
        // The home item starts nothing on Home itself, and the replay item opens
        // BuyReplayDialogFragment in place of a screen.
        assertNull(click(home, R.id.ribbon_menu_home));
        assertNull(click(home, R.id.ribbon_menu_replay));
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("BuyReplayDialogFragment") instanceof BuyReplayDialogFragment);

        // Races is started from the click's intent, so its own drawer can be tested after its data
        // is shown.
        Activity races = AppHost.start(click(home, R.id.ribbon_menu_races));
        assertTrue(races instanceof RacesActivity);
        AppHost.waitFor(() -> AppHost.visibleText(races.getWindow().getDecorView()).contains("24 Hours of Le Mans"));
        Intent back = click(races, R.id.ribbon_menu_home);
        assertEquals(com.galvimex.andwec.phone.HomeActivity.class.getName(), back.getComponent().getClassName());
        // Home from another screen carries FLAG_ACTIVITY_CLEAR_TOP, so the activities above the
        // existing Home are cleared.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void itemsThatInitTurnsOffAreAbsent() throws Exception {
        // before the season's first race no replay is available
        HomeTest.clock(-2000);
        Activity home = AppHost.launch();
        shadowOf(home).getNextStartedActivity(); // the tutorial
        assertFalse(items(home).contains(R.id.ribbon_menu_replay));
        assertTrue(items(home).contains(R.id.ribbon_menu_login));
        // after the season: no login
        HomeTest.clock(3000);
        // A new launch rebuilds the process state, so init is fetched again at the new server
        // time.
        Activity after = AppHost.launch();
        assertTrue(items(after).contains(R.id.ribbon_menu_replay));
        assertFalse(items(after).contains(R.id.ribbon_menu_login));
    }
}
