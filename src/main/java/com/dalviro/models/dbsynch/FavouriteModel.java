/*
 * Wraps one favourite row that Gson reads from a response's Favorite key, and maps that row to and
 * from the favorites table. write stores all nine fields under the column-name constants, and
 * createFromCursor builds a new wrapper and row from a query result. The table's column names and
 * the positional order of its first eight columns therefore have to match both methods. Every
 * field, deleted and favorite_status included, is a String.
 */
package com.dalviro.models.dbsynch;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FavouriteModel {

    /**
     * No initialiser, so it stays null when the response lacks a Favorite key.
     */
    @SerializedName("Favorite")
    public Favourite favourite;

    /**
     * Typed with the outer FavouriteModel instead of itself, so createFromCursor returns the
     * wrapper and callers reach the row through its favourite field. As a non-static inner class,
     * creating one with new needs an enclosing FavouriteModel.
     */
    public class Favourite extends BaseModel<FavouriteModel> {

        public static final String TABLE_NAME="favorites";
        public static final String TABLE_NAME_RATING="users_events_ratings";

        public static final String keyid="id";
        public static final String keyUserId="user_id";
        public static final String keyModelName="model_name";
        public static final String keyForeignKey="foreign_key";
        public static final String keyshowId="show_id";
        /**
         * Column for deleted, stored as the String the JSON held rather than as a boolean.
         */
        public static final String keyDeleted="deleted";
        public static final String keycreated="created";
        public static final String keymodified="modified";
        /**
         * Column name for favorite_status. write stores it, and createFromCursor reads it by name.
         */
        public static final String keyfavorite_status="favorite_status";

        @Expose
        private String id;
        @Expose
        @SerializedName("user_id")
        private String userId;
        @Expose
        @SerializedName("model_name")
        private String modelName;
        @Expose
        @SerializedName("foreign_key")
        private String foreignKey;
        @Expose
        @SerializedName("show_id")
        private String showId;
        @Expose
        private String deleted;
        @Expose
        private String created;
        @Expose
        private String modified;
        @Expose
        private String favorite_status;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getModelName() {
            return modelName;
        }

        public void setModelName(String modelName) {
            this.modelName = modelName;
        }

        public String getForeignKey() {
            return foreignKey;
        }

        public void setForeignKey(String foreignKey) {
            this.foreignKey = foreignKey;
        }

        public String getShowId() {
            return showId;
        }

        public void setShowId(String showId) {
            this.showId = showId;
        }

        public String getDeleted() {
            return deleted;
        }

        public void setDeleted(String deleted) {
            this.deleted = deleted;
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

        public String getFavorite_status() {
            return favorite_status;
        }

        public void setFavorite_status(String favorite_status) {
            this.favorite_status = favorite_status;
        }

        /**
         * Reads columns 0 to 7 by position, in the order id, user_id, model_name, foreign_key,
         * show_id, deleted, created, modified. The table must keep that order. favorite_status is
         * read by column name when present. A fresh wrapper and row are built, so the receiving
         * instance is not changed.
         */
        @Override
        protected FavouriteModel createFromCursor(Cursor cursor) {
            FavouriteModel favouriteModel=new FavouriteModel();
            // An unqualified new of this inner class binds the row to the receiver's enclosing
            // FavouriteModel, not to favouriteModel; only the assignment on the next line links
            // them.
            Favourite favourite=new Favourite();
            favouriteModel.favourite=favourite;
            favourite.setId(cursor.getString(0));
            favourite.setUserId(cursor.getString(1));
            favourite.setModelName(cursor.getString(2));
            favourite.setForeignKey(cursor.getString(3));
            favourite.setShowId(cursor.getString(4));
            favourite.setDeleted(cursor.getString(5));
            favourite.setCreated(cursor.getString(6));
            favourite.setModified(cursor.getString(7));
            // getColumnIndex gives -1 when the query did not select favorite_status, so such rows
            // keep a null status instead of failing.
            int statusIndex=cursor.getColumnIndex(keyfavorite_status);
            if(statusIndex>=0){
                favourite.setFavorite_status(cursor.getString(statusIndex));
            }
            return favouriteModel;
        }

        @Override
        protected String getTableName() {
            return TABLE_NAME;
        }

        /**
         * Adds nine entries to the caller's ContentValues, replacing values already held under
         * those keys. Null fields are put as null values, so a row with no favorite_status carries
         * a null for that column rather than omitting it.
         */
        @Override
        public void write(ContentValues contentValues) {
            contentValues.put(keyid,id);
            contentValues.put(keyUserId,userId);
            contentValues.put(keyModelName,modelName);
            contentValues.put(keyForeignKey,foreignKey);
            contentValues.put(keyshowId,showId);
            contentValues.put(keyDeleted,deleted);
            contentValues.put(keycreated,created);
            contentValues.put(keymodified,modified);
            contentValues.put(keyfavorite_status,favorite_status);
        }

        /**
         * Returns the value write stores under id, which createFromCursor restores from column 0.
         */
        @Override
        public String getRecordUniqueId() {
            return id;
        }
    }
}
