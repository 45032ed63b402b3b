package com.galvimex.twitternetcolibv2.view;

import com.twitter.sdk.android.core.models.Tweet;

/**
 * Corresponds to click listener for CompactTweetViewWrapperView
 *
 */
public interface TwitterActionButtonHandler {

    /**
     * Each call gets the tweet last passed to setTweet.
     */
    void onAnswer(Tweet tweet);

    void onRetweet(Tweet tweet);

    void onFavorite(Tweet tweet);
}
