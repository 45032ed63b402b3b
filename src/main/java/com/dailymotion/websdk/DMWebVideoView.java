/*
 * Plays a Dailymotion video in a WebView by loading the embed page built from the video's URL,
 * with JavaScript turned on. It also keeps a fullscreen flag that only code in its package can set
 * and that changes nothing in the view itself.
 */
package com.dailymotion.websdk;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView player of a Dailymotion video: setVideoUrl loads the embed page of the video's URL.
 * Fullscreen is set by {@link DMWebVideoFullscreenHelper}.
 */
public class DMWebVideoView extends WebView {

    private boolean mFullscreen;

    public interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen, boolean animate);
    }

    public DMWebVideoView(Context context) {
        super(context);
        // Setting a WebViewClient makes this view load navigated pages itself instead of handing
        // them to another app.
        setWebViewClient(new WebViewClient());
    }

    public DMWebVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient());
    }

    /**
     * "http://www.dailymotion.com/video/x2abc_some-title" plays through
     * "http://www.dailymotion.com/embed/video/x2abc".
     */
    public void setVideoUrl(String dailymotionUrl) {
        Uri uri = Uri.parse(dailymotionUrl);
        String videoId = uri.getLastPathSegment();
        if (videoId != null && videoId.contains("_")) {
            // A segment without "_" is used whole as the id.
            videoId = videoId.substring(0, videoId.indexOf('_'));
        }
        getSettings().setJavaScriptEnabled(true);
        // The scheme and host come from the given URL, so https input stays https.
        loadUrl(uri.getScheme() + "://" + uri.getAuthority() + "/embed/video/" + videoId);
    }

    public boolean isFullscreen() {
        return mFullscreen;
    }

    /**
     * Package-private, so the flag changes only through code in this package.
     */
    void setFullscreen(boolean fullscreen) {
        mFullscreen = fullscreen;
    }
}
