/*
 * Stand-in for Radius Networks' ProximityKit SDK licence/configuration holder (not in the
 * checkout, not served by any registry), returned by
 * com.radiusnetworks.proximity.beacon.BeaconManager.getLicenseManager(). It keeps the kit URL, API
 * token, analytics URL and partner id the app sets; nothing is sent anywhere.
 */
package com.radiusnetworks.proximity.beacon;

import android.content.Context;
import android.provider.Settings;

public class LicenseManager {

    /** The device's configuration: its id. */
    public class Configuration {
        public String getDeviceId() {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    private final Context context;
    private String kitUrl;
    private String apiToken;
    private String analyticsUrl;
    private String partnerId;

    LicenseManager(Context context) {
        this.context = context;
    }

    /** Reloads the configuration; there is no stored licence file, so the values set last stay. */
    public void reconfigure(Context context) {
    }

    public void reconfigure(String kitUrl, String apiToken) {
        this.kitUrl = kitUrl;
        this.apiToken = apiToken;
    }

    public void reconfigure(String kitUrl, String apiToken, String analyticsUrl) {
        reconfigure(kitUrl, apiToken);
        this.analyticsUrl = analyticsUrl;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public Configuration getConfiguration() {
        return new Configuration();
    }
}
