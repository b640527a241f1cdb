/*
 * Runs one database query on a background thread and gives the resulting Cursor to an
 * AsynchQueryCallBack on the UI thread. The constructor registers the task with MyApplication,
 * doInBackground reads through the MyDatabaseHelper instance, and onPostExecute calls the callback
 * and then unregisters the task.
 */
package com.dalviro.callbacks;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.dalviro.core.MyApplication;
import com.dalviro.database.MyDatabaseHelper;

public class AsynchQuery extends
        AsyncTask<String, Cursor, Cursor> {

    private Context context;

    private AsynchQueryCallBack asynchQueryCallBack;

    // Call back to this will be raised once the query is complete.
    public AsynchQuery(AsynchQueryCallBack asynchQueryCallBack, Context context) {
        super();
        this.asynchQueryCallBack = asynchQueryCallBack;
        MyApplication.addAsynItem(this);
        this.context = context;
    }

    @Override
    protected Cursor doInBackground(String... params) {
        Cursor cd;
        try {
            MyDatabaseHelper myHelper = MyDatabaseHelper.getInstance(
                    context,
                    0);
            // Only the first string is used; executing with no arguments throws here and the
            // result becomes null.
            cd = myHelper.getData(params[0]);
            Log.e("----------DATA---------",cd.toString()+"DATA");
        } catch (Exception e) {
            e.printStackTrace();
            cd = null;
        }
        return cd;
    }

    @Override
    protected void onPostExecute(Cursor result) {
        super.onPostExecute(result);
        try {
            if (result != null) {
                // A zero-row cursor is closed here, so the callback gets null for both a failed
                // and an empty query.
                if (result.getCount() <= 0) {
                    result.close();
                    result = null;
                }
            }
            asynchQueryCallBack.onQueryComplete(result);
            MyApplication.removeAsyncItem(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
