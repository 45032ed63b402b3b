// Stand-in for the YouTube Android Player API: the YouTube app is absent here.
package com.google.android.youtube.player;

import android.content.Context;

public class YouTubeApiServiceUtil {

    public static YouTubeInitializationResult isYouTubeApiServiceAvailable(Context context) {
        return YouTubeInitializationResult.SERVICE_MISSING;
    }
}
