/*
 * Persists notes in the Notes table, one row per (type, typeid) pair, and hands their image rows
 * to a NotesImagesTableDB built on the same database. Incoming NotesObjectModel items pass through
 * ConvertAndSendNoteModel into a NotesDBModel and then into FillNote. FillNote upserts the note
 * row and then refills its images, so a note's live images are replaced each time it is saved. The
 * readers rebuild NotesDBModel from positional columns, and getAllOfflineNotes selects rows saved
 * with the offline flag "true". The database methods print and swallow exceptions.
 */
package com.dalviro.database.notes;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalviro.models.notes.NotesDBModel;
import com.dalviro.models.notes.NotesImageDBModel;
import com.dalviro.models.notes.NotesObjectModel;
import com.dalviro.models.notes.images.NotesImageObjectModel;

import java.util.ArrayList;
import java.util.List;

public class NotesTableDB {

    public static final String TABLE_NOTES = "Notes";

    private SQLiteDatabase database;
    private NotesImagesTableDB notesImagesTableDB;

    public static final String COLUMN_NOTES_TYPE_ID = "typeid";
    public static final String COLUMN_NOTES_TYPE = "type";

    public static final String COLUMN_NOTES_TEXT = "notes";
    public static final String COLUMN_NOTES_ID = "noteid";
    public static final String COLUMN_NOTES_IS_DELETED = "isnotedeleted";
    public static final String COLUMN_NOTES_IS_OFFLINE_EDITED = "isofflineedited";

    /**
     * Readers fetch by position: 0 is _id, 1 typeid, 2 notes, 3 noteid, 4 isnotedeleted, 5
     * isofflineedited and 6 type. Changing the order breaks them.
     */
    public static  final
    String CREATE_TABLE = "Create table "
            + TABLE_NOTES + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            " " + COLUMN_NOTES_TYPE_ID +  " INTEGER NOT NULL" +
            ", " + COLUMN_NOTES_TEXT +  " TEXT" +
            ", " + COLUMN_NOTES_ID +  " INTEGER" +
            ", " + COLUMN_NOTES_IS_DELETED +  " TEXT" +
            ", " + COLUMN_NOTES_IS_OFFLINE_EDITED +  " TEXT" +
            ", " + COLUMN_NOTES_TYPE + " TEXT NOT NULL)";


    public NotesTableDB(SQLiteDatabase db) {
        database = db;
        notesImagesTableDB=new NotesImagesTableDB(db);
    }

    /**
     * Every note in the list is saved with the same isOfflineEdited flag, one upsert at a time in
     * list order.
     */
    public void FillAllNotes(List<NotesObjectModel> localNotesList, String isOfflineEdited)
    {
        for(NotesObjectModel localNotesModel:localNotesList)
        {
            ConvertAndSendNoteModel(localNotesModel,isOfflineEdited);
        }
    }

    public void ConvertAndSendNoteModel(NotesObjectModel localNotesModel,String isOfflineEdited)
    {
                NotesDBModel parNotesDBModel = new NotesDBModel();
                parNotesDBModel.noteString = localNotesModel.getText();
                parNotesDBModel.noteType = localNotesModel.getType();
                parNotesDBModel.noteTypeId = localNotesModel.getForeignKey();
                parNotesDBModel.noteId = localNotesModel.getNoteId();
                parNotesDBModel.isOfflineEdited = isOfflineEdited;
                // An empty attachment list adds no images, so saving the note only clears its live
                // image rows. getAttachments must not return null, because nothing in this method
                // catches the exception.
                if(!localNotesModel.getAttachments().isEmpty()) {
                    if (parNotesDBModel.imgList == null) {
                        parNotesDBModel.imgList = new ArrayList<>();
                    }

                    for(NotesImageObjectModel childImageObjectModel : localNotesModel.getAttachments()) {
                        NotesImageDBModel childDBModel = new NotesImageDBModel();

                        childDBModel.imageId = childImageObjectModel.getId();
                        // Attachments arrive as live images with a server URL and no local URI.
                        // FillImages therefore stores them with notesimage "", which keeps them
                        // out of getUploadImageList.
                        childDBModel.isDeleted = "false";
                        childDBModel.urlString = childImageObjectModel.getUrl();

                        parNotesDBModel.imgList.add(childDBModel);
                    }
                }
        FillNote(parNotesDBModel);
    }


    public void FillNote(NotesDBModel note) {
        try {
            // The note is matched on typeid and type together. A null noteTypeId throws here, the
            // catch below handles it, and nothing is written.
            String[] whereArgs = new String[]{note.noteTypeId.toString(), note.noteType};
            String whereClause = COLUMN_NOTES_TYPE_ID + "=? AND " +
                    COLUMN_NOTES_TYPE + "=?";
            Cursor resultSet = database.query(TABLE_NOTES, null,
                    whereClause, whereArgs,
                    null, null, null);
            resultSet.moveToFirst();
            ContentValues values = new ContentValues();
            values.put(COLUMN_NOTES_TYPE_ID, note.noteTypeId);
            values.put(COLUMN_NOTES_TYPE, note.noteType);
            values.put(COLUMN_NOTES_TEXT, note.noteString);
            values.put(COLUMN_NOTES_IS_OFFLINE_EDITED, note.isOfflineEdited);
            // Every save resets isnotedeleted to "false", whatever value it held before.
            values.put(COLUMN_NOTES_IS_DELETED, "false");
            values.put(COLUMN_NOTES_ID, note.noteId == null ? 0 : note.noteId);

            // When rows match, the existing ones are updated in place; otherwise a single row is
            // inserted. This keeps (typeid, type) unique as long as rows are added only this way.
            if (resultSet.getCount() > 0) {
                while (!resultSet.isAfterLast()) {
                    database.update(TABLE_NOTES, values, whereClause, whereArgs);
                    resultSet.moveToNext();
                }
            } else {
                database.insert(TABLE_NOTES, null,
                        values);
            }
            resultSet.close();
            // Images are refilled only after the note row is written, and they are skipped if
            // anything above threw.
            notesImagesTableDB.FillImages(note);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<NotesDBModel> getAllOfflineNotes()
    {
        List<NotesDBModel> modelList = new ArrayList<>();
        try {
            // Only rows whose flag is exactly "true" are returned, and their images are not
            // loaded. getDeletedImageList fetches a note's deleted images separately.
            String[] whereArgs = new String[]{"true"};
            String whereClause = COLUMN_NOTES_IS_OFFLINE_EDITED + "=?";
            Cursor resultSet = database.query(TABLE_NOTES, null,
                    whereClause, whereArgs,
                    null, null, null);
            resultSet.moveToFirst();

            while (!resultSet.isAfterLast()) {

                NotesDBModel data = new NotesDBModel();
                data._Id=resultSet.getInt(0);
                data.noteTypeId=resultSet.getInt(1);
                data.noteString=resultSet.getString(2);
                data.noteId=resultSet.getInt(3);
                data.noteType=resultSet.getString(6);

                modelList.add(data);

                resultSet.moveToNext();
            }
            resultSet.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return modelList;
    }

    public List<NotesImageDBModel> getDeletedImageList(NotesDBModel note)
    {
        return notesImagesTableDB.getDeleteImageList(note);
    }

    public List<NotesDBModel> getList(String type) {
        List<NotesDBModel> modelList = new ArrayList<>();
        try {
            String[] whereArgs = new String[]{type};
            String whereClause = COLUMN_NOTES_TYPE + "=?";
            Cursor resultSet = database.query(TABLE_NOTES, null,
                    whereClause, whereArgs,
                    null, null, null);
            resultSet.moveToFirst();

            while (!resultSet.isAfterLast()) {

                NotesDBModel data = new NotesDBModel();
                // Uses the same positional mapping as getAllOfflineNotes; a noteid that reads back
                // as 0 means the note was saved without one.
                data._Id=resultSet.getInt(0);
                data.noteTypeId=resultSet.getInt(1);
                data.noteString=resultSet.getString(2);
                data.noteId=resultSet.getInt(3);
                data.noteType=resultSet.getString(6);

                modelList.add(data);

                resultSet.moveToNext();
            }
            resultSet.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return modelList;
    }

    public NotesDBModel getNote(Integer noteTypeId,String noteType) {
       NotesDBModel note=null;
        try {
            String[] whereArgs = new String[]{noteTypeId.toString(), noteType};
            String whereClause = COLUMN_NOTES_TYPE_ID + "=? AND " +
                    COLUMN_NOTES_TYPE + "=?";
            Cursor resultSet = database.query(TABLE_NOTES, null,
                    whereClause, whereArgs,
                    null, null, null);
            resultSet.moveToFirst();

            // When several rows match, the last one read wins, and _Id is not filled. The method
            // returns null if nothing matches or the query failed.
            while (!resultSet.isAfterLast()) {

               note=new NotesDBModel();
                note.noteId=resultSet.getInt(3);
                note.noteTypeId=resultSet.getInt(1);
                note.noteString=resultSet.getString(2);
                note.noteType=resultSet.getString(6);

                resultSet.moveToNext();
            }
            resultSet.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the live images are attached, through NotesImagesTableDB.getList.
        if(note!=null) {
            note.imgList=notesImagesTableDB.getList(note);
        }

        return note;
    }
    /**
     * Clears the Notes table only; image rows stay in Notes_Images until that table's own
     * DeleteList runs.
     */
    public void DeleteList() {
        try {

            database.delete(TABLE_NOTES, null,
                    null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
