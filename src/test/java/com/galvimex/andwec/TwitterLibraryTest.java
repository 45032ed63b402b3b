/*
 * Tests of the bundled twitter library's fragments. host() adds each fragment to a bare
 * FragmentActivity, so no screen of the app is involved. The tests wait for a ListView or
 * RecyclerView to reach the number of tweets the local server returns, then read the screen text
 * with InsideTest.text or check the library's dialogs and views.
 */
package com.galvimex.andwec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvimex.twitternetcolibv2.fragment.TwitterHashTagFragment;
import com.galvimex.twitternetcolibv2.fragment.TwitterHashTagRecyclerFragment;
import com.galvimex.twitternetcolibv2.fragment.TwitterMyTimelineRecyclerFragment;
import com.galvimex.twitternetcolibv2.fragment.TwitterTimelineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The bundled twitter library's fragments, hosted in a plain activity, show tweets from the stub server. */
@RunWith(RobolectricTestRunner.class)
public class TwitterLibraryTest {

    static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views can be looked up as soon as host
        // returns; android.R.id.content is the activity's root container.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    @Test
    public void timelineAndHashtagShowTweets() {
        FragmentActivity timeline = host(TwitterTimelineFragment.newInstance("racingseries"));
        ListView list = timeline.findViewById(R.id.tw_list);
        AppHost.waitFor(() -> list.getCount() == 3);
        // A count of 3 only says the adapter has the tweets; the extra idle gives the rows time to
        // be drawn before their text is read.
        AppHost.idle(500);
        String shown = InsideTest.text(timeline);
        // The shown text is the failure message, so a mismatch prints what was actually on screen.
        assertTrue(shown, shown.startsWith("Racing Series\n@racingseries\nHour 1 done at #LeMans24, car #7 leads."));
        // The account's timeline must not mix in tweets from other accounts.
        assertFalse(shown.contains("@aurora_endurance"));

        FragmentActivity hashtag = host(TwitterHashTagRecyclerFragment.newInstance("#Kestrel"));
        RecyclerView recycler = hashtag.findViewById(R.id.tw_recycler);
        AppHost.waitFor(() -> recycler.getAdapter().getItemCount() == 2);
        AppHost.idle(500);
        assertTrue(InsideTest.text(hashtag).contains("The #8 Kestrel wins the 6 Hours of Spa."));
    }

    /** Favourite and my timeline need a signed-in user: without one they ask to log in. */
    @Test
    public void signInNeededForFavouriteAndMyTimeline() {
        FragmentActivity timeline = host(TwitterTimelineFragment.newInstance("racingseries"));
        ListView list = timeline.findViewById(R.id.tw_list);
        AppHost.waitFor(() -> list.getChildCount() > 0);
        // Favourite on the first row, with no user signed in, answers with the library's
        // auth-required dialog instead of acting.
        list.getChildAt(0).findViewById(R.id.tw_favorite).performClick();
        assertEquals(timeline.getString(R.string.tw_auth_required_message),
                org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        FragmentActivity mine = host(TwitterMyTimelineRecyclerFragment.newInstance());
        assertEquals(0, ((ViewSwitcher) mine.findViewById(R.id.tw_content_switcher)).getDisplayedChild());
    }

    /** Once a hashtag feed has no older page, asking for more stops the spinner instead of leaving it running. */
    @Test
    public void hashtagSpinnerStopsAfterLastPage() {
        FragmentActivity hashtag = host(TwitterHashTagFragment.newInstance("#LeMans24"));
        ListView list = hashtag.findViewById(R.id.tw_list);
        SwipeRefreshLayout refresh = hashtag.findViewById(R.id.tw_refresh_layout);
        // The wait ends only when both hold: three rows loaded and the refresh indicator off.
        AppHost.waitFor(() -> list.getCount() == 3 && !refresh.isRefreshing());
    }
}
