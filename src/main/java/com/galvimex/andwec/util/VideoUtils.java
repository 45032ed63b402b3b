/*
 * Turns a Media's YouTube URL into an intent that plays it. With an activity, it first checks
 * whether the YouTube API service is available. On success it returns a standalone-player intent.
 * On a recoverable failure it shows the library's recovery dialog, and on any other failure it
 * shows a toast; both of these paths return null. With a null activity it returns the in-app
 * player activity's launch intent instead. Both paths extract the video id with the same regular
 * expression.
 */
package com.galvimex.andwec.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.galvimex.andwec.R;
import com.galvimex.andwec.bo.Media;
import com.galvimex.wec.youtube.YoutubePlayerActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VideoUtils {

    /**
     * Request code for the recovery dialog; the activity receives the dialog's result under this
     * code.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;

    private VideoUtils() {
    }

    public static Intent openVideo(Media media, Activity context) {
        Intent intent = null;
        if (context != null) {
            YouTubeInitializationResult playerResult = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(context);
            if (playerResult.equals(YouTubeInitializationResult.SUCCESS)) {
                // The arguments start playback at 0 ms, turn autoplay on and lightbox mode off.
                intent =
                        YouTubeStandalonePlayer.createVideoIntent(context, context.getString(R.string.youtube_api_key),
                                getYouTubeId(media.url), 0, true, false);
            } else if (playerResult.isUserRecoverableError()) {
                playerResult.getErrorDialog(context, RECOVERY_DIALOG_REQUEST).show();
            } else {
                Toast.makeText(context,
                        String.format("%s %s", context.getString(R.string.connexion_error), playerResult.toString()),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            intent = YoutubePlayerActivity.getLaunchIntent(context, getYouTubeId(media.url));
        }
        return intent;
    }

    private static String getYouTubeId(String youTubeUrl) {
        String pattern = "(?<=youtu.be/|watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";

        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(youTubeUrl);

        if(matcher.find()) {
            return matcher.group();
        } else {
            // When no marker matches, the literal "error" is passed on as the video id rather than
            // null.
            return "error";
        }
    }
}
