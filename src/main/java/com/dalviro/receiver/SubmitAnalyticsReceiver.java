/*
 * Receives the broadcast but takes no action, since onReceive has an empty body.
 */
package com.dalviro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SubmitAnalyticsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
    }
}
