/*
 * Opens the social wall from the drawer and checks its feed against the test server, then parses a
 * hand-written payload with GetSocialWall.parseInData and binds its posts to one PostItemView. The
 * feed test counts adapter items: 20 after the first page, 23 once scrolling to the end loads
 * more, 9 with the network filter on. A post's row opens WebActivity with that post's link in
 * url_extra.
 */
package com.galvimex.andwec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andwec.bo.socialwall.FacebookPost;
import com.galvimex.andwec.bo.socialwall.InstagramPost;
import com.galvimex.andwec.bo.socialwall.PostItem;
import com.galvimex.andwec.bo.socialwall.TwitterPost;
import com.galvimex.andwec.fragments.socialwall.PostItemView;
import com.galvimex.andwec.phone.SocialWallActivity;
import com.galvimex.andwec.phone.WebActivity;
import com.galvimex.andwec.workers.socialwall.GetSocialWall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The social wall from the drawer: posts of the three networks, the network filter, paging, a post's link. */
@RunWith(RobolectricTestRunner.class)
public class SocialWallTest {

    @Test
    public void socialWallFromDrawer() {
        Activity wall = InsideTest.openFromDrawer(AppHost.launch(), R.id.ribbon_menu_social);
        assertTrue(wall instanceof SocialWallActivity);
        RecyclerView recycler = wall.findViewById(R.id.recycler);
        // The first page holds 20 posts.
        AppHost.waitFor(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 20);
        String shown = InsideTest.text(wall);
        assertTrue(shown.contains("Hour 1 done at Le Mans, #7 in front! #Endurance"));
        assertTrue(shown.contains("The 24 Hours are under way."));
        // Scrolling makes the third row bound, so its author name becomes visible text.
        recycler.scrollToPosition(2);
        AppHost.idle(500);
        assertTrue(InsideTest.text(wall).contains("aurora_endurance"));

        // Reaching the end of the first page loads the next one.
        recycler.scrollToPosition(19);
        // The second page adds three posts to the twenty already there.
        AppHost.waitFor(() -> recycler.getAdapter().getItemCount() == 23);

        // The filter keeps only that network's posts, so a post from another network drops out of
        // the text.
        wall.findViewById(R.id.social_twitter).performClick();
        AppHost.waitFor(() -> recycler.getAdapter().getItemCount() == 9);
        assertFalse(InsideTest.text(wall).contains("The 24 Hours are under way."));

        InsideTest.clickRow(wall.getWindow().getDecorView(), "Hour 1 done at Le Mans");
        // The row click asks for WebActivity, read here from the wall's shadow.
        Intent web = shadowOf(wall).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18765/social/twitter/racingseries/status/7001", web.getStringExtra("url_extra"));
    }

    /** Each post is built by its content_type; an unknown type is dropped; an image is one string or a list. */
    @Test
    public void postsParsedByType() {
        // The payload uses single quotes and unquoted keys, which org.json's parser accepts; the
        // youtube entry has no matching type, so three posts remain in their order.
        List<PostItem> posts = GetSocialWall.parseInData("{posts:["
                + "{content_type:'facebook',id:'1',facebook_id:'f1',image:['a','b'],message:'m',from:{name:'N',id:'n'}},"
                + "{content_type:'youtube',id:'2'},"
                + "{content_type:'twitter',id:'3',twitter_id:'t3',image:'c',from:{id:'u'}},"
                + "{content_type:'instagram',id:'4',link:'l',from:{username:'u4'},images:{standard_resolution:{url:'d'}}}]}");
        assertEquals(3, posts.size());
        assertEquals(Arrays.asList("a", "b"), ((FacebookPost) posts.get(0)).getImages());
        assertEquals("f1", ((FacebookPost) posts.get(0)).getFacebookId());
        TwitterPost tweet = (TwitterPost) posts.get(1);
        // A single image string becomes a one-element list.
        assertEquals(Arrays.asList("c"), tweet.getImages());
        assertEquals("u", tweet.getFrom().getId());
        InstagramPost insta = (InstagramPost) posts.get(2);
        assertEquals("u4", insta.getFrom().getUserName());
        // An Instagram post's image URL comes from images.standard_resolution.url.
        assertEquals("d", insta.getImages().getStandartImage().getUrl());
        assertEquals("l", insta.getLink());

        // One row bound to two posts, as a recycled row is, checks that binding clears what the
        // previous post set.
        PostItemView row = new PostItemView(RuntimeEnvironment.getApplication());
        row.setModel(posts.get(0));
        row.setModel(insta); // a row that showed the facebook post's text shows none of it
        assertEquals(View.GONE, row.findViewById(R.id.text).getVisibility());
    }
}
