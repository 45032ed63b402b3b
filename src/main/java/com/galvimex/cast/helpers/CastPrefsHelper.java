package com.galvimex.cast.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores one boolean flag in a private SharedPreferences file named by PREFS. Static setter and
 * getter share the same file and key, and the getter returns false until the flag has been
 * written.
 */
public class CastPrefsHelper {
    public final static String PREFS = "CASTPREFS";
    public final static String STOP_ON_DISCONNECT = "STOP_ON_DISCONNECT";

    public static void setStopOnDisconnect(final Context context, final boolean stopOnDisconnect) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(STOP_ON_DISCONNECT, stopOnDisconnect);
        // commit writes synchronously and its boolean result is ignored.
        editor.commit();
    }

    public static boolean getStopOnDisconnect(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getBoolean(STOP_ON_DISCONNECT, false);
    }
}
