/*
 * Stand-in for Radius Networks' CampaignKit SDK, com.radiusnetworks.campaignkit.CampaignKitManager
 * (not in the checkout, not served by any registry). There is no campaign cloud and no beacon
 * radio, so campaigns come only from the run driver:
 *
 *   CampaignKitManager.inject(String id, String title, String message, String body)
 *
 * keeps the campaign (getCampaign(id) finds it) and, once start() has been called, reports it on
 * the main thread to the notifier's didFindCampaign. It returns false (and keeps nothing) while
 * the app has not created the manager yet.
 */
package com.radiusnetworks.campaignkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class CampaignKitManager {
    private static CampaignKitManager instance;

    private final Map<String, Campaign> campaigns = new HashMap<String, Campaign>();
    private CampaignKitNotifier notifier;
    private boolean started;

    private CampaignKitManager() {
    }

    public static synchronized CampaignKitManager getInstanceForApplication(Context context) {
        if (instance == null) {
            instance = new CampaignKitManager();
        }
        return instance;
    }

    public void setNotifier(CampaignKitNotifier notifier) {
        this.notifier = notifier;
    }

    public void start() {
        started = true;
    }

    public synchronized Campaign getCampaign(String id) {
        return campaigns.get(id);
    }

    /** Run-driver entry point: a campaign found, as the SDK would report it. */
    public static boolean inject(String id, String title, String message, String body) {
        final CampaignKitManager manager;
        final Campaign campaign = new Campaign(id, title, message, body);
        synchronized (CampaignKitManager.class) {
            manager = instance;
        }
        if (manager == null) {
            return false;
        }
        synchronized (manager) {
            manager.campaigns.put(id, campaign);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (manager.started && manager.notifier != null) {
                    manager.notifier.didFindCampaign(campaign);
                }
            }
        });
        return true;
    }
}
