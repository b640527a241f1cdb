/*
 * Parses an events payload and turns each event into a database row. Gson fills EventModel.events
 * from the JSON events array, matching snake_case keys such as total_duration to camelCase fields
 * through @SerializedName. Each Event then copies its values into a caller-supplied ContentValues
 * through write, using private column-name constants that spell the same keys. getTableName names
 * the events table, and getRecordUniqueId returns the id that write stores in the id column. Every
 * value except the published flag is held and stored as a String.
 */
package com.dalviro.models.dbsynch;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Top-level type that Gson builds from a response object whose events key holds an array; it adds
 * no behaviour beyond the list.
 */
public class EventModel {

    /**
     * Has no initialiser, so it stays null when the JSON has no events key, and callers must check
     * for null before looping; an empty JSON array gives an empty list instead.
     */
    @SerializedName("events")
    public ArrayList<Event> events;

    /**
     * Non-static inner class, so code that creates one with new needs an enclosing EventModel
     * instance. All its fields except isPublished are Strings, so any numeric use of them needs
     * parsing first.
     */
    public class Event extends BaseModel<Event> {

        /**
         * Public so queries elsewhere can name the same table that getTableName returns.
         */
        public static final String TABLE_NAME="events";
        /**
         * Column names used only inside write. Each one equals the JSON key of its field, for
         * example keytotalDuration and the total_duration key of totalDuration, so a value has one
         * name in the payload and in the table.
         */
        private static final String keyid="id";
        private static final String keyvisits="visits";
        private static final String keytotalDuration="total_duration";
        private static final String keyfavorites="favorites";
        private static final String keycheckins="checkins";
        private static final String keyshared="shared";
        private static final String keyname="name";
        private static final String keydescription="description";
        private static final String keycategoryId="category_id";
        private static final String keytrackId="track_id";
        private static final String keyvenueId="venue_id";
        private static final String keyvenueMapId="venue_map_id";
        private static final String keyroom="room";
        private static final String keystartDate="start_date";
        private static final String keystartTime="start_time";
        private static final String keyendDate="end_date";
        private static final String keyendTime="end_time";
        /**
         * start_full and end_full sit beside the separate date and time columns; write stores all
         * four independently, so nothing in this class keeps them consistent with each other.
         */
        private static final String keystartFull="start_full";
        private static final String keyendFull="end_full";
        private static final String keyshowId="show_id";
        private static final String keystartTimeIndex="start_time_index";
        private static final String keystartTimeIndexInteger="start_time_index_integer";
        private static final String keyMobileStartFull="mobile_start_full";
        private static final String keyMobileEndFull="mobile_end_full";
        private static final String keyMobileStartTime="mobile_start_time";
        private static final String keyMobileEndTime="mobile_end_time";
        private static final String keycreated="created";
        private static final String keymodified="modified";
        /**
         * Column for isPublished, the one boolean among the thirty columns written.
         */
        private static final String keyIsPublished="is_published";
        private static final String keyall_document="all_document";

        /**
         * Identity of the row: write stores it under id and getRecordUniqueId returns it
         * unchanged.
         */
        @Expose
        private String id;
        @Expose
        private String visits;
        @Expose
        @SerializedName("total_duration")
        private String totalDuration;
        @Expose
        private String favorites;
        @Expose
        private String checkins;
        @Expose
        private String shared;
        @Expose
        private String name;
        @Expose
        private String description;
        @Expose
        @SerializedName("category_id")
        private String categoryId;
        @Expose
        @SerializedName("track_id")
        private String trackId;
        @Expose
        @SerializedName("venue_id")
        private String venueId;
        @Expose
        @SerializedName("venue_map_id")
        private String venueMapId;
        @Expose
        private String room;
        @Expose
        @SerializedName("start_date")
        private String startDate;
        @Expose
        @SerializedName("start_time")
        private String startTime;
        @Expose
        @SerializedName("end_date")
        private String endDate;
        @Expose
        @SerializedName("end_time")
        private String endTime;
        @Expose
        @SerializedName("start_full")
        private String startFull;
        @Expose
        @SerializedName("end_full")
        private String endFull;
        @Expose
        @SerializedName("show_id")
        private String showId;
        @Expose
        @SerializedName("start_time_index")
        private String startTimeIndex;
        /**
         * Held as a String despite the integer in its key, so Java string comparison orders "10"
         * before "9"; parse it before comparing numerically.
         */
        @Expose
        @SerializedName("start_time_index_integer")
        private String startTimeIndexInteger;
        @Expose
        @SerializedName("mobile_start_full")
        private String mobileStartFull;
        @Expose
        @SerializedName("mobile_end_full")
        private String mobileEndFull;
        @Expose
        @SerializedName("mobile_start_time")
        private String mobileStartTime;
        @Expose
        @SerializedName("mobile_end_time")
        private String mobileEndTime;
        /**
         * Primitive, so it reads as false when the JSON omits is_published, and write always
         * stores true or false, never null.
         */
        @Expose
        @SerializedName("is_published")
        private boolean isPublished;
        private String created;
        @Expose
        private String modified;


        @Expose
        private String all_document;



        /**
         * The accessors below store and return values as given, with no parsing or checks, so a
         * value set here reaches write unchanged.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getVisits() {
            return visits;
        }

        public void setVisits(String visits) {
            this.visits = visits;
        }

        public String getTotalDuration() {
            return totalDuration;
        }

        public void setTotalDuration(String totalDuration) {
            this.totalDuration = totalDuration;
        }

        public String getFavorites() {
            return favorites;
        }

        public void setFavorites(String favorites) {
            this.favorites = favorites;
        }

        public String getCheckins() {
            return checkins;
        }

        public void setCheckins(String checkins) {
            this.checkins = checkins;
        }

        public String getShared() {
            return shared;
        }

        public void setShared(String shared) {
            this.shared = shared;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public String getTrackId() {
            return trackId;
        }

        public void setTrackId(String trackId) {
            this.trackId = trackId;
        }

        public String getVenueId() {
            return venueId;
        }

        public void setVenueId(String venueId) {
            this.venueId = venueId;
        }

        public String getVenueMapId() {
            return venueMapId;
        }

        public void setVenueMapId(String venueMapId) {
            this.venueMapId = venueMapId;
        }

        public String getRoom() {
            return room;
        }

        public void setRoom(String room) {
            this.room = room;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getStartFull() {
            return startFull;
        }

        public void setStartFull(String startFull) {
            this.startFull = startFull;
        }

        public String getEndFull() {
            return endFull;
        }

        public void setEndFull(String endFull) {
            this.endFull = endFull;
        }

        public String getShowId() {
            return showId;
        }

        public void setShowId(String showId) {
            this.showId = showId;
        }

        public String getStartTimeIndex() {
            return startTimeIndex;
        }

        public void setStartTimeIndex(String startTimeIndex) {
            this.startTimeIndex = startTimeIndex;
        }

        public String getStartTimeIndexInteger() {
            return startTimeIndexInteger;
        }

        public void setStartTimeIndexInteger(String startTimeIndexInteger) {
            this.startTimeIndexInteger = startTimeIndexInteger;
        }

        /**
         * This and the next three mobile getters hand back the String field typed as Object, so
         * callers cast it or call toString to use it as text.
         */
        public Object getMobileStartFull() {
            return mobileStartFull;
        }

        public void setMobileStartFull(String mobileStartFull) {
            this.mobileStartFull = mobileStartFull;
        }

        public Object getMobileEndFull() {
            return mobileEndFull;
        }

        public void setMobileEndFull(String mobileEndFull) {
            this.mobileEndFull = mobileEndFull;
        }

        public Object getMobileStartTime() {
            return mobileStartTime;
        }

        public void setMobileStartTime(String mobileStartTime) {
            this.mobileStartTime = mobileStartTime;
        }

        public Object getMobileEndTime() {
            return mobileEndTime;
        }

        public void setMobileEndTime(String mobileEndTime) {
            this.mobileEndTime = mobileEndTime;
        }


        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public String getModified() {
            return modified;
        }

        public void setModified(String modified) {
            this.modified = modified;
        }

        public String getAll_document() {
            return all_document;
        }

        public void setAll_document(String all_document) {
            this.all_document = all_document;
        }

        @Override
        protected Event createFromCursor(Cursor cursor) {
            return null;
        }

        /**
         * Names the table whose columns write fills.
         */
        @Override
        protected String getTableName() {
            return TABLE_NAME;
        }


        /**
         * Adds one entry per column to the caller's ContentValues, replacing any value already
         * held under the same key. Null fields are put as null values, not skipped, so every
         * column appears. For example, an Event parsed from {"id":"7","is_published":true} yields
         * id "7", is_published true and null for the other 28 columns.
         */
        @Override
        public void write(ContentValues contentValues) {
            contentValues.put(keyid,id);
            contentValues.put(keyvisits,visits);
            contentValues.put(keytotalDuration,totalDuration);
            contentValues.put(keyfavorites,favorites);
            contentValues.put(keycheckins,checkins);
            contentValues.put(keyshared,shared);
            contentValues.put(keyname,name);
            contentValues.put(keydescription,description);
            contentValues.put(keycategoryId,categoryId);
            contentValues.put(keytrackId,trackId);
            contentValues.put(keyvenueId,venueId);
            contentValues.put(keyvenueMapId,venueMapId);
            contentValues.put(keyroom,room);
            contentValues.put(keystartDate,startDate);
            contentValues.put(keystartTime,startTime);
            contentValues.put(keyendDate,endDate);
            contentValues.put(keyendTime,endTime);
            contentValues.put(keystartFull,startFull);
            contentValues.put(keyendFull,endFull);
            contentValues.put(keyshowId,showId);
            contentValues.put(keystartTimeIndex,startTimeIndex);
            contentValues.put(keystartTimeIndexInteger,startTimeIndexInteger);
            contentValues.put(keyMobileStartFull,mobileStartFull);
            contentValues.put(keyMobileEndFull,mobileEndFull);
            contentValues.put(keyMobileStartTime,mobileStartTime);
            contentValues.put(keyMobileEndTime,mobileEndTime);
            contentValues.put(keycreated,created);
            contentValues.put(keymodified,modified);
            // The primitive flag is boxed to Boolean for the put(String, Boolean) overload.
            contentValues.put(keyIsPublished,isPublished);
            contentValues.put(keyall_document,all_document);
        }

        /**
         * Returns the field write stores in the id column, so both agree for one instance; it is
         * null until Gson or setId supplies an id.
         */
        @Override
        public String getRecordUniqueId() {
            return id;
        }
    }

}
