package com.dalviro.models.maps;

import java.util.List;

/**
 * One pin of a venue image map, parsed by Gson from the JSON held in mapnotes.name: x and y are
 * fractions (0..1) of the image width and height, note is the booth text, exhibIds the exhibitors
 * at that booth.
 */
public class MapImageListModel {

    private String note;
    private double x;
    private double y;
    private List<String> exhibIds;

    public String getNote() {
        return note;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public List<String> getExhibIds() {
        return exhibIds;
    }
}
