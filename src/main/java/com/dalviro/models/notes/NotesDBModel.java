/*
 * Public-field record of one note and its attached images. The Integer fields and imgList stay
 * null until they are assigned.
 */
package com.dalviro.models.notes;

import java.util.List;

public class NotesDBModel {

    public Integer _Id;
    public Integer noteTypeId;
    public String noteType;
    public Integer noteId;
    public List<NotesImageDBModel> imgList;
    public String noteString;
    public String isOfflineEdited;
    public String isDeleted;

}
