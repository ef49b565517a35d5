package com.valdelio.lgumalaagathaofln;

import android.app.ActivityThread;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the device.
 */
public final class NetworkUtil {
    private NetworkUtil() {
    }

    /**
     * Whether the device has a connected network, asked of the running application's
     * ConnectivityManager.
     */
    public static boolean isOnline() {
        // Uses the running application as the context, so callers do not need to pass one.
        Context context = ActivityThread.currentApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both a missing service and no active network count as offline.
        NetworkInfo network = connectivity != null ? connectivity.getActiveNetworkInfo() : null;
        return network != null && network.isConnected();
    }
}
