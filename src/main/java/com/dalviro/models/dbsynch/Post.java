/*
 * Maps one post record between its JSON form, which Gson reads using the keys in the
 * SerializedName annotations, and a row of the "posts" table. write copies all eighteen fields
 * into ContentValues under the key constants, and getRecordUniqueId supplies the id.
 * createFromCursor rebuilds a Post from a cursor row at fixed column positions 0 to 17. The write
 * keys, the cursor's column order and the field list must therefore stay aligned whenever a field
 * is added or removed.
 */
package com.dalviro.models.dbsynch;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Post extends BaseModel<Post> {

    public static final String TABLE_NAME = "posts";
    public static final String keyid = "id";
    public static final String keypublishDate = "publish_date";
    public static final String keypublishTime = "publish_time";
    public static final String keypublishFull = "publish_full";
    public static final String keyclicks = "clicks";
    public static final String keytype = "type";
    public static final String keyposition = "position";
    public static final String keyforeignKeyRelatedId = "foreign_key_related_id ";
    public static final String keyheadline = "headline";
    public static final String keycategoryId = "category_id";
    public static final String keyreferenceModel = "reference_model";
    public static final String keyreferenceModelId = "reference_model_id";
    public static final String keyisPublished = "is_published";
    public static final String keyisDraft = "is_draft";
    public static final String keyshowId = "show_id";
    public static final String keycreated = "created";
    public static final String keymodified = "modified";
    /**
     * Unlike the other key constants, this one is private, so only this class can name the
     * all_document column.
     */
    private static final String keyall_document = "all_document";
    /**
     * Fields without a SerializedName (id, clicks, type, position, headline, created, modified and
     * all_document) are read from JSON keys identical to their names.
     */
    @Expose
    public String id;
    @Expose
    @SerializedName("publish_date")
    public String publishDate;
    @Expose
    @SerializedName("publish_time")
    public String publishTime;
    @Expose
    @SerializedName("publish_full")
    public String publishFull;
    /**
     * Counts and flags such as clicks, is_published and is_draft are kept as strings, so callers
     * must parse any numeric or yes/no meaning themselves.
     */
    @Expose
    public String clicks;
    @Expose
    public String type;
    @Expose
    public String position;
    @Expose
    @SerializedName("foreign_key_related_id")
    public String foreignKeyRelatedId;
    @Expose
    public String headline;
    @Expose
    @SerializedName("category_id")
    public String categoryId;
    @Expose
    @SerializedName("reference_model")
    public String referenceModel;
    @Expose
    @SerializedName("reference_model_id")
    public String referenceModelId;
    @Expose
    @SerializedName("is_published")
    public String isPublished;
    @Expose
    @SerializedName("is_draft")
    public String isDraft;
    @Expose
    @SerializedName("show_id")
    public String showId;
    @Expose
    public String created;
    @Expose
    public String modified;
    @Expose
    private String all_document;


    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public void write(ContentValues values) {
        // Each put stores the String as it is, nulls included, so the ContentValues always has
        // eighteen entries.
        values.put(keyid, id);
        values.put(keypublishDate, publishDate);
        values.put(keypublishTime, publishTime);
        values.put(keypublishFull, publishFull);
        values.put(keyclicks, clicks);
        values.put(keytype, type);
        values.put(keyposition, position);
        values.put(keyforeignKeyRelatedId, foreignKeyRelatedId);
        values.put(keyheadline, headline);
        values.put(keycategoryId, categoryId);
        values.put(keyreferenceModel, referenceModel);
        values.put(keyreferenceModelId, referenceModelId);
        values.put(keyisPublished, isPublished);
        values.put(keyisDraft, isDraft);
        values.put(keyshowId, showId);
        values.put(keycreated, created);
        values.put(keymodified, modified);
        values.put(keyall_document, all_document);

    }

    @Override
    public String getRecordUniqueId() {
        return id;
    }

    @Override
    protected Post createFromCursor(Cursor cursor) {

        // Every column is read as a string by index: 0 is id, 8 is headline and 17 is
        // all_document. A query that selects the columns in another order fills the wrong fields
        // without any error.
        Post postObj = new Post();
        postObj.id = cursor.getString(0);
        postObj.publishDate = cursor.getString(1);
        postObj.publishTime = cursor.getString(2);
        postObj.publishFull = cursor.getString(3);
        postObj.clicks = cursor.getString(4);
        postObj.type = cursor.getString(5);
        postObj.position = cursor.getString(6);
        postObj.foreignKeyRelatedId = cursor.getString(7);
        postObj.headline = cursor.getString(8);
        postObj.categoryId = cursor.getString(9);
        postObj.referenceModel = cursor.getString(10);
        postObj.referenceModelId = cursor.getString(11);
        postObj.isPublished = cursor.getString(12);
        postObj.isDraft = cursor.getString(13);
        postObj.showId = cursor.getString(14);
        postObj.created = cursor.getString(15);
        postObj.modified = cursor.getString(16);
        postObj.all_document = cursor.getString(17);
        return postObj;
    }

}
