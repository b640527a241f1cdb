/*
 * Stand-in for Radius Networks' ProximityKit SDK,
 * com.radiusnetworks.proximity.api.ConfigurationAsynchApiCallback (not in the checkout, not served
 * by any registry): told when a configuration request has finished.
 */
package com.radiusnetworks.proximity.api;

public interface ConfigurationAsynchApiCallback {
    void requestComplete(ConfigurationApi response);
}
