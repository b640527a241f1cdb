/*
 * Carries one device install report for Gson, mapping each public field to a snake-case JSON key
 * such as show_id or os_version.
 */
package com.dalviro.models.analytics;

import com.google.gson.annotations.SerializedName;

public class DeviceInstallModel {
    @SerializedName("show_id")
    public Integer showId;

    @SerializedName("device_type")
    public String deviceType;

    @SerializedName("os_name")
    public String osName;

    @SerializedName("os_version")
    public String osVersion;

    @SerializedName("device_name")
    public String deviceName;
}
