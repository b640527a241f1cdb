/*
 * Stand-in for altbeacon's org.altbeacon.beacon.BeaconParser (not served by any registry).
 * There is no radio, so nothing is parsed; it only keeps the layout it was given.
 */
package org.altbeacon.beacon;

public class BeaconParser {
    private String beaconLayout;

    public BeaconParser setBeaconLayout(String beaconLayout) {
        this.beaconLayout = beaconLayout;
        return this;
    }

    @Override
    public String toString() {
        return "BeaconParser[" + beaconLayout + "]";
    }
}
