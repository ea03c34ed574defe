/*
 * Asks the system connectivity service, through the application context, whether any network is
 * up; it keeps no state.
 */
package com.daldaren.component.commonlib.ui.offline;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.daldaren.component.commonlib.MyApplication;

public final class OfflineBroadcastManager {
    private OfflineBroadcastManager() {
    }

    /** True when the device has no connected network. */
    public static boolean isOffline() {
        ConnectivityManager manager = (ConnectivityManager) MyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network, or one that exists but is not connected (e.g. still connecting), both
        // count as offline.
        return network == null || !network.isConnected();
    }
}
