package com.galvimex.andwec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andwec.bo.insidewec.Page;
import com.galvimex.andwec.bo.insidewec.PageType;
import com.galvimex.andwec.bo.insidewec.PagesResponse;
import com.galvimex.andwec.phone.inside.InsideHomeActivity;
import com.galvimex.andwec.phone.inside.InsidePartnersActivity;
import com.galvimex.andwec.phone.inside.InsideRichPageActivity;
import com.galvimex.andwec.phone.inside.InsideSectionListActivity;
import com.slidingmenu.lib.fragment.SlidingMenuListParentItem;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The inside pages from the drawer: page list, a section as tabs or list, a rich page, partners. */
@RunWith(RobolectricTestRunner.class)
public class InsideTest {

    /** Clicks the drawer entry with the given id as a user does, and starts the screen it asks for. */
    static Activity openFromDrawer(Activity home, int itemId) {
        ExpandableListView list = home.findViewById(R.id.rbm_listview);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (((SlidingMenuListParentItem) adapter.getGroup(g)).id == itemId) {
                list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
                return AppHost.startNext(home);
            }
        }
        throw new AssertionError("no drawer entry " + itemId);
    }

    /** Waits for a row showing the text under the view, then clicks it. */
    static void clickRow(View root, String text) {
        AppHost.waitFor(() -> findRow(root, text) != null);
        findRow(root, text).performClick();
    }

    private static View findRow(View view, String text) {
        if (view.getParent() instanceof RecyclerView && view.isShown() && AppHost.visibleText(view).contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = findRow(((ViewGroup) view).getChildAt(i), text);
                if (row != null) return row;
            }
        }
        return null;
    }

    static String text(Activity activity) {
        return AppHost.visibleText(activity.getWindow().getDecorView());
    }

    @Test
    public void insidePagesFromDrawer() {
        Activity inside = openFromDrawer(AppHost.launch(), R.id.ribbon_menu_inside_wec);
        assertTrue(inside instanceof InsideHomeActivity);
        View root = inside.getWindow().getDecorView();

        // Section 68 is a list: its pages open as rich pages.
        clickRow(root, "Practical information");
        Activity section = AppHost.startNext(inside);
        assertTrue(section instanceof InsideSectionListActivity);
        clickRow(section.getWindow().getDecorView(), "Tickets");
        Activity page = AppHost.startNext(section);
        assertTrue(page instanceof InsideRichPageActivity);
        assertTrue(text(page).contains("Tickets"));
        WebView web = page.findViewById(R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Tickets are sold by each circuit."));

        // Section 66 is shown as tabs on a phone, one per child section.
        clickRow(root, "The championship");
        Activity tabs = AppHost.startNext(inside);
        AppHost.waitFor(() -> text(tabs).contains("Rules") && text(tabs).contains("Classes"));
        clickRow(tabs.getWindow().getDecorView(), "Points");
        assertTrue(AppHost.startNext(tabs) instanceof InsideRichPageActivity);

        ((RecyclerView) inside.findViewById(R.id.recycler)).scrollToPosition(2);
        clickRow(root, "Our partners");
        Activity partners = AppHost.startNext(inside);
        assertTrue(partners instanceof InsidePartnersActivity);
        AppHost.waitFor(() -> text(partners).contains("Official timekeeper"));
        // One category line, then its row, for each of the four partners.
        RecyclerView partnerRows = partners.findViewById(R.id.recycler);
        assertEquals(8, partnerRows.getAdapter().getItemCount());
        assertTrue(AppHost.visibleText(partnerRows.getChildAt(0)).contains("Official timekeeper"));
    }

    /** A tabs section (id 66) is a list of its child sections on a tablet. */
    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void tabletShowsTabsSectionAsList() {
        Activity inside = openFromDrawer(AppHost.launch(), R.id.ribbon_menu_inside_wec);
        clickRow(inside.getWindow().getDecorView(), "The championship");
        Activity section = AppHost.startNext(inside);
        clickRow(section.getWindow().getDecorView(), "Rules");
        assertNull(section.findViewById(R.id.tabs));
        assertTrue(AppHost.startNext(section) instanceof InsideSectionListActivity);
    }

    /** Fixed ids choose tabs or a plain list, other sections a list with images; a rich page wins over its id. */
    @Test
    public void pageTypeByTypeAndId() throws Exception {
        JSONArray json = new JSONArray("[{id:66,type:'Section',children:[{id:74,type:'Section'},{id:70,type:'Section'},"
                + "{id:68,type:'RichPage'}]}]");
        Page tabs = new Page(json.getJSONObject(0));
        assertEquals(PageType.TABS, tabs.getPageType());
        assertEquals(PageType.LIST, tabs.getChildren().get(0).getPageType());
        assertEquals(PageType.LIST_WITH_IMAGES, tabs.getChildren().get(1).getPageType());
        assertEquals(PageType.RICH_PAGE, new PagesResponse(Arrays.asList(tabs)).findPageById(68).getPageType());
    }
}
