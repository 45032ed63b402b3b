/*
 * Holds app-wide constants: feature flags, the cast receiver id and tracking labels and formats.
 * It also has small helpers that read string resources, such as the API secret, the pipeline base
 * URL and the in-app key. The helpers that build a URL or key join a constant or resource with
 * another string, so they need a Context to resolve the resource.
 */
package com.galvimex.andwec;

import android.content.Context;

import java.util.Locale;

public class AppSettings {

    public static final String IN_APP_KEY = "YOUR_IN_APP_KEY_PREFIX";

    public static final String CHROMECAST_APP_ID = "YOUR_CHROMECAST_APP_ID";

    public static final boolean ENABLE_FULL_PACK = true;

    /**
     * Follows the build flag rather than being fixed here, so log output changes with the build
     * variant.
     */
    public static final boolean ENABLE_LOGS = BuildConfig.ENABLE_LOGS;

    public static final boolean BYPASS_IN_APP = false;

    public static String getSecret(Context context) {
        return context.getString(R.string.nsapi_secret);
    }

    public static String getPipelineBaseUrl(Context context) {
        return context.getString(R.string.pipeline_base_url);
    }

    /**
     * Joins base URL and path with no separator, so the slash must come from one of them; e.g.
     * base "b/" with path "x" gives "b/x", while base "b" gives "bx".
     */
    public static String getPipelineUrlByPath(Context context, String path) {
        return String.format(Locale.ENGLISH, "%s%s", context.getString(R.string.pipeline_base_url), path);
    }

    /**
     * The key is the IN_APP_KEY prefix with the resource value appended directly, with no
     * separator between them.
     */
    public static String getInAppKey(Context context) {
        return IN_APP_KEY + context.getString(R.string.inapp_key);
    }

    /**
     * Returns true unconditionally, so every check of this mode takes the same branch.
     */
    public static boolean is24hLeMansMode() {
        return true;
    }

    /**
     * Screen labels for analytics, kept as upper-case constants so each screen reports one fixed
     * name.
     */
    public static final String TRACKING_SCREEN_NAME_HOME = "HOME";
    public static final String TRACKING_SCREEN_NAME_LIVE = "LIVE";
    public static final String TRACKING_SCREEN_NAME_HIGHLIGHTS = "HIGHLIGHTS";
    public static final String TRACKING_SCREEN_NAME_TWITTER = "TWITTER";
    public static final String TRACKING_SCREEN_NAME_NEWS = "NEWS";
    public static final String TRACKING_SCREEN_NAME_MEDIAS = "MEDIAS";
    public static final String TRACKING_SCREEN_NAME_STANDINGS = "STANDINGS";
    public static final String TRACKING_SCREEN_NAME_RACES = "RACES";
    public static final String TRACKING_SCREEN_NAME_TEAMS = "TEAMS";
    public static final String TRACKING_SCREEN_NAME_SETTINGS = "SETTINGS";
    public static final String TRACKING_SCREEN_NAME_SUBSCRIPTION = "SUBSCRIPTION";
    public static final String TRACKING_SCREEN_NAME_CARS = "CARS";
    public static final String TRACKING_SCREEN_NAME_PILOTS = "PILOTS";
    public static final String TRACKING_SCREEN_NAME_LIVETIMING = "LIVETIMING";

    public static final String TRACKING_EVENT_CATEGORY_CONTENTS = "contents";
    public static final String TRACKING_EVENT_ACTION_WATCH = "watch";
    public static final String TRACKING_EVENT_ACTION_SHARE = "share";
    public static final String TRACKING_EVENT_ACTION_READ = "read";

    /**
     * Photo and news formats take one %s argument, and vod, highlight and livestream formats take
     * two; e.g. "vod - %s/%s" with "a" and "b" gives "vod - a/b". SHARE_NEWS and READ_NEWS hold
     * the same text.
     */
    public static final String TRACKING_EVENT_PARAMETER_SHARE_PHOTO = "photo - %s";
    public static final String TRACKING_EVENT_PARAMETER_SHARE_VOD = "vod - %s/%s";
    public static final String TRACKING_EVENT_PARAMETER_SHARE_NEWS = "news - %s";
    public static final String TRACKING_EVENT_PARAMETER_READ_NEWS = "news - %s";
    public static final String TRACKING_EVENT_PARAMETER_WATCH_HIGHLIGHT = "highLight - %s/%s";
    public static final String TRACKING_EVENT_PARAMETER_WATCH_PHOTO = "photo - %s";
    public static final String TRACKING_EVENT_PARAMETER_WATCH_VOD = "vod - %s/%s";
    public static final String TRACKING_EVENT_PARAMETER_WATCH_LIVESTREAM = "livestream - %s/%s";

}
