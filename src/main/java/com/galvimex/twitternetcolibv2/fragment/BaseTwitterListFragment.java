/*
 * ListView screen that pages tweets into a BaseTwitterAdapter under a SwipeRefreshLayout.
 * Pull-to-refresh, auto-refresh and the first load call loadMore with null for the newest tweets,
 * and scrolling near the end calls it with the last tweet's id for older ones. Subclasses fetch
 * tweets and hand them to updateTweets, which merges them without duplicates, tracks whether older
 * pages remain and replaces the adapter contents. The refresh spinner doubles as the in-flight
 * flag that keeps loads from overlapping.
 */
package com.galvimex.twitternetcolibv2.fragment;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvimex.twitternetcolibv2.R;
import com.galvimex.twitternetcolibv2.adapter.BaseTwitterAdapter;
import com.galvimex.twitternetcolibv2.util.TwitterUtil;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseTwitterListFragment extends BaseTwitterFragment {

    private BaseTwitterAdapter mAdapter;
    /**
     * Cleared by the first bottom merge that adds nothing; top merges leave it unchanged.
     */
    private boolean mHasMore = true;
    /**
     * Holds every id merged into the current adapter, so a tweet once shown is never added again.
     */
    private Set<Long> mTweetIds = new HashSet<>();

    protected SwipeRefreshLayout mRefreshLayout;
    protected ListView mList;

    private int getAccentColor() {
        int[] attrs = new int[] { R.attr.colorAccent };
        TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs);
        try {
            // Falls back to black when the theme has no accent color. The finally block recycles
            // the TypedArray even if reading it throws.
            return ta.getColor(0, Color.BLACK);
        } finally {
            ta.recycle();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.twitter_fragment_twitter_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Reset here so a newly created view starts empty and dedupes from scratch.
        mTweetIds.clear();
        mHasMore = true;
        mAdapter = new BaseTwitterAdapter(new DefaultActionButtonHandler(getContext()) {
            @Override
            public void onTweetUpdated(Tweet updatedTweet) {
                mAdapter.updateTweet(updatedTweet);
            }

            @Override
            public void performLogin() {
                mLoginButton.performClick();
            }
        });
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.tw_refresh_layout);
        mRefreshLayout.setColorSchemeColors(getAccentColor());
        // Posted so the spinner turns on once layout is ready. It stays on until the subclass
        // stops it after the first load.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMore(null);
            }
        });

        mList = (ListView) view.findViewById(R.id.tw_list);
        mList.setAdapter(mAdapter);
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Loads the next page once the first visible row is within ten of the end; for
                // example, with 30 rows, 20 + 10 >= 30 triggers it. The spinner check keeps a
                // second request from starting while one is in flight.
                if (totalItemCount > 0
                        && !mRefreshLayout.isRefreshing()
                        && firstVisibleItem + 10 >= totalItemCount
                        && TwitterUtil.hasActiveSession()) {
                    mRefreshLayout.setRefreshing(true);
                    // maxId is the id of the last tweet, taken from the adapter's row id.
                    loadMore(mList.getItemIdAtPosition(totalItemCount - 1));
                }
            }
        });
        // Called last because the base class may call loadData, and so loadMore, straight away,
        // and that needs the adapter and refresh layout set up above.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onAutoRefresh() {
        // Skipped while a load is running or when there is no session to make the request with.
        if (!mRefreshLayout.isRefreshing() && TwitterUtil.hasActiveSession()) {
            mRefreshLayout.setRefreshing(true);
            loadMore(null);
        }
    }

    @Override
    protected final void loadData() {
        loadMore(null);
    }

    protected final void updateTweets(List<Tweet> tweets, boolean top) {
        final List<Tweet> updatedTweets = new ArrayList<>();
        boolean hasMore = mergeTweets(updatedTweets, mAdapter.getTweets(), tweets, top);
        // Only pages appended at the bottom decide whether older tweets remain. A top refresh with
        // nothing new says nothing about the end of the list.
        if (!top) {
            mHasMore = hasMore;
        }
        mAdapter.setTweets(updatedTweets);
    }

    protected boolean hasMore() {
        return mHasMore;
    }

    private boolean mergeTweets(List<Tweet> result, List<Tweet> currentTweets, List<Tweet> fetchedTweets, boolean top) {
        result.addAll(currentTweets);
        boolean hasChanged = false;
        if (top) {
            // Walking backwards and inserting at 0 keeps the fetched order. For example, current
            // [C] with fetched [A, B] becomes [B, C] and then [A, B, C].
            for(int i = fetchedTweets.size() - 1; i >= 0; --i) {
                Tweet tweet = fetchedTweets.get(i);
                // Checks the id set kept for this view, so any id merged since the view was
                // created is skipped, including repeats within one page.
                if (!mTweetIds.contains(tweet.id)) {
                    mTweetIds.add(tweet.id);
                    result.add(0, tweet);
                    hasChanged = true;
                }
            }
        } else {
            for (Tweet tweet : fetchedTweets) {
                if (!mTweetIds.contains(tweet.id)) {
                    mTweetIds.add(tweet.id);
                    result.add(tweet);
                    hasChanged = true;
                }
            }
        }
        // True when at least one fetched tweet was new.
        return hasChanged;
    }

    /**
     * Called with null for a refresh and with the last tweet's id for the next page.
     * Implementations should stop the refresh spinner when done, since the callers here turn it on
     * or leave it on.
     */
    protected abstract void loadMore(Long maxId);

}
