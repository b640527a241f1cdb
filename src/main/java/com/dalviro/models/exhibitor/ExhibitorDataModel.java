/*
 * Holds one exhibitor's fields as public strings that default to empty, plus a favourite flag that
 * defaults to false.
 */
package com.dalviro.models.exhibitor;

public class ExhibitorDataModel {

    public String id = "";
    public String name = "";
    public String cat_id = "";
    public String dir = "";
    public String image_name = "";
    public String sponsorship_id = "";
    public boolean isFav = false;
    public String is_highlighted = "";

}
