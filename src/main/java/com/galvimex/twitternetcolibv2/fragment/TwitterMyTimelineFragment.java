/*
 * Loads the signed-in user's home timeline into a list, 50 tweets per request, paging back through
 * maxId with replies excluded.
 */
package com.galvimex.twitternetcolibv2.fragment;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.List;

public class TwitterMyTimelineFragment extends BaseTwitterTimelineListFragment {

    public static TwitterMyTimelineFragment newInstance() {
        return new TwitterMyTimelineFragment();
    }

    @Override
    protected void load(Long maxId, Callback<List<Tweet>> callback) {
        TwitterCore.getInstance().getApiClient().getStatusesService().homeTimeline(50,
                null,
                maxId,
                null,
                true,
                null,
                null,
                callback);
    }

    /**
     * Returns true so the base class treats this fragment as needing a login, because the home
     * timeline requires a signed-in account.
     */
    @Override
    protected boolean forceLogin() {
        return true;
    }
}
