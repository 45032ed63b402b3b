// Stand-in for Twitter Kit 1.x: the outcome of a Twitter call, delivered on the main thread.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
