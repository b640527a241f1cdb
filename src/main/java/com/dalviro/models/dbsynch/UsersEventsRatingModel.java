package com.dalviro.models.dbsynch;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

/**
 * Wrapper for the object under the "UsersEventsRating" key. Rows read back from the database
 * come out in this same wrapper.
 */
public class UsersEventsRatingModel {

    @SerializedName("UsersEventsRating")
    public UsersEventsRating usersEventsRating;

    /**
     * Typed on the wrapper, so fetch returns UsersEventsRatingModel objects that hold the row.
     */
    public class UsersEventsRating extends BaseModel<UsersEventsRatingModel> {

        public static final String TableName = "users_events_ratings";

        public String id;
        public String user_id;
        public String rating_id;
        public String feedback;
        public String event_id;
        public String show_id;
        public String created;
        public String modified;

        @Override
        protected String getTableName() {
            return TableName;
        }

        @Override
        public void write(ContentValues values) {
            values.put("id", id);
            values.put("user_id", user_id);
            values.put("rating_id", rating_id);
            values.put("feedback", feedback);
            values.put("event_id", event_id);
            values.put("show_id", show_id);
            values.put("created", created);
            values.put("modified", modified);
        }

        /**
         * Reads by position: id, user_id, rating_id, feedback, event_id, show_id, created,
         * modified, so the query must ask for the columns in that order.
         */
        @Override
        protected UsersEventsRatingModel createFromCursor(Cursor cursor) {
            UsersEventsRatingModel model = new UsersEventsRatingModel();
            UsersEventsRating row = model.new UsersEventsRating();
            model.usersEventsRating = row;
            row.id = cursor.getString(0);
            row.user_id = cursor.getString(1);
            row.rating_id = cursor.getString(2);
            row.feedback = cursor.getString(3);
            row.event_id = cursor.getString(4);
            row.show_id = cursor.getString(5);
            row.created = cursor.getString(6);
            row.modified = cursor.getString(7);
            return model;
        }

        @Override
        public String getRecordUniqueId() {
            return id;
        }
    }
}
