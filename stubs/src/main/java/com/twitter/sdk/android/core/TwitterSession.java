// Stand-in for Twitter Kit 1.x: a signed-in user's session (sign-in itself is not available here).
package com.twitter.sdk.android.core;

public class TwitterSession extends Session {

    public TwitterSession(String authToken) {
        super(authToken);
    }
}
