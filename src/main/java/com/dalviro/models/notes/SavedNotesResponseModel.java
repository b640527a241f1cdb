/*
 * Extends BaseModel with a list of notes that Gson reads from the JSON key data. The field has no
 * initializer, so the list stays null when that key is absent.
 */
package com.dalviro.models.notes;

import com.google.gson.annotations.SerializedName;
import com.dalviro.models.core.BaseModel;

import java.util.List;

public class SavedNotesResponseModel extends BaseModel {

    @SerializedName("data")
    private List<NotesObjectModel> data;

    public List<NotesObjectModel> getData() {
        return data;
    }

    public void setData(List<NotesObjectModel> data) {
        this.data = data;
    }
}
