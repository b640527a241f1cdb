/*
 * Stand-in for Radius Networks' CampaignKit SDK, com.radiusnetworks.campaignkit.CampaignKitNotifier
 * (not in the checkout, not served by any registry): the app's callbacks for campaign events.
 */
package com.radiusnetworks.campaignkit;

public interface CampaignKitNotifier {

    enum CKEventType {
        ENTER, EXIT
    }

    void didFindCampaign(Campaign campaign);

    void didDetectPlace(Place place, CKEventType ckEventType);

    void didSync();

    void didFailSync(Exception e);
}
