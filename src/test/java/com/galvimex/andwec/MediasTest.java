/*
 * Drives the medias screen under Robolectric. Switching its type menu changes the list from the
 * default 25 items to pictures or videos. A picture opens the details pager, whose share sends the
 * picture's URL. A video click starts no activity and shows an error toast instead. A tablet
 * configuration gets a three-column grid. The titles helper calls the news, picture and video
 * workers directly with a first-page request and optional filters, to check which items the
 * filters keep.
 */
package com.galvimex.andwec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andwec.bo.Filter;
import com.galvimex.andwec.bo.Media;
import com.galvimex.andwec.bo.News;
import com.galvimex.andwec.data.RequestManagerHelper;
import com.galvimex.andwec.phone.PictureDetailsActivity;
import com.galvimex.andwec.workers.GetNews;
import com.galvimex.andwec.workers.GetPictures;
import com.galvimex.andwec.workers.GetVideos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The medias screen's pictures and videos by its type menu, the picture details pager, a video's player path; filters. */
@RunWith(RobolectricTestRunner.class)
public class MediasTest {

    @Test
    public void typeMenuShowsPicturesThatOpenTheirPagerAndVideosThatAskForThePlayer() {
        Activity medias = InsideTest.openFromDrawer(AppHost.launch(), R.id.ribbon_menu_medias);
        RecyclerView list = medias.findViewById(R.id.list);
        // The default list holds 25 items, one full first page.
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 25);

        // the menu offers the two types not shown
        medias.findViewById(R.id.media_images).performClick();
        // The images button leaves the menu once pictures are shown, since the menu offers only
        // the types not shown.
        assertNull(medias.findViewById(R.id.media_images));
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 6);
        InsideTest.clickRow(medias.getWindow().getDecorView(), "Pole for #7");
        Activity picture = AppHost.startNext(medias);
        assertEquals(PictureDetailsActivity.class, picture.getClass());
        assertEquals("Pole for #7", NewsTest.shownTitle(picture));
        shadowOf(picture).clickMenuItem(R.id.menu_share);
        // Sharing goes through a chooser; the actual share intent is carried in its EXTRA_INTENT
        // extra.
        Intent share = shadowOf(picture).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://127.0.0.1:18765/img/pictures/3003.png", share.getStringExtra(Intent.EXTRA_TEXT));

        // a video goes to the YouTube player, which is absent here
        medias.findViewById(R.id.media_videos).performClick();
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 4);
        // Clearing earlier starts makes the null check below concern only the video click.
        shadowOf(medias).clearNextStartedActivities();
        InsideTest.clickRow(medias.getWindow().getDecorView(), "Qualifying highlights");
        assertNull(shadowOf(medias).getNextStartedActivity());
        // The toast joins the connection error text and the status the player reported.
        assertEquals(medias.getString(R.string.connexion_error) + " SERVICE_MISSING", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = HomeTest.TABLET)
    public void tabletShowsTheMediasInThreeColumns() {
        Activity medias = InsideTest.openFromDrawer(AppHost.launch(), R.id.ribbon_menu_medias);
        RecyclerView list = medias.findViewById(R.id.list);
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 25);
        // Three columns come from the grid layout manager's span count.
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    }

    static List<String> titles(BaseWorker worker, Filter... filters) {
        // Requests page 0 with a page size of 25.
        Bundle request = RequestManagerHelper.getPageBundle(0, 25);
        // Filters go into the bundle only when given, so a call without them gets the worker's
        // unfiltered result.
        if (filters.length > 0) request.putParcelableArrayList("Filter", new ArrayList<>(Arrays.asList(filters)));
        List<String> titles = new ArrayList<>();
        for (Object item : worker.start(request).getParcelableArrayList("result")) {
            // News items give their title; media items give theirs with " (video)" added for
            // videos. Any other item type fails the cast.
            titles.add(item instanceof News ? ((News) item).title : ((Media) item).title + (((Media) item).isVideo() ? " (video)" : ""));
        }
        return titles;
    }

    @Test
    public void filterListsNarrowNewsVideosAndPicturesToWhatIsTagged() {
        GetPictures pictures = new GetPictures(RuntimeEnvironment.getApplication());
        assertEquals(6, titles(pictures).size());
        // Two pilot filters together leave exactly these two pictures, in this order.
        assertEquals(Arrays.asList("Orion in the pit lane", "Vela 488 GTE"),
                titles(pictures, new Filter(Filter.TYPE.PILOTS, "65"), new Filter(Filter.TYPE.PILOTS, "71")));
        assertEquals(Arrays.asList("Iron Oak test day (video)"),
                titles(new GetVideos(RuntimeEnvironment.getApplication()), new Filter(Filter.TYPE.TEAMS, "34")));
        // A category filter applies to news too, not only to medias.
        assertEquals(Arrays.asList("Orion sweeps LM P2 practice", "Blue Comet signs Max Weber"),
                titles(new GetNews(RuntimeEnvironment.getApplication()), new Filter(Filter.TYPE.CATEGORIES, "2")));
    }
}
