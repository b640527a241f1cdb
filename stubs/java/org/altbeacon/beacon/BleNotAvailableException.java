/*
 * Stand-in for altbeacon's org.altbeacon.beacon.BleNotAvailableException (not served by any
 * registry). Thrown by the BeaconManager stand-in when the device has no Bluetooth LE.
 */
package org.altbeacon.beacon;

public class BleNotAvailableException extends RuntimeException {
    public BleNotAvailableException(String message) {
        super(message);
    }
}
