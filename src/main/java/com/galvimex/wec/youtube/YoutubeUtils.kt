/*
 * Turns a YouTube URL or video id into playback. The id comes from the URL's v query parameter, or
 * else its last path segment. If the YouTube API service is available, the id opens
 * YoutubePlayerActivity. If the service's error is user-recoverable, its recovery dialog is shown
 * instead.
 */
package com.galvimex.wec.youtube

import android.content.Context
import android.net.Uri

import com.google.android.youtube.player.YouTubeApiServiceUtil
import com.google.android.youtube.player.YouTubeInitializationResult

object YoutubeUtils {

    fun playYoutubeUrl(context: Context, url: String) {
        // An unparsable URL ends the call silently.
        val youTubeUri = try {
            Uri.parse(url)
        } catch (e: Exception) {
            return
        }

        // Example: ".../watch?v=abc" yields "abc", and ".../abc" with no v parameter also yields
        // "abc".
        val videoId = youTubeUri.getQueryParameter("v") ?: youTubeUri.lastPathSegment
        if (videoId != null) playYoutubeId(context, videoId)
    }

    fun playYoutubeId(context: Context, videoId: String) {
        val isAvailable = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(context)

        if (isAvailable == YouTubeInitializationResult.SUCCESS) {
            context.startActivity(YoutubePlayerActivity.getLaunchIntent(context, videoId))
        } else if (isAvailable.isUserRecoverableError) {
            // The error dialog needs an Activity; if none wraps the context, no dialog appears.
            val activity = context.lookupActivity()
            activity?.apply {
                isAvailable.getErrorDialog(
                    this,
                    123
                ).show()
            }
        }
    }
}
