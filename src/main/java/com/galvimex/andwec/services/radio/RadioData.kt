/*
 * Holds a station title and stream URL; the URL is handed out only with a token added by
 * AkamaiTokenHelper on each call.
 */
package com.galvimex.andwec.services.radio

import android.content.Context
import com.galvimex.andwec.helpers.AkamaiTokenHelper

data class RadioData(private val dataUrl: String, val title: String) {
    fun getDataUrl(context: Context): String {
        return AkamaiTokenHelper.addToken(context, dataUrl)
    }
}
