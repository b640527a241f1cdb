/*
 * Mutable bean that pairs an exhibitor's booth and name with its id, image location, favourite id
 * and note. Each value is reached only through plain getters and setters, which do no validation.
 */
package com.dalviro.models.maps;

public class MapImageShortExhibitorModel {

    /**
     * Every field starts as null, because none has an initializer.
     */
    private String booth;
    private String name;
    /**
     * Boxed Integer, so it stays null until set, and unboxing an unset value into an int throws
     * NullPointerException.
     */
    private Integer exhibitor_id;
    private String dir;
    private String favid;
    private String img_name;
    private String note;

    public String getBooth() {
        return booth;
    }

    public void setBooth(String booth) {
        this.booth = booth;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getExhibitor_id() {
        return exhibitor_id;
    }

    public void setExhibitor_id(Integer exhibitor_id) {
        this.exhibitor_id = exhibitor_id;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getImg_name() {
        return img_name;
    }

    public void setImg_name(String img_name) {
        this.img_name = img_name;
    }

    public String getFavid() {
        return favid;
    }

    public void setFavid(String favid) {
        this.favid = favid;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
