/*
 * Turns one map note entry of a sync reply into a row of the mapnotes table. Gson fills MapNote
 * from the "Mapnote" object, write copies its six fields into ContentValues by column name, and
 * getRecordUniqueId returns the server id.
 */
package com.dalviro.models.dbsynch;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

/**
 * Wrapper that Gson fills from the JSON key "Mapnote".
 */
public class MapNotesModel {

    @SerializedName("Mapnote")
    public MapNote mapNotes;

    /**
     * One row of the mapnotes table; the fields carry the column names.
     */
    public static class MapNote extends BaseModel<MapNote> {

        public static final String TableName = "mapnotes";

        public String id;
        public String note;
        public String name;
        public String venue_map_id;
        public String created;
        public String modified;

        @Override
        protected String getTableName() {
            return TableName;
        }

        @Override
        public void write(ContentValues values) {
            // The keys must match the mapnotes columns. A field the JSON omitted goes in as null.
            values.put("id", id);
            values.put("note", note);
            values.put("name", name);
            values.put("venue_map_id", venue_map_id);
            values.put("created", created);
            values.put("modified", modified);
        }

        @Override
        protected MapNote createFromCursor(Cursor cursor) {
            return null;
        }

        @Override
        public String getRecordUniqueId() {
            return id;
        }
    }
}
