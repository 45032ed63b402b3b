// Stand-in for the Cast Companion Library: its log helpers, written to android.util.Log.
package com.google.android.libraries.cast.companionlibrary.utils;

import android.util.Log;

public class LogUtils {

    public static void LOGE(String tag, String message) {
        Log.e(tag, message);
    }

    public static void LOGE(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }

    public static void LOGI(String tag, String message) {
        Log.i(tag, message);
    }

    public static void LOGW(String tag, String message) {
        Log.w(tag, message);
    }
}
