package com.dalviro.models.notes.images;

import com.google.gson.annotations.SerializedName;

/**
 * An image of a note as the server sends it: {id, note_id, url}.
 */
public class NotesImageObjectModel {

    private Integer id;
    @SerializedName("note_id")
    private Integer noteId;
    private String url;

    public Integer getId() {
        return id;
    }

    public Integer getNoteId() {
        return noteId;
    }

    public String getUrl() {
        return url;
    }
}
