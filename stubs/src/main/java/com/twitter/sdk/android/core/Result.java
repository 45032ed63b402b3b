// Stand-in for Twitter Kit 1.x: the data a successful call answered.
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
