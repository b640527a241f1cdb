package com.dalviro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalviro.database.notes.NotesImagesTableDB;
import com.dalviro.database.notes.NotesTableDB;

/**
 * Hands out the notes tables of DalviRo.db. Opening it through MySQLiteHelper creates the Notes,
 * Notes_Images and Image tables on first use; NotesSynch writes the same database.
 */
public class DBConnections {

	private NotesTableDB notesTableDB;
	private NotesImagesTableDB notesImagesTableDB;

	public DBConnections(Context context) {
		SQLiteDatabase db = MySQLiteHelper.getInstance(context).getWritableDatabase();
		notesTableDB = new NotesTableDB(db);
		notesImagesTableDB = new NotesImagesTableDB(db);
	}

	public NotesTableDB getNotesTableDB() {
		return notesTableDB;
	}

	public NotesImagesTableDB getNotesImagesTableDB() {
		return notesImagesTableDB;
	}
}
