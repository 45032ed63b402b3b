/*
 * Handles reply, retweet and favorite taps on a tweet, using the shared TwitterCore API client
 * once a user is known to be signed in. Each action first runs checkLogin. If nobody is signed in,
 * a dialog is shown whose OK button calls the subclass's performLogin, and the action itself is
 * dropped. Updated tweets flow back through onTweetUpdated so the subclass can refresh what it
 * shows, while API failures are only logged.
 */
package com.galvimex.twitternetcolibv2.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.galvimex.twitternetcolibv2.R;
import com.galvimex.twitternetcolibv2.util.TwitterUtil;
import com.galvimex.twitternetcolibv2.view.TwitterActionButtonHandler;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.twitter.sdk.android.tweetui.TweetUtils;

public abstract class DefaultActionButtonHandler implements TwitterActionButtonHandler {
    private Context mContext;
    /**
     * Both favorite requests share this callback. It forwards the returned tweet to
     * onTweetUpdated, and failures reach no caller because they are only logged.
     */
    private Callback<Tweet> mCallBack = new Callback<Tweet>() {
        @Override
        public void success(Result<Tweet> result) {
            onTweetUpdated(result.data);
        }

        @Override
        public void failure(TwitterException exception) {
            Log.e("TwitterUtil", "Can't perform action", exception);
        }
    };

    public DefaultActionButtonHandler(Context context) {
        mContext = context;
    }

    /**
     * Returns true when signed in. Otherwise it shows a cancelable dialog and returns false at
     * once, without waiting for the user, so the caller skips its action. Choosing OK later calls
     * performLogin but does not repeat the action.
     */
    private boolean checkLogin() {
        if (!TwitterUtil.isLogin()) {
            new AlertDialog.Builder(mContext).setCancelable(true)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            performLogin();
                        }
                    }).setNegativeButton(android.R.string.cancel, null)
                    .setMessage(R.string.tw_auth_required_message).setTitle(R.string.tw_auth_required_title).show();
            return false;
        }
        return true;
    }

    public abstract void performLogin();

    public abstract void onTweetUpdated(Tweet updatedTweet);

    @Override
    public void onAnswer(Tweet tweet) {
        if (checkLogin()) {
            // Opens the composer prefilled with a mention. For example, the screen name "example"
            // gives the text "@example " with a trailing space, ready for the reply.
            new TweetComposer.Builder(mContext).text("@" + tweet.user.screenName + " ").show();
        }
    }

    @Override
    public void onRetweet(Tweet tweet) {
        if (checkLogin()) {
            // Toggles on the tweet's current flag: an already retweeted tweet is unretweeted, and
            // any other is retweeted. Both requests report through a RetweetResultCallback that
            // holds the tapped tweet.
            if (tweet.retweeted) {
                TwitterCore.getInstance().getApiClient().getStatusesService()
                        .unretweet(tweet.id, false, new RetweetResultCallback(tweet));
            } else {
                TwitterCore.getInstance().getApiClient().getStatusesService().retweet(tweet.id, false,
                        new RetweetResultCallback(tweet));
            }
        }
    }

    /**
     * Turns a retweet or unretweet response back into the tapped tweet before calling
     * onTweetUpdated.
     */
    private class RetweetResultCallback extends Callback<Tweet> {

        private final Tweet mOriginalTweet;

        RetweetResultCallback(Tweet originalTweet) {
            mOriginalTweet = originalTweet;
        }

        @Override
        public void success(Result<Tweet> result) {
            // When the response embeds the retweeted tweet, that embedded tweet is reported.
            // Otherwise the original tweet is fetched again by id, so its current state arrives
            // through a second request.
            if (result.data.retweetedStatus != null) {
                onTweetUpdated(result.data.retweetedStatus);
            } else {
                TweetUtils.loadTweet(mOriginalTweet.id, new Callback<Tweet>() {
                    @Override
                    public void success(Result<Tweet> result) {
                        onTweetUpdated(result.data);
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        Log.e("TwitterUtil", "Can't load tweet", exception);
                    }
                });
            }
        }

        @Override
        public void failure(TwitterException exception) {
            Log.e("TwitterUtil", "Can't perform action", exception);
        }
    }

    @Override
    public void onFavorite(Tweet tweet) {
        if (checkLogin()) {
            // Same toggle as for retweets, keyed on the favorited flag; both branches report
            // through the shared mCallBack.
            if (tweet.favorited) {
                TwitterCore.getInstance().getApiClient().getFavoriteService().destroy(tweet.id, true, mCallBack);
            } else {
                TwitterCore.getInstance().getApiClient().getFavoriteService().create(tweet.id, true, mCallBack);
            }
        }
    }
}
