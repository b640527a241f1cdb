/*
 * Receives CampaignKit callbacks and turns each found campaign into a system notification that
 * opens CampaignActivity. Place detection is ignored, and sync results are only logged.
 */
package com.radiusnetworks.campaigns;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dalviro.R;
import com.radiusnetworks.campaignkit.Campaign;
import com.radiusnetworks.campaignkit.CampaignKitNotifier;
import com.radiusnetworks.campaignkit.Place;

public class CampaignKitEventHandler implements CampaignKitNotifier {

	private static final String TAG = "CKEventHandler";
	/**
	 * Used to build the intent and the notification and to reach the notification service, so it
	 * must stay valid for as long as callbacks can arrive.
	 */
	private Context mContext;
	
	public CampaignKitEventHandler(Context context) {
		mContext = context;
	}

	@Override
	public void didFindCampaign(Campaign campaign) {
		Log.d(TAG, "Found campaign: "+campaign);
		Intent resultIntent = new Intent(mContext, CampaignActivity.class);
		// Only the id travels in the intent; CampaignActivity reloads the full campaign from
		// CampaignKitManager.
		resultIntent.putExtra("campaignId", campaign.getId());
		// With request code 0 and FLAG_UPDATE_CURRENT, each campaign reuses the same PendingIntent
		// and replaces its extras with the latest campaign id.
		PendingIntent resultPendingIntent =
			    PendingIntent.getActivity(
			    mContext,
			    0,
			    resultIntent,
			    PendingIntent.FLAG_UPDATE_CURRENT
			);

		// Auto-cancel removes the notification once the user taps it.
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(mContext)
		        .setSmallIcon(R.drawable.notification_icon)
		        .setContentTitle(campaign.getTitle())
		        .setContentText(campaign.getMessage())
		        .setAutoCancel(true)
		        .setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager =
			    (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 1 means each new campaign replaces the previous notification rather than
		// adding another.
		mNotificationManager.notify(1, mBuilder.build());
	}
	
	@Override
	public void didDetectPlace(Place place, CKEventType ckEventType) {
		
	}

	@Override
	public void didSync() {
		Log.d(TAG, "sync completed successfully");
		
	}

	@Override
	public void didFailSync(Exception e) {
		Log.w(TAG, "sync failed", e);
		
	}

}
