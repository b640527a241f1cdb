/*
 * Represents one attachment record, parsed by Gson and stored in the local attachments table. It
 * writes its fourteen fields into ContentValues keyed by the column constants, reports id as its
 * unique id and rebuilds an instance from a cursor row by column position. The constants, write
 * and createFromCursor therefore share one column order, and a column added to one must be added
 * to all three at the same position.
 */
package com.dalviro.models.dbsynch;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Database Model for Attachment model. The data is stored on the user's
 * device in the local table "attachments".
 */
public class Attachment extends BaseModel<Attachment> {

    // This is the name of the local table which holds the attachments data
    public static final String TABLE_NAME = "attachments";

    // Column names for the attachments table.
    public static final String keyid = "id";
    public static final String keymodel = "model";
    public static final String keyforeignKey = "foreign_key";
    public static final String keyattachmentType = "attachment_type";
    public static final String keyname = "name";
    public static final String keydir = "dir";
    public static final String keytype = "type";
    public static final String keysize = "size";
    public static final String keyposition = "position";
    public static final String keyimageWidth = "image_width";
    public static final String keyimageHeight = "image_height";
    public static final String keyshowId = "show_id";
    public static final String keycreated = "created";
    public static final String keymodified = "modified";

    /**
     * All fields are public Strings, so width, height, size and position stay in text form here.
     */
    @Expose
    public String id;
    @Expose
    public String model;
    /**
     * SerializedName maps snake-case JSON keys onto camel-case fields; model, name, dir, type,
     * size and position match by their Java names.
     */
    @Expose
    @SerializedName(value = "foreign_key")
    public String foreignKey;
    @Expose
    @SerializedName(value = "attachment_type")
    public String attachmentType;
    @Expose
    public String name;
    @Expose
    public String dir;
    @Expose
    public String type;
    @Expose
    public String size;
    @Expose
    public String position;
    @Expose
    @SerializedName(value = "image_width")
    public String imageWidth;
    @Expose
    @SerializedName(value = "image_height")
    public String imageHeight;
    @Expose
    @SerializedName(value = "show_id")
    public String showId;
    @Expose
    public String created;
    @Expose
    public String modified;

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public void write(ContentValues contentValues) {
        // Fourteen entries, one per field, in the same order as the constants; a null field is put
        // as a null value.
        contentValues.put(keyid, id);
        contentValues.put(keymodel, model);
        contentValues.put(keyforeignKey, foreignKey);
        contentValues.put(keyattachmentType, attachmentType);
        contentValues.put(keyname, name);
        contentValues.put(keydir, dir);
        contentValues.put(keytype, type);
        contentValues.put(keysize, size);
        contentValues.put(keyposition, position);
        contentValues.put(keyimageWidth, imageWidth);
        contentValues.put(keyimageHeight, imageHeight);
        contentValues.put(keyshowId, showId);
        contentValues.put(keycreated, created);
        contentValues.put(keymodified, modified);
    }

    /**
     * Returns the id field unchanged, or null if the record was never given one.
     */
    @Override
    public String getRecordUniqueId() {
        return id;
    }

    /**
     * Columns are read by index, 0 for id through 13 for modified, so the cursor must select
     * columns in the key constant order.
     */
    @Override
    protected Attachment createFromCursor(Cursor c) {
        // A new instance is built, so the object this is called on is left as it was.
        Attachment attachment = new Attachment();
        attachment.id = c.getString(0);
        attachment.model = c.getString(1);
        attachment.foreignKey = c.getString(2);
        attachment.attachmentType = c.getString(3);
        attachment.name = c.getString(4);
        attachment.dir = c.getString(5);
        attachment.type = c.getString(6);
        attachment.size = c.getString(7);
        attachment.position = c.getString(8);
        attachment.imageWidth = c.getString(9);
        attachment.imageHeight = c.getString(10);
        attachment.showId = c.getString(11);
        attachment.created = c.getString(12);
        // modified sits at index 13, the highest index read.
        attachment.modified = c.getString(13);
        return attachment;
    }
}
