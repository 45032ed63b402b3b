/*
 * Supplies the search request behind a RecyclerView fragment of tweets matching a query. The query
 * is taken either from the arguments set by newInstance or from the tw_search_query attribute read
 * during layout inflation. getSearchQuery chooses between these sources, and load performs the
 * paged search call.
 */
package com.galvimex.twitternetcolibv2.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;

import com.galvimex.twitternetcolibv2.R;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.models.Search;

public class TwitterHashTagRecyclerFragment extends BaseTwitterSearchRecyclerFragment {
    public static final String EXTRA_HASHTAG = "extra_hashtag";
    private String mSearchQuery;

    public static TwitterHashTagRecyclerFragment newInstance(String searchQuery) {
        Bundle args = new Bundle();
        args.putString(EXTRA_HASHTAG, searchQuery);
        TwitterHashTagRecyclerFragment fragment = new TwitterHashTagRecyclerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        // A single attribute is requested, so it sits at index 0 of the TypedArray; the array is
        // recycled right after its string is read.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{R.attr.tw_search_query});
        mSearchQuery = array.getString(0);
        array.recycle();
    }

    @Override
    protected void load(Long maxId, Callback<Search> callback) {
        String searchQuery = getSearchQuery();
        TwitterCore.getInstance().getApiClient().getSearchService()
                .tweets(searchQuery,
                        null,
                        null,
                        null,
                        null,
                        50,
                        null,
                        null,
                        maxId,
                        null,
                        callback);
    }

    /**
     * Any Bundle of arguments takes priority, even one missing EXTRA_HASHTAG, which then yields
     * null rather than the XML value. A fragment inflated without arguments uses mSearchQuery,
     * which is null until onInflate has set it.
     */
    protected String getSearchQuery() {
        if (getArguments() != null) {
            return getArguments().getString(EXTRA_HASHTAG);
        } else {
            return mSearchQuery;
        }
    }
}
