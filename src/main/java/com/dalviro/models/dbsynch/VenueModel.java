/*
 * Turns the "Venue" object of a sync reply into a row of the venues table. write copies the seven
 * fields into ContentValues under matching column names, and getRecordUniqueId returns the server
 * id.
 */
package com.dalviro.models.dbsynch;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

/**
 * Wrapper that Gson fills from the JSON key "Venue".
 */
public class VenueModel {

    @SerializedName("Venue")
    public Venue venue;

    /**
     * One row of the venues table; the fields carry the column names.
     */
    public static class Venue extends BaseModel<Venue> {

        public static final String TableName = "venues";

        public String id;
        public String name;
        public String city;
        public String province;
        public String show_id;
        public String created;
        public String modified;

        @Override
        protected String getTableName() {
            return TableName;
        }

        @Override
        public void write(ContentValues values) {
            // Every field is written on each call. A field absent from the JSON becomes a null
            // column value.
            values.put("id", id);
            values.put("name", name);
            values.put("city", city);
            values.put("province", province);
            values.put("show_id", show_id);
            values.put("created", created);
            values.put("modified", modified);
        }

        @Override
        protected Venue createFromCursor(Cursor cursor) {
            return null;
        }

        @Override
        public String getRecordUniqueId() {
            return id;
        }
    }
}
