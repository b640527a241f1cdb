/*
 * Records image URLs in a one-column SQLite table so callers can check whether a URL was stored
 * before. SetImage adds a URL when it is absent, isFound checks for a URL, and DeleteList empties
 * the table. All three work on the database passed to the constructor, and they print any
 * exception and carry on.
 */
package com.dalviro.database.image;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public  class ImageTableDB {
    public static  final  String TABLE_IMAGE = "Image";
    private SQLiteDatabase database;

    public static  final String COLUMN_IMAGE_URL = "imageurl";


    /**
     * Each row holds only an auto-numbered _id and the URL text. The table has no uniqueness
     * constraint, and SetImage inserts only when its lookup finds no row with that URL.
     */
    public static final  String CREATE_TABLE = "Create table "
            + TABLE_IMAGE + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            " "+ COLUMN_IMAGE_URL + " TEXT)";


    public ImageTableDB(SQLiteDatabase db) {
        database = db;
    }

    public  void SetImage( String imgUrl) {
        try {
            String[] whereArgs = new String[]{ imgUrl};
            String whereClause = COLUMN_IMAGE_URL + "=?";
            Cursor resultSet = database.query(TABLE_IMAGE, null,
                    whereClause, whereArgs,
                    null, null, null);
            resultSet.moveToFirst();
            ContentValues values = new ContentValues();
            values.put(COLUMN_IMAGE_URL, imgUrl);

            // A match means the URL is already stored, and the update writes the same value back.
            // Only a URL that is missing changes the table.
            if (resultSet.getCount() > 0) {
                while (!resultSet.isAfterLast()) {
                    database.update(TABLE_IMAGE, values, whereClause, whereArgs);
                    resultSet.moveToNext();
                }
            } else {
                database.insert(TABLE_IMAGE, null,
                        values);
            }
            resultSet.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isFound(String imgUrl) {
        boolean isFound = false;
        try {
            String[] whereArgs = new String[]{imgUrl};
            String whereClause = COLUMN_IMAGE_URL + "=?";
            Cursor resultSet = database.query(TABLE_IMAGE, null,
                    whereClause, whereArgs,
                    null, null, null);
            resultSet.moveToFirst();

            // Any matching row counts as found; after an exception the flag stays false.
            if (resultSet.getCount() > 0) {
                isFound = true;
            }

            resultSet.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isFound;
    }

    public void DeleteList() {
        try {

            database.delete(TABLE_IMAGE, null,
                    null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
