/*
 * Extends BaseModel with one note object as its data, set and read through an accessor pair.
 */
package com.dalviro.models.notes.notes;

import com.dalviro.models.core.BaseModel;
import com.dalviro.models.notes.NotesObjectModel;

public class SingleNoteResponseModel extends BaseModel {
    private NotesObjectModel data;

    public NotesObjectModel getData() {
        return data;
    }

    public void setData(NotesObjectModel data) {
        this.data = data;
    }
}
