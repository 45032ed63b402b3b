/*
 * Full-screen activity that plays one YouTube video whose id arrives as an intent extra. onCreate
 * hands the player fragment the API key, with this activity as listener. On success the video
 * loads from the start; on failure the activity closes. Immersive flags are reapplied on create,
 * resume and focus change. The player's height follows orientation.
 */
package com.galvimex.wec.youtube

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity

import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerSupportFragment
import com.galvimex.andwec.R

import kotlin.jvm.JvmStatic

class YoutubePlayerActivity : AppCompatActivity(), YouTubePlayer.OnInitializedListener {

    /**
     * Set in onCreate before adjustViewSize first reads it; any earlier access throws.
     */
    private lateinit var playerContainer: View

    /**
     * Each callback only logs the event; playback itself is not affected.
     */
    private val playbackEventListener = object : YouTubePlayer.PlaybackEventListener {
        override fun onPlaying() {
            Log.d(TAG, "onPlaying() called with: ")
        }

        override fun onPaused() {
            Log.d(TAG, "onPaused() called with: ")
        }

        override fun onStopped() {
            Log.d(TAG, "onStopped() called with: ")
        }

        override fun onBuffering(isBuffering: Boolean) {
            Log.d(TAG, "onBuffering() called with: isBuffering = [$isBuffering]")
        }

        override fun onSeekTo(i: Int) {
            Log.d(TAG, "onSeekTo() called with: i = [$i]")
        }
    }

    /**
     * Returns null when the intent lacks the extra, as it does unless built by getLaunchIntent.
     */
    private fun getVideoId() = intent.getStringExtra(PARAM_URL)

    override fun onCreate(savedInstanceState: Bundle?) {
        setupFullScreen()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youtube_player)
        // The same id locates both this view, which adjustViewSize resizes, and the player
        // fragment below.
        playerContainer = findViewById(R.id.youtube_fragment)
        val youTubePlayerFragment =
            supportFragmentManager.findFragmentById(R.id.youtube_fragment) as YouTubePlayerSupportFragment
        // The outcome arrives asynchronously through onInitializationSuccess or
        // onInitializationFailure.
        youTubePlayerFragment.initialize(getString(R.string.youtube_api_key), this)
        adjustViewSize()

        findViewById<View>(R.id.back).setOnClickListener {
            finish()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-runs the sizing so the new orientation's height applies.
        adjustViewSize()
    }

    /**
     * Portrait gives WRAP_CONTENT, which leaves the player at its own height; landscape gives
     * MATCH_PARENT, so it fills the screen. Assigning layoutParams back makes the view lay out
     * again.
     */
    private fun adjustViewSize() {
        val currentOrientation = resources.configuration.orientation
        val height = if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            ViewGroup.LayoutParams.MATCH_PARENT
        }

        val layoutParams = playerContainer.layoutParams
        layoutParams.height = height
        playerContainer.layoutParams = layoutParams
    }

    override fun onResume() {
        super.onResume()
        setupFullScreen()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Focus changes can bring the system bars back, so the flags are set again each time.
        setupFullScreen()
        super.onWindowFocusChanged(hasFocus)
    }

    private fun setupFullScreen() {
        // Lays content out under the hidden bars. With IMMERSIVE_STICKY, bars shown by a swipe
        // hide again by themselves.
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                )
    }

    override fun onInitializationSuccess(provider: YouTubePlayer.Provider, youTubePlayer: YouTubePlayer, wasRestored: Boolean) {
        Log.d(TAG, "onInitializationSuccess() called with: provider = [$provider], youTubePlayer = [$youTubePlayer], wasRestored = [$wasRestored]")

        // The activity already fills the screen and resizes on rotation, so the player's own
        // fullscreen toggle is hidden.
        youTubePlayer.setShowFullscreenButton(false)

        // Starts at 0 ms.
        youTubePlayer.loadVideo(getVideoId(), 0)
        youTubePlayer.setPlaybackEventListener(playbackEventListener)
    }

    override fun onInitializationFailure(provider: YouTubePlayer.Provider, youTubeInitializationResult: YouTubeInitializationResult) {
        Log.d("zzz", "onInitializationFailure() called with: provider = [$provider], youTubeInitializationResult = [$youTubeInitializationResult]")
        // Closes the player without showing the user any error.
        finish()
    }

    companion object {

        /**
         * Extra key shared by getLaunchIntent, which writes the video id, and getVideoId, which
         * reads it back.
         */
        private const val PARAM_URL = "param_url"
        internal val TAG = YoutubePlayerActivity::class.java.name

        @JvmStatic
        fun getLaunchIntent(context: Context, videoId: String): Intent {
            return Intent(context, YoutubePlayerActivity::class.java)
                .putExtra(PARAM_URL, videoId)
        }

    }

}
