/*
 * Fetches pages of tweets for a RecyclerView-based timeline fragment. loadMore decides whether to
 * request anything, the subclass's load issues the call for the page marked by maxId, and results
 * reach updateTweets. The refresh spinner stops whether the call succeeds or fails.
 */
package com.galvimex.twitternetcolibv2.fragment;

import android.util.Log;

import com.galvimex.twitternetcolibv2.TwitterApiCallback;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.List;

public abstract class BaseTwitterTimelineRecyclerFragment extends BaseTwitterRecyclerFragment {

    @Override
    protected void loadMore(final Long maxId) {
        // With no more pages, no request is sent except a refresh with a null maxId; otherwise the
        // spinner is only stopped so a pull-to-refresh never stays spinning.
        if (maxId == null || hasMore()) {
            // maxId is captured by this callback, so a retry repeats the identical page request
            // with the new callback it is given.
            load(maxId, new TwitterApiCallback<List<Tweet>>() {
                @Override
                public void success(Result<List<Tweet>> result) {
                    mRefreshLayout.setRefreshing(false);
                    // The flag passed here is true only for a null maxId, so the base class can
                    // tell a fresh first page from an older page added at the end.
                    updateTweets(result.data, maxId == null);
                }

                @Override
                protected void retry(Callback<List<Tweet>> callback) {
                    BaseTwitterTimelineRecyclerFragment.this.load(maxId, callback);
                }

                @Override
                protected void fail(TwitterException exception) {
                    Log.e(getClass().getSimpleName(), "can't load tweets", exception);
                    mRefreshLayout.setRefreshing(false);
                }
            });
        } else {
            mRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Implementations send the real request and deliver its result to callback; a null maxId means
     * the newest page, and any other value restricts the page to older tweets.
     */
    protected abstract void load(Long maxId, Callback<List<Tweet>> callback);
}
