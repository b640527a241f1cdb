/*
 * Stand-in for Radius Networks' CampaignKit SDK, com.radiusnetworks.campaignkit.Place (not in the
 * checkout, not served by any registry): a place (beacon or geofence) a campaign is tied to.
 * The app only passes it on.
 */
package com.radiusnetworks.campaignkit;

public class Place {
}
