/*
 * Shows a given user's tweets in a RecyclerView fragment. The screen name is taken from the
 * arguments set by newInstance, or from the tw_screen_name attribute read during layout inflation.
 * getScreenName decides which source applies, and load fetches each page.
 */
package com.galvimex.twitternetcolibv2.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;

import com.galvimex.twitternetcolibv2.R;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.List;

public class TwitterTimelineRecyclerFragment extends BaseTwitterTimelineRecyclerFragment {
    public static final String EXTRA_SCREEN_NAME = "extra_screen_name";
    private String mScreenName;

    public static TwitterTimelineRecyclerFragment newInstance(String screenName) {
        Bundle args = new Bundle();
        args.putString(EXTRA_SCREEN_NAME, screenName);
        TwitterTimelineRecyclerFragment fragment = new TwitterTimelineRecyclerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        // A single attribute is requested, so it is found at index 0; the TypedArray is recycled
        // immediately after the string is read.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{R.attr.tw_screen_name});
        mScreenName = array.getString(0);
        array.recycle();
    }

    @Override
    protected void load(Long maxId, Callback<List<Tweet>> callback) {
        String screenName = getScreenName();
        // With userId null, the user is identified only by screenName. Pages hold up to 50 tweets,
        // begin below maxId when it is set, and request that replies be left out.
        TwitterCore.getInstance().getApiClient().getStatusesService().userTimeline(null, screenName, 50,
                null,
                maxId, null, true, null, null, callback);
    }

    /**
     * Any Bundle of arguments takes priority, even one missing EXTRA_SCREEN_NAME, which then
     * returns null. A fragment without arguments relies on mScreenName, which stays null until
     * onInflate has set it.
     */
    protected String getScreenName() {
        if (getArguments() != null) {
            return getArguments().getString(EXTRA_SCREEN_NAME);
        } else {
            return mScreenName;
        }
    }
}
