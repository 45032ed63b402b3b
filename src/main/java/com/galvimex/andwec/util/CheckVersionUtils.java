/*
 * Builds a market-scheme link to this app's own store page by appending the running package name
 * to a fixed prefix.
 */
package com.galvimex.andwec.util;

import android.content.Context;

public class CheckVersionUtils {
    static public final String URL_PLAY_STORE = "market://details?id=";

    public static String getUrlPlayStore(Context context){
        return URL_PLAY_STORE + context.getPackageName();
    }
}
