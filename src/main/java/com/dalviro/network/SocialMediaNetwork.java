/*
 * Stores a social media response in the local database on a background thread, then notifies a
 * listener on the main thread. doInBackground reads the body of the first Response and deletes the
 * existing social_media_datas rows for either the given exhibitor or the show. It then walks the
 * data array, where each entry is an object whose keys name tables and whose object values are
 * records. Each record goes to checkUpdateOrInsertData. onPostExecute then calls onRecordUpdated,
 * even when there was no response or a JSONException occurred.
 */
package com.dalviro.network;

import android.app.Activity;
import android.os.AsyncTask;

import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.models.dbsynch.BaseModel;
import com.dalviro.utils.UtilitySingleton;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;

public class SocialMediaNetwork extends AsyncTask<Response, Boolean, Boolean>
{
    private OnRecordUpdateListener OnRecordUpdateListener;
    private String exhId;
    private Activity activity;

    public SocialMediaNetwork(OnRecordUpdateListener onRecordUpdateListener, String exhId, final Activity activity) {
        OnRecordUpdateListener = onRecordUpdateListener;
        this.exhId = exhId;
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Response... params) {
        // A null or empty argument array counts as no response, so nothing is deleted or stored.
        int pLength = (params == null) ? 0 : params.length;
        if(pLength > 0 && params[0] != null){
            Response response = params[0];
            String responseString = UtilitySingleton.getResponse(response);
            if(responseString != null){
                try{
                    /*delete previous social media content*/
                    String where = "foreign_id=? AND model=?";
                    // A non-null exhId clears the rows tied to that exhibitor. Otherwise the rows
                    // with foreign_id 1 and model Show are cleared.
                    if(exhId != null){
                        BaseModel.remove(activity, MyDatabaseHelper.getInstance(activity, 1), where, new String[]{exhId, "Exhibitor"}, "social_media_datas");
                    } else{
                        BaseModel.remove(activity, MyDatabaseHelper.getInstance(activity, 1), where, new String[]{"1", "Show"}, "social_media_datas");
                    }
                    // Parsing happens after the delete, so a body that is not valid JSON still
                    // leaves the old rows removed.
                    JSONObject root = new JSONObject(responseString);
                    JSONArray array  = root.optJSONArray("data");
                    // A missing or non-array data key gives length 0, so nothing is inserted.
                    int length = (array == null) ? 0 : array.length();
                    if(length > 0){
                        for (int i = 0; i < length; i++){
                            Object object = array.get(i);
                            if(object != null && object instanceof JSONObject){
                                JSONObject json = (JSONObject)object;
                                // For example, an entry {"Exhibitor": {...}} sends the inner
                                // object to the table that getTableName gives for Exhibitor. Keys
                                // whose values are not objects are skipped.
                                Iterator<String> iterator = json.keys();
                                while (iterator.hasNext()){
                                    String key = (String)iterator.next();
                                    Object tObject = json.get(key);
                                    if(tObject != null && tObject instanceof JSONObject){
                                        JSONObject tupleJson = (JSONObject)tObject;
                                        MyDatabaseHelper.getInstance(activity, 1).checkUpdateOrInsertData(UtilitySingleton.getTableName(key), tupleJson);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Always returns null, so onPostExecute receives null rather than a success flag.
        return null;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // Runs on the main thread after doInBackground ends, so the listener is told once per run,
        // even when nothing was written.
        OnRecordUpdateListener.onRecordUpdated();
    }
}
