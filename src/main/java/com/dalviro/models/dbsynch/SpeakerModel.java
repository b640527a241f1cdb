/*
 * Turns the "Speaker" object of a sync reply into a row of the speakers table. write copies each
 * received field into ContentValues under the same column name, and getRecordUniqueId returns the
 * server id for the row.
 */
package com.dalviro.models.dbsynch;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

/**
 * Wrapper that Gson fills from the JSON key "Speaker".
 */
public class SpeakerModel {

    @SerializedName("Speaker")
    public Speaker speaker;

    /**
     * One row of the speakers table; the fields carry the column names. last_name is not written:
     * it is derived from speaker_name after a pull (Query.UPDATE_SPEAKER_WITH_FIRSTLASTNAME).
     */
    public static class Speaker extends BaseModel<Speaker> {

        public static final String TableName = "speakers";

        public String id;
        public String speaker_name;
        public String title;
        public String about;
        public String company;
        public String facebook_url;
        public String google_url;
        public String instagram_url;
        public String twitter_url;
        public String linkedin_url;
        /**
         * This field is camelCase, unlike is_published in Track, because it keeps the JSON key's
         * spelling. The put key in write uses the same spelling.
         */
        public String isPublished;
        public String show_id;
        public String created;
        public String modified;

        @Override
        protected String getTableName() {
            return TableName;
        }

        @Override
        public void write(ContentValues values) {
            // There are fourteen keys, all matching speakers columns. A field the JSON left out is
            // written as null.
            values.put("id", id);
            values.put("speaker_name", speaker_name);
            values.put("title", title);
            values.put("about", about);
            values.put("company", company);
            values.put("facebook_url", facebook_url);
            values.put("google_url", google_url);
            values.put("instagram_url", instagram_url);
            values.put("twitter_url", twitter_url);
            values.put("linkedin_url", linkedin_url);
            values.put("isPublished", isPublished);
            values.put("show_id", show_id);
            values.put("created", created);
            values.put("modified", modified);
        }

        @Override
        protected Speaker createFromCursor(Cursor cursor) {
            return null;
        }

        @Override
        public String getRecordUniqueId() {
            return id;
        }
    }
}
