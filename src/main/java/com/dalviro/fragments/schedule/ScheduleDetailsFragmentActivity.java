/*
 * Shows one event's name, time range and picture, selected by the id string passed in the
 * launching intent. onCreate sets a custom action bar header whose back text finishes the
 * activity, binds the views, and starts a Splunk Mint session. Each onResume runs a joined query
 * over events, venue maps, venues, attachments and favorites, and fills the views in its callback.
 */
package com.dalviro.fragments.schedule;

import android.app.ActionBar;
import android.app.Activity;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.callbacks.AsynchQueryCallBack;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.ImageUtility;
import com.splunk.mint.Mint;

public class ScheduleDetailsFragmentActivity extends FragmentActivity {
	private TextView eventName, eventTime;

	private ImageView bg;

	private CheckBox mScheduleCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.events_detail_screen);
		// Only the custom header is meant to show, so title and home display are switched off in
		// the calls that follow.
		getActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
		getActionBar().setCustomView(showHeader(this, "Event Detail"));
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setHomeButtonEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowHomeEnabled(false);
		// The ARGB value with alpha FF gives an opaque white bar.
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(0xFFFFFFFF));
		getActionBar()
				.setIcon(
						new ColorDrawable(getResources().getColor(
								android.R.color.transparent)));
		// The views must be bound here, because onResume, which always follows onCreate, fills
		// them from its query callback.
		initScreen();
		Mint.initAndStartSession(this, "YOUR_MINT_API_KEY");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The intent id is escaped into a quoted SQL literal: id 42 becomes WHERE E.id='42'. In
		// the callback, indexes follow the SELECT list: 1 is the name, 7 and 8 are the start and
		// end times, and 10 and 11 are the attachment directory and file name. For example,
		// directory d and name n.png give the URL prefix from getURL(3) plus d/n.png.
		// R.drawable.stub is passed along with that URL to ImageUtility. The cursor is closed once
		// the views are filled.
		new AsynchQuery(new AsynchQueryCallBack() {

			@Override
			public void onQueryComplete(Cursor cursor) {
				if (cursor != null) {
					String name  = cursor.getString(1);
					String sTime = cursor.getString(7);
					String eTime = cursor.getString(8);
					String url = MyDatabaseHelper.getInstance(ScheduleDetailsFragmentActivity.this, 0).getURL(3) + cursor.getString(10) + "/" + cursor.getString(11);
					eventName.setText(name);
					eventTime.setText(sTime + " - " + eTime);
					ImageUtility.LoadImage(ScheduleDetailsFragmentActivity.this, url, GlobalVariables.IMAGE_TYPE.URL, R.drawable.stub, 0, 0, 0, bg);
					cursor.close();
				}
			}

		}, this).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR,
				new String[] { "SELECT E.id,E.name,E.description,V.name venue, VMP.name section,E.room,E.mobile_start_full,E.mobile_start_time,E.mobile_end_time,ATT.model,ATT.dir,ATT.name imageName,F.id FavId,VMP.id as venue_map_id "
						+ "FROM events E LEFT JOIN venue_maps VMP ON (E.venue_map_id=VMP.id)"
						+ "LEFT JOIN venues V ON (E.venue_id=V.id)"
						+ "LEFT JOIN attachments ATT ON ( ATT.model='Event' AND ATT.foreign_key=E.id)"
						+ "LEFT JOIN favorites F ON (E.id=F.foreign_key AND F.model_name='Event') " + "WHERE E.id=" + DatabaseUtils.sqlEscapeString(String.valueOf(getIntent().getStringExtra("id"))) });
	}

	private void initScreen() {
		bg = (ImageView) findViewById(R.id.bg_pic);
		eventName=(TextView)findViewById(R.id.event_name);
		eventTime=(TextView)findViewById(R.id.event_time);
		mScheduleCheckBox = (CheckBox)findViewById(R.id.event_check);
	}


	/**
	 * Hides the share icon and shows the back text, which finishes this activity.
	 */
	public View showHeader(Activity context, String text) {

		View tabView = context.getLayoutInflater().inflate(
				R.layout.header_action_bar_simple, null);
		TextView home_text = (TextView) tabView.findViewById(R.id.home_text);
		TextView back = (TextView) tabView.findViewById(R.id.back);
		ImageView share_icon = (ImageView) tabView.findViewById(R.id.share_icon);


		home_text.setText(text);

		back.setVisibility(View.VISIBLE);

		share_icon.setVisibility(View.GONE);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});


		return tabView;
	}

}
