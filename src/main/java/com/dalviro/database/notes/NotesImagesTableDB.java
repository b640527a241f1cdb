/*
 * Stores the images attached to notes, one row per image, keyed by the owning note's type and
 * typeid plus a text flag "true"/"false" that marks deleted images. FillImages replaces a note's
 * non-deleted rows from its imgList, and the read methods rebuild NotesImageDBModel lists filtered
 * by that flag. UpdateImageUrl writes server URLs into rows that still lack one. The typeid,
 * noteid and type columns reuse NotesTableDB's names, so rows match that table's notes by value;
 * NotesTableDB calls FillImages after saving a note and getList when loading one. Most methods
 * print and swallow exceptions, but UpdateImageUrl and getAllImagesList let them propagate.
 */
package com.dalviro.database.notes;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalviro.models.notes.NotesDBModel;
import com.dalviro.models.notes.NotesImageDBModel;

import java.util.ArrayList;
import java.util.List;

public class NotesImagesTableDB {
    public static final String TABLE_NOTES_IMAGES = "Notes_Images";

    private SQLiteDatabase database;

    public static final String COLUMN_NOTES_IMAGES_ID = "imageid";
    public static final String COLUMN_NOTES_IMAGES_URI = "notesimage";
    public static final String COLUMN_NOTES_IMAGES_URL = "imageurl";
    public static final String COLUMN_NOTES_IMAGES_IS_DELETED = "isimagedeleted";

    /**
     * Column order matters because the readers fetch by position: index 1 is imageid, 2 imageurl,
     * 3 notesimage and 4 isimagedeleted. Adding or reordering columns shifts those indexes.
     */
    public static final String CREATE_TABLE = "Create table "
            + TABLE_NOTES_IMAGES + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            " " + COLUMN_NOTES_IMAGES_ID +  " INTEGER"  +
            ", " + COLUMN_NOTES_IMAGES_URL + " TEXT" +
            ", " + COLUMN_NOTES_IMAGES_URI + " TEXT" +
            ", " + COLUMN_NOTES_IMAGES_IS_DELETED + " TEXT" +
            ", " + NotesTableDB.COLUMN_NOTES_TYPE_ID + " INTEGER NOT NULL"+
            ", " + NotesTableDB.COLUMN_NOTES_ID + " INTEGER"+
            ", " + NotesTableDB.COLUMN_NOTES_TYPE + " TEXT NOT NULL)";


    public NotesImagesTableDB(SQLiteDatabase db) {
        database = db;
    }

    /**
     * Removes only this note's rows whose flag equals isImageDeleted exactly, so passing "false"
     * keeps images already marked deleted. x is the number of rows removed.
     */
    public void DeleteImages(NotesDBModel note, String isImageDeleted) {
        try {
            String[] whereArgs = new String[]{note.noteType, "" + note.noteTypeId, isImageDeleted};
            String whereClause = NotesTableDB.COLUMN_NOTES_TYPE + "=? AND " +
                    NotesTableDB.COLUMN_NOTES_TYPE_ID + "=? AND " + COLUMN_NOTES_IMAGES_IS_DELETED + "=?";
            int x = database.delete(TABLE_NOTES_IMAGES, whereClause,
                    whereArgs);
            System.out.println("x==>"+x);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void FillImages(NotesDBModel note) {
        try
        {
            // Clearing the live rows first makes this a full replace. For a note holding images A
            // and B, a refill with imgList [B, C] leaves B and C plus any "true" rows, but not A.
            // A null imgList just drops the live rows.
            DeleteImages(note, "false");
        if (note.imgList != null) {
            for (NotesImageDBModel image : note.imgList) {
                ContentValues values = new ContentValues();
                    values.put(NotesTableDB.COLUMN_NOTES_TYPE_ID, note.noteTypeId);
                    values.put(NotesTableDB.COLUMN_NOTES_TYPE, note.noteType);
                    // Null ids and strings are stored as 0 or "", so these columns read back as
                    // zero or empty rather than null. The upload and delete lists treat "" the
                    // same as null, as missing.
                    values.put(NotesTableDB.COLUMN_NOTES_ID, note.noteId == null ? 0 : note.noteId);
                    values.put(COLUMN_NOTES_IMAGES_IS_DELETED, image.isDeleted);
                    values.put(COLUMN_NOTES_IMAGES_URI, image.uriString == null ? "" : image.uriString);
                    values.put(COLUMN_NOTES_IMAGES_URL, image.urlString == null ? "" : image.urlString);
                    values.put(COLUMN_NOTES_IMAGES_ID, image.imageId == null ? 0 : image.imageId);


                    database.insert(TABLE_NOTES_IMAGES, null,
                            values);

            }
        }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    public void UpdateImageUrl(NotesDBModel note) {
        if (note.imgList != null) {
            // Only the first row whose imageurl is still "" is targeted: one reply per uploaded image.
            String[] whereArgs = new String[]{note.noteId.toString(),""};
            // The subquery runs again on each update, so rows are filled in _id order. With
            // empty-URL rows _id 5 and 6 and two images, the first image goes to 5 and the second
            // to 6. An image with a null URL writes "", so the same row is targeted again on the
            // next pass. note.noteId must be non-null, or toString throws and nothing here catches
            // it.
            String whereClause = "_id=(SELECT MIN(_id) FROM " + TABLE_NOTES_IMAGES + " WHERE " +
                    NotesTableDB.COLUMN_NOTES_ID + "=? AND "
                            + COLUMN_NOTES_IMAGES_URL + " =?)";

            for (NotesImageDBModel image : note.imgList) {
                ContentValues values = new ContentValues();
                values.put(NotesTableDB.COLUMN_NOTES_ID, note.noteId == null ? 0 : note.noteId);

                values.put(COLUMN_NOTES_IMAGES_URL, image.urlString == null ? "" : image.urlString);
                values.put(COLUMN_NOTES_IMAGES_ID, image.imageId == null ? 0 : image.imageId);

                database.update(TABLE_NOTES_IMAGES, values, whereClause, whereArgs);
                Log.e("Image Url Updated","Updated-------");
            }



        }
    }

    /**
     * Returns this note's rows whose imageurl is still empty, with the cursor already moved to the
     * first row. The caller reads and closes the cursor, and a null noteId throws.
     */
    public Cursor getAllImagesList(Integer noteId) {

        String[] whereArgs = new String[]{noteId.toString(),""};
        String whereClause =
                NotesTableDB.COLUMN_NOTES_ID + "=? AND "
                        + COLUMN_NOTES_IMAGES_URL + " =? ";


        Cursor resultSet = database.query(TABLE_NOTES_IMAGES, null,
                whereClause, whereArgs,
                null, null, null);
        resultSet.moveToFirst();
        return resultSet;

    }


    /**
     * Builds one note's live images (flag "false") from positional columns. If reading fails, the
     * images read so far are returned.
     */
    public List<NotesImageDBModel> getList(NotesDBModel note) {
        List<NotesImageDBModel> modelList = new ArrayList<>();
        try {
            String[] whereArgs = new String[]{note.noteType, "" + note.noteTypeId,"false"};
            String whereClause = NotesTableDB.COLUMN_NOTES_TYPE + "=? AND " +
                    NotesTableDB.COLUMN_NOTES_TYPE_ID + "=? AND " + COLUMN_NOTES_IMAGES_IS_DELETED + "=?";

            Cursor resultSet = database.query(TABLE_NOTES_IMAGES, null,
                    whereClause, whereArgs,
                    null, null, null);
            resultSet.moveToFirst();

            while (!resultSet.isAfterLast()) {

                NotesImageDBModel data = new NotesImageDBModel();
                data.imageId = resultSet.getInt(1);
                data.uriString = resultSet.getString(3);
                data.urlString = resultSet.getString(2);
                data.isDeleted = resultSet.getString(4);

                modelList.add(data);
                resultSet.moveToNext();
            }
            resultSet.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return modelList;
    }

    public List<NotesImageDBModel> getDeleteImageList(NotesDBModel note) {
        List<NotesImageDBModel> modelList = new ArrayList<>();
        try {
            String[] whereArgs = new String[]{note.noteType, "" + note.noteTypeId,"true"};
            String whereClause = NotesTableDB.COLUMN_NOTES_TYPE + "=? AND " +
                    NotesTableDB.COLUMN_NOTES_TYPE_ID + "=? AND " + COLUMN_NOTES_IMAGES_IS_DELETED + "=?";
            Cursor resultSet = database.query(TABLE_NOTES_IMAGES, null,
                    whereClause, whereArgs,
                    null, null, null);
            resultSet.moveToFirst();

            while (!resultSet.isAfterLast()) {
                // Deleted rows are kept only when imageurl holds a non-empty value; rows that
                // FillImages stored with "" are skipped.
                if(resultSet.getString(2)!=null && !resultSet.getString(2).isEmpty()) {
                    NotesImageDBModel data = new NotesImageDBModel();
                    data.imageId = resultSet.getInt(1);
                    data.uriString = resultSet.getString(3);
                    data.urlString = resultSet.getString(2);
                    data.isDeleted = resultSet.getString(4);

                    modelList.add(data);
                }
                resultSet.moveToNext();
            }
            resultSet.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return modelList;
    }

    public List<NotesImageDBModel> getUploadImageList(NotesDBModel note) {
        List<NotesImageDBModel> modelList = new ArrayList<>();
        try {
            String[] whereArgs = new String[]{note.noteType, "" + note.noteTypeId,"false"};
            String whereClause = NotesTableDB.COLUMN_NOTES_TYPE + "=? AND " +
                    NotesTableDB.COLUMN_NOTES_TYPE_ID + "=? AND " + COLUMN_NOTES_IMAGES_IS_DELETED + "=?";
            Cursor resultSet = database.query(TABLE_NOTES_IMAGES, null,
                    whereClause, whereArgs,
                    null, null, null);
            resultSet.moveToFirst();

            while (!resultSet.isAfterLast()) {
                // Live rows are kept only when the local notesimage URI is non-empty. This
                // excludes attachments saved through NotesTableDB, which get no URI and are stored
                // with "".
                if(resultSet.getString(3)!=null && !resultSet.getString(3).isEmpty()) {
                    NotesImageDBModel data = new NotesImageDBModel();
                    data.imageId = resultSet.getInt(1);
                    data.uriString = resultSet.getString(3);
                    data.urlString = resultSet.getString(2);
                    data.isDeleted = resultSet.getString(4);

                    modelList.add(data);
                }
                resultSet.moveToNext();
            }
            resultSet.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return modelList;
    }

    /**
     * Removes every image row of every note, deleted or not.
     */
    public  void DeleteList() {
        try {

            database.delete(TABLE_NOTES_IMAGES, null,
                    null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
