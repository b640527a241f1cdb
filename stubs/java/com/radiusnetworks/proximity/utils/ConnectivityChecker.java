/*
 * Stand-in for Radius Networks' ProximityKit SDK, com.radiusnetworks.proximity.utils.ConnectivityChecker
 * (not in the checkout, not served by any registry): offline when there is no connected network,
 * or when only mobile data is connected and cellular data is not allowed.
 */
package com.radiusnetworks.proximity.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityChecker {
    private final Context context;
    private final boolean allowCellular;

    public ConnectivityChecker(Context context, boolean allowCellular) {
        this.context = context.getApplicationContext();
        this.allowCellular = allowCellular;
    }

    public boolean isOffline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return true;
        }
        return !allowCellular && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
