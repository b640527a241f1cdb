/*
 * Describes one image attached to a note. Gson maps the JSON keys id and url onto imageId and
 * urlString.
 */
package com.dalviro.models.notes;

import com.google.gson.annotations.SerializedName;

public class NotesImageDBModel {

    public NotesImageDBModel() {
    }

    @SerializedName("id")
    public Integer imageId;
    @SerializedName("url")
    public String urlString;
    /**
     * Has no SerializedName, so Gson uses uriString itself as the key.
     */
    public String uriString;
    public String isDeleted;

}
