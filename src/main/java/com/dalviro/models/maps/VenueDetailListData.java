/*
 * Holds one venue map list entry as plain strings, set one at a time and read back through
 * getters. It is Serializable, so an entry can be placed in an Intent or Bundle whole.
 */
package com.dalviro.models.maps;

import java.io.Serializable;

/**
 * One venue map row: venue id, name, city and province, then the map's name and its image
 * attachment (model, dir, file name).
 */
public class VenueDetailListData implements Serializable {

    /**
     * vid, vname, vcity and province describe the venue. name belongs to the map itself, and
     * model, dir and image_name describe its image attachment.
     */
    private String vid;
    private String vname;
    private String vcity;
    private String province;
    private String name;
    private String model;
    private String dir;
    private String image_name;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    public String getVcity() {
        return vcity;
    }

    public void setVcity(String vcity) {
        this.vcity = vcity;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Returns the attachment directory unchanged; it is null until setDir is called.
     */
    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getImage_name() {
        return image_name;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }
}
