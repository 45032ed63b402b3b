/*
 * Turns broadcasts carrying PLAYER_ACTION into pause, resume and close calls on PlayService. The
 * notification's PendingIntents put one of the COMMAND strings in the message extra. Calls to
 * register and unregister must come in pairs against the same receiver instance.
 */
package com.galvimex.andwec.services.radio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

class PlayServiceBroadcastDelegate(private val service: PlayService) {

    companion object {
        const val COMMAND_PAUSE = "PAUSE"
        const val COMMAND_RESUME = "RESUME"
        const val COMMAND_CLOSE = "CLOSE"
        const val COMMAND_DISMISS = "DISMISS"
        const val PLAYER_ACTION = "com.galvimex.andwec.HANDLE_PLAY_SERVICE"
        const val PLAYER_MESSAGE_EXTRA = "message"
    }
    /**
     * Lazy, so one receiver object is built and that same instance reaches both registerReceiver
     * and unregisterReceiver.
     */
    private val receiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val message = intent.getStringExtra(PLAYER_MESSAGE_EXTRA)
                when (message) {
                    COMMAND_PAUSE -> {
                        service.requirePause()
                    }
                    COMMAND_RESUME -> {
                        service.requireResume()
                    }
                    // DISMISS comes from the notification's delete intent, so swiping the
                    // notification away closes playback just like the close button; a null or
                    // unknown message is ignored.
                    COMMAND_CLOSE, COMMAND_DISMISS -> {
                        service.requireClose()
                    }
                }
            }
        }
    }

    fun register() {
        val filter = IntentFilter(PLAYER_ACTION)
        service.registerReceiver(receiver, filter)
    }

    fun unregister() {
        service.unregisterReceiver(receiver)
    }
}
