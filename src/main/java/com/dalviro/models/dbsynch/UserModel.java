package com.dalviro.models.dbsynch;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

/**
 * Wrapper that Gson fills from the JSON key "User".
 */
public class UserModel {

    @SerializedName("User")
    public User user;

    /**
     * One row of the users table. A static nested class, so it can be built on its own, as the
     * activity log upload does with only the id set (Gson leaves the null fields out).
     */
    public static class User extends BaseModel<User> {

        public static final String TableName = "users";

        public String id;
        public String first_name;
        public String last_name;
        public String email;
        public String phone_1;
        public String phone_2;
        public String company;
        public String occupation;
        public String badge_number;
        public String created;
        public String modified;

        public void setId(String id) {
            this.id = id;
        }

        @Override
        protected String getTableName() {
            return TableName;
        }

        @Override
        public void write(ContentValues values) {
            values.put("id", id);
            values.put("first_name", first_name);
            values.put("last_name", last_name);
            values.put("email", email);
            values.put("phone_1", phone_1);
            values.put("phone_2", phone_2);
            values.put("company", company);
            values.put("occupation", occupation);
            values.put("badge_number", badge_number);
            values.put("created", created);
            values.put("modified", modified);
        }

        @Override
        protected User createFromCursor(Cursor cursor) {
            return null;
        }

        @Override
        public String getRecordUniqueId() {
            return id;
        }
    }
}
