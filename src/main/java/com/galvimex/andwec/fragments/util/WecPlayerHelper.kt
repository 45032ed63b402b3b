/*
 * Adds a media notification to the shared player helper and ties it to the activity lifecycle.
 * onCreate builds the notification manager, and onResume binds it to whatever player the view
 * holds at that moment. onDestroy unbinds it before the base cleanup runs. Nothing unbinds it on
 * pause, so the notification stays attached while the activity is in the background.
 */
package com.galvimex.andwec.fragments.util

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View

import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.melsaza.androidplayerview.helpers.PlayerHelper
import com.galvimex.andwec.views.ChromeCastPlayerView

class WecPlayerHelper : PlayerHelper {

    private val context: Context
    private val playerView: ChromeCastPlayerView

    /**
     * Null until onCreate runs, so the lifecycle methods reach it through ?. calls.
     */
    var playerNotificationManager: PlayerNotificationManager? = null
    val channelId = "wec_foreground_player"
    val notificationId = 20191120

    constructor(activity: Activity,
                playerView: ChromeCastPlayerView,
                playerAnchor: View
    ) : super(activity, playerView, playerAnchor) {
        // Both constructors keep the activity as the context used later to build the notification
        // manager and its description adapter.
        context = activity
        this.playerView = playerView
    }

    constructor(activity: Activity,
                playerView: ChromeCastPlayerView,
                playerAnchor: View?,
                disableRotationChanges: Boolean,
                listener: PlayerHelper.ToggleFullscreenListener
    ) : super(activity, playerView, playerAnchor, disableRotationChanges, listener) {
        context = activity
        this.playerView = playerView
    }

    override fun onCreate() {
        super.onCreate()
        playerNotificationManager = PlayerNotificationManager(
            context,
            channelId,
            notificationId,
            DescriptionAdapter(context))
    }

    // Does not call super, so nothing is done on pause.
    override fun onPause(activity: Activity) {}

    override fun onResume(activity: Activity) {
        super.onResume(activity)
        Log.d("ttt", "resume called , player: ${playerView.player}")
        // Rebinding on every resume picks up any player the view received after onCreate.
        playerNotificationManager?.setPlayer(playerView.player)
    }

    override fun onDestroy(activity: Activity) {
        playerNotificationManager?.setPlayer(null)
        super.onDestroy(activity)
    }

}
