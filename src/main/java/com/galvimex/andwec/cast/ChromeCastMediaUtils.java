/*
 * Builds Cast MediaInfo objects from a title, subtitle, stream URL and up to two image URLs,
 * choosing the content type from the URL's extension, and shows a warning dialog for Cast errors.
 * buildMediaInfo calls getStreamTypeFromURL to pick the content type. handleException maps an
 * exception to a string resource and passes it to showOopsDialog.
 */
package com.galvimex.andwec.cast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.galvimex.andwec.R;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONObject;

public class ChromeCastMediaUtils {

    public static final String HLS_STREAM_TYPE = "application/x-mpegURL";
    public static final String DASH_STREAM_TYPE = "application/dash+xml";
    public static final String SS_STREAM_TYPE = "application/vnd.ms-sstr+xml";
    public static final String MP4_CONTENT_TYPE = "video/mp4";

    public static final String MP4 = ".mp4";
    public static final String ISM = ".ism";
    public static final String DASH = ".mpd";

    /**
     * Overload that builds the same MediaInfo with no custom data attached.
     */
    public static MediaInfo buildMediaInfo(String title, String subTitle, String url,
                                           String imgUrl1, String imgUrl2) {
        return buildMediaInfo(title, subTitle, url, imgUrl1, imgUrl2, null);
    }

    public static MediaInfo buildMediaInfo(String title, String subTitle, String url,
                       String imgUrl1, String imgUrl2, JSONObject data) {
        final MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

        // Stored under the Cast SDK's full key strings for subtitle and title.
        movieMetadata.putString("com.google.android.gms.cast.metadata.SUBTITLE", subTitle);
        movieMetadata.putString("com.google.android.gms.cast.metadata.TITLE", title);

        // Null image URLs are skipped; non-null ones are added in order, so imgUrl1 comes first
        // whenever it is given.
        if (imgUrl1 != null)
            movieMetadata.addImage(new WebImage(Uri.parse(imgUrl1)));

        if (imgUrl2 != null)
            movieMetadata.addImage(new WebImage(Uri.parse(imgUrl2)));

        String streamType = getStreamTypeFromURL(url);

        // The stream is marked buffered whatever content type the URL produced.
        MediaInfo.Builder builder = new MediaInfo.Builder(url).setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(streamType).setMetadata(movieMetadata);

        if (data != null)
            builder.setCustomData(data);

        return builder.build();
    }

    public static String getStreamTypeFromURL(String url) {
        // lastIndexOf > 0 requires .mp4 to appear after the first character, so a URL that is
        // exactly .mp4 does not match here.
        if (url != null && url.toLowerCase().lastIndexOf(MP4) > 0) {
            Log.d("DEBUG====", "CONTENT TYPE : MP4");
            return MP4_CONTENT_TYPE;
        }

        if (url != null && url.toLowerCase(Locale.ROOT).contains(ISM)) {
            Log.d("DEBUG====", "CONTENT TYPE : SMOOTH STREAMING");
            return SS_STREAM_TYPE;
        }

        if (url != null && url.toLowerCase().contains(DASH)) {
            Log.d("DEBUG====", "CONTENT TYPE : DASH");
            return DASH_STREAM_TYPE;
        }

        //DEFAULT : use HLS
        Log.d("DEBUG====", "CONTENT TYPE : HLS");
        return HLS_STREAM_TYPE;
    }

    public static void showOopsDialog(Context context, int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.oops).setMessage(context.getString(message))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.cancel();
                    }
                }).setIcon(R.drawable.ic_action_alerts_and_states_warning)
                .create().show();
    }

    /**
     * Network-disconnection exceptions get their own retry or lost-connection messages; every
     * other exception, whether Cast, IO, runtime or anything else, shows the generic failure
     * message.
     */
    public static void handleException(Context context, Exception e) {
        int errorMessage;
        if (e instanceof TransientNetworkDisconnectionException) {
            errorMessage = R.string.connection_lost_retry;
        } else if (e instanceof NoConnectionException) {
            errorMessage = R.string.connection_lost;
        } else if (e instanceof RuntimeException || e instanceof IOException
                || (e instanceof CastException)) {
            errorMessage = R.string.failed_to_perform_action;
        } else {
            errorMessage = R.string.failed_to_perform_action;
        }
        showOopsDialog(context, errorMessage);
    }
}
