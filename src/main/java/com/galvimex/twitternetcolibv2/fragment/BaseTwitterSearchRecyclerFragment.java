/*
 * Recycler fragment backed by a search, mirroring the list version: loadMore runs the subclass's
 * search through a TwitterApiCallback and merges the results, on top for refreshes and appended
 * for older pages. The refresh spinner is stopped on success, on failure and when the load is
 * skipped.
 */
package com.galvimex.twitternetcolibv2.fragment;

import android.util.Log;

import com.galvimex.twitternetcolibv2.TwitterApiCallback;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Search;

public abstract class BaseTwitterSearchRecyclerFragment extends BaseTwitterRecyclerFragment {

    @Override
    protected void loadMore(final Long maxId) {
        // Once hasMore is false, further pages are skipped, but refreshes with a null maxId still
        // load; when skipped, the spinner is only stopped so it never stays spinning.
        if (maxId == null || hasMore()) {
            load(maxId, new TwitterApiCallback<Search>() {
                @Override
                public void success(Result<Search> result) {
                    mRefreshLayout.setRefreshing(false);
                    // maxId == null marks a refresh, whose tweets are inserted at the top of the
                    // recycler.
                    updateTweets(result.data.tweets, maxId == null);
                }

                @Override
                protected void retry(Callback<Search> callback) {
                    // Uses the same callback instance so its retry count keeps limiting session
                    // recoveries.
                    load(maxId, callback);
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
     * Implementations run the search for maxId, where null marks a refresh, and must report to
     * callback, since only its success or fail stops the spinner.
     */
    protected abstract void load(Long maxId, Callback<Search> callback);
}
