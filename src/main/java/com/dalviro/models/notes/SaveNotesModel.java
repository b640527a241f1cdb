/*
 * Public-field payload for saving a note, including a list of deleted ids.
 */
package com.dalviro.models.notes;

import java.util.List;

public class SaveNotesModel {

    public String type;
    public String timestamp;
    public Integer note_id;
    public String note_text;
    public Integer foreign_key;
    public List<Integer> deleted;

}
