/*
 * Holds one deletion notice from JSON: name gives the table and deletedId the row to remove from
 * it. remove deletes that row inside a transaction and prints any failure. Because the table comes
 * from data, the name is quoted as an identifier rather than bound as a parameter.
 */
package com.dalviro.models.dbsynch;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalviro.database.MyDatabaseHelper;

public class DeletedRecord {

    @Expose
    public String id;
    @Expose
    @SerializedName("deleted_id")
    public String deletedId;
    @Expose
    @SerializedName("show_id")
    public String showId;
    @Expose
    public String name;
    @Expose
    public String created;
    @Expose
    public String modified;

    public void remove(Context context, MyDatabaseHelper myDatabaseHelper)
    {
        SQLiteDatabase writableDatabase = myDatabaseHelper.getWritableDatabase(context, 1);
        try
        {
            writableDatabase.beginTransaction();
            // For name "booths" and deletedId "7", this runs DELETE FROM "booths" WHERE id = '7';
            // a null name throws inside the try, is printed, and rolls back.
            int delete = writableDatabase.delete(quoteIdentifier(name), "id = ?", new String[] { deletedId });
            writableDatabase.setTransactionSuccessful();
            // Java asserts are off unless enabled; the commit has already been marked, so the
            // count never affects it.
            assert delete == 1;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Doubles inner quotes so the name stays a single identifier, for example a"b becomes "a""b".
     */
    private static String quoteIdentifier(String identifier)
    {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }
}
