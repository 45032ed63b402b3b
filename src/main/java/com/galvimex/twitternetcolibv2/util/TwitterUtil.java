/*
 * Static helpers around the Twitter SDK's session managers and tweet timestamps. The two session
 * checks ask TwitterCore's singleton on every call, so they report whatever session is active at
 * that moment. The date helper turns a tweet's createdAt text into epoch milliseconds through one
 * shared formatter.
 */
package com.galvimex.twitternetcolibv2.util;

import android.util.Log;

import com.twitter.sdk.android.core.Session;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.Tweet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TwitterUtil {

    public static final int LIMIT = 50; // (50 tweets)
    /**
     * 1000 * 60 * 2 = 120000 ms.
     */
    public static final long REFRESH_PERIOD = 1000 * 60 * 2; // (ms)(2 min)
    public static final String TAG = "TwitterUtil";

    /**
     * Locale.ENGLISH makes the day and month names parse as English whatever the device locale is.
     */
    private static SimpleDateFormat DATE_TIME_RFC822 = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);

    public static boolean isLogin() {
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        return session != null;
    }

    /**
     * Unlike isLogin, this also accepts a session from the app session manager when no user
     * session is active.
     */
    public static boolean hasActiveSession() {
        Session session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (session == null) {
            session = TwitterCore.getInstance().getAppSessionManager().getActiveSession();
        }
        return session != null;
    }

    public static long tweetTimeToLong(Tweet mTweet) {
        // Stays -1 when createdAt is null or does not match the pattern, so callers must treat -1
        // as an unknown time.
        long time = -1;
        if (mTweet.createdAt != null) {
            try {
                time = DATE_TIME_RFC822.parse(mTweet.createdAt).getTime();
            } catch (ParseException e) {
                Log.d(TAG, "can't parse tweet date");
            }
        }
        return time;
    }
}
