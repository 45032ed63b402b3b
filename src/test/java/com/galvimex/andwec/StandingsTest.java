/*
 * Checks the standings screen against the test server and the table logic without it. For the
 * class's run, Robolectric's real spinner selection is turned on, so a setSelection reaches the
 * fragment's listener only when the selection changes; the property is cleared afterwards so other
 * classes keep the default. The screen test picks ranking types and years and reads the flattened
 * visible text. The table test builds sessions and rankings from JSON and renders rows with
 * StandingsAdapter through cells.
 */
package com.galvimex.andwec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.galvimex.andwec.adapters.StandingsAdapter;
import com.galvimex.andwec.bo.standings.AllRacesRanking;
import com.galvimex.andwec.bo.standings.RaceRankingResponse;
import com.galvimex.andwec.bo.standings.Session;
import com.galvimex.andwec.phone.StandingInformationActivity;
import com.galvimex.andwec.workers.rankings.StandingsUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Standings by ranking type and year, and the standings information screen. */
@RunWith(RobolectricTestRunner.class)
public class StandingsTest {

    @BeforeClass
    public static void realSpinners() {
        // As on a device, a spinner tells its listener only of a changed selection (Robolectric's default calls it on
        // every setSelection, which the fragment's listener itself calls).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void robolectricSpinners() {
        // Clears the property so test classes run later keep Robolectric's default spinner
        // behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @After
    public void resetClock() throws Exception {
        // Undoes the clock offset set by HomeTest.clock.
        HomeTest.server("/_test/clock?offset=0");
    }

    @Test
    public void rankingTypesAndYearsFromServerShowTheChosenTableAndInformation() throws Exception {
        HomeTest.clock(0.5); // round 1 run, round 2 running
        Activity standings = RacesTest.open(R.id.ribbon_menu_standings);
        Spinner types = standings.findViewById(R.id.categories);
        Spinner years = standings.findViewById(R.id.years);
        ListView table = standings.findViewById(R.id.list);
        View screen = standings.findViewById(R.id.container);
        // The first table shows four rows.
        AppHost.waitFor(() -> table.getAdapter() != null && table.getAdapter().getCount() == 4);
        // The years spinner starts on the current season named in the app's Init.
        assertEquals(MelsazaApplication.getInit(standings).currentSeason, years.getSelectedItem());
        assertEquals(4, types.getCount());
        AppHost.waitFor(() -> AppHost.visibleText(screen).contains("Hypercar World Drivers' Championship\n"
                + "Info\nDrivers\nPole\nPts\n01\nKenji Mori\n25 (1)\n26\n02\nLea Fontaine\n25 (1)\n26\n03\n"));

        // Index 3 is the last of the four ranking types.
        types.setSelection(3);
        AppHost.waitFor(() -> AppHost.visibleText(screen).contains("LM GTE Am Teams' Trophy\n"
                + "Info\nTeam\nPole\nPts\n01\n#77 Iron Oak Motorsport \n25 (1)\n26\n02\n#98 Iron Oak Motorsport \n18\n18\n"));

        // last season's table, from its races' results; a season without standings shows no rows
        years.setSelection(1);
        // The regex only asks for header cells before Pts and a first row, so it does not depend
        // on last season's names.
        AppHost.waitFor(() -> AppHost.visibleText(screen).matches("(?s).*Pole\nPole\nPole\nPts\n01\n.*"));
        years.setSelection(4);
        AppHost.waitFor(() -> AppHost.visibleText(screen).contains("No result"));
        // With no rows the list is hidden and the empty text shows instead.
        assertFalse(table.isShown());

        // The posEmpty view opens the standings information screen.
        standings.findViewById(R.id.posEmpty).performClick();
        Activity info = AppHost.startNext(standings);
        assertTrue(info instanceof StandingInformationActivity);
        assertTrue(AppHost.visibleText(info.getWindow().getDecorView()).contains("\"NC\": not classified"));
    }

    /**
     * Renders one row with no recycled view into a throwaway parent and flattens its text, for
     * example "01\nKenji Mori\n25 (1)\nNC\n12.5\n".
     */
    static String cells(StandingsAdapter adapter, int position) {
        return AppHost.visibleText(adapter.getView(position, null, new FrameLayout(RuntimeEnvironment.getApplication())));
    }

    @Test
    public void tableKeepsTheRoundsWithResultsAndShowsEachRowsPoints() throws Exception {
        List<Session> rounds = new ArrayList<>();
        // Three rounds with session_index 1 to 3.
        for (int i = 1; i <= 3; i++) rounds.add(new Session(new JSONObject().put("session_index", i).put("event_name", "Round " + i)));
        // A per-row template: round 1 carries race and pole points, round 2 a net-points flag and
        // a status, round 3 no ranking; the %s slots are filled per row.
        String ranked = "{session_index: 1, race_points: %s, pole_points: %s, race_points_valid_for_net_points: true}, "
                + "{session_index: 2, race_points_valid_for_net_points: %s, status: '%s'}, {session_index: 3, no_ranking: true}";
        // Driver row: 25 race points and 1 pole in round 1, round 2 not classified, 12.5 net
        // points in all.
        AllRacesRanking driver = new AllRacesRanking(new JSONObject("{key: '5', net_position: 1, name: 'Kenji', surname: 'Mori', "
                + "total_net_points: 12.5, points_by_session: [" + String.format(ranked, 25, 1, true, "not_classified") + "]}"));
        // Team row: 18 race points and 0 pole in round 1, round 2 not valid for net points with an
        // empty status.
        AllRacesRanking team = new AllRacesRanking(new JSONObject("{key: '77', net_position: 2, team: 'Iron Oak', manufacturer: 'S', "
                + "total_net_points: 18, points_by_session: [" + String.format(ranked, 18, 0, false, "") + "]}"));
        RaceRankingResponse table = StandingsUtils.buildSessions(rounds, Arrays.asList(driver, team));
        assertEquals(Arrays.asList(rounds.get(0), rounds.get(1)), table.getSessions()); // round 3 has no ranking yet

        StandingsAdapter adapter = new StandingsAdapter(RuntimeEnvironment.getApplication(), table.getRankings(), table.getSessions());
        // 25 race points with 1 pole point show as "25 (1)", round 2's not_classified status as
        // NC, and the 12.5 total as it stands.
        assertEquals("01\nKenji Mori\n25 (1)\nNC\n12.5\n", cells(adapter, 0));
        // 0 pole points show as a bare "18", round 2 with no status and no valid points shows "-",
        // and the team's name shows as "#77 Iron Oak " without the manufacturer.
        assertEquals("02\n#77 Iron Oak \n18\n-\n18\n", cells(adapter, 1));
        // A row with no team and no driver name takes its manufacturer as table name.
        assertEquals("Stallion", new AllRacesRanking(new JSONObject("{key: 'b', manufacturer: 'Stallion'}")).getTableName());
    }
}
