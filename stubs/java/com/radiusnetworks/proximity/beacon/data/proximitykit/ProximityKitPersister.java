/*
 * Stand-in for Radius Networks' ProximityKit SDK,
 * com.radiusnetworks.proximity.beacon.data.proximitykit.ProximityKitPersister (not in the checkout,
 * not served by any registry). There is no kit cloud: loadKitFromCloud reads the kit from the
 * app's asset "proximity_kit.json" (format in model.Kit), then, on the main thread, calls
 * manager.setKit(kit) and after that notifier.didSync(). If the asset is missing or not valid
 * JSON it calls notifier.didFailSync(e) instead.
 */
package com.radiusnetworks.proximity.beacon.data.proximitykit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.radiusnetworks.proximity.ProximityKitManager;
import com.radiusnetworks.proximity.ProximityKitSyncNotifier;
import com.radiusnetworks.proximity.beacon.LicenseManager;
import com.radiusnetworks.proximity.model.Kit;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ProximityKitPersister {
    public static final String KIT_ASSET = "proximity_kit.json";

    private final ProximityKitManager manager;
    private final Context context;

    public ProximityKitPersister(ProximityKitManager manager, LicenseManager licenseManager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    public void loadKitFromCloud(final ProximityKitSyncNotifier notifier) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Kit kit;
                try {
                    kit = new Kit(new JSONObject(readAsset()));
                } catch (Exception e) {
                    notifier.didFailSync(e);
                    return;
                }
                Log.d("ProximityKitPersister", "kit loaded: " + kit.getName());
                manager.setKit(kit);
                notifier.didSync();
            }
        });
    }

    private String readAsset() throws Exception {
        InputStream in = context.getAssets().open(KIT_ASSET);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
