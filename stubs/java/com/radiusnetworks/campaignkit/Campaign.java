/*
 * Stand-in for Radius Networks' CampaignKit SDK, com.radiusnetworks.campaignkit.Campaign (not in
 * the checkout, not served by any registry): a campaign with id, title, notification message and
 * HTML body.
 */
package com.radiusnetworks.campaignkit;

public class Campaign {
    private final String id;
    private final String title;
    private final String message;
    private final String body;

    public Campaign(String id, String title, String message, String body) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.body = body;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "Campaign[" + id + ", " + title + "]";
    }
}
