/*
 * Robolectric tests of the teams section. They open the teams hub with RacesTest.open, start the
 * teams, cars or drivers list from it, and compare the text read from the RecyclerView rows with
 * data served by the local test server. The helpers build on one another: list clicks a hub button
 * and waits for the adapter count, search types into the SearchView and waits again, and shown
 * reads one view's text. The tablet test keeps details in the list's own activity. The last test
 * builds a Team from JSON and checks its category order against the season's init.
 */
package com.galvimex.andwec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andwec.bo.Team;
import com.galvimex.andwec.fragments.teams.TeamDetailsFragment;
import com.galvimex.andwec.tablet.teams.PilotsActivity;
import com.galvimex.utils.CheckableEvenRelativeLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

/** Teams, cars and drivers lists with their search box, and the details of a team, car or driver. */
@RunWith(RobolectricTestRunner.class)
public class TeamsTest {

    /**
     * Tests move the server clock with HomeTest.clock; offset 0 puts it back for the next test.
     */
    @After
    public void resetClock() throws Exception {
        HomeTest.server("/_test/clock?offset=0");
    }

    /** Opens a list (teams, cars or drivers button) of the teams screen and waits for its rows. */
    static Activity list(Activity hub, int button, int rows) {
        hub.findViewById(button).performClick();
        // The hub, not the caller, starts the list, so startNext takes it from the hub's started
        // intents.
        Activity list = AppHost.startNext(hub);
        // Only the adapter count is awaited here, so rows may not be laid out yet; search also
        // waits for the children.
        AppHost.waitFor(() -> rows(list).getAdapter().getItemCount() == rows);
        return list;
    }

    static RecyclerView rows(Activity list) {
        return list.findViewById(R.id.recycler);
    }

    static String search(Activity list, String query, int rows) {
        ((SearchView) list.findViewById(R.id.search)).setQuery(query, false);
        // Both counts must agree, because the adapter can hold the filtered rows before the
        // RecyclerView has laid them out as children, and the returned text is read from the view.
        AppHost.waitFor(() -> rows(list).getAdapter().getItemCount() == rows && rows(list).getChildCount() == rows);
        return AppHost.visibleText(rows(list));
    }

    static String shown(Activity activity, int id) {
        return AppHost.visibleText(activity.findViewById(id));
    }

    @Test
    public void phoneListsOfTeamsCarsAndDriversFilterBySearch() throws Exception {
        HomeTest.clock(0.5);
        Activity hub = RacesTest.open(R.id.ribbon_menu_teams);
        Activity teams = list(hub, R.id.teams, 4);
        assertEquals("Blue Comet Racing\n", search(teams, "RACING", 1)); // any part of the name, any case
        // An empty query brings back all four rows in their original order, which is not
        // alphabetical: Scuderia Vela comes before Iron Oak Motorsport.
        assertEquals("Aurora Endurance\nBlue Comet Racing\nScuderia Vela\nIron Oak Motorsport\n", search(teams, "", 4));
        Activity cars = list(hub, R.id.cars, 8); // every team's cars, by number
        assertTrue(AppHost.visibleText(rows(cars)).startsWith("#7 Kestrel Kestrel K1 Hybrid\n#8 Kestrel Kestrel K1 Hybrid\n#22 Orion"));
        // "orion 0" spans a space and still matches "#22 Orion Orion 07" and "#38 Orion Orion 07",
        // ignoring case.
        assertEquals("#22 Orion Orion 07\n#38 Orion Orion 07\n", search(cars, "orion 0", 2));
        Activity drivers = list(hub, R.id.drivers, 16); // every car's drivers, by last name
        // Rows show the last name first, then the first name in capitals.
        assertTrue(AppHost.visibleText(rows(drivers)).startsWith("Bianchi LUCA\nBrooks RYAN\nCarter BEN\n"));
        assertEquals("Mori KENJI\n", search(drivers, "kenji", 1));
    }

    @Test
    public void phoneRowsOpenTeamCarAndDriverDetails() throws Exception {
        HomeTest.clock(0.5); // round 1 of the season run
        Activity hub = RacesTest.open(R.id.ribbon_menu_teams);
        Activity teams = list(hub, R.id.teams, 4);
        // Row 1 in the unfiltered order is Blue Comet Racing, whose two Orion cars the details
        // then list.
        rows(teams).getChildAt(1).performClick();
        Activity team = AppHost.startNext(teams);
        AppHost.waitFor(() -> shown(team, R.id.medias_recycler).contains("Orion in the pit lane"));
        assertTrue(shown(team, R.id.fragment_container).startsWith("Blue Comet Racing\nLM P2\n#22 Orion Orion 07\n#38 Orion Orion 07\n"));

        Activity cars = list(hub, R.id.cars, 8);
        // Row 0 of the cars list is #7, the first by number.
        rows(cars).getChildAt(0).performClick();
        Activity car = AppHost.startNext(cars);
        // In the car details, drivers appear as last name plus initial.
        AppHost.waitFor(() -> shown(car, R.id.drivers).equals("Mori K.\nFontaine L.\n"));
        assertTrue(shown(car, R.id.car_info).startsWith("#7 Kestrel Kestrel K1 Hybrid\nHypercar\nKestrel K1 Hybrid\nKestrel\n"));
        // driver1 is the first listed, Mori, so the driver screen shows Kenji Mori.
        car.findViewById(R.id.driver1).performClick();
        Activity driver = AppHost.startNext(car);
        // the Hypercar drivers' ranking gives rank and points; the podiums are grouped by ranking
        AppHost.waitFor(() -> ((TextView) driver.findViewById(R.id.rank)).getText().toString().equals("1"));
        assertEquals("26.0", ((TextView) driver.findViewById(R.id.points)).getText().toString());
        assertTrue(shown(driver, R.id.driver_info).startsWith("Kenji Mori\nJapan\n"));
        AppHost.waitFor(() -> shown(driver, R.id.racing_highlights_container).contains("Hypercar World Drivers' Championship"));
    }

    @Test
    @Config(qualifiers = HomeTest.TABLET)
    public void tabletListsShowDetailsBesideAndPreselectTheItemTheyStartWith() throws Exception {
        HomeTest.clock(0.5);
        Activity hub = RacesTest.open(R.id.ribbon_menu_teams);
        Activity cars = list(hub, R.id.cars, 8);
        AppHost.waitFor(() -> shown(cars, R.id.details_container).startsWith("#7 Kestrel")); // the first, unasked
        search(cars, "orion", 2);
        AppHost.waitFor(() -> shown(cars, R.id.details_container).contains("#22 Orion Orion 07\nLM P2\n")); // the first match
        // After the "orion" filter, child 1 is #38; the details beside the list switch to it and
        // its two drivers.
        rows(cars).getChildAt(1).performClick();
        AppHost.waitFor(() -> shown(cars, R.id.details_container).contains("#38 Orion Orion 07\nLM P2\n")
                && shown(cars, R.id.drivers).equals("Weber M.\nLambert H.\n"));

        // On tablet, driver2 of #38 (Lambert) opens the drivers list as PilotsActivity with its
        // details already shown.
        cars.findViewById(R.id.driver2).performClick();
        Activity drivers = AppHost.startNext(cars);
        assertTrue(drivers instanceof PilotsActivity);
        AppHost.waitFor(() -> shown(drivers, R.id.details_container).startsWith("Hugo Lambert\n"));
        RecyclerView list = rows(drivers);
        View lambert = list.findViewHolderForAdapterPosition(9).itemView; // by last name: the 10th
        assertEquals("Lambert HUGO\n", AppHost.visibleText(lambert));
        // The checked state marks the preselected row in the list.
        assertTrue(((CheckableEvenRelativeLayout) lambert).isChecked());
    }

    @Test
    public void teamCategoriesFollowTheSeasonOrderOnceEach() throws Exception {
        Activity home = AppHost.launch(); // the init of the season: categories 1 Hypercar .. 4 LM GTE Am
        // The cars carry categories 4, 1, 4, so categoryIds keeps first-appearance order with the
        // duplicate dropped.
        Team team = new Team(home, new HashSet<>(), new JSONObject("{team_id: '9', cars: [{number: 90, category_id: '4'}, "
                + "{number: 91, category_id: '1'}, {number: 92, category_id: '4'}]}"));
        assertEquals(Arrays.asList("4", "1"), team.categoryIds);
        // The names come out in the season's order, Hypercar (1) before LM GTE Am (4), even though
        // categoryIds lists 4 first.
        List<String> names = new TeamDetailsFragment.TeamInfoImpl(team, MelsazaApplication.getInit(home), home)
                .getCategoriesNamesAndColors().stream().map(p -> p.getFirst()).collect(Collectors.toList());
        assertEquals(Arrays.asList("Hypercar", "LM GTE Am"), names);
    }
}
