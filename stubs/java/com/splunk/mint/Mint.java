/*
 * Stand-in for Splunk Mint crash reporting, com.splunk.mint.Mint (not served by any registry).
 * It records each session start in memory (getRecordedCalls()) and in the log, and sends nothing.
 */
package com.splunk.mint;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class Mint {
    private static final List<String> recordedCalls = new ArrayList<String>();

    private Mint() {
    }

    public static synchronized void initAndStartSession(Context context, String apiKey) {
        String call = "initAndStartSession " + context.getClass().getName() + " " + apiKey;
        recordedCalls.add(call);
        Log.d("Mint", call);
    }

    public static synchronized List<String> getRecordedCalls() {
        return new ArrayList<String>(recordedCalls);
    }
}
