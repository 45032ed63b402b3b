/*
 * Builds and maintains the foreground media notification for PlayService, with small and expanded
 * custom layouts whose play/pause and close buttons fire PLAYER_ACTION broadcasts. The
 * Notification is built once and cached in mNotification until clearNotification runs. Every later
 * change edits the two RemoteViews and re-posts that cached object. mIsForeground decides whether
 * a post goes through startForeground or NotificationManagerCompat.notify, so the order of
 * stopForeground and update calls decides whether the service stays in the foreground.
 */
package com.galvimex.andwec.services.radio

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.galvimex.andwec.R
import com.galvimex.andwec.helpers.IntentActionHelper

class PlayServiceRemoteDelegate(private val service: PlayService,
                                private val radioData: RadioData) {

    companion object {
        private val NOTIFICATION_ID = 123
        private val RADIO_CHANNEL_ID = "RADIO_CHANNEL"
        private val CHANNEL_RADIO_TITLE = "channel radio title"
        private val CHANNEL_RADIO_DESCRIPTION = "channel radio description"
    }

    /**
     * Both layouts are kept as fields and edited in place; each text, image or click change is
     * applied to both, so the collapsed and expanded views stay in step.
     */
    private var smallView: RemoteViews = getSmallContent()
    private var bigView: RemoteViews = getBigContent()
    private var manager: NotificationManagerCompat = NotificationManagerCompat.from(service)
    private var mNotification: Notification? = null
    /**
     * True only between startForeground and the next stopForeground; updateNotification reads it
     * to choose how to post.
     */
    private var mIsForeground: Boolean = false

    fun prepareRemoteView() {

        // Picks the command from the current state: while playing, the button sends PAUSE,
        // otherwise RESUME.
        setViewClick(R.id.play_pause, if (service.isPlaying) {
            PlayServiceBroadcastDelegate.COMMAND_PAUSE
        } else {
            PlayServiceBroadcastDelegate.COMMAND_RESUME
        })
        setViewClick(R.id.close, PlayServiceBroadcastDelegate.COMMAND_CLOSE)
    }

    private fun setViewClick(viewId: Int, message: String) {
        val pendingIntent = getPendingIntent(viewId, message)
        smallView.setOnClickPendingIntent(viewId, pendingIntent)
        bigView.setOnClickPendingIntent(viewId, pendingIntent)
    }

    private fun getPendingIntent(viewId: Int, message: String): PendingIntent {
        val context = service
        val intent = Intent(PlayServiceBroadcastDelegate.PLAYER_ACTION).apply {
            putExtra(PlayServiceBroadcastDelegate.PLAYER_MESSAGE_EXTRA, message)
        }
        // viewId doubles as the request code because Intent matching ignores extras; with one
        // shared code, the play/pause, close and dismiss intents would replace each other.
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent for that code, so the new message
        // extra is the one delivered.
        return PendingIntent.getBroadcast(context, viewId, intent, PendingIntent.FLAG_CANCEL_CURRENT)
    }

    private fun getSmallContent(): RemoteViews = RemoteViews(service.packageName, R.layout.notification_controller)

    private fun getBigContent(): RemoteViews = RemoteViews(service.packageName, R.layout.notification_controller_expanded)

    fun removeNotification() {
        try {
            // cancelAll clears every notification this app has posted, not only NOTIFICATION_ID;
            // any exception from it is discarded, so stopForeground still runs.
            manager.cancelAll()
        } catch (e: Exception) {
        }
        stopForeground(true)
    }

    fun stopForeground() {
        // Leaves the notification showing, so a paused player keeps its controls while the service
        // is no longer in the foreground.
        stopForeground(false)
    }

    private fun stopForeground(removeNotification: Boolean) {
        service.stopForeground(removeNotification)
        mIsForeground = false
    }

    private fun startForeground(notification: Notification) {
        service.startForeground(NOTIFICATION_ID, notification)
        mIsForeground = true
    }

    fun showNotification() {
        // Reuses the cached notification when present; only the first call after construction or
        // after clearNotification builds a new one.
        val notification = mNotification ?: createNotification().also {
            mNotification = it
        }
        updateNotificationInfo()
        updateNotification(notification)
    }

    private fun createNotification(): Notification {
        // Tapping the notification body opens the home action intent; the delete intent sends
        // DISMISS when the user swipes the notification away.
        val contentIntent = IntentActionHelper.getHomeActionIntent(service.baseContext)
        val pendingContentIntent = PendingIntent.getActivity(service,
                                                             0,
                                                             contentIntent,
                                                             PendingIntent.FLAG_UPDATE_CURRENT)
        val dismissPendingIntent = getPendingIntent(R.id.message_dismiss, PlayServiceBroadcastDelegate.COMMAND_DISMISS)
        val notification = NotificationCompat.Builder(service, RADIO_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_onesignal_default)
            .setContentIntent(pendingContentIntent)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setDeleteIntent(dismissPendingIntent)
            .setCustomContentView(smallView)
            .setCustomBigContentView(bigView)
            .build()
        return notification
    }

    private fun updateNotificationInfo() {
        smallView.setTextViewText(R.id.title, radioData.title)
        bigView.setTextViewText(R.id.title, radioData.title)
    }

    private fun updateNotification(notification: Notification) {
        // While in the foreground, the notification is re-posted under the same NOTIFICATION_ID,
        // which replaces the one shown. Otherwise startForeground posts it and moves the service
        // back into the foreground, as on the first showNotification after a pause.
        if (mIsForeground) {
            mNotification?.let {
                manager.notify(NOTIFICATION_ID, notification)
            }
        } else {
            startForeground(notification)
        }
    }

    fun createNotificationChannel() {
        // Channels exist only from Android O, so below that nothing is created. The channel is
        // made once, with low importance and no lights or vibration, and is left alone if it
        // already exists.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val notificationManager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channelId = RADIO_CHANNEL_ID
            if (notificationManager.getNotificationChannel(channelId) == null) {
                val channelName = CHANNEL_RADIO_TITLE
                val importance = NotificationManager.IMPORTANCE_LOW
                val channel = NotificationChannel(channelId, channelName, importance)
                channel.description = CHANNEL_RADIO_DESCRIPTION
                channel.enableLights(false)
                channel.enableVibration(false)
                notificationManager.createNotificationChannel(channel)
            }
        }
    }

    fun updatePlayPause() {
        val resource = if (service.isPlaying) {
            R.drawable.ic_pause_black_24dp
        } else {
            R.drawable.ic_play_arrow_black_24dp
        }
        smallView.setImageViewResource(R.id.play_pause, resource)
        bigView.setImageViewResource(R.id.play_pause, resource)
        // The click is rebound along with the icon, so the button always sends the opposite of the
        // current state. The notification is then re-posted only if one has already been built.
        setViewClick(R.id.play_pause, if (service.isPlaying) {
            PlayServiceBroadcastDelegate.COMMAND_PAUSE
        } else {
            PlayServiceBroadcastDelegate.COMMAND_RESUME
        })
        mNotification?.let { updateNotification(it) }
    }

    fun clearNotification() {
        // Forces the next showNotification to build a fresh notification.
        mNotification = null
    }

}
