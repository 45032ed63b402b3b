/*
 * Supplies the media notification's content. Tapping the notification opens the activity from the
 * home action intent. The title and the text both show the player's current window index, and the
 * large icon is always the launcher drawable.
 */
package com.galvimex.andwec.fragments.util

import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.galvimex.andwec.R
import com.galvimex.andwec.helpers.IntentActionHelper

class DescriptionAdapter(val context: Context) : PlayerNotificationManager.MediaDescriptionAdapter {

    override fun createCurrentContentIntent(player: Player) =
        PendingIntent.getActivity(context, 12, IntentActionHelper.getHomeActionIntent(context), 0)

    override fun getCurrentContentText(player: Player) = player.currentWindowIndex.toString()

    override fun getCurrentContentTitle(player: Player) = player.currentWindowIndex.toString()

    /**
     * Decodes the bitmap synchronously on every call and returns it directly, so the asynchronous
     * callback is never used.
     */
    override fun getCurrentLargeIcon(player: Player, callback: PlayerNotificationManager.BitmapCallback): Bitmap =
        BitmapFactory.decodeResource(context.resources, R.drawable.ic_launcher)


}
