/*
 * Stand-in for Radius Networks' ProximityKit SDK, com.radiusnetworks.proximity.beacon.BeaconManager
 * (not in the checkout, not served by any registry). There is no Bluetooth radio: it keeps the
 * beacon parsers the app registers and the licence/configuration holder; beacons are reported
 * only through proximitykit.BeaconAdapter.inject(...).
 */
package com.radiusnetworks.proximity.beacon;

import android.content.Context;
import android.util.Log;

import org.altbeacon.beacon.BeaconParser;

import java.util.ArrayList;
import java.util.List;

public class BeaconManager {
    private static BeaconManager instance;
    private static boolean debug;

    private final List<BeaconParser> beaconParsers = new ArrayList<BeaconParser>();
    private final LicenseManager licenseManager;

    private BeaconManager(Context context) {
        licenseManager = new LicenseManager(context.getApplicationContext());
    }

    public static synchronized BeaconManager getInstanceForApplication(Context context) {
        if (instance == null) {
            instance = new BeaconManager(context);
        }
        return instance;
    }

    public static void setDebug(boolean debug) {
        BeaconManager.debug = debug;
    }

    public List<BeaconParser> getBeaconParsers() {
        return beaconParsers;
    }

    public LicenseManager getLicenseManager() {
        return licenseManager;
    }

    /** Told that the licence changed; with no radio there is no scan to restart. */
    public void licenseChanged(Context context) {
        if (debug) {
            Log.d("BeaconManager", "licence changed");
        }
    }
}
