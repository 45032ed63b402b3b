/*
 * RecyclerView counterpart of the list fragment: it pages tweets into a BaseTwitterRecyclerAdapter
 * under a SwipeRefreshLayout, using null-maxId loads for refreshes and last-id loads when
 * scrolling near the end. updateTweets merges a fetched page with the adapter's current tweets,
 * records whether older pages remain, and reports exactly the inserted range to the RecyclerView.
 * Deduplication is rebuilt from the adapter contents on every merge instead of being kept in a
 * field. createAdapter and getActionButtonHandler can be overridden to customize rows.
 */
package com.galvimex.twitternetcolibv2.fragment;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvimex.twitternetcolibv2.R;
import com.galvimex.twitternetcolibv2.adapter.BaseTwitterRecyclerAdapter;
import com.galvimex.twitternetcolibv2.util.TwitterUtil;
import com.galvimex.twitternetcolibv2.view.DividerItemDecoration;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseTwitterRecyclerFragment extends BaseTwitterFragment {

    private BaseTwitterRecyclerAdapter mAdapter;
    /**
     * Set to false by the first bottom merge that adds nothing, and reset to true for each new
     * view.
     */
    private boolean mHasMore = true;

    protected SwipeRefreshLayout mRefreshLayout;
    protected RecyclerView mRecycler;

    private int getAccentColor() {
        int[] attrs = new int[] { R.attr.colorAccent };
        TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs);
        try {
            return ta.getColor(0, Color.BLACK);
        } finally {
            ta.recycle();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.twitter_fragment_twitter_recycler, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mAdapter = createAdapter();
        mHasMore = true;
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.tw_refresh_layout);
        mRefreshLayout.setColorSchemeColors(getAccentColor());
        // Posted so the spinner turns on after layout. Subclasses turn it off when a load ends.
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
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecycler = (RecyclerView) view.findViewById(R.id.tw_recycler);
        mRecycler.setLayoutManager(layoutManager);
        mRecycler.setAdapter(mAdapter);
        mRecycler.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL_LIST));
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // With 30 items and item 20 first visible, 20 + 10 >= 30 requests the next page.
                // The spinner check stops a second request while one is running.
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                if (totalItemCount > 0
                        && !mRefreshLayout.isRefreshing()
                        && firstVisibleItem + 10 >= totalItemCount
                        && TwitterUtil.hasActiveSession()) {
                    mRefreshLayout.setRefreshing(true);
                    // maxId is the id of the last adapter item, which is its tweet id.
                    loadMore(mAdapter.getItemId(totalItemCount - 1));
                }
            }
        });
        // Runs last because the base class may call loadData at once, and that needs mAdapter and
        // mRefreshLayout.
        super.onViewCreated(view, savedInstanceState);
    }

    protected BaseTwitterRecyclerAdapter createAdapter() {
        return new BaseTwitterRecyclerAdapter(getActionButtonHandler());
    }

    protected DefaultActionButtonHandler getActionButtonHandler() {
        // mAdapter is read when an update arrives, not when this handler is built inside
        // createAdapter, before the field is assigned.
        return new DefaultActionButtonHandler(getContext()) {
            @Override
            public void onTweetUpdated(Tweet updatedTweet) {
                mAdapter.updateTweet(updatedTweet);
            }

            @Override
            public void performLogin() {
                // Reuses the base fragment's login button, so the result goes through the base
                // login callback.
                mLoginButton.performClick();
            }
        };
    }

    protected BaseTwitterRecyclerAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    protected void onAutoRefresh() {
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
        boolean hasChanged = mergeTweets(updatedTweets, mAdapter.getTweets(), tweets, top);
        if (!top) {
            // A bottom page with no new ids marks the end of older tweets; top merges leave the
            // flag as it is.
            mHasMore = hasChanged;
        }
        // When nothing changed, neither setTweets nor any notification runs, so the adapter stays
        // untouched.
        if (hasChanged) {
            int previousItemCount = mAdapter.getItemCount();
            // The count is read before setTweets replaces the list. For example, 5 items before
            // and 8 after gives a size of 3, inserted at 0 to 2 for a top merge or at 5 to 7 for a
            // bottom merge.
            int size = updatedTweets.size() - previousItemCount;
            mAdapter.setTweets(updatedTweets);
            if (top) {
                // A top merge only prepends, so every new tweet sits at the start.
                mAdapter.notifyItemRangeInserted(0, size);
            } else {
                mAdapter.notifyItemRangeInserted(previousItemCount, size);
            }
        }
    }

    protected boolean hasMore() {
        return mHasMore;
    }

    private static boolean mergeTweets(List<Tweet> result, List<Tweet> currentTweets, List<Tweet> fetchedTweets, boolean top) {
        result.addAll(currentTweets);
        // Built fresh from the current tweets on each call, so deduplication covers only what the
        // adapter holds now.
        Set<Long> tweetIds = new HashSet<>();
        for(Tweet tweet : currentTweets) {
            tweetIds.add(tweet.id);
        }
        boolean hasChanged = false;
        if (top) {
            // Going backwards and inserting at 0 keeps the fetched order at the top. For example,
            // [C] plus [A, B] becomes [A, B, C].
            for(int i = fetchedTweets.size() - 1; i >= 0; --i) {
                Tweet tweet = fetchedTweets.get(i);
                if (!tweetIds.contains(tweet.id)) {
                    // Adding fetched ids also drops duplicates within the same page.
                    tweetIds.add(tweet.id);
                    result.add(0, tweet);
                    hasChanged = true;
                }
            }
        } else {
            for (Tweet tweet : fetchedTweets) {
                if (!tweetIds.contains(tweet.id)) {
                    tweetIds.add(tweet.id);
                    result.add(tweet);
                    hasChanged = true;
                }
            }
        }
        return hasChanged;
    }

    protected abstract void loadMore(Long maxId);

}
