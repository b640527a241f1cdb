/*
 * Stand-in for altbeacon's org.altbeacon.beacon.BeaconManager (not served by any registry).
 * There is no Bluetooth radio. checkAvailability() answers from the system property
 * "altbeacon.ble": "on" (default) = Bluetooth LE present and enabled (true), "off" = present but
 * disabled (false), "none" = no Bluetooth LE on the device (throws BleNotAvailableException).
 */
package org.altbeacon.beacon;

import android.content.Context;

public class BeaconManager {
    private static BeaconManager instance;

    protected BeaconManager(Context context) {
    }

    public static BeaconManager getInstanceForApplication(Context context) {
        if (instance == null) {
            instance = new BeaconManager(context);
        }
        return instance;
    }

    public boolean checkAvailability() throws BleNotAvailableException {
        String ble = System.getProperty("altbeacon.ble", "on");
        if (ble.equals("none")) {
            throw new BleNotAvailableException("Bluetooth LE not supported by this device");
        }
        return ble.equals("on");
    }
}
