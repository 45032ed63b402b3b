// Stand-in for Twitter Kit 1.x's TwitterApiClient and its services: Twitter API 1.1 calls sent with OkHttp, answers parsed with Gson and delivered on the main thread.
package com.twitter.sdk.android.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.twitter.sdk.android.core.models.Search;
import com.twitter.sdk.android.core.models.Tweet;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Unlike Twitter Kit, whose TwitterApiClient(Session) constructor is public and can be subclassed,
 * this constructor is package-private, so clients come only from TwitterCore.getApiClient.
 */
public class TwitterApiClient {
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();
    private static final Type TWEET_LIST = new TypeToken<List<Tweet>>() { }.getType();

    private final String mBaseUrl;
    private final Session mSession;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    TwitterApiClient(String baseUrl, Session session) {
        mBaseUrl = baseUrl;
        mSession = session;
    }

    public StatusesService getStatusesService() {
        return new StatusesService();
    }

    public SearchService getSearchService() {
        return new SearchService();
    }

    public FavoriteService getFavoriteService() {
        return new FavoriteService();
    }

    /**
     * Params are name/value pairs, null values left out: the query of a GET, the form of a POST.
     * An error answer fails with a TwitterApiException holding the first code of its "errors".
     */
    <T> void call(String method, String path, final Type type, final Callback<T> callback, Object... params) {
        HttpUrl.Builder url = HttpUrl.get(mBaseUrl + path).newBuilder();
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] != null) {
                if ("GET".equals(method)) {
                    url.addQueryParameter((String) params[i], String.valueOf(params[i + 1]));
                } else {
                    form.add((String) params[i], String.valueOf(params[i + 1]));
                }
            }
        }
        Request.Builder request = new Request.Builder().url(url.build());
        if (!"GET".equals(method)) {
            request.post(form.build());
        }
        Session session = mSession != null ? mSession : TwitterCore.getInstance().getActiveSession();
        if (session != null) {
            // Every session, a signed-in user's too, goes out as a Bearer token here, whereas
            // Twitter Kit signs a user session's calls with OAuth 1.0a.
            request.header("Authorization", "Bearer " + session.getAuthToken());
        }
        HTTP_CLIENT.newCall(request.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mMainHandler.post(() -> callback.failure(new TwitterException(e.toString(), e)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                TwitterException error;
                try (Response r = response) {
                    String json = r.body().string();
                    if (r.isSuccessful()) {
                        final T data = GSON.fromJson(json, type);
                        mMainHandler.post(() -> callback.success(new Result<>(data)));
                        return;
                    }
                    JsonObject body = GSON.fromJson(json, JsonObject.class);
                    JsonObject first = body == null || !body.has("errors") ? null
                            : body.getAsJsonArray("errors").get(0).getAsJsonObject();
                    error = new TwitterApiException(first == null ? 0 : first.get("code").getAsInt(),
                            first == null ? "HTTP " + r.code() : first.get("message").getAsString());
                } catch (IOException | RuntimeException e) {
                    error = new TwitterException(e.toString(), e);
                }
                final TwitterException failure = error;
                mMainHandler.post(() -> callback.failure(failure));
            }
        });
    }

    public class StatusesService {

        public void userTimeline(Long userId, String screenName, Integer count, Long sinceId, Long maxId,
                                 Boolean trimUser, Boolean excludeReplies, Boolean contributeDetails,
                                 Boolean includeRetweets, Callback<List<Tweet>> callback) {
            call("GET", "1.1/statuses/user_timeline.json", TWEET_LIST, callback, "user_id", userId,
                    "screen_name", screenName, "count", count, "since_id", sinceId, "max_id", maxId,
                    "trim_user", trimUser, "exclude_replies", excludeReplies,
                    "contributor_details", contributeDetails, "include_rts", includeRetweets);
        }

        public void homeTimeline(Integer count, Long sinceId, Long maxId, Boolean trimUser, Boolean excludeReplies,
                                 Boolean contributeDetails, Boolean includeEntities, Callback<List<Tweet>> callback) {
            call("GET", "1.1/statuses/home_timeline.json", TWEET_LIST, callback, "count", count,
                    "since_id", sinceId, "max_id", maxId, "trim_user", trimUser, "exclude_replies", excludeReplies,
                    "contributor_details", contributeDetails, "include_entities", includeEntities);
        }

        public void show(Long id, Callback<Tweet> callback) {
            call("GET", "1.1/statuses/show.json", Tweet.class, callback, "id", id);
        }

        public void retweet(Long id, Boolean trimUser, Callback<Tweet> callback) {
            call("POST", "1.1/statuses/retweet/" + id + ".json", Tweet.class, callback, "trim_user", trimUser);
        }

        public void unretweet(Long id, Boolean trimUser, Callback<Tweet> callback) {
            call("POST", "1.1/statuses/unretweet/" + id + ".json", Tweet.class, callback, "trim_user", trimUser);
        }
    }

    public class SearchService {

        /**
         * The geocode is not used by this code and must be null.
         */
        public void tweets(String query, Object geocode, String lang, String locale, String resultType, Integer count,
                           String until, Long sinceId, Long maxId, Boolean includeEntities, Callback<Search> callback) {
            call("GET", "1.1/search/tweets.json", Search.class, callback, "q", query, "lang", lang,
                    "locale", locale, "result_type", resultType, "count", count, "until", until,
                    "since_id", sinceId, "max_id", maxId, "include_entities", includeEntities);
        }
    }

    public class FavoriteService {

        public void create(Long id, Boolean includeEntities, Callback<Tweet> callback) {
            call("POST", "1.1/favorites/create.json", Tweet.class, callback, "id", id,
                    "include_entities", includeEntities);
        }

        public void destroy(Long id, Boolean includeEntities, Callback<Tweet> callback) {
            call("POST", "1.1/favorites/destroy.json", Tweet.class, callback, "id", id,
                    "include_entities", includeEntities);
        }
    }
}
