/*
 * Builds cast MediaInfo objects from display text, image URLs and a stream URL, and shows error
 * dialogs for cast failures. buildMediaInfo relies on getStreamTypeFromURL to choose the content
 * type from the URL's shape. handleException maps an exception's class to a string resource and
 * passes it to showOopsDialog. All members are static and keep no state.
 */
package com.galvimex.cast.utils;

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
import com.galvimex.cast.R;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONObject;

public class ChromeCastUtils {
    public static final String MP4 = ".mp4";
    public static final String ISM = ".ism";
    public static final String DASH = ".mpd";
    public static final String DASH_STREAM_TYPE = "application/dash+xml";
    public static final String HLS_STREAM_TYPE = "application/x-mpegurl";
    public static final String MP4_CONTENT_TYPE = "video/mp4";
    public static final String SS_STREAM_TYPE = "application/vnd.ms-sstr+xml";

    /**
     * Passes null custom data, so the built MediaInfo carries none.
     */
    public static MediaInfo buildMediaInfo(String title, String subtitle, String studio, String streamURL, String imageURL, String secondImageURL) {
        return buildMediaInfo(title, subtitle,  studio, streamURL, imageURL, secondImageURL, null);
    }

    public static MediaInfo buildMediaInfo(String title, String subtitle, String studio, String streamURL, String imageURL, String secondImageURL, JSONObject customObject) {
        MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, subtitle);
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, title);
        mediaMetadata.putString(MediaMetadata.KEY_STUDIO, studio);

        // Images are added in order, primary then second, and each is skipped independently; if
        // imageURL is null, the second URL becomes the first image.
        if (imageURL != null) {
            mediaMetadata.addImage(new WebImage(Uri.parse(imageURL)));
        }

        if(secondImageURL!=null){
            mediaMetadata.addImage(new WebImage(Uri.parse(secondImageURL)));
        }

        final String contentType = getStreamTypeFromURL(streamURL);

        // The stream type is buffered whatever content type was detected.
        MediaInfo.Builder builder  = new MediaInfo.Builder(streamURL)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(contentType)
                .setMetadata(mediaMetadata);

        if(customObject!=null){
            builder = builder.setCustomData(customObject);
        }

        return builder.build();
    }

    public static String getStreamTypeFromURL(String mediaUrl){
        final Uri uri = Uri.parse(mediaUrl);
        // With no path, the segment becomes "", so only the whole-URL checks below can match.
        final String lastElement = uri.getLastPathSegment() == null ? "" : uri.getLastPathSegment().toLowerCase();

        if(lastElement.contains(DASH)){
            return DASH_STREAM_TYPE;
        } else if(mediaUrl!=null && lastElement.lastIndexOf(MP4) > 0) {
            Log.d("DEBUG====", "CONTENT TYPE : MP4");
            return MP4_CONTENT_TYPE;
        }
        else if(mediaUrl!=null && mediaUrl.toLowerCase(Locale.ROOT).contains(ISM)) {
            Log.d("DEBUG====", "CONTENT TYPE : SMOOTH STREAMING");
            return SS_STREAM_TYPE;
        }
        else if(mediaUrl!=null && mediaUrl.toLowerCase().contains(DASH)) {
            Log.d("DEBUG====", "CONTENT TYPE : DASH");
            return DASH_STREAM_TYPE;
        } else {
            Log.d("DEBUG====", "CONTENT TYPE : HLS");
            return HLS_STREAM_TYPE;
        }
    }

    /**
     * Shows a fixed title, the message for mStringId, and one OK button that cancels the dialog.
     * The context must be able to host a window, such as an Activity.
     */
    public static void showOopsDialog(Context context, int mStringId) {
        DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        };

        new AlertDialog.Builder(context)
                .setTitle(R.string.oops)
                .setMessage(context.getString(mStringId))
                .setPositiveButton(R.string.ok, mOnClickListener)
                .setIcon(R.drawable.ic_action_alerts_and_states_warning)
                .create()
                .show();
    }

    /**
     * A transient disconnection gets the retry message and a missing connection gets the
     * connection-lost message. Every other exception, including the listed runtime, IO and cast
     * types, gets the generic failure message.
     */
    public static void handleException(Context context, Exception e) {
        int stringId;

        if (e instanceof TransientNetworkDisconnectionException) {
            stringId = R.string.connection_lost_retry;
        } else if (e instanceof NoConnectionException) {
            stringId = R.string.connection_lost;
        } else if (e instanceof RuntimeException
                || e instanceof IOException
                || e instanceof CastException) {
            stringId = R.string.failed_to_perform_action;
        } else {
            stringId = R.string.failed_to_perform_action;
        }

        showOopsDialog(context, stringId );
    }
}
