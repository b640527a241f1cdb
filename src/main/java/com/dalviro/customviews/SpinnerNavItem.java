package com.dalviro.customviews;

/**
 * One entry of the header's drop-down list: the title shown, and for lists that need one (maps,
 * exhibitor categories) the id of the entry as text.
 */
public class SpinnerNavItem {

    private String title;
    private String id;

    public SpinnerNavItem(String title) {
        this.title = title;
    }

    public SpinnerNavItem(String title, String id) {
        this.title = title;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return title;
    }
}
