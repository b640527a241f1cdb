/*
 * Stand-in for Radius Networks' ProximityKit SDK,
 * com.radiusnetworks.proximity.ProximityKitMonitorNotifier (not in the checkout, not served by any
 * registry). The app only stores it, so it has no callbacks here.
 */
package com.radiusnetworks.proximity;

public interface ProximityKitMonitorNotifier {
}
