// Stand-in for Twitter Kit 1.x: the guest (application-only) session got by TwitterCore.logInGuest.
package com.twitter.sdk.android.core;

public class AppSession extends Session {

    public AppSession(String authToken) {
        super(authToken);
    }
}
