/*
 * Extends BaseModel with a single note-image object held as data, read and replaced through one
 * getter and setter pair.
 */
package com.dalviro.models.notes.images;

import com.dalviro.models.core.BaseModel;

public class SaveNoteImageResponseModel extends BaseModel {

   private NotesImageObjectModel data;

    public NotesImageObjectModel getData() {
        return data;
    }

    public void setData(NotesImageObjectModel data) {
        this.data = data;
    }
}
