// Stand-in for Firebase JobDispatcher: how a failed job is retried.
package com.firebase.jobdispatcher;

public class RetryStrategy {
    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy();

    private RetryStrategy() {
    }
}
