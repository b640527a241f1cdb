/*
 * Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging (not served
 * by any registry; GCM itself is shut down). No server is contacted:
 * - register(...) returns the registration id held in the system property "gcm.registration_id";
 *   without it, it fails as GCM does when the service is unreachable (IOException
 *   "SERVICE_NOT_AVAILABLE").
 * - getMessageType(intent) reads the "message_type" extra of a delivered intent, MESSAGE_TYPE_MESSAGE
 *   when it is absent.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static GoogleCloudMessaging instance;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    public String register(String... senderIds) throws IOException {
        String registrationId = System.getProperty("gcm.registration_id");
        if (registrationId == null || registrationId.length() == 0) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        return registrationId;
    }

    public String getMessageType(Intent intent) {
        String messageType = intent.getStringExtra("message_type");
        return messageType != null ? messageType : MESSAGE_TYPE_MESSAGE;
    }
}
