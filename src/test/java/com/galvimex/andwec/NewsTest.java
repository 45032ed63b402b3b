package com.galvimex.andwec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andwec.phone.MediasActivity;
import com.galvimex.andwec.phone.NewsDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** News from the home carousel and the paged news list of the medias screen; the details pager and its share. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /** The title of the page the details pager shows. */
    static String shownTitle(Activity details) {
        ViewPager pager = details.findViewById(R.id.view_pager);
        return ((TextView) ((FragmentActivity) details).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + pager.getCurrentItem())
                .requireView().findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void newsPageThroughRefreshAndOpenInTheDetailsPagerThatShares() {
        Activity home = AppHost.launch();
        // the live home's carousel shows the 5 latest news; a tap opens the one shown
        ViewPager carousel = home.findViewById(R.id.viewPager);
        AppHost.waitFor(() -> carousel.getAdapter().getCount() == 5);
        long t = SystemClock.uptimeMillis();
        carousel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        carousel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 51, 50, 0));
        Activity first = AppHost.startNext(home);
        assertEquals(NewsDetailsActivity.class, first.getClass());
        assertEquals("Aurora leads Le Mans after the first hour", shownTitle(first));

        Activity medias = InsideTest.openFromDrawer(home, R.id.ribbon_menu_medias);
        RecyclerView list = medias.findViewById(R.id.list);
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 25);
        // the row a third of a page from the end asks for the next page: the server's last 5 news
        list.scrollToPosition(17);
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 30);
        list.scrollToPosition(22);
        InsideTest.clickRow(medias.getWindow().getDecorView(), "From the archive, part 11");
        Activity details = AppHost.startNext(medias);
        assertEquals("From the archive, part 11", shownTitle(details));
        ((ViewPager) details.findViewById(R.id.view_pager)).setCurrentItem(9);
        AppHost.idle(500);
        assertEquals("From the archive, part 10", shownTitle(details));
        shadowOf(details).clickMenuItem(R.id.menu_share);
        Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://127.0.0.1:18765/web/news/1110", share.getStringExtra(Intent.EXTRA_TEXT));

        // a short page ends the paging; pulling to refresh reloads the first page alone
        list.scrollToPosition(29);
        AppHost.idle(1000);
        assertEquals(30, list.getAdapter().getItemCount());
        ((SwipeRefreshLayout.OnRefreshListener) ((FragmentActivity) medias).getSupportFragmentManager()
                .findFragmentByTag(MediasActivity.MEDIAS_FRAGMENT_TAG)).onRefresh();
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 25);
    }
}
