/*
 * Wraps a Twitter Kit callback so that certain API errors lead to a fresh guest login and a
 * retried request instead of an immediate failure. failure decides whether to recover.
 * onSessionExpired replaces the app session and then calls retry, which subclasses override to
 * reissue the request with this same instance, so the retry counter carries over. Every
 * unrecoverable path ends in fail.
 */
package com.galvimex.twitternetcolibv2;

import com.twitter.sdk.android.core.AppSession;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiException;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;

public abstract class TwitterApiCallback<T> extends Callback<T> {

    private static final int RETRY_COUNT = 3;
    /**
     * Counts recovery attempts for this instance. It is incremented only when shouldRetryLoad
     * returns true, and it is never reset.
     */
    private int mRetryCount;

    protected boolean shouldRetryLoad() { return true; }

    @Override
    public final void failure(TwitterException exception) {
        // The post-increment lets counts 0, 1 and 2 through, so at most three recoveries happen
        // and a fourth failure goes straight to fail.
        if (shouldRetryLoad() && (mRetryCount++ < RETRY_COUNT) && exception instanceof TwitterApiException) {
            TwitterApiException apiException = (TwitterApiException) exception;
            switch (apiException.getErrorCode()) {
                // error codes treated as an expired session: log in as guest again and retry
                case 89:
                case 239:
                    onSessionExpired(apiException);
                    return;
            }
        }
        fail(exception);
    }

    protected void onSessionExpired(TwitterApiException exception) {
        TwitterCore.getInstance().getAppSessionManager().clearActiveSession();
        TwitterCore.getInstance().logInGuest(new Callback<AppSession>() {
            @Override
            public void success(Result<AppSession> result) {
                // Gets the API client for the new guest session before the request is reissued
                // through retry.
                TwitterCore.getInstance().getApiClient(result.data);
                retry(TwitterApiCallback.this);
            }

            @Override
            public void failure(TwitterException exception) {
                // A failed guest login ends the chain here and is not retried.
                fail(exception);
            }
        });
    }

    protected void retry(Callback<T> callback) { }

    protected void fail(TwitterException exception) { }

}
