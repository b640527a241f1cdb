/*
 * Shows a grid of published Explore posts read from the local database, each tile with a headline,
 * a category, a background image and an icon for the kind of item the post links to. An
 * asynchronous query fills the grid when the view is created. The same query refills it whenever a
 * broadcast whose action is this class's name arrives; onResume registers for that broadcast and
 * asks UrlSynchService to read one table. Tapping a tile opens an exhibitor, speaker, event or web
 * page according to the post's reference model, and the footer banner opens an exhibitor found by
 * name. The adapter and the click handler both rely on the query's column order: _id, headline,
 * categoryID, postType, actionUrl, categoryName, dir, filename.
 */
package com.dalviro.fragments.explore;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.callbacks.AsynchQueryCallBack;
import com.dalviro.core.BaseFragment;
import com.dalviro.database.Query;
import com.dalviro.database.UrlSynchService;
import com.dalviro.fragments.event.EventDetailFragmentActivity;
import com.dalviro.fragments.exhibitor.ExhibitorPaidDetailFragmentActivity;
import com.dalviro.fragments.exhibitor.ExhibitorsDetailsFragment;
import com.dalviro.fragments.extras.WebViewShownOnDataFragmentActivity;
import com.dalviro.fragments.speaker.SpeakerDetailFragmentActivity;
import com.dalviro.model.AdBannerModel;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.ImageUtility;
import com.dalviro.utils.UtilitySingleton;
import com.squareup.picasso.Picasso;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ExploreFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
    private final static String TAG = ExploreFragment.class.getSimpleName();
    /**
     * Set by whichever query callback finishes first; the broadcast receiver either builds it or
     * swaps its cursor.
     */
    private GridAdapter gridAdaptor;
    GridView listMain;
	/**
	 * First visible grid position seen by the previous onScroll call, compared with the new one to
	 * tell scroll direction.
	 */
	int myLastVisiblePos;
	/**
	 * Starts true. The scroll listener sets it false on upward scrolls and true on downward ones,
	 * and bindView shows a tile's own footer only for position 0 while it is false.
	 */
	boolean flag = true;
    ImageView footer;
	LinearLayout footer_lay;

    private BroadcastReceiver exploreUIReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Joins posts to categories and to Post attachments, and keeps published Explore posts
            // whose publish time has passed. Grouping by post id gives one row per post even with
            // several attachments, ordered by position.
            new AsynchQuery(new AsynchQueryCallBack() {
                @Override
                public void onQueryComplete(Cursor c) {
                    // The query finishes on a later callback, possibly after the fragment is
                    // detached; skipping then keeps it from touching the activity or grid.
                    if (isAdded()) {
                        // If this broadcast completes before the initial load, no adapter exists
                        // yet, so one is built here with the grid's current column count.
                        if (gridAdaptor == null) {
                                gridAdaptor = new GridAdapter(activity, c, getHeight(listMain.getNumColumns()));
                                listMain.setAdapter(gridAdaptor);
                        } else {
                            // changeCursor closes the previous cursor and points the existing
                            // adapter at the fresh rows.
                            gridAdaptor.changeCursor(c);
                            gridAdaptor.notifyDataSetChanged();
                        }
                    }
                }
            }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new String[]{"SELECT P.id as _id,P.headline,C.id categoryID ,P.reference_model postType,P.reference_model_id actionUrl,C.name categoryName,ATT.dir,ATT.name filename FROM posts P LEFT JOIN categories C ON (P.category_id = C.id) LEFT JOIN attachments ATT ON (ATT.model='Post' AND P.id=ATT.foreign_key) where P.type = 'Explore' AND P.is_published=1 AND P.publish_full <= datetime('now') GROUP BY P.id ORDER BY P.position ASC"});
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG,"on resume in exploreFragment");
        // The filter action is this class's fully qualified name, so only intents sent with
        // exactly that action reach the receiver.
        activity.registerReceiver(exploreUIReciever, new IntentFilter(
                ExploreFragment.class.getName()));
        // Starts the sync service in read mode (key_is_write false) for just the table at index 1
        // of TABLES_READ.
        Intent syncUrlIntent = new Intent(activity, UrlSynchService.class);
        syncUrlIntent.putExtra("key_is_write", false);
        syncUrlIntent.putExtra("key_tables", new String[]{
                UrlSynchService.TABLES_READ[1]});
        activity.startService(syncUrlIntent);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops the receiver registered in onResume, so broadcasts after the fragment stops no
        // longer trigger queries.
        getActivity().unregisterReceiver(exploreUIReciever);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Same screen name as in setHeader, but the fourth argument is false here where setHeader
        // passes true.
        performMobileAnalytics("Explore", null, null, false, true);
        Log.d(TAG,"on resume in exploreFragment");

    }

    @Override
    public void setHeader() {
        // Any exception while building the header, such as a missing action bar or an activity
        // that is not a MainActivity, is printed and swallowed so super.setHeader still runs.
        try {
            performMobileAnalytics("Explore", null, null, true, true);
            getActivity().getActionBar().show();
            int notificationCount = UtilitySingleton.getInstance(getActivity()).getNotificationCountValue(activity);
            // Both branches set the same options and header; they differ only in the count string,
            // which is the number when positive and an empty string otherwise.
            if (notificationCount > 0) {
                getActivity().getActionBar().setDisplayOptions(
                        ActionBar.DISPLAY_SHOW_TITLE
                                | ActionBar.DISPLAY_SHOW_CUSTOM
                                | ActionBar.DISPLAY_SHOW_HOME);
                getActivity()
                        .getActionBar()
                        .setCustomView(
                                ((MainActivity) getActivity()).showHeader(getActivity(), getResources()
                                                .getString(R.string.explore), "" + notificationCount
                                        , UtilitySingleton.getExhibitorSpinner(activity), MainActivity.explore_int,MainActivity.ACTIONBAR_MODE.UNKNOWN));
            } else {
                getActivity().getActionBar().setDisplayOptions(
                        ActionBar.DISPLAY_SHOW_TITLE
                                | ActionBar.DISPLAY_SHOW_CUSTOM
                                | ActionBar.DISPLAY_SHOW_HOME);
                getActivity()
                        .getActionBar()
                        .setCustomView(
                                ((MainActivity) getActivity()).showHeader(getActivity(), getResources()
                                                .getString(R.string.explore), ""
                                        , UtilitySingleton.getExhibitorSpinner(activity), MainActivity.explore_int,MainActivity.ACTIONBAR_MODE.UNKNOWN));
            }
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(false); // show
            // or
            // hide
            // the
            // default
            // home
            // button
            getActivity().getActionBar().setHomeButtonEnabled(false); // show
            // or
            // hide
            // the
            // default
            // home
            // button
            getActivity().getActionBar().setDisplayShowTitleEnabled(false);
            // Together with the calls above, this clears the title and home flags that
            // setDisplayOptions turned on, leaving only the custom view from showHeader.
            getActivity().getActionBar().setDisplayShowHomeEnabled(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        super.setHeader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without a parent, so no layout params from the container are applied to the
        // root view.
        View view = inflater.inflate(R.layout.list_grid,
                null);
        PullToRefreshGridView pullgv = (PullToRefreshGridView) view
                .findViewById(R.id.grid);
        listMain = pullgv.getRefreshableView();

        // Pull to refresh is turned off; the widget only hosts its inner GridView.
        pullgv.setMode(PullToRefreshBase.Mode.DISABLED);
        footer = (ImageView) view.findViewById(R.id.footer);
		footer_lay= (LinearLayout) view.findViewById(R.id.footer_lay);
        // Tapping the footer looks up the first exhibitor whose name contains a fixed text and
        // opens its regular detail page.
        footer_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AsynchQuery(new AsynchQueryCallBack()
                {
                    @Override
                    public void onQueryComplete(Cursor c) {
                        System.out.println("Exhibitor =========> onQueryComplete");
                        // Column 0 is read from the cursor exactly as AsynchQuery delivers it,
                        // without moving it first.
                        if (c != null)
                        {
                            activity.addFragment(ExhibitorsDetailsFragment.newInstance(c.getString(0), false), true, 0, "ExhibitorsDetailsFragmentActivity");
                        }
                    }
                }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        new String[]{"SELECT exhibitor_id FROM exhibitor_informations WHERE name LIKE '%%Private Internet Access%%' LIMIT 1"});
            }
        });

        System.out.println("Explore =========> AsynchQuery");
        // Initial load, using the same query text as the broadcast receiver.
        new AsynchQuery(new AsynchQueryCallBack()
        {
            @Override
            public void onQueryComplete(Cursor c)
            {
                System.out.println("Exhibitor =========> onQueryComplete");
                if (c != null)
                {
                    // Builds a new adapter unconditionally, replacing any adapter the receiver may
                    // already have set.
                    gridAdaptor = new GridAdapter(activity, c, getHeight(listMain.getNumColumns()));
                    listMain.setAdapter(gridAdaptor);
                }
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                new String[]{"SELECT P.id as _id,P.headline,C.id categoryID ,P.reference_model postType,P.reference_model_id actionUrl,C.name categoryName,ATT.dir,ATT.name filename FROM posts P LEFT JOIN categories C ON (P.category_id = C.id) LEFT JOIN attachments ATT ON (ATT.model='Post' AND P.id=ATT.foreign_key) where P.type = 'Explore' AND P.is_published=1 AND P.publish_full <= datetime('now') GROUP BY P.id ORDER BY P.position ASC"});

        listMain.setOnItemClickListener(this);
        footer.setVisibility(View.VISIBLE);
        // Seeds direction detection before any adapter is attached.
        myLastVisiblePos = listMain.getFirstVisiblePosition();
        listMain.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
                // Example: going from first visible 4 to 6 while flag is false counts as down and
                // sets flag true. Going from 6 to 2 while flag is true counts as up and sets it
                // false. Both branches keep the footer visible; only flag changes.
                int currentFirstVisPos = view.getFirstVisiblePosition();
                if (currentFirstVisPos > myLastVisiblePos && !flag) {
                    //Scrolling down
                    footer.setVisibility(View.VISIBLE);
                    flag = true;
                }
                if (currentFirstVisPos < myLastVisiblePos && flag) {
                    //Scrolling up
                    footer.setVisibility(View.VISIBLE);
                    flag = false;
                }
                // Updated on every callback, so the next comparison uses the latest position, not
                // the one at the last direction change.
                myLastVisiblePos = currentFirstVisPos;
            }
        });
        // The banner image URL is the attachment dir value exactly as returned. On an image load
        // error the launcher icon is shown, and on a service failure nothing happens, so the
        // footer keeps its current image.
        getService().getSponserBanner(new Callback<AdBannerModel>() {
            @Override
            public void success(AdBannerModel adBannerModel, Response response) {
                // The response can arrive after the fragment is detached, when getActivity would
                // no longer be usable.
                if (!isAdded()) {
                    return;
                }
                Picasso.with(getActivity()).load(adBannerModel.getData().getAttachment().getDir()).error(R.drawable.ic_launcher).into(footer);
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });

        return view;
    }

    /**
     * Tile height is screen width divided by 1.9, then by the column count. Example: 1080 px wide
     * with 2 columns gives 1080 / 1.9 ≈ 568.4, then / 2 ≈ 284.2, cast to 284. If the width lookup
     * throws, width stays 0, the result is 0, and setHeight then leaves the layout height alone.
     */
    private int getHeight(int columnNum) {
        int width=0;
        try {
            // width of
            // screen
            if (Build.VERSION.SDK_INT > 12 ) {
                // Display.getSize exists from API 13, so newer devices use it and older ones fall
                // back to getWidth.
                WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                width = size.x;
            } else {
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                width = display.getWidth();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) (width / 1.9 / columnNum);
    }

    private class GridAdapter extends CursorAdapter {
		private LayoutInflater cursorInflater;
		private String imgUrlPrefix;
        private int height;

        public GridAdapter(Context context, Cursor c, int height)
        {
            // FLAG_REGISTER_CONTENT_OBSERVER has the adapter listen for content changes on the
            // cursor it holds.
            super(context, c, FLAG_REGISTER_CONTENT_OBSERVER);
            cursorInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Post image prefix, joined in bindView with the dir and filename columns.
            this.imgUrlPrefix = utilitySingleton.getImageUrls(GlobalVariables.IMAGE_URL_MODES.POST);
            this.height = height;
        }

		/**
		 * Returns the row position rather than the _id column, so the id handed to onItemClick
		 * equals the position.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

        /**
         * Heights of zero or less leave the layout untouched. The view's parent must be a
         * LinearLayout, because its params are cast to LinearLayout.LayoutParams.
         */
        private void setHeight(View relMain) {
            if (this.height > 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relMain.getLayoutParams();
                params.height = height;
                relMain.setLayoutParams(params);
            }
        }

        /**
         * Returns the single shared cursor moved to the requested row. Callers such as onItemClick
         * read from it, so any later move changes what they see.
         */
        @Override
        public Object getItem(int position)
        {
            System.out.println("pos item==>"+position);
            getCursor().moveToPosition(position);
            return getCursor();
        }

        @Override
        public void bindView(View view, Context context, Cursor c) {
			TextView heading = (TextView) view.findViewById(R.id.heading);
			TextView category = (TextView) view.findViewById(R.id.category);
			ImageView bg_image = (ImageView) view.findViewById(R.id.bg_image);
			ImageView type_image = (ImageView) view.findViewById(R.id.type_image);
	        ImageView footer = (ImageView) view.findViewById(R.id.footer);

            // Applies the height from getHeight so every tile image area gets the same size.
            setHeight(view.findViewById(R.id.rel_image));
            try {
                // Column 1 is the headline, 5 the category name, and 6 and 7 the attachment dir
                // and filename.
                heading.setText(c.getString(1));
				category.setText(c.getString(5));
				String imgUrl = imgUrlPrefix + c.getString(6)
						+ "/" + c.getString(7);
				ImageUtility.LoadImage(getActivity(), imgUrl,
						GlobalVariables.IMAGE_TYPE.URL, R.drawable.stub, 0, 0,
						0, bg_image);
                type_image.setVisibility(View.VISIBLE);
                // The icon depends on the postType text in column 3, and unknown types hide it. If
                // that column is null, the exception is caught below after the heading, category
                // and image are already set.
                if (c.getString(3).equals("Url"))
                {
                    type_image.setBackgroundResource(R.drawable.url_icon);
                } else if (c.getString(3).equals("Speaker"))
                {
                    type_image.setBackgroundResource(R.drawable.speaker_icon);
                }
                else if (c.getString(3).equals("VideoUrl"))
                {
                    type_image.setBackgroundResource(R.drawable.video_icon);
                }
                else if (c.getString(3).equals("Exhibitor"))
                {
                    type_image.setBackgroundResource(R.drawable.exhibitor_icon);
                }
                else if (c.getString(3).equals("Event"))
                {
                    type_image.setBackgroundResource(R.drawable.event_icon);
                }
                else if (c.getString(3).equals("AudioUrl"))
                {
                    type_image.setBackgroundResource(R.drawable.audio_icon);
                }else{
                    type_image.setVisibility(View.GONE);
                }
                int pos=c.getPosition();
                System.out.println("pos==>"+pos);

				// Only the first tile shows its footer, and only after the most recent direction
				// change was upward; every other tile hides it, which matters because views are
				// recycled.
				if(flag==false && c.getPosition()==0){
                    footer.setVisibility(View.VISIBLE);
                }else{
                    footer.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Inflated against the grid with attachToRoot false so the grid's layout params apply.
			return cursorInflater.inflate(R.layout.grid_item, parent, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public <T> void success(T model, Response response, GlobalVariables.SERVICE_MODE mode) {

    }

    @Override
    public void failure(RetrofitError e, GlobalVariables.SERVICE_MODE mode) {

    }


    /**
     * Plain holder whose fields match the query's column aliases.
     */
    public class ExploreData {
		String id;
		String headline;
		String categoryID;
		String postType;
		String actionUrl;
		String categoryName;
		String filename;
		String dir;
	}


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // getItemAtPosition goes through the adapter's getItem, which returns the cursor moved to
        // the tapped row. Column 3 is the post type and column 4 the referenced id or URL.
        final Cursor c = (Cursor) adapterView.getItemAtPosition(position);
        if (c.getString(3).equals("Exhibitor"))
        {
            // The id is copied before the async query because the shared cursor may be moved by
            // the time the callback runs.
            final String exhibitorId = c.getString(4);
            // Appends the exhibitor id to Query.getSponsoreID. A value of "3" opens the paid
            // detail page, any other non-null value opens the regular page, and both receive
            // e_type Exhibitor.
            new AsynchQuery(new AsynchQueryCallBack() {
                @Override
                public void onQueryComplete(Cursor cTemp) {

                    if (cTemp != null)
                    {
                        if(cTemp.getString(0)!=null)
                        {
                            if (cTemp.getString(0).equals("3"))
                            {
                                Bundle bundle = new Bundle();
                                bundle.putString("e_type", "Exhibitor");
                                ExhibitorPaidDetailFragmentActivity detailFragmentActivity = ExhibitorPaidDetailFragmentActivity.newInstance(exhibitorId, false);
                                detailFragmentActivity.setArguments(bundle);
                                ((MainActivity) getActivity()).addFragment(detailFragmentActivity, true, 0, ExhibitorPaidDetailFragmentActivity.class.getSimpleName());
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("e_type", "Exhibitor");
                                ExhibitorsDetailsFragment detailFragmentActivity = ExhibitorsDetailsFragment.newInstance(exhibitorId, false);
                                detailFragmentActivity.setArguments(bundle);
                                ((MainActivity) getActivity()).addFragment(detailFragmentActivity, true, 0, "ExhibitorsDetailsFragmentActivity");
                            }
                        }
                    }
                }
            }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new String[]{Query.getSponsoreID + c.getString(4)});
        }
        else if (c.getString(3).equals("Speaker"))
        {
            // Shows the speaker id in a toast before opening the speaker detail page with a fade
            // transition.
            UtilitySingleton.showToast(getActivity(),"Speaker ID : "+c.getString(4));
            ((MainActivity) getActivity()).addFragment(
                    new SpeakerDetailFragmentActivity("" + c.getString(4)
                    ), true,
                    FragmentTransaction.TRANSIT_FRAGMENT_FADE,SpeakerDetailFragmentActivity.class.getSimpleName());
        }
        else if (c.getString(3).equals("Event"))
        {
            // The event detail page receives the event id from column 4 plus an e_type argument of
            // Event.
            final Bundle bundle=new Bundle();
            bundle.putString("e_type", "Event");
            final EventDetailFragmentActivity eventDetailFragmentActivity = EventDetailFragmentActivity.newInstance(c.getString(4));
            eventDetailFragmentActivity.setArguments(bundle);
            ((MainActivity) getActivity()).addFragment(eventDetailFragmentActivity, true, 0, EventDetailFragmentActivity.class.getSimpleName());
        }
        else
        {
            // Every other type, including Url, VideoUrl and AudioUrl, opens as a web page. Column
            // 4 is the URL, and a Post analytics event is logged with the post id from column 0.
            performMobileAnalytics("Post", c.getString(0), null, true,
                    false);
            startActivity(new Intent(getActivity(),
                    WebViewShownOnDataFragmentActivity.class)
                    .putExtra("url",
                            c.getString(4)).putExtra(
                            "text", "Explore CES"));
            // The web page activity slides up from the bottom while the current screen does not
            // animate.
            getActivity().overridePendingTransition(
                    R.anim.bottom_up_activity, R.anim.no_transition);
        }
    }
}
