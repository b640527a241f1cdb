/*
 * Carries one rating record that Gson reads from the JSON key "Rating", and lets the nested Rating
 * class move it into and out of the "ratings" table through BaseModel. The fields are private and
 * reached through getters and setters. write maps them to column names, getRecordUniqueId returns
 * the id as the record key, and createFromCursor rebuilds a Rating from seven columns read by
 * position.
 */
package com.dalviro.models.dbsynch;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RatingModel {

    @SerializedName("Rating")
    public Rating rating;

    /**
     * This is a non-static inner class, so each instance needs an enclosing RatingModel. Outside
     * code must create one with outer.new Rating().
     */
    public class Rating extends BaseModel<Rating> {

        public static final String TABLE_NAME = "ratings";
        public static final String keyid = "id";
        public static final String keyName = "name";
        public static final String keyPosition = "position";
        public static final String keyEventId = "event_id";
        public static final String keyshowId = "show_id";
        public static final String keycreated = "created";
        public static final String keymodified = "modified";

        /**
         * id, name, position, created and modified use their own names as JSON keys, while eventId
         * and showId map from snake_case keys.
         */
        @Expose
        private String id;
        @Expose
        private String name;
        @Expose
        private String position;
        @Expose
        @SerializedName("event_id")
        private String eventId;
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
         * @return The position
         */
        public String getPosition() {
            return position;
        }

        /**
         * @param position The position
         */
        public void setPosition(String position) {
            this.position = position;
        }

        /**
         * @return The eventId
         */
        public String getEventId() {
            return eventId;
        }

        /**
         * @param eventId The event_id
         */
        public void setEventId(String eventId) {
            this.eventId = eventId;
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
            // All seven fields are written, null ones included, so the ContentValues always
            // carries the full set of rating columns.
            values.put(keyid, id);
            values.put(keyName, name);
            values.put(keyPosition, position);
            values.put(keyEventId, eventId);
            values.put(keyshowId, showId);
            values.put(keycreated, created);
            values.put(keymodified, modified);
        }

        @Override
        public String getRecordUniqueId() {
            return id;
        }

        @Override
        protected Rating createFromCursor(Cursor cursor) {
            // The positions run 0 id, 1 name, 2 position, 3 event_id, 4 show_id, 5 created and 6
            // modified. This matches the order of the put calls in write, so a cursor that selects
            // the columns in that order gives back the same values that were written.
            Rating objct = new Rating();
            objct.id = cursor.getString(0);
            objct.name = cursor.getString(1);
            objct.position = cursor.getString(2);
            objct.eventId = cursor.getString(3);
            objct.showId = cursor.getString(4);
            objct.created = cursor.getString(5);
            objct.modified = cursor.getString(6);
            return objct;
        }

    }

}
