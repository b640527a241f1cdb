/*
 * Carries one venue map record that Gson reads from the JSON key "VenueMap", and lets the inner
 * VenueMap class write it to the "venue_maps" table through BaseModel. The fields are private with
 * getters and setters. write maps them onto column names, and getRecordUniqueId hands back the id
 * as the record's key.
 */
package com.dalviro.models.dbsynch;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VenueMapModel {

    @SerializedName("VenueMap")
    public VenueMap venueMap;

    /**
     * This is a non-static inner class, so each instance belongs to an enclosing VenueMapModel.
     * Outside code must create one with outer.new VenueMap().
     */
    public class VenueMap extends BaseModel<VenueMap> {

        public static final String TABLE_NAME = "venue_maps";
        /**
         * These column constants are private, unlike those in the sibling models, so other classes
         * can name only the table through TABLE_NAME, not its columns.
         */
        private static final String keyid = "id";
        private static final String keyName = "name";
        private static final String keyvenueId = "venue_id";
        private static final String keyshowId = "show_id";
        private static final String keycreated = "created";
        private static final String keymodified = "modified";

        /**
         * id, name, created and modified use their own names as JSON keys, while venueId and
         * showId come from snake_case keys.
         */
        @Expose
        private String id;
        @Expose
        private String name;
        @Expose
        @SerializedName("venue_id")
        private String venueId;
        @Expose
        @SerializedName("show_id")
        private String showId;
        @Expose
        private String created;
        @Expose
        private String modified;

        /**
         * @return The id
         */
        public String getId() {
            return id;
        }

        /**
         * @param id The id
         */
        public void setId(String id) {
            this.id = id;
        }

        /**
         * @return The name
         */
        public String getName() {
            return name;
        }

        /**
         * @param name The name
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * @return The venueId
         */
        public String getVenueId() {
            return venueId;
        }

        /**
         * @param venueId The venue_id
         */
        public void setVenueId(String venueId) {
            this.venueId = venueId;
        }

        /**
         * @return The showId
         */
        public String getShowId() {
            return showId;
        }

        /**
         * @param showId The show_id
         */
        public void setShowId(String showId) {
            this.showId = showId;
        }

        /**
         * @return The created
         */
        public String getCreated() {
            return created;
        }

        /**
         * @param created The created
         */
        public void setCreated(String created) {
            this.created = created;
        }

        /**
         * @return The modified
         */
        public String getModified() {
            return modified;
        }

        /**
         * @param modified The modified
         */
        public void setModified(String modified) {
            this.modified = modified;
        }

        @Override
        protected String getTableName() {
            return TABLE_NAME;
        }

        @Override
        public void write(ContentValues values) {
            // Six columns are written in field order, null values included.
            values.put(keyid, id);
            values.put(keyName, name);
            values.put(keyvenueId, venueId);
            values.put(keyshowId, showId);
            values.put(keycreated, created);
            values.put(keymodified, modified);
        }

        @Override
        public String getRecordUniqueId() {
            // The id is the record's unique key, so a VenueMap parsed without an id returns null
            // here.
            return id;
        }

        @Override
        protected VenueMap createFromCursor(Cursor cursor) {
            return null;
        }
    }

}
