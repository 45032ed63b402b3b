// Stand-in for Twitter Kit 1.x's TwitterCore: the sessions and API clients for the Twitter-like API at the string resource twitter_api_base_url; initialize(Context) runs first (TwitterLoginButton calls it).
package com.twitter.sdk.android.core;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class TwitterCore {
    private static TwitterCore sInstance;

    private final String mBaseUrl;
    private final SessionManager<TwitterSession> mSessionManager = new SessionManager<>();
    private final SessionManager<AppSession> mAppSessionManager = new SessionManager<>();

    private TwitterCore(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    public static synchronized void initialize(Context context) {
        if (sInstance == null) {
            // The base URL comes from a string resource here; Twitter Kit is set up with a
            // consumer key and secret instead.
            int id = context.getResources().getIdentifier("twitter_api_base_url", "string", context.getPackageName());
            sInstance = new TwitterCore(context.getString(id));
        }
    }

    public static synchronized TwitterCore getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("TwitterCore.initialize(Context) must be called first");
        }
        return sInstance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return mSessionManager;
    }

    public SessionManager<AppSession> getAppSessionManager() {
        return mAppSessionManager;
    }

    /**
     * A client that calls with the user's session, or else the guest session, active at call time.
     */
    public TwitterApiClient getApiClient() {
        return new TwitterApiClient(mBaseUrl, null);
    }

    public TwitterApiClient getApiClient(Session session) {
        return new TwitterApiClient(mBaseUrl, session);
    }

    Session getActiveSession() {
        Session session = mSessionManager.getActiveSession();
        return session != null ? session : mAppSessionManager.getActiveSession();
    }

    /**
     * Gets an application-only token (POST oauth2/token) and makes it the active guest session.
     */
    public void logInGuest(final Callback<AppSession> callback) {
        // No Basic credentials of a consumer key and secret go with this request, though Twitter's
        // oauth2/token asks for them; any active session's Bearer token is sent instead.
        new TwitterApiClient(mBaseUrl, null).call("POST", "oauth2/token", JsonObject.class, new Callback<JsonObject>() {
            @Override
            public void success(Result<JsonObject> result) {
                JsonElement token = result.data == null ? null : result.data.get("access_token");
                if (token == null) {
                    callback.failure(new TwitterException("No guest token in the answer"));
                    return;
                }
                AppSession session = new AppSession(token.getAsString());
                mAppSessionManager.setActiveSession(session);
                callback.success(new Result<>(session));
            }

            @Override
            public void failure(TwitterException exception) {
                callback.failure(exception);
            }
        }, "grant_type", "client_credentials");
    }

    public static class SessionManager<T extends Session> {
        private T mActiveSession;

        public synchronized T getActiveSession() {
            return mActiveSession;
        }

        public synchronized void setActiveSession(T session) {
            mActiveSession = session;
        }

        public synchronized void clearActiveSession() {
            mActiveSession = null;
        }
    }
}
