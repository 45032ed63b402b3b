/*
 * Ties a player, its notification and its broadcast commands into one playback session for
 * PlayService. Building the object sets up the media player, the button intents, the notification
 * channel and the receiver. Require calls arrive from the service and from the broadcast receiver,
 * and each state change is mirrored to the notification and to the OnStateChangeListener.
 */
package com.galvimex.andwec.services.radio

import android.content.Context
import android.media.AudioManager

class PlayerServiceCore(service: PlayService,
                        private val radioData: RadioData,
                        private val changeListener: OnStateChangeListener) {

    private val remoteDelegate = PlayServiceRemoteDelegate(service, radioData)
    private val broadcastDelegate = PlayServiceBroadcastDelegate(service)
    private val playerDelegate = PlayerDelegate(service,
                                                this,
                                                service.getSystemService(Context.AUDIO_SERVICE) as AudioManager)

    val isPlaying: Boolean
        get() = playerDelegate.isPlaying()

    init {
        // Both callbacks given to the player end in requireClose.
        playerDelegate.initMediaPlayer({ nextOrClose() }, { nextOrClose() })
        remoteDelegate.prepareRemoteView()
        // Clears any leftover notification before the channel is made and anything new is shown.
        remoteDelegate.removeNotification()
        remoteDelegate.createNotificationChannel()
        broadcastDelegate.register()
    }

    fun requireStart(context: Context) {
        // The stream URL is fetched through RadioData on each start, so a token is added every
        // time.
        playerDelegate.setUrl(radioData.getDataUrl(context))
        remoteDelegate.showNotification()
        changeListener.onPlayerLoad()
    }

    fun requireResume() {
        remoteDelegate.showNotification()
        changeListener.onPlayerStarted()
        playerDelegate.startPlayer()
    }

    private fun nextOrClose() {
        requireClose()
    }

    fun onPlayerStarted() {
        remoteDelegate.updatePlayPause()
        changeListener.onPlayerStarted()
    }

    fun requirePause() {
        playerDelegate.pause()
    }

    fun onPlayerPaused() {
        changeListener.onPlayerPause()
        // The icon is refreshed while the service is still in the foreground, so the update goes
        // through notify; stopForeground(false) then keeps the paused notification on screen.
        remoteDelegate.updatePlayPause()
        remoteDelegate.stopForeground()
    }

    /**
     * Only tells the listener and removes the notification. The player itself is stopped in onDestroy.
     */
    fun requireClose() {
        changeListener.onPlayerClosed()
        remoteDelegate.removeNotification()
        remoteDelegate.clearNotification()
    }

    fun onDestroy() {
        // Stops playback and removes the notification, then unregisters the receiver and releases
        // the player.
        stopPlayer()
        broadcastDelegate.unregister()
        playerDelegate.onDestroy()
        changeListener.onPlayerClosed()
    }

    private fun stopPlayer() {
        playerDelegate.stopPlayer()
        remoteDelegate.removeNotification()
        remoteDelegate.clearNotification()
    }
}
