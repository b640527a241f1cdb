/*
 * Maps activity log records between JSON and a local table. ActivityLogModel wraps one record
 * under the key "ActivityLog", while Data wraps a status and a RequestData that holds lists of
 * activity logs and users. ActivityLog names its table, writes each field into ContentValues under
 * the column constants, returns id as its unique record id and rebuilds an instance from a cursor
 * row by column position. The column constants, write and createFromCursor therefore share one
 * ten-column order, and changing one means changing all three.
 */
package com.dalviro.models.dbsynch;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Simple model-custom class for {@link ActivityLog} model.
 *
 */
public class ActivityLogModel {

    /**
     * Filled from the JSON object under the key "ActivityLog"; Gson leaves it null when that key
     * is absent.
     */
    @SerializedName("ActivityLog")
    public ActivityLog activityLog;

    /**
     * Represents request json data
     */
    public static class RequestData {
        /**
         * Each element of the "ActivityLog" JSON array becomes one ActivityLog; a missing key
         * leaves the list null rather than empty.
         */
        @SerializedName("ActivityLog")
        public List<ActivityLog> list;

        /**
         * Users sent in the same payload, parsed with the User type from UserModel.
         */
        @SerializedName("User")
        public List<UserModel.User> userList;
    }

    public static class Data {
        /**
         * Holds the payload nested under the JSON key "data".
         */
        @SerializedName("data")
        public RequestData requestData;

        /**
         * Read from the JSON key "status" by field name and stays 0 when the key is missing.
         */
        public int status;
    }

    /**
     * One activity log row; BaseModel takes this class as its type argument, so createFromCursor
     * returns ActivityLog rather than a base type.
     */
    public static class ActivityLog extends BaseModel<ActivityLog>{

        // This is the name of the local table which holds the activity log data
        public static final String TABLE_NAME = "activities_logs";

        // Column names for the activity log table.
        public static final String keyId = "id";
        /**
         * Each column constant is both the ContentValues key in write and, by position, the cursor
         * index in createFromCursor; user_id, for example, is index 1.
         */
        public static final String keyUserId = "user_id";
        public static final String keyAction = "action";
        public static final String keyForeignModel = "foreign_model";
        public static final String keyForeignKey = "foreign_key";
        public static final String keyType = "type";
        public static final String keyShowId = "show_id";
        public static final String keyTotalCompareValue = "total_compare_value";
        public static final String keyCreated = "created";
        /**
         * modified is index 9, the last column createFromCursor reads.
         */
        public static final String keyModified = "modified";

        /**
         * Every field, ids and show_id included, holds a String, and write stores them as String
         * values.
         */
        @Expose
        private String id;

        /**
         * SerializedName binds the snake-case JSON key to the camel-case field; fields without it,
         * such as action, are matched by their Java name.
         */
        @Expose
        @SerializedName(value = "user_id")
        private String userId;

        @Expose
        private String action;

        @Expose
        @SerializedName(value = "foreign_model")
        private String foreignModel;

        @Expose
        @SerializedName(value = "foreign_key")
        private String foreignKey;

        @Expose
        private String type;

        @Expose
        @SerializedName(value = "show_id")
        private String showId;

        @Expose
        @SerializedName(value = "total_compare_value")
        private String totalCompareValue;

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
         * @return The action
         */
        public String getAction() {
            return action;
        }

        /**
         * @param action The action
         */
        public void setAction(String action) {
            this.action = action;
        }

        /**
         * @return The foreignModel
         */
        public String getForeignModel() {
            return foreignModel;
        }

        /**
         * @param foreignModel The foreign_model
         */
        public void setForeignModel(String foreignModel) {
            this.foreignModel = foreignModel;
        }

        /**
         * @return The foreignKey
         */
        public String getForeignKey() {
            return foreignKey;
        }

        /**
         * @param foreignKey The foreign_key
         */
        public void setForeignKey(String foreignKey) {
            this.foreignKey = foreignKey;
        }

        /**
         * @return The type
         */
        public String getType() {
            return type;
        }

        /**
         * @param type The type
         */
        public void setType(String type) {
            this.type = type;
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
         * @return The totalCompareValue
         */
        public String getTotalCompareValue() {
            return totalCompareValue;
        }

        /**
         * @param totalCompareValue The total_compare_value
         */
        public void setTotalCompareValue(String totalCompareValue) {
            this.totalCompareValue = totalCompareValue;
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
         * Puts every field under its column constant, ten entries in all; a null field is put as a
         * null value, so the column is set to NULL rather than left out.
         */
        @Override
        public void write(ContentValues contentValues) {
            contentValues.put(keyId, id);
            contentValues.put(keyUserId, userId);
            contentValues.put(keyAction, action);
            contentValues.put(keyForeignModel, foreignModel);
            contentValues.put(keyForeignKey, foreignKey);
            contentValues.put(keyType, type);
            contentValues.put(keyShowId, showId);
            contentValues.put(keyTotalCompareValue, totalCompareValue);
            contentValues.put(keyCreated, created);
            contentValues.put(keyModified, modified);

        }

        /**
         * Returns the server-assigned id as it is, so a record never given an id returns null.
         */
        @Override
        public String getRecordUniqueId() {
            return id;
        }

        /**
         * Columns are read by index, 0 for id through 9 for modified, so the cursor must
         * select columns in the order of the key constants.
         */
        @Override
        protected ActivityLog createFromCursor(Cursor c) {
            // Builds a fresh instance instead of filling the receiver, which serves only as the
            // object the call is made on.
            ActivityLog activityLog = new ActivityLog();
            activityLog.id = c.getString(0);
            activityLog.userId = c.getString(1);
            activityLog.action = c.getString(2);
            activityLog.foreignModel = c.getString(3);
            activityLog.foreignKey = c.getString(4);
            activityLog.type = c.getString(5);
            activityLog.showId = c.getString(6);
            activityLog.totalCompareValue = c.getString(7);
            activityLog.created = c.getString(8);
            activityLog.modified = c.getString(9);

            return activityLog;
        }
    }
}
