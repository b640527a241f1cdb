package com.dalviro.database;

import android.content.Context;

import com.dalviro.core.MyApplication;
import com.dalviro.models.dbsynch.FavouriteModel;
import com.dalviro.serveroperation.MyCallback;
import com.dalviro.serveroperation.RestService;
import com.dalviro.serveroperation.RetrofitCallback;
import com.dalviro.utils.GlobalVariables;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Sends the locally stored favourite rows for one item to the server. Each local row is then
 * replaced with the row the server returns.
 */
public class SyncFavourite<t> implements RetrofitCallback {

    public static String ACTION_NAME =  "index";
    public static final String ACTION_WRITABLE_OPERATION = "com.dalviro.database.dbsynch.write";

    public static final String ACTION_NOTIFICATION = "com.dalviro.fragments.notifications.NotificationListFragment";
    private Context activity;

    /**
     * temp must hold the user item id, the show id and the object type, in that order. A null or
     * empty array does nothing. One or two values throw ArrayIndexOutOfBoundsException.
     */
    public void doSynch(MyApplication application, Context activity,
                        String... temp)
    {
        this.activity = activity;
        int dataSize = (temp == null ? 0 : temp.length);
        if(dataSize > 0) {
            syncServerTableName(activity, "favorites", temp[0],
                    application.getServiceForSyncFavorite(), temp[1],temp[2]);
        }
    }


    private void syncServerTableName(Context activity, String tableName, String userItemId,
                                     RestService userService,String showId,String objectType)
    {
        this.activity = activity;

        FavouriteModel object = new FavouriteModel();
        object.favourite  = object.new Favourite();
        // The value passed as showId is matched against foreign_key, not show_id. No match leaves
        // nothing to send.
        List<FavouriteModel> eList = object.favourite.fetch(
                activity,
                MyDatabaseHelper.getInstance(activity, 0),
                new String[]{
                        "id",
                        "user_id",
                        "model_name",
                        "foreign_key",
                        "show_id",
                        "deleted",
                        "created",
                        "modified",
                },
                "foreign_key = ? and user_id = ? and model_name = ?",
                new String[]{
                        showId,
                        userItemId,
                        objectType
                },
                null
        );

        int eSize = (eList == null ? 0 : eList.size());

        if(eSize > 0)
        {
            for(FavouriteModel item : eList)
            {
                FavouriteModel.Favourite favourite = item.favourite;

                String delete = favourite.getDeleted();

                // A null or empty deleted flag is treated as "0", so the row goes to the insert
                // branch.
                delete = (delete != null && !delete.equalsIgnoreCase("") ? delete : "0");
                switch (delete)
                {
                    case "1":
                        String id = favourite.getId();
                        int idSize = (id == null ? 0 : id.length());
                        // A deleted row without an id sends no request. It is passed straight to
                        // success, so the local row is removed and not saved again because its
                        // flag is "1".
                        if(idSize > 0)
                        {
                            userService.favouriteDeleteTableoperation(
                                    delete,
                                    favourite.getForeignKey(),
                                    favourite.getUserId(),
                                    favourite.getModelName(),
                                    favourite.getShowId(),
                                    favourite.getFavorite_status(),
                                    new MyCallback<>(
                                            activity,
                                            this,
                                            false,
                                            null,
                                            "",
                                            GlobalVariables.SERVICE_MODE.Favorite
                                    )
                            );
                        }
                        else
                            success(item, null, GlobalVariables.SERVICE_MODE.Favorite);
                        break;

                    // Any flag other than "1", including "0", sends an insert request.
                    default:
                        userService.favouriteInsertTableoperation(
                                delete,
                                favourite.getForeignKey(),
                                favourite.getUserId(),
                                favourite.getModelName(),
                                favourite.getShowId(),
                                favourite.getFavorite_status(),
                                new MyCallback<>(
                                        activity,
                                        this,
                                        false,
                                        null,
                                        "",
                                        GlobalVariables.SERVICE_MODE.Favorite
                                )
                        );
                }
            }
        }
    }
    @Override
    public <T> void success(T showObject, Response response,
                            final GlobalVariables.SERVICE_MODE mode) {

        if(showObject != null)
        {
            // A single object is wrapped in a list, so processSuccess only has to handle lists.
            if(showObject instanceof List)
                processSuccess(showObject, mode);
            else
            {
                List<T> aList = new ArrayList<T>();
                aList.add(showObject);
                processSuccess(aList, mode);
            }
        }
        else
        {
            // A null result is passed on unchanged, and processSuccess ignores it.
            processSuccess(showObject, mode);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> void processSuccess(T showObject,
                                    final GlobalVariables.SERVICE_MODE mode)
    {
        if(showObject != null)
        {
            if(showObject instanceof List)
            {
                List<T> eList = (List<T>) showObject;

                int size = (eList == null ? 0 : eList.size());
                if(size > 0)
                {
                    T obj = eList.get(0);

                        // Only the first element's type is checked. A list mixing types would
                        // throw ClassCastException in the loop.
                        if(obj instanceof FavouriteModel)
                        {
                            for(T item : eList)
                            {
                                FavouriteModel object = (FavouriteModel) item;
                                if(object != null && object.favourite != null)
                                {
                                    // The row matching user, foreign key and model name is removed
                                    // first, then saved again from the server's copy. This keeps
                                    // one local row per favourite.
                                    String queryRemove = "user_id =? AND foreign_key =? AND model_name =?";
                                    object.favourite.remove(
                                            activity,
                                            MyDatabaseHelper.getInstance(activity, 1),
                                            queryRemove,
                                            new String[]{
                                                    object.favourite.getUserId(),
                                                    object.favourite.getForeignKey(),
                                                    object.favourite.getModelName()
                                            }
                                    );
                                    // A null deleted flag counts as not deleted, and so does an
                                    // empty one. Only "1" leaves the row removed. The server's "0" is kept as
                                    // "", the flag FavouriteUtils reads as a live favourite.
                                    if(object.favourite.getDeleted() != null) {
                                        if (!object.favourite.getDeleted().equalsIgnoreCase("1")) {
                                            if (object.favourite.getDeleted().equals("0")) object.favourite.setDeleted("");
                                            object.favourite.persist(activity, MyDatabaseHelper.getInstance(activity, 1));
                                        }
                                    }
                                    else{
                                        object.favourite.persist(activity, MyDatabaseHelper.getInstance(activity, 1));
                                    }
                                }

                            }
                        }
                  }
            }
        }
    }

    @Override
    public void failure(RetrofitError error,
                        GlobalVariables.SERVICE_MODE mode)
    {
        // Failures are ignored. The local rows are not removed, so the next doSynch for the same
        // item finds them and sends them again.
        return;
    }
}
