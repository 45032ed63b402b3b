/*
 * Turns system connectivity broadcasts into two app-level broadcasts. It compares the active
 * network with the connected flag kept on MelsazaApplication and updates that flag after each
 * transition. The flag starts true, so no AVAILABLE broadcast is sent at startup while online.
 */
package com.galvimex.andwec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Re-broadcasts connectivity changes as app-level actions, but only when the state differs from
 * the flag stored in MelsazaApplication.
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver {

    public static final String ACTION_CONNECTION_AVAILABLE = "CONNECTION_AVAILABLE";
    public static final String ACTION_CONNECTION_UNAVAILABLE = "CONNECTION_UNAVAILABLE";

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        final boolean isConnectedStored = ((MelsazaApplication) context.getApplicationContext()).isConnected();
        // Only an active Wi-Fi or mobile network counts as connected; a null active network or any
        // other type counts as disconnected.
        final boolean isConnected = activeNetwork != null &&
                (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI || activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE);
        // Sending only on a change in state keeps repeated system broadcasts for an unchanged
        // state from reaching app listeners twice.
        if (isConnected) {
            if (!isConnectedStored) {
                context.sendBroadcast(new Intent(ACTION_CONNECTION_AVAILABLE));
                ((MelsazaApplication) context.getApplicationContext()).setConnected(true);
            }
        } else {
            if (isConnectedStored) {
                context.sendBroadcast(new Intent(ACTION_CONNECTION_UNAVAILABLE));
                ((MelsazaApplication) context.getApplicationContext()).setConnected(false);
            }
        }
    }

}
