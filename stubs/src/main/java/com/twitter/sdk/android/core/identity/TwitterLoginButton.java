// Stand-in for Twitter Kit 1.x's TwitterLoginButton: Twitter sign-in (a sign-in service) is not rebuilt, so a click reports failure to the callback; building it initialises TwitterCore.
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginButton extends Button {
    private Callback<TwitterSession> mCallback;

    public TwitterLoginButton(Context context) {
        this(context, null);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TwitterCore.initialize(context.getApplicationContext());
        if (TextUtils.isEmpty(getText())) {
            setText("Log in with Twitter");
        }
        setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.failure(new TwitterException("Twitter sign-in is not available"));
            }
        });
    }

    public void setCallback(Callback<TwitterSession> callback) {
        mCallback = callback;
    }

    /**
     * No sign-in activity is ever started, so no result belongs to this button.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
