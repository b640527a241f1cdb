/*
 * Lists published speakers in a sticky-header list and switches between all speakers and the
 * current user's favourited speakers. Each load runs SQL off the main thread through AsynchQuery,
 * copies every cursor row into a SpeakerModel, and installs a fresh SpeakerListAdapter built from
 * that list and the query text. The field headerSelection decides which load runs; onResume,
 * onPause, the spinner label in setHeader and the overload that takes a title all depend on it. A
 * broadcast whose action is this class's full name reloads the full list, and the receiver is
 * unregistered in onStop.
 */
package com.dalviro.fragments.speaker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.adaptors.speaker.SpeakerCursorAdapter;
import com.dalviro.adaptors.speaker.SpeakerListAdapter;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.callbacks.AsynchQueryCallBack;
import com.dalviro.core.BaseFragment;
import com.dalviro.customviews.SpinnerNavItem;
import com.dalviro.database.Query;
import com.dalviro.fragments.schedule.ScheduleEventFilterFragment;
import com.dalviro.models.speaker.SpeakerModel;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.UtilitySingleton;

import java.util.ArrayList;

import retrofit.RetrofitError;
import retrofit.client.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SpeakerFragment extends BaseFragment{

    /**
     * Gets a new adapter each time a query completes, and is hidden when the all-speakers query
     * finds no rows.
     */
    private StickyListHeadersListView lv;
    private LinearLayout searchView;
    /**
     * Replaced with a new list whenever a query returns a cursor, so rows from an earlier load
     * never mix with a new one.
     */
    private ArrayList<SpeakerModel> speakerlist;
    private SpeakerListAdapter speakerCursorAdapter;
    boolean left_bar_visible=true;

    /**
     * Loaded in setHeader, or on first use in setDataInToListView; its "id" entry decides whose
     * favourites the "My Speakers" view reads.
     */
    private SharedPreferences sharedPref;
    String mode="";
    int position_index=1;

    public SpeakerFragment()
    {

    }
    /**
     * The index becomes headerSelection, so 0 opens on "All Speakers" and 1 on "My Speakers";
     * setHeader looks it up in a two-item spinner list, so only 0 and 1 fit there.
     */
    public SpeakerFragment(String mode,int index)
    {
        this.mode=mode;
        headerSelection=index;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Each new view starts with an empty speaker list; the search row sends its clicks to
		// onClick.
		View view = inflater.inflate(R.layout.speaker_sticky_list_view, null);
		speakerlist=new ArrayList<>();
        lv = (StickyListHeadersListView) view.findViewById(R.id.list);
        searchView=(LinearLayout)view.findViewById(R.id.llyt_search);
        searchView.setOnClickListener(this);
		return view;
	}

    /**
     * Logs the screen and installs the custom action bar with the two spinner entries, whose
     * positions match headerSelection (0 all, 1 mine). If the list still holds a
     * SpeakerCursorAdapter, it is asked to swap its cursor so the rows it shows are current. The
     * spinner label is then set from headerSelection.
     */
    @Override
    public void setHeader()
    {
        performMobileAnalytics("Speaker Screen", null, null, true, false);
        getActivity().getActionBar().show();
        ArrayList<SpinnerNavItem> spinner_nav = new ArrayList<>();
        spinner_nav.add(new SpinnerNavItem("All Speakers"));
        spinner_nav.add(new SpinnerNavItem("My Speakers"));
        getActivity().getActionBar().setCustomView(((MainActivity)getActivity()).showHeader(getActivity(), "Speaker", "", spinner_nav, MainActivity.speaker_int, MainActivity.ACTIONBAR_MODE.SEARCH));
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
        getActivity().getActionBar().setHomeButtonEnabled(false);
        getActivity().getActionBar().setDisplayShowTitleEnabled(false);
        getActivity().getActionBar().setDisplayShowHomeEnabled(false);

        // Read here so the favourites branch finds it; setDataInToListView reloads it when
        // setHeader has not run yet.
        sharedPref = getActivity().getSharedPreferences("MyUserLoginPreferences", 0);

        if( lv.getAdapter()!=null && lv.getAdapter() instanceof SpeakerCursorAdapter){
            SpeakerCursorAdapter mSpeakerCursorAdapter = (SpeakerCursorAdapter) lv.getAdapter();
            mSpeakerCursorAdapter.notifySwapCursor();
        }
        ((TextView)activity.getActionBar().getCustomView().findViewById(R.id.txt_spinner)).setText(spinner_nav.get(headerSelection).getTitle());

        super.setHeader();
    }

    /**
     * 0 selects the all-speakers query; any other value selects the favourites query in
     * setDataInToListView.
     */
    private int headerSelection=0;

    @Override
    public void onResume() {
        // Reloads for the remembered selection before the receiver is registered, so returning to
        // the screen shows fresh rows.
        setDataInToListView(headerSelection);
        IntentFilter favIntent = new IntentFilter(SpeakerFragment.class.getName());
        getActivity().registerReceiver(speakerSynchReciever, favIntent);
        super.onResume();
    }
    @Override
    public void onPause() {
        setDataInToListView(headerSelection);
        IntentFilter favIntent = new IntentFilter(SpeakerFragment.class.getName());
        getActivity().registerReceiver(speakerSynchReciever, favIntent);
        super.onPause();
    }
    /**
     * Stores the index first so later onResume and onPause reloads keep this selection.
     */
    public void setDataInToListView(int index, String title){
        headerSelection=index;
        setDataInToListView(headerSelection);
    }

    /**
     * Reloads the full speaker list when a speaker broadcast arrives.
     */
    private BroadcastReceiver speakerSynchReciever=new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Always loads the full list through the int overload, which does not change
            // headerSelection, so the next resume goes back to the remembered selection.
            setDataInToListView(0);
            IntentFilter favIntent = new IntentFilter(SpeakerFragment.class.getName());
            getActivity().registerReceiver(speakerSynchReciever, favIntent);
        }
    };
    @Override
    public void onStop() {
        super.onStop();
        // Unregisters the receiver registered in onResume.
        getActivity().unregisterReceiver(speakerSynchReciever);
    }

    /**
     * Starts the queries and returns at once; the list is filled later in the callbacks. With
     * check 0, a single query reads all published speakers and marks this user's favourites. Any
     * other value chains two queries: the user's favourite speaker ids first, then those speakers'
     * rows.
     */
    public void setDataInToListView(final int check) {
		if (check == 0) {
            Query.WHICH_TYPE="1";
            // This id goes into the favorites join, so FavId is non-null only for speakers this
            // user favourited and has not deleted.
            final String favUserId = application.getUserId_2();
            new AsynchQuery(new AsynchQueryCallBack() {
                @Override
                public void onQueryComplete(Cursor c) {
                    // A null or empty cursor shows a toast and hides the list instead of setting
                    // an empty adapter.
                    if (c != null && c.getCount() > 0) {
                        speakerlist = new ArrayList<>();

                        // Columns follow the SELECT: 0 _id, 1 FavId, 2 speaker_name, 3 last_name,
                        // 4 company, 5 dir, 6 imageName. The company column goes into the content
                        // field.
                        c.moveToFirst();

                        for (int i = 0; i < c.getCount(); i++) {
                            SpeakerModel model = new SpeakerModel();
                            model.setSpeakerLastName(c.getString(3));
                            model.setSpeakerName(c.getString(2));
                            // Joins directory and file name, for example "uploads" and "a.jpg"
                            // give "uploads/a.jpg"; a speaker with no attachment row gives
                            // "null/null" through Java string concatenation.
                            model.setSpeakerPic(c.getString(5) + "/" + c.getString(6));
                            model.setSpeakerContent(c.getString(4));
                            model.setSpeakerId((c.getString(0)));

                            String fId = c.getString(1);

                            // Any non-null, non-empty FavId counts as a favourite: "42" gives "1",
                            // while the null from an unmatched LEFT JOIN gives "0".
                            if (fId != null && (!fId.equals("") || fId.equals("1") || fId.equals("true"))) {
                                model.setIsFav("1");
                            } else {
                                model.setIsFav("0");
                            }
                            speakerlist.add(model);
                            c.moveToNext();
                        }
                        lv.setVisibility(View.VISIBLE);
                        // The adapter gets the built list and the same SQL text that produced it.
                        speakerCursorAdapter = new SpeakerListAdapter(activity, speakerlist, "SELECT S.id as _id,F.foreign_key FavId,S.speaker_name,S.last_name,S.company,AT.dir,AT.name imageName,F.deleted isDelete FROM speakers S LEFT JOIN attachments AT ON (S.id = AT.foreign_key AND AT.model='Speaker') LEFT JOIN favorites F ON (S.id = F.foreign_key AND F.user_id='" + favUserId + "' AND F.model_name='Speaker' AND (F.deleted is null or F.deleted ='' or F.deleted =0)) WHERE S.isPublished = 1 AND S.speaker_name != '' GROUP BY speaker_name,company ORDER BY S.last_name ASC");
                        lv.setAdapter(speakerCursorAdapter);
                    } else {
                        UtilitySingleton.showToast(getActivity(), "No speaker data available");
                        lv.setVisibility(View.GONE);
                    }
                    // The cursor can be closed here because the models already hold their own
                    // strings.
                    if (c != null) {
                        c.close();
                    }
                }
            }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "SELECT S.id as _id,F.foreign_key FavId,S.speaker_name,S.last_name,S.company,AT.dir,AT.name imageName,F.deleted isDelete FROM speakers S LEFT JOIN attachments AT ON (S.id = AT.foreign_key AND AT.model='Speaker') LEFT JOIN favorites F ON (S.id = F.foreign_key AND F.user_id='" + favUserId + "' AND F.model_name='Speaker' AND (F.deleted is null or F.deleted ='' or F.deleted =0)) WHERE S.isPublished = 1 AND S.speaker_name != '' GROUP BY speaker_name,company ORDER BY S.last_name ASC");
		} else {
            Query.WHICH_TYPE="2";

            // The favourites branch can run before setHeader has loaded the preferences.
            if (sharedPref == null) {
                sharedPref = getActivity().getSharedPreferences("MyUserLoginPreferences", 0);
            }
            // An empty stored id means no logged-in user, so favourites are read under user id
            // "-2".
            if (sharedPref.getString("id", "").contentEquals("")) {
                String query = "SELECT foreign_key FROM favorites where user_id='{REPLACE_USER_ID}' AND model_name='{REPLACE_MODEL_TYPE}' AND (deleted is null or deleted ='' or deleted =0) "
                        .replace("{REPLACE_USER_ID}", "-2")
                        .replace("{REPLACE_MODEL_TYPE}", "Speaker");

                new AsynchQuery(new AsynchQueryCallBack() {
                    @Override
                    public void onQueryComplete(Cursor c) {
                        // Only a null cursor hides the list here; an empty cursor goes on with an
                        // empty id string.
                        if (c == null) {
                            UtilitySingleton.showToast(getActivity(), "No speaker data available");
                            lv.setVisibility(View.GONE);
                            return;
                        }
                        lv.setVisibility(View.VISIBLE);
                        // Builds the id list for the IN clause, for example rows 3, 7 and 12 give
                        // "3,7,12," and then "3,7,12" after the trailing comma is removed.
                        StringBuilder builder = new StringBuilder();
                        c.moveToFirst();
                        while (!c.isAfterLast()) {
                            builder.append(c.getInt(0)).append(",");
                            c.moveToNext();
                        }
                        c.close();
                        // No favorites leaves nothing to trim
                        if (builder.length() > 0) {
                            builder.deleteCharAt(builder.lastIndexOf(","));
                        }
                        // Starts only after the id list is built, because its SQL needs those ids.
                        // Its favorites join has no user filter, and it does not check
                        // isPublished.
                        new AsynchQuery(new AsynchQueryCallBack() {
                            @Override
                            public void onQueryComplete(Cursor c) {
                                // A null cursor leaves the previous adapter in place; zero rows
                                // set an empty adapter.
                                if (c != null) {
                                    speakerlist = new ArrayList<>();

                                    c.moveToFirst();

                                    for (int i = 0; i < c.getCount(); i++) {
                                        SpeakerModel model = new SpeakerModel();
                                        model.setSpeakerLastName(c.getString(3));
                                        model.setSpeakerName(c.getString(2));
                                        model.setSpeakerPic(c.getString(5) + "/" + c.getString(6));
                                        model.setSpeakerContent(c.getString(4));
                                        model.setSpeakerId((c.getString(0)));

                                        String fId = c.getString(1);

                                        if (fId != null && (!fId.equals("") || fId.equals("1") || fId.equals("true"))) {
                                            model.setIsFav("1");
                                        } else {
                                            model.setIsFav("0");
                                        }
                                        speakerlist.add(model);
                                        c.moveToNext();
                                    }

                                    // The adapter gets the same id-filtered SQL that the query
                                    // ran.
                                    speakerCursorAdapter = new SpeakerListAdapter(activity, speakerlist, "SELECT S.id as _id,F.foreign_key FavId,S.speaker_name,S.last_name,S.company,AT.dir,AT.name imageName,F.deleted isDelete FROM speakers S LEFT JOIN attachments AT ON (S.id = AT.foreign_key AND AT.model='Speaker') LEFT JOIN favorites F ON (S.id = F.foreign_key AND F.model_name='Speaker') where S.id IN ({REPLACE_FAV_KEY}) AND S.speaker_name != '' GROUP BY S.speaker_name, S.company ORDER BY S.last_name".replace("{REPLACE_FAV_KEY}", builder.toString()));
                                    lv.setAdapter(speakerCursorAdapter);
                                    lv.setVisibility(View.VISIBLE);
                                    c.close();
                                }
                            }
                        }, activity)
                                .executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR,
                                        "SELECT S.id as _id,F.foreign_key FavId,S.speaker_name,S.last_name,S.company,AT.dir,AT.name imageName,F.deleted isDelete FROM speakers S LEFT JOIN attachments AT ON (S.id = AT.foreign_key AND AT.model='Speaker') LEFT JOIN favorites F ON (S.id = F.foreign_key AND F.model_name='Speaker') where S.id IN ({REPLACE_FAV_KEY}) AND S.speaker_name != '' GROUP BY S.speaker_name, S.company ORDER BY S.last_name".replace("{REPLACE_FAV_KEY}", builder.toString()));
                    }
                }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);
            } else {
                // Same two-step load as the branch above, but favourites are read for the stored
                // user id.
                String query = "SELECT foreign_key FROM favorites where user_id='{REPLACE_USER_ID}' AND model_name='{REPLACE_MODEL_TYPE}' AND (deleted is null or deleted ='' or deleted =0) "
                        .replace("{REPLACE_USER_ID}", sharedPref.getString("id", ""))
                        .replace("{REPLACE_MODEL_TYPE}", "Speaker");

                new AsynchQuery(new AsynchQueryCallBack() {
                    @Override
                    public void onQueryComplete(Cursor c) {
                        if (c == null) {
                            UtilitySingleton.showToast(getActivity(), "No speaker data available");
                            lv.setVisibility(View.GONE);
                            return;
                        }
                        lv.setVisibility(View.VISIBLE);
                        StringBuilder builder = new StringBuilder();
                        c.moveToFirst();
                        while (!c.isAfterLast()) {
                            builder.append(c.getInt(0)).append(",");
                            c.moveToNext();
                        }
                        c.close();
                        // No favorites leaves nothing to trim
                        if (builder.length() > 0) {
                            builder.deleteCharAt(builder.lastIndexOf(","));
                        }
                        new AsynchQuery(new AsynchQueryCallBack() {
                            @Override
                            public void onQueryComplete(Cursor c) {
                                if (c != null) {
                                    speakerlist = new ArrayList<>();

                                    c.moveToFirst();

                                    for (int i = 0; i < c.getCount(); i++) {
                                        SpeakerModel model = new SpeakerModel();
                                        model.setSpeakerLastName(c.getString(3));
                                        model.setSpeakerName(c.getString(2));
                                        model.setSpeakerPic(c.getString(5) + "/" + c.getString(6));
                                        model.setSpeakerId((c.getString(0)));
                                        model.setSpeakerContent(c.getString(4));
                                        String fId = c.getString(1);

                                        if (fId != null && (!fId.equals("") || fId.equals("1") || fId.equals("true"))) {
                                            model.setIsFav("1");
                                        } else {
                                            model.setIsFav("0");
                                        }
                                        speakerlist.add(model);
                                        c.moveToNext();
                                    }

                                    // Matches the adapter built in the branch above.
                                    speakerCursorAdapter = new SpeakerListAdapter(activity, speakerlist, "SELECT S.id as _id,F.foreign_key FavId,S.speaker_name,S.last_name,S.company,AT.dir,AT.name imageName,F.deleted isDelete FROM speakers S LEFT JOIN attachments AT ON (S.id = AT.foreign_key AND AT.model='Speaker') LEFT JOIN favorites F ON (S.id = F.foreign_key AND F.model_name='Speaker') where S.id IN ({REPLACE_FAV_KEY}) AND S.speaker_name != '' GROUP BY S.speaker_name, S.company ORDER BY S.last_name".replace("{REPLACE_FAV_KEY}", builder.toString()));
                                    lv.setAdapter(speakerCursorAdapter);
                                    lv.setVisibility(View.VISIBLE);
                                    c.close();
                                }
                            }
                        }, activity).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, "SELECT S.id as _id,F.foreign_key FavId,S.speaker_name,S.last_name,S.company,AT.dir,AT.name imageName,F.deleted isDelete FROM speakers S LEFT JOIN attachments AT ON (S.id = AT.foreign_key AND AT.model='Speaker') LEFT JOIN favorites F ON (S.id = F.foreign_key AND F.model_name='Speaker') where S.id IN ({REPLACE_FAV_KEY}) AND S.speaker_name != '' GROUP BY S.speaker_name, S.company ORDER BY S.last_name".replace("{REPLACE_FAV_KEY}", builder.toString()));
                    }
                }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query.replace("{REPLACE_MODEL_TYPE}", "Speaker"));
            }
		}

		// Runs right after the queries start and before any result arrives; these settings belong
		// to the list view, so they stay in place when the adapter is replaced.
		lv.setDrawingListUnderStickyHeader(true);
		lv.setAreHeadersSticky(true);
        lv.setVerticalScrollBarEnabled(false);
	}


    /**
     * Network callbacks required by the base class; this fragment takes no action on success or
     * failure.
     */
    @Override
    public <T> void success(T model, Response response, GlobalVariables.SERVICE_MODE mode)
    {

    }

    @Override
    public void failure(RetrofitError error, GlobalVariables.SERVICE_MODE mode)
    {

    }
    @Override
    public void onClick(View v)
    {
        // Only the search row is handled; clicks from other views fall through the switch and do
        // nothing.
        switch (v.getId()) {
            case R.id.llyt_search:
                // Opens the filter screen over this fragment through the hosting activity.
                activity.addFragment(ScheduleEventFilterFragment.newInstance(23), true, 0, null, true);
                break;
        }
    }
}
