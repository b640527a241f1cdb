/*
 * Holds one show feature, which Gson reads from the JSON key "ShowFeature" and which write maps
 * onto the "show_features" table columns for BaseModel. ShowFeatures is a static nested class, so
 * it can be created without an outer ShowFeaturesModel. Its fields are public, with no getters or
 * setters.
 */
package com.dalviro.models.dbsynch;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

public class ShowFeaturesModel {

    @SerializedName("ShowFeature")
    public ShowFeatures show_features;

    public static class ShowFeatures extends BaseModel<ShowFeatures> {

        public static final String TableName = "show_features";
        public static final String KEY_ID = "id";
        public static final String key_exhibitor_id = "exhibitor_id";
        public static final String key_show_id = "show_id";
        public static final String key_description = "description";
        public static final String key_mediafile = "mediafile";
        public static final String key_title = "title";
        public static final String key_created = "created";
        public static final String key_modified = "modified";



        public String id;
        public String exhibitor_id;
        public String show_id;
        public String description;
        public String mediafile;
        public String title;
        public String created;
        public String modified;


        @Override
        protected String getTableName() {
            return TableName;
        }

        @Override
        public void write(ContentValues values) {
            // All eight fields are put under their column names, null values included.
            values.put(KEY_ID, id);
            values.put(key_exhibitor_id, exhibitor_id);
            values.put(key_show_id, show_id);
            values.put(key_description, description);
            values.put(key_mediafile, mediafile);
            values.put(key_title, title);
            values.put(key_created, created);
            values.put(key_modified, modified);
        }

        @Override
        public String getRecordUniqueId() {
            return this.id;
        }

        @Override
        protected ShowFeatures createFromCursor(Cursor cursor) {
            return null;
        }

    }
}
