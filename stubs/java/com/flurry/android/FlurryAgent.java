/*
 * Stand-in for Flurry analytics' com.flurry.android.FlurryAgent (not served by any registry).
 * It records each call in memory (getRecordedCalls()) and in the log, and sends nothing.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";
    private static final List<String> recordedCalls = new ArrayList<String>();

    private FlurryAgent() {
    }

    private static synchronized void record(String call) {
        recordedCalls.add(call);
        Log.d(TAG, call);
    }

    public static synchronized List<String> getRecordedCalls() {
        return new ArrayList<String>(recordedCalls);
    }

    public static void setLogEnabled(boolean enabled) {
        record("setLogEnabled " + enabled);
    }

    public static void setUserId(String userId) {
        record("setUserId " + userId);
    }

    /**
     * The context is ignored and only the key is recorded, while Flurry's init uses the context to
     * start its analytics session.
     */
    public static void init(Context context, String apiKey) {
        record("init " + apiKey);
    }

    public static void logEvent(String eventName, Map<String, String> parameters, boolean timed) {
        record("logEvent " + eventName + " " + parameters + " timed=" + timed);
    }

    public static void endTimedEvent(String eventName, Map<String, String> parameters) {
        record("endTimedEvent " + eventName + " " + parameters);
    }
}
