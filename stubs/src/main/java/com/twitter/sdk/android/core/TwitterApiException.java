// Stand-in for Twitter Kit 1.x: an error answer of the Twitter API, with the first of its error codes.
package com.twitter.sdk.android.core;

public class TwitterApiException extends TwitterException {
    private final int mErrorCode;

    public TwitterApiException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
