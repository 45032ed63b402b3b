// Stand-in for Twitter Kit 1.x: an authenticated session; its token is sent as a bearer token.
package com.twitter.sdk.android.core;

public abstract class Session {
    private final String mAuthToken;

    protected Session(String authToken) {
        mAuthToken = authToken;
    }

    public String getAuthToken() {
        return mAuthToken;
    }
}
