package com.dalviro.models.schedule;

/**
 * Item interface for our list view items.
 */
public interface Item {

    /**
     * Returns the view type which is a section header here.
     */
    int isSectionHeader();
}
