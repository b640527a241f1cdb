/*
 * Shows a list of social feed posts read from the local database, in one of two modes.
 * internationalCES runs Query.social_media_data; myCES runs Query.social_media_fav_data and only
 * does so when a login id is stored. Each mode sets isMyCes when it starts and runs its query in
 * the background. It then parses the JSON arrays held in each row's first column into
 * SocialFeedData items, sorts them newest first and hands them to a new SocialMediaAdapter. A
 * broadcast receiver, registered between onResume and onStop, reloads whichever mode is current.
 * Every new view starts in the international mode.
 */
package com.dalviro.fragments.socialmedia;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.adaptors.socialmedia.SocialMediaAdapter;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.callbacks.AsynchQueryCallBack;
import com.dalviro.core.BaseFragment;
import com.dalviro.customviews.SpinnerNavItem;
import com.dalviro.database.Query;
import com.dalviro.models.socialfeed.SocialFeedData;
import com.dalviro.network.OnRecordUpdateListener;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.UtilitySingleton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SocialMediaFragment extends BaseFragment implements Callback, OnRecordUpdateListener {

    protected static final String TAG = SocialMediaFragment.class.getSimpleName();
    private ListView mListView;
    /**
     * Last list handed to the adapter. Each load builds its own local list and copies it here only
     * when that list is applied.
     */
    ArrayList<SocialFeedData> arraySocialFeed;
    /**
     * Records which mode was requested last. Each callback checks it against its own mode, so a
     * late result from the other mode is dropped. Example: internationalCES starts, then myCES
     * sets this to true; when the international query finishes, !isMyCes is false and its list is
     * discarded.
     */
    private boolean isMyCes=false;
    /**
     * Reloads the current mode when a broadcast arrives whose action is this fragment's full class
     * name. The isAdded check skips the reload while the fragment is not attached, when
     * getActivity would return null.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(isAdded()) {
                if (isMyCes)
                    myCES();
                else
                    internationalCES();
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, null);
        mListView = (ListView) v.findViewById(R.id.listView);
        // Loading here resets isMyCes to false, so each new view shows the international mode even
        // if the other mode was chosen before.
        internationalCES();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onStop, so refresh broadcasts are handled only between
        // these two calls.
        activity.registerReceiver(broadcastReceiver,
                new IntentFilter("com.dalviro.fragments.socialmedia.SocialMediaFragment"));
    }

    @Override
    public void onStop() {
        super.onStop();
        activity.unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void setHeader() {
        performMobileAnalytics("Social Screen", null, null, true, false);
        // Unlike the settings header, this one passes two navigation items and MENU mode to
        // showHeader.
        getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        final ArrayList<SpinnerNavItem> spinner_nav = new ArrayList<SpinnerNavItem>();
        spinner_nav.add(new SpinnerNavItem("International CES"));
        spinner_nav.add(new SpinnerNavItem("My CES"));
        getActivity().getActionBar().setCustomView(((MainActivity) getActivity()).showHeader(getActivity(), "SocialMedia", "", spinner_nav, MainActivity.social_int, MainActivity.ACTIONBAR_MODE.MENU));

        getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
        getActivity().getActionBar().setHomeButtonEnabled(false);
        getActivity().getActionBar().setDisplayShowTitleEnabled(false);
        getActivity().getActionBar().setDisplayShowHomeEnabled(false);

        super.setHeader();
    }


    /**
     * With no stored login id, the list is replaced by an empty adapter and no query runs.
     * Otherwise the favorite data query runs first. Its cursor c stays open until a second query
     * on the shows table finishes, because the nested callback still reads it.
     */
    public void myCES() {
        isMyCes=true;
        arraySocialFeed = new ArrayList<SocialFeedData>();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyUserLoginPreferences",
                Activity.MODE_PRIVATE);
        if(sharedPreferences.getString("id","").equals("")){
            mListView.setAdapter(new SocialMediaAdapter(arraySocialFeed, getActivity()));
        }else {
            new AsynchQuery(new AsynchQueryCallBack() {
                @Override
                public void onQueryComplete(final Cursor c) {
                    try {
                        new AsynchQuery(new AsynchQueryCallBack() {
                            @Override
                            public void onQueryComplete(Cursor timeZoneCursor) {
                                try {
                                    final ArrayList<SocialFeedData> arraySocialFeed = new ArrayList<SocialFeedData>();
                                    // Parsing happens only when the shows query returns at least
                                    // one row; otherwise nothing is applied and the previous list
                                    // stays on screen.
                                    if(timeZoneCursor!=null && timeZoneCursor.getCount()>0) {
                                        timeZoneCursor.moveToFirst();
                                        timeZoneCursor.getString(0);

                                        if (c != null) {
                                            for (int j = 0; j < c.getCount(); j++) {

                                                // Rows whose first column is null or empty are
                                                // skipped; every other row must hold a JSON array of
                                                // post objects.
                                                if (c.getString(0) != null && !c.getString(0).equals("")) {
                                                    JSONArray ja = new JSONArray(c.getString(0));
                                                    for (int i = 0; i < ja.length(); i++) {
                                                        JSONObject jo = ja.getJSONObject(i);
                                                        SocialFeedData sfd = new SocialFeedData();
                                                        // Required keys are read with getString, which
                                                        // throws JSONException when a key is missing. The
                                                        // catch below then drops the whole load, and the
                                                        // list keeps its old content. foreign_id, media_type
                                                        // and media_url are read only when present.
                                                        sfd.social_name = jo.getString("social_name");

                                                        if (jo.has("foreign_id"))
                                                            sfd.foreign_id = jo.getString("foreign_id");

                                                        // sfd.date keeps the parsed post time for sorting.
                                                        // created_at holds what twoDatesBetweenTime returns
                                                        // for the current UTC time and that post time.
                                                        Date startTimeDate = UtilitySingleton.getInstance(activity).getDate(jo.getString("created_at"), "dd/MM/yyyy HH:mm:ss");
                                                        Date currentTimeDate = UtilitySingleton.getInstance(activity).getcurrentUTCDate("dd/MM/yyyy HH:mm:ss");

                                                        sfd.created_at = UtilitySingleton.getInstance(activity).twoDatesBetweenTime(currentTimeDate,startTimeDate);
                                                        sfd.date = startTimeDate;
                                                        sfd.text = jo.getString("text");
                                                        sfd.user_name = jo.getString("user_name");
                                                        sfd.user_screen_name = jo.getString("user_screen_name");
                                                        sfd.user_profile_image = jo.getString("user_profile_image");
                                                        if (jo.has("media_type"))
                                                            sfd.media_type = jo.getString("media_type");
                                                        if (jo.has("media_url"))
                                                            sfd.media_url = jo.getString("media_url");

                                                        // Only Instagram entries also require image_link and
                                                        // thumb_link; for them a missing key fails the load
                                                        // as above.
                                                        if (jo.getString("social_name").equals("Instagram")) {
                                                            sfd.image_link = jo.getString("image_link");
                                                            sfd.thumb_link = jo.getString("thumb_link");
                                                        }

                                                        arraySocialFeed.add(sfd);
                                                    }
                                                }
                                                c.moveToNext();
                                            }
                                            c.close();
                                        }

                                        // Sorts newest first, because comparing rhs to lhs
                                        // reverses the natural order: posts at 10:00 and 12:00 end
                                        // up as 12:00, then 10:00. Every item needs a non-null
                                        // date, or compare throws and the load is dropped.
                                        Collections.sort(arraySocialFeed, new Comparator<SocialFeedData>() {

                                            @Override
                                            public int compare(SocialFeedData lhs, SocialFeedData rhs) {
                                                return rhs.date.compareTo(lhs.date);
                                            }
                                        });

                                        if (isMyCes) {
                                            SocialMediaFragment.this.arraySocialFeed = arraySocialFeed;
                                            mListView.setAdapter(new SocialMediaAdapter(arraySocialFeed, getActivity()));
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // Both cursors are closed here on every path, including after
                                    // a parse failure that skipped the close of c above.
                                    if (timeZoneCursor != null)
                                        timeZoneCursor.close();
                                    if (c != null)
                                        c.close();
                                }
                            }
                        },activity).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, new String[]{"SELECT time_zone_full from shows where id = 1"});

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, activity).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, new String[]{Query.social_media_fav_data});
        }
    }

    /**
     * Needs no login. It applies its result only if isMyCes is still false when the query returns,
     * so switching to myCES meanwhile discards it.
     */
    public void internationalCES() {
        isMyCes=false;
        new AsynchQuery(new AsynchQueryCallBack() {
            @Override
            public void onQueryComplete(Cursor c) {


                try {

                    final ArrayList<SocialFeedData> arraySocialFeed = new ArrayList<SocialFeedData>();

                    // Reads each row's first column as a JSON array and then advances the cursor.
                    // The per-post rules are the same as in myCES: required keys throw when
                    // missing, and optional ones are read only when present.
                    for (int j = 0; j < c.getCount(); j++) {
                        if(c.getString(0) !=null && !c.getString(0).equals("")) {

                            JSONArray ja = new JSONArray(c.getString(0));
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jo = ja.getJSONObject(i);
                                SocialFeedData sfd = new SocialFeedData();
                                sfd.social_name = jo.getString("social_name");
                                if (jo.has("foreign_id"))
                                    sfd.foreign_id = jo.getString("foreign_id");

                                Date startTimeDate = UtilitySingleton.getInstance(activity).getDate(jo.getString("created_at"), "dd/MM/yyyy HH:mm:ss");
                                Date currentTimeDate = UtilitySingleton.getInstance(activity).getcurrentUTCDate("dd/MM/yyyy HH:mm:ss");

                                sfd.created_at = UtilitySingleton.getInstance(activity).twoDatesBetweenTime(currentTimeDate,startTimeDate);
                                sfd.date = startTimeDate;

                                sfd.text = jo.getString("text");
                                sfd.user_name = jo.getString("user_name");
                                sfd.user_screen_name = jo.getString("user_screen_name");
                                sfd.user_profile_image = jo.getString("user_profile_image");
                                if (jo.has("media_type"))
                                    sfd.media_type = jo.getString("media_type");
                                if (jo.has("media_url"))
                                    sfd.media_url = jo.getString("media_url");

                                if(jo.getString("social_name").equals("Instagram")) {
                                    sfd.image_link = jo.getString("image_link");
                                    sfd.thumb_link = jo.getString("thumb_link");
                                }

                                arraySocialFeed.add(sfd);
                            }
                        }
                        c.moveToNext();

                    }
                    // On success the cursor is closed after every row is read, before sorting.
                    c.close();
                    Collections.sort(arraySocialFeed, new Comparator<SocialFeedData>() {

                        @Override
                        public int compare(SocialFeedData lhs, SocialFeedData rhs) {
                            return rhs.date.compareTo(lhs.date);
                        }
                    });
                    Log.d(TAG,"socialmedia length: "+ arraySocialFeed.size());


                    if (!isMyCes) {
                        SocialMediaFragment.this.arraySocialFeed = arraySocialFeed;
                        mListView.setAdapter(new SocialMediaAdapter(arraySocialFeed, getActivity()));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closes the cursor when parsing throws, since the close above is skipped in
                    // that case.
                    if (c != null)
                        c.close();
                }
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{Query.social_media_data});
    }


    /**
     * The Retrofit and record-update callbacks do nothing here; the list changes only through the
     * two local loads and the refresh broadcast.
     */
    @Override
    public void failure(RetrofitError retrofitError) {

    }

    @Override
    public void success(Object o, Response response) {

    }

    @Override
    public <T> void success(T model, Response response, GlobalVariables.SERVICE_MODE SERVICE_MODE) {

    }

    @Override
    public void failure(RetrofitError e, GlobalVariables.SERVICE_MODE SERVICE_MODE) {

    }

    @Override
    public void onRecordUpdated() {

    }

}
