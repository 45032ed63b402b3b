// Stand-in for Twitter Kit 1.x's TweetUtils: loads one tweet by id (GET statuses/show).
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.models.Tweet;

public class TweetUtils {

    public static void loadTweet(long tweetId, Callback<Tweet> callback) {
        TwitterCore.getInstance().getApiClient().getStatusesService().show(tweetId, callback);
    }
}
