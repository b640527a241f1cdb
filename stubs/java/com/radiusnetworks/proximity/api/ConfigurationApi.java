/*
 * Stand-in for Radius Networks' ProximityKit SDK, com.radiusnetworks.proximity.api.ConfigurationApi
 * (not in the checkout, not served by any registry): a request for the kit configuration
 * (API url and token) that belongs to a configuration code. The configuration service is not
 * reachable, so a request always ends with an IOException and no response.
 */
package com.radiusnetworks.proximity.api;

import java.io.IOException;

public class ConfigurationApi {

    /** The configuration a successful request returns. */
    public static class Configuration {
        private final String apiUrl;
        private final String token;

        public Configuration(String apiUrl, String token) {
            this.apiUrl = apiUrl;
            this.token = token;
        }

        public String getApiUrl() {
            return apiUrl;
        }

        public String getToken() {
            return token;
        }
    }

    private final String url;
    private Exception exception;

    public ConfigurationApi(String url, String deviceId, String sdkVersion) {
        this.url = url;
    }

    void request() {
        exception = new IOException("Configuration service not reachable: " + url);
    }

    public Exception getException() {
        return exception;
    }

    public int getResponseCode() {
        return 0;
    }

    public Configuration getResponseConfiguration() {
        return null;
    }
}
