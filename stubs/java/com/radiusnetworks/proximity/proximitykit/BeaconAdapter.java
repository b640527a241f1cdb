/*
 * Stand-in for Radius Networks' ProximityKit SDK, com.radiusnetworks.proximity.proximitykit.BeaconAdapter
 * (not in the checkout, not served by any registry): the bridge from beacon ranging to the
 * ProximityKitManager. There is no Bluetooth radio, so beacons are ranged only when the run driver
 * hands one in:
 *
 *   BeaconAdapter.inject(String uuid, String major, String minor, double distanceMeters,
 *                        Map<String, String> attributes)
 *
 * attributes are the kit attributes the app reads (map_id, latitude, longitude, ces_message ...).
 * While an adapter is started, the beacon is reported on the main thread to the manager's
 * ProximityKitRangeNotifier, in the region "proximity-kit". Returns false when no adapter is
 * started (ProximityKit not started yet, or stopped).
 */
package com.radiusnetworks.proximity.proximitykit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.radiusnetworks.proximity.ProximityKitBeacon;
import com.radiusnetworks.proximity.ProximityKitBeaconRegion;
import com.radiusnetworks.proximity.ProximityKitManager;
import com.radiusnetworks.proximity.ProximityKitRangeNotifier;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BeaconAdapter {
    private static BeaconAdapter running;

    private final ProximityKitManager manager;

    public BeaconAdapter(ProximityKitManager manager, Context context) {
        this.manager = manager;
    }

    public void start() {
        synchronized (BeaconAdapter.class) {
            running = this;
        }
    }

    public void stop() {
        synchronized (BeaconAdapter.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    /** Called after each kit sync; with no radio there are no scan regions to update. */
    public void updateRegions() {
    }

    /** Called when the configuration changes; with no radio there is nothing to reconfigure. */
    public void reconfigureStatusKit() {
    }

    /** Run-driver entry point: one beacon ranged, as the radio would report it. */
    public static boolean inject(String uuid, String major, String minor, double distanceMeters,
                                 Map<String, String> attributes) {
        final BeaconAdapter adapter;
        synchronized (BeaconAdapter.class) {
            adapter = running;
        }
        if (adapter == null) {
            return false;
        }
        final ProximityKitBeacon beacon = new ProximityKitBeacon(uuid, major, minor, distanceMeters,
                new HashMap<String, String>(attributes));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ProximityKitRangeNotifier notifier = adapter.manager.getProximityKitRangeNotifier();
                if (notifier != null) {
                    notifier.didRangeBeaconsInRegion(Collections.singletonList(beacon),
                            new ProximityKitBeaconRegion("proximity-kit"));
                }
            }
        });
        return true;
    }
}
