/*
 * Registers and unregisters an activity's receiver for the logged-in broadcast action, doing
 * nothing when either argument is null.
 */
package com.galvimex.andwec.workers.user.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

public class BroadcastHelper {
    /**
     * The same action string backs NSAPIHelper.getLoggedBroadcastIntent, so that intent reaches
     * receivers registered here.
     */
    public final static String NSAPI_LOGGED_ACTION = "com.galvimex.andlivegaming.userLogged";

    public static void registerLoggedAction(Activity a, BroadcastReceiver r) {
        if (a != null && r != null) {
            a.registerReceiver(r, new IntentFilter(NSAPI_LOGGED_ACTION));
        }
    }

    public static void unregisterAction(Activity a, BroadcastReceiver r) {
        if (a != null && r != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; catching it makes a repeated or unmatched unregister harmless.
            try {
                a.unregisterReceiver(r);
            } catch (IllegalArgumentException e) {
                // do nothing
            }
        }
    }
}
