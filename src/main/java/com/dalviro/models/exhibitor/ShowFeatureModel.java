/*
 * Public-field holder for one feature item of a show.
 */
package com.dalviro.models.exhibitor;

public class ShowFeatureModel{

    public int id;
    public int show_id;
    public String title;
    public String media_type;
    public String mediafile;
    public String description;

}
