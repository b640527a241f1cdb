package com.dalviro.customviews;

/**
 * One entry of the schedule header's drop-down list: the title shown and the category id (-1 All
 * Events, -2 My Schedule).
 */
public class SpinnerScheduleItem {

    private String title;
    private int id;

    public SpinnerScheduleItem(String title, int id) {
        this.title = title;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return title;
    }
}
