// Stand-in for Twitter Kit 1.x's CompactTweetView: shows a tweet's author name, @screen name and text (links clickable); the style is not applied.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.util.Linkify;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.twitter.sdk.android.core.models.Tweet;

public class CompactTweetView extends LinearLayout {
    private final TextView mName;
    private final TextView mScreenName;
    private final TextView mText;

    public CompactTweetView(Context context, Tweet tweet, int styleResId) {
        super(context);
        setOrientation(VERTICAL);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        mName = new TextView(context);
        mName.setTypeface(Typeface.DEFAULT_BOLD);
        mScreenName = new TextView(context);
        mText = new TextView(context);
        mText.setAutoLinkMask(Linkify.WEB_URLS);
        addView(mName);
        addView(mScreenName);
        addView(mText);
        setTweet(tweet);
    }

    /**
     * Only names and text are filled; the library's view also shows the author's avatar and a
     * timestamp.
     */
    public void setTweet(Tweet tweet) {
        mName.setText(tweet.user == null ? null : tweet.user.name);
        mScreenName.setText(tweet.user == null ? null : "@" + tweet.user.screenName);
        mText.setText(tweet.text);
    }
}
