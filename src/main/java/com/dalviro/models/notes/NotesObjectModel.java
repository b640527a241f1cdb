package com.dalviro.models.notes;

import com.google.gson.annotations.SerializedName;
import com.dalviro.models.notes.images.NotesImageObjectModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A note as the server sends it: {note_id, foreign_key, type, note_text, attachments:[...]}.
 */
public class NotesObjectModel {

    @SerializedName("note_id")
    private Integer noteId;
    @SerializedName("foreign_key")
    private Integer foreignKey;
    private String type;
    @SerializedName("note_text")
    private String text;
    private List<NotesImageObjectModel> attachments = new ArrayList<NotesImageObjectModel>();

    public Integer getNoteId() {
        return noteId;
    }

    public Integer getForeignKey() {
        return foreignKey;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    /**
     * Never null: a note sent with "attachments":null gives an empty list.
     */
    public List<NotesImageObjectModel> getAttachments() {
        if (attachments == null)
            attachments = new ArrayList<NotesImageObjectModel>();
        return attachments;
    }
}
