/*
 * Reports the current screen of a MelsazaDataActivity to Firebase Analytics. The Analytics
 * instance is created lazily from a shared context that callers must assign first.
 */
package com.galvimex.andwec.util

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import com.galvimex.andwec.abstracts.MelsazaDataActivity

object AnalyticsUtils {

    const val TAG = "AnalyticsUtils"

    /**
     * Must be set before trackScreen first runs, or reading it inside the lazy block throws.
     */
    lateinit var context: Context

    private val firebaseAnalytics: FirebaseAnalytics by lazy {
        FirebaseAnalytics.getInstance(context)
    }

    @JvmStatic
    fun trackScreen(activity: MelsazaDataActivity) {
        // Activities with a null screenName are skipped and nothing is reported for them.
        activity.screenName?.let { firebaseAnalytics.setCurrentScreen(activity, it, null) }
    }
}
