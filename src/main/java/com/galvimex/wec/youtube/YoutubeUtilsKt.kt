/*
 * Walks a Context's ContextWrapper chain via baseContext until it reaches an Activity. Returns
 * null when the chain ends at a non-wrapper context.
 */
@file:JvmName("YoutubeUtilsKt")

package com.galvimex.wec.youtube

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

fun Context.lookupActivity(): Activity? {
    var context = this
    while (true) {
        when (context) {
            is Activity -> return context
            is ContextWrapper -> context = context.baseContext
            else -> return null
        }
    }
}
