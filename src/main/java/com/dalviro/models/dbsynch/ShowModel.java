/*
 * Turns the "Show" object of a sync reply into a row of the shows table. write copies each field
 * into ContentValues under the same column name, and getRecordUniqueId returns the server id.
 */
package com.dalviro.models.dbsynch;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

/**
 * Wrapper that Gson fills from the JSON key "Show".
 */
public class ShowModel {

    @SerializedName("Show")
    public Show show;

    /**
     * One row of the shows table; the fields carry the column names.
     */
    public static class Show extends BaseModel<Show> {

        public static final String TableName = "shows";

        public String id;
        public String name;
        public String subdomain;
        public String cdn_url;
        public String time_zone_full;
        public String vendor_map_url;
        /**
         * This value is kept as one string, whatever structure the server put in it. It is written
         * to its column unchanged.
         */
        public String social_media_data;
        public String created;
        public String modified;

        @Override
        protected String getTableName() {
            return TableName;
        }

        @Override
        public void write(ContentValues values) {
            // All nine fields are written, and each key must match a shows column. An omitted
            // field goes in as null.
            values.put("id", id);
            values.put("name", name);
            values.put("subdomain", subdomain);
            values.put("cdn_url", cdn_url);
            values.put("time_zone_full", time_zone_full);
            values.put("vendor_map_url", vendor_map_url);
            values.put("social_media_data", social_media_data);
            values.put("created", created);
            values.put("modified", modified);
        }

        @Override
        protected Show createFromCursor(Cursor cursor) {
            return null;
        }

        @Override
        public String getRecordUniqueId() {
            return id;
        }
    }
}
