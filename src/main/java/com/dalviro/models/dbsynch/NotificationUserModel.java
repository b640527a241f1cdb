/*
 * Holds one notification-to-user link record, which Gson reads from the JSON key
 * "NotificationsUser", and lets the nested NotificationsUser move that record into and out of the
 * "notifications_users" table through the BaseModel hooks it overrides. Gson fills the fields by
 * their JSON keys. write then puts each field under its column name into a ContentValues, and
 * getRecordUniqueId offers the id as the record's key. createFromCursor builds a fresh object from
 * a cursor row by column position. Data holds a list of such records under the JSON key "data".
 */
package com.dalviro.models.dbsynch;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationUserModel {

    /**
     * The JSON key is "NotificationsUser", not the field name, so renaming the field does not
     * change parsing.
     */
    @Expose
    @SerializedName("NotificationsUser")
    public NotificationsUser notificationsUser;

    public NotificationsUser getNotificationsUser() {
        return notificationsUser;
    }

    public void setNotificationsUser(NotificationsUser notificationsUser) {
        this.notificationsUser = notificationsUser;
    }


    /**
     * This is a non-static inner class, so every instance belongs to an enclosing
     * NotificationUserModel. Code outside must create one with outer.new NotificationsUser(),
     * while createFromCursor can use a plain new because it runs inside an instance.
     */
    public class NotificationsUser extends BaseModel<NotificationsUser> {

        /**
         * These constants are the column names used by write, so each string must match the
         * table's schema exactly.
         */
        public static final String TABLE_NAME = "notifications_users";
        public static final String keyid = "id";
        public static final String keynotificationId = "notification_id";
        public static final String keyuserId = "user_id";
        public static final String keyshowId = "show_id";
        public static final String keycreated = "created";
        public static final String keymodified = "modified";


        /**
         * id, created and modified carry no SerializedName, so Gson reads them from JSON keys
         * equal to their names. The other three map snake_case keys onto camelCase fields.
         */
        @Expose
        private String id;
        @Expose
        @SerializedName("notification_id")
        private String notificationId;
        @Expose
        @SerializedName("user_id")
        private String userId;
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
         * @return The notificationId
         */
        public String getNotificationId() {
            return notificationId;
        }

        /**
         * @param notificationId The notification_id
         */
        public void setNotificationId(String notificationId) {
            this.notificationId = notificationId;
        }

        /**
         * @return The userId
         */
        public String getUserId() {
            return userId;
        }

        /**
         * @param userId The user_id
         */
        public void setUserId(String userId) {
            this.userId = userId;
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
            // All six fields are put, null ones included, so the ContentValues always carries
            // every column of this table.
            values.put(keyid, id);
            values.put(keynotificationId, notificationId);
            values.put(keyuserId, userId);
            values.put(keyshowId, showId);
            values.put(keycreated, created);
            values.put(keymodified, modified);
        }

        @Override
        public String getRecordUniqueId() {
            // The server id doubles as the record's unique key, so it is null when the JSON
            // carried no id.
            return id;
        }

        @Override
        protected NotificationUserModel.NotificationsUser createFromCursor(Cursor cursor) {
            // Columns are read by position, not by name: index 0 goes to notificationId, 1 to
            // userId and so on up to 4 for modified. The query that feeds this cursor must
            // therefore select these five columns in exactly this order.
            NotificationsUser venueModelObj = new NotificationsUser();
            venueModelObj.notificationId = cursor.getString(0);
            venueModelObj.userId = cursor.getString(1);
            venueModelObj.showId = cursor.getString(2);
            venueModelObj.created = cursor.getString(3);
            venueModelObj.modified = cursor.getString(4);
            return venueModelObj;
        }
    }


    public class Data {

        /**
         * Gson fills this list from the "data" array. The field has no initializer, so it stays
         * null when that key is absent.
         */
        @SerializedName("data")
        public List<NotificationsUser> notificationsUsers;

    }

}
