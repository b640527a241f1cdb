/*
 * Receives a query's Cursor, or null when the query failed or returned no rows.
 */
package com.dalviro.callbacks;

import android.database.Cursor;

public interface AsynchQueryCallBack {
    public void onQueryComplete(Cursor cursor);
}
