/*
 * Holds one ad record parsed from JSON under the key "Ad" and maps it to the local ads table. Ad
 * is an inner class, so each instance belongs to an enclosing AdModel. It writes its ten fields
 * into ContentValues under the column constants and reports id as the record's unique id. Its
 * fields are public as well as having getters and setters, so values can be read or set either
 * way.
 */
package com.dalviro.models.dbsynch;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Simple model-custom class for {@link Ad} model.
 *
 */
public class AdModel {

    /**
     * Null when the JSON has no "Ad" key.
     */
    @SerializedName("Ad")
    public Ad ad;

    /**
     * Declared without static, so creating an Ad in code needs an AdModel instance, as in
     * model.new Ad().
     */
    public class Ad extends BaseModel<Ad> {

        // This is the name of the local table which holds the ads data
        public static final String TABLE_NAME = "ads";

        // Column names for the ads table.
        public static final String keyid = "id";
        /**
         * write pairs each of these constants with the field of the same name, ten columns in
         * total.
         */
        public static final String keyname = "name";
        public static final String keyexhibitorId = "exhibitor_id";
        public static final String keyshowId = "show_id";
        public static final String keyclicks = "clicks";
        public static final String keyimpressions = "impressions";
        public static final String keyclickThroughRate = "click_through_rate";
        public static final String keycreated = "created";
        public static final String keymodified = "modified";
        public static final String keyIsActive = "is_active";

        /**
         * Every value, clicks and impressions included, is kept as a String.
         */
        @Expose
        public String id;
        @Expose
        public String name;
        @Expose
        @SerializedName("exhibitor_id")
        public String exhibitorId;
        @Expose
        @SerializedName("show_id")
        public String showId;
        @Expose
        public String clicks;
        @Expose
        public String impressions;
        /**
         * Taken as sent; nothing in this class derives it from clicks and impressions.
         */
        @Expose
        @SerializedName("click_through_rate")
        public String clickThroughRate;
        @Expose
        public String created;
        @Expose
        public String modified;
        /**
         * Kept in the server's text form; no boolean conversion happens in this class.
         */
        @Expose
        @SerializedName("is_active")
        public String isActive;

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
         * @return The exhibitorId
         */
        public String getExhibitorId() {
            return exhibitorId;
        }

        /**
         * @param exhibitorId The exhibitor_id
         */
        public void setExhibitorId(String exhibitorId) {
            this.exhibitorId = exhibitorId;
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
         * @return The clicks
         */
        public String getClicks() {
            return clicks;
        }

        /**
         * @param clicks The clicks
         */
        public void setClicks(String clicks) {
            this.clicks = clicks;
        }

        /**
         * @return The impressions
         */
        public String getImpressions() {
            return impressions;
        }

        /**
         * @param impressions The impressions
         */
        public void setImpressions(String impressions) {
            this.impressions = impressions;
        }

        /**
         * @return The clickThroughRate
         */
        public String getClickThroughRate() {
            return clickThroughRate;
        }

        /**
         * @param clickThroughRate The click_through_rate
         */
        public void setClickThroughRate(String clickThroughRate) {
            this.clickThroughRate = clickThroughRate;
        }

        /**
         * @return The isActive
         */
        public Object getIsActive() {
            return isActive;
        }

        /**
         * @param isActive The is_active
         */
        public void setIsActive(String isActive) {
            this.isActive = isActive;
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

        /**
         * Puts all ten fields under their column constants, is_active last; null fields are put as
         * null values.
         */
        @Override
        public void write(ContentValues content) {
            content.put(keyid, id);
            content.put(keyname, name);
            content.put(keyexhibitorId, exhibitorId);
            content.put(keyshowId, showId);
            content.put(keyclicks, clicks);
            content.put(keyimpressions, impressions);
            content.put(keyclickThroughRate, clickThroughRate);
            content.put(keycreated, created);
            content.put(keymodified, modified);
            content.put(keyIsActive, isActive);
        }

        /**
         * The server id identifies the record and is null until set.
         */
        @Override
        public String getRecordUniqueId() {
            return id;
        }

        @Override
        protected Ad createFromCursor(Cursor c) {
            return null;
        }
    }
}
