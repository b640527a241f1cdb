/*
 * Stand-in for Radius Networks' Scavenger Hunt SDK,
 * com.radiusnetworks.scavengerhunt.ScavengerHuntApplication (not in the checkout, not served by
 * any registry). A plain android.app.Application; there is no hunt server and no beacon radio, so
 * startScavengerHunt() only records (and logs) that the hunt was started.
 */
package com.radiusnetworks.scavengerhunt;

import android.app.Application;
import android.util.Log;

public class ScavengerHuntApplication extends Application {
    private boolean scavengerHuntStarted;

    public void startScavengerHunt() {
        scavengerHuntStarted = true;
        Log.d("ScavengerHunt", "scavenger hunt started");
    }

    public boolean isScavengerHuntStarted() {
        return scavengerHuntStarted;
    }
}
