/*
 * Stand-in for Radius Networks' ProximityKit SDK,
 * com.radiusnetworks.proximity.api.ConfigurationAsynchApi (not in the checkout, not served by any
 * registry): runs a ConfigurationApi request and hands it to the callback on the main thread.
 */
package com.radiusnetworks.proximity.api;

import android.os.Handler;
import android.os.Looper;

public class ConfigurationAsynchApi {
    private final ConfigurationApi api;
    private final ConfigurationAsynchApiCallback callback;

    public ConfigurationAsynchApi(ConfigurationApi api, ConfigurationAsynchApiCallback callback) {
        this.api = api;
        this.callback = callback;
    }

    public void execute() {
        api.request();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.requestComplete(api);
            }
        });
    }
}
