package com.dalviro.models.dbsynch;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

/**
 * Wrapper that Gson fills from the JSON key "Document".
 */
public class DocumentModel {

    @SerializedName("Document")
    public Document document;

    /**
     * One row of the documents table; the fields carry the column names. sync_flag is a local
     * column (password saved) and is not written here.
     */
    public static class Document extends BaseModel<Document> {

        public static final String TableName = "documents";

        public String id;
        public String name;
        public String category_id;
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
            values.put("id", id);
            values.put("name", name);
            values.put("category_id", category_id);
            values.put("is_password_protected", is_password_protected);
            values.put("password", password);
            values.put("show_id", show_id);
            values.put("created", created);
            values.put("modified", modified);
        }

        @Override
        protected Document createFromCursor(Cursor cursor) {
            return null;
        }

        @Override
        public String getRecordUniqueId() {
            return id;
        }
    }
}
