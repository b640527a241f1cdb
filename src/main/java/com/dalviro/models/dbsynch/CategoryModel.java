/*
 * Turns one category entry of a sync reply into a database row. Gson fills the nested Category
 * from the "Category" object. write copies each field into ContentValues under a column of the
 * same name, and getRecordUniqueId returns the server id.
 */
package com.dalviro.models.dbsynch;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

/**
 * Wrapper that Gson fills from the JSON key "Category".
 */
public class CategoryModel {

    @SerializedName("Category")
    public Category category;

    /**
     * One row of the categories table. sync_flag is a local column (password saved) and is not
     * written here.
     */
    public static class Category extends BaseModel<Category> {

        public static final String TableName = "categories";

        public String id;
        public String name;
        public String slug;
        public String type;
        public String parent_id;
        public String is_password_protected;
        public String password;
        public String show_id;
        public String created;
        public String modified;

        @Override
        protected String getTableName() {
            return TableName;
        }

        @Override
        public void write(ContentValues values) {
            // Each key must match a column of the categories table. Every value goes in as a
            // String, and a field the JSON left out goes in as null.
            values.put("id", id);
            values.put("name", name);
            values.put("slug", slug);
            values.put("type", type);
            values.put("parent_id", parent_id);
            values.put("is_password_protected", is_password_protected);
            values.put("password", password);
            values.put("show_id", show_id);
            values.put("created", created);
            values.put("modified", modified);
        }

        @Override
        protected Category createFromCursor(Cursor cursor) {
            return null;
        }

        /**
         * Returns the id exactly as the JSON gave it, which is null when the entry had no id.
         */
        @Override
        public String getRecordUniqueId() {
            return id;
        }
    }
}
