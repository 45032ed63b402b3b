// Stand-in for Twitter Kit 1.x's TweetComposer: offers the tweet text to the apps that share text (ACTION_SEND).
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class TweetComposer {

    public static class Builder {
        private final Context mContext;
        private String mText;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder text(String text) {
            mText = text;
            return this;
        }

        public void show() {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, mText);
            // The library opens the Twitter app or a web tweet form; here any text-sharing app may
            // take it.
            Intent chooser = Intent.createChooser(send, null);
            if (!(mContext instanceof Activity)) {
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(chooser);
        }
    }
}
