/*
 * Holds one event of the schedule list as plain mutable state: every field starts at its default
 * (0 or null) and is set one at a time through its setter, with no checks on the values.
 */
package com.dalviro.models.schedule;

/**
 * One event row of the "my schedule" list.
 */
public class EventsData {

    /**
     * Stays 0 until setId is called.
     */
    private int id;
    private String mobileStartFull;
    /**
     * Kept as text rather than a number; UtilitySingleton.getFavBool reads null, blank or the text
     * "null" as meaning no favourite row.
     */
    private String favId;
    private String name;
    private String section;
    private String mobileStartTime;
    private String mobileEndTime;
    private String image;
    private String directory;
    private String room;
    private String venue;

    public void setId(int id) {
        this.id = id;
    }

    public void setMobileStartFull(String mobileStartFull) {
        this.mobileStartFull = mobileStartFull;
    }

    public void setFavId(String favId) {
        this.favId = favId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setMobileStartTime(String mobileStartTime) {
        this.mobileStartTime = mobileStartTime;
    }

    public void setMobileEndTime(String mobileEndTime) {
        this.mobileEndTime = mobileEndTime;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }
}
