/*
 * Stand-in for Radius Networks' Scavenger Hunt SDK entry screen,
 * com.radiusnetworks.scavengerhunt.DummyInitialActivity (not in the checkout, not served by any
 * registry): a plain screen, built in code, saying the hunt is running or not yet started.
 */
package com.radiusnetworks.scavengerhunt;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class DummyInitialActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Scavenger Hunt");
        TextView text = new TextView(this);
        boolean started = getApplication() instanceof ScavengerHuntApplication
                && ((ScavengerHuntApplication) getApplication()).isScavengerHuntStarted();
        text.setText(started ? "Scavenger hunt is running. Find the beacons!" : "Scavenger hunt has not started.");
        setContentView(text);
    }
}
