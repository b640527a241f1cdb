/*
 * Turns the "Track" object of a sync reply into a row of the tracks table. write copies each field
 * into ContentValues by column name, and getRecordUniqueId returns the server id.
 */
package com.dalviro.models.dbsynch;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

/**
 * Wrapper that Gson fills from the JSON key "Track".
 */
public class TrackModel {

    @SerializedName("Track")
    public Track track;

    /**
     * One row of the tracks table; the fields carry the column names.
     */
    public static class Track extends BaseModel<Track> {

        public static final String TableName = "tracks";

        public String id;
        public String name;
        public String category_id;
        /**
         * This value is stored as the string the server sent, with no conversion to a boolean or
         * number.
         */
        public String is_published;
        public String show_id;
        public String created;
        public String modified;

        @Override
        protected String getTableName() {
            return TableName;
        }

        @Override
        public void write(ContentValues values) {
            // The keys must match the tracks columns. Fields the JSON omitted are written as null.
            values.put("id", id);
            values.put("name", name);
            values.put("category_id", category_id);
            values.put("is_published", is_published);
            values.put("show_id", show_id);
            values.put("created", created);
            values.put("modified", modified);
        }

        @Override
        protected Track createFromCursor(Cursor cursor) {
            return null;
        }

        @Override
        public String getRecordUniqueId() {
            return id;
        }
    }
}
