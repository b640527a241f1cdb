/*
 * Builds the "about" tab of an event detail screen: a list view whose header, inflated from
 * event_detail_about, holds all the content. That content is filled from static fields on
 * EventDetailFragmentActivity and from local database queries. onCreateView hides the optional
 * sections, then reveals the location, speaker and track blocks only when data exists, and runs an
 * AsynchQuery that relabels the rating row if a rating is stored. Speaker rows, the venue pin and
 * the notes row push new fragments through the hosting activity. When a user id is stored, the
 * local note for the event is shown and then refetched from the server, whose success callback
 * saves it and redraws it. onResume repeats the rating check and wires the rate button.
 */
package com.dalviro.fragments.event;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flavienlaurent.notboringactionbar.ScrollTabHolderFragment;
import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.callbacks.AsynchQueryCallBack;
import com.dalviro.customviews.CustomTextViewLight;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.database.Query;
import com.dalviro.fragments.maps.MapImageFragment;
import com.dalviro.fragments.notes.NotesEditFragment;
import com.dalviro.fragments.speaker.SpeakerDetailFragmentActivity;
import com.dalviro.models.maps.VenueDetailListData;
import com.dalviro.models.notes.NotesDBModel;
import com.dalviro.models.notes.notes.SingleNoteResponseModel;
import com.dalviro.program.RateSessionFragment;
import com.dalviro.serveroperation.MyCallback;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.ImageUtility;
import com.dalviro.utils.UtilitySingleton;

import java.util.ArrayList;

import retrofit.client.Response;

/**
 * Listens to its own list's scrolling so the tab holder can follow it, and to clicks on the notes
 * row in the header.
 */
public class AboutOfEventDetailFragment extends ScrollTabHolderFragment implements OnScrollListener,OnClickListener{

	private static final String TAG = AboutOfEventDetailFragment.class.getSimpleName();
	TextView location_txt,description,rates_session,speakers_txt,tracks_txt;
	LinearLayout speakers_detail_lay,tracks_detail_lay,rates_session_lay,linLocation;
	SharedPreferences sharedPref;
	/**
	 * v6 is bound to R.id.view4; these separator views are hidden at first and shown alongside the
	 * sections they divide.
	 */
	View v1,v2,v3,v5,v6;
	private ListView mListView;
	/**
	 * Backing list for the adapter set in onActivityCreated; nothing is added to it here, so the
	 * list shows only the header.
	 */
	private ArrayList<String> mListItems;
	private static final String ARG_POSITION = "position";
	private TextView txtMyNotes,txtAddNotes;
	private int mPosition;
	FrameLayout frameLayout;
	boolean isColorBlue;
	/**
	 * The position goes into the arguments bundle under ARG_POSITION, which the framework keeps
	 * when it recreates the fragment.
	 */
	public static Fragment newInstance(int position) {
		AboutOfEventDetailFragment f = new AboutOfEventDetailFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here so that onActivityCreated can hand it to the adapter.
		mListItems = new ArrayList<String>();

	}
	
	@
	SuppressLint({ "NewApi", "InlinedApi" })
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_list, null);
		mListView = (ListView) v.findViewById(R.id.listView);
		// This file is read in onResume for the "id" key that gates the rating check.
		sharedPref = getActivity().getSharedPreferences("MyUserLoginPreferences", Context.MODE_PRIVATE);
	// Inflated with the list as parent only for layout params and not attached; it joins the list
	// through addHeaderView further down.
	View headerView = inflater.inflate(R.layout.event_detail_about,mListView, false);
	headerView.findViewById(R.id.lin_fragment_event_detail_about_notes).setOnClickListener(this);
	description = (TextView) headerView.findViewById(R.id.description);
	speakers_txt = (TextView) headerView.findViewById(R.id.speakers_txt);
	tracks_txt = (TextView) headerView.findViewById(R.id.tracks_txt);
	location_txt = (TextView) headerView.findViewById(R.id.location_txt);
	rates_session = (TextView) headerView.findViewById(R.id.rates_session);
	linLocation = (LinearLayout) headerView.findViewById(R.id.location1);
	speakers_detail_lay = (LinearLayout)headerView.findViewById(R.id.speakers_detail_lay);
	tracks_detail_lay = (LinearLayout)headerView.findViewById(R.id.tracks_detail_lay);
	rates_session_lay = (LinearLayout)headerView.findViewById(R.id.rates_session_lay);
	frameLayout = (FrameLayout)headerView.findViewById(R.id.frame_header);
	v1 = (View)headerView.findViewById(R.id.view1);
	v2 = (View)headerView.findViewById(R.id.view2);
	v3 = (View)headerView.findViewById(R.id.view3);
	v5 = (View)headerView.findViewById(R.id.view5);
	v6 = (View)headerView.findViewById(R.id.view4);
	// Optional sections start hidden, and each is shown below only when its data is present, so an
	// event without a venue, speakers or tracks shows no empty headings.
	speakers_txt.setVisibility(View.GONE);
	tracks_txt.setVisibility(View.GONE);
	location_txt.setVisibility(View.GONE);
	linLocation.setVisibility(View.GONE);
	speakers_detail_lay.setVisibility(View.GONE);
	tracks_detail_lay.setVisibility(View.GONE);
	v1.setVisibility(View.GONE);
	v2.setVisibility(View.GONE);
	v3.setVisibility(View.GONE);
	v5.setVisibility(View.GONE);
	// Runs Query.rate_feed_back with the event id and a closing quote appended; any row with a
	// non-null third column switches the label to "Edit Rating". onResume repeats this check.
	AsynchQuery query = new AsynchQuery(new AsynchQueryCallBack() {
		
		@Override
		public void onQueryComplete(Cursor c) {
			
				if(c!=null){
				for (int i = 0; i < c.getCount(); i++) {
						if (c.getString(2) != null) {
							rates_session.setText("Edit Rating");
						}
						c.moveToNext();
				}
				c.close();
			}
		}
	}, activity);
	query.executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR,
			Query.rate_feed_back + EventDetailFragmentActivity.event_id + "'");
	// Adding Description

	description.setText(EventDetailFragmentActivity.des);

	// ******** location
	if (!EventDetailFragmentActivity.venue_section.equals("")) {
		// The location block appears only when venue_section is non-empty.
		location_txt.setVisibility(View.VISIBLE);
		linLocation.setVisibility(View.VISIBLE);

		// The venue pin box is built in code rather than inflated, with a map pin drawable on its
		// left and a grey box background.
		CustomTextViewLight cat = new CustomTextViewLight(getActivity());
		cat.setText(EventDetailFragmentActivity.venue_section);
		cat.setTextColor(getResources().getColor(R.color.black));
		cat.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_6_5x));
		int padding=getResources().getDimensionPixelSize(R.dimen.margin_5x);
		cat.setPadding(padding, padding, padding, padding);
		cat.setCompoundDrawablesWithIntrinsicBounds(R.drawable.map_pin, 0, 0, 0);
		cat.setCompoundDrawablePadding(60);
		cat.setBackgroundResource(R.drawable.grey_box);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int margin=UtilitySingleton.pxToDp(45);
		int margin_btm=UtilitySingleton.pxToDp(30);
		layoutParams.setMargins(margin, margin_btm, margin, margin_btm);
		cat.setGravity(Gravity.CENTER_VERTICAL);
		cat.setLayoutParams(layoutParams);

		cat.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// A click runs a three-step chain: venue map id to venue id, venue id to all maps
				// of that venue, and then the matching map opens. An empty venue_map_id does
				// nothing.
				final String venueMapId = EventDetailFragmentActivity.venue_map_id;
				if (!venueMapId.isEmpty()) {
					new AsynchQuery(new AsynchQueryCallBack() {
						@Override
						public void onQueryComplete(Cursor c) {
							if (c != null) {
								// Column 0 is Venue_id, and an empty value ends the chain without
								// a second query.
								if (!c.getString(0).isEmpty()) {
									// The left joins list every map of the venue with its
									// thumbnail, so a venue with no maps still yields one row
									// whose map columns are null.
									String venueMapQuery = "SELECT VM.id VenueId,V.name VenueName,V.city CityName,V.province,VM.name,ATT.model,ATT.dir,ATT.name imageName FROM venues V LEFT JOIN venue_maps VM ON (V.id=VM.venue_id) LEFT JOIN attachments ATT ON (ATT.foreign_key=VM.id AND ATT.model='VenueMap' AND ATT.attachment_type='ThumbnailImage') where V.id={VENUE_ID}".replace(
											"{VENUE_ID}", c.getString(0));
									new AsynchQuery(new AsynchQueryCallBack() {
										@Override
										public void onQueryComplete(Cursor c) {
											if (c != null) {
												ArrayList<VenueDetailListData> arrayVenueDetailList = new ArrayList<VenueDetailListData>();
												// -1 means no row matched, and then no fragment
												// opens. Example: rows with map ids 7 and 9 and a
												// venue_map_id of 9 give selectedPos 1.
												int selectedPos = -1;
												for (int i = 0; i < c.getCount(); i++) {
													VenueDetailListData vd = new VenueDetailListData();
													vd.setVid(c.getString(0));
													vd.setVname(c.getString(1));
													vd.setVcity(c.getString(2));
													vd.setProvince(c.getString(3));
													vd.setName(c.getString(4));
													vd.setModel(c.getString(5));
													vd.setDir(c.getString(6));
													vd.setImage_name(c.getString(7));
													if (c.getString(0).equalsIgnoreCase(venueMapId)) {
														selectedPos = i;
													}
													arrayVenueDetailList.add(vd);
													c.moveToNext();
												}
												if (selectedPos != -1) {
													activity.addFragment(new MapImageFragment(
															arrayVenueDetailList.get(
																	selectedPos).getVid(),
															arrayVenueDetailList.get(
																	selectedPos).getVcity(),
															arrayVenueDetailList,
															EventDetailFragmentActivity.room,
															EventDetailFragmentActivity.room),
															true,0,"VenuDetailList");
												}
												c.close();
											}
										}
									}, activity).executeOnExecutor(
											AsynchQuery.THREAD_POOL_EXECUTOR,
											venueMapQuery);
								}
								// The inner query already holds the venue id as text, so this
								// cursor is not needed after it starts.
								c.close();
							}
						}
					}, activity).executeOnExecutor(
							AsynchQuery.THREAD_POOL_EXECUTOR,
							"SELECT Venue_id FROM venue_Maps where id=" + venueMapId);
				}
			}
		});
		linLocation.addView(cat);
	}
	
	try {
			// Selects published speakers with a non-empty name linked to the event. GROUP BY
			// SPP.id keeps one row per speaker even if several attachments join. The columns are
			// id, first name, last name, title, company, image name and dir.
			Cursor cur = MyDatabaseHelper.getInstance(activity, 0).getData("SELECT SPP.id,SPP.speaker_name,SPP.last_name, SPP.title, SPP.company,ATT.name imageName, ATT.dir FROM events_speakers ESP LEFT JOIN speakers SPP ON ( ESP.speaker_id = SPP.id ) LEFT JOIN attachments ATT ON ( ATT.model ='Speaker' AND ATT.foreign_key = SPP.id ) WHERE SPP.isPublished=1 AND SPP.speaker_name != '' AND ESP.event_id ={REPLACE_EVENT_ID} GROUP BY SPP.id ".replace("{REPLACE_EVENT_ID}", EventDetailFragmentActivity.event_id));
			if (cur != null) {
				if (cur.getCount() > 0) {
					// v2 and v6 frame the speaker section and are shown only when at least one
					// speaker row exists.
					v2.setVisibility(View.VISIBLE);
					v6.setVisibility(View.VISIBLE);
					speakers_txt.setVisibility(View.VISIBLE);
					speakers_detail_lay.setVisibility(View.VISIBLE);
				for (int i = 0; i < cur.getCount(); i++) {
					final View view = inflater.inflate(
							R.layout.speaker_list,speakers_detail_lay, false);
					ImageView pic = (ImageView) view.findViewById(R.id.pic);

					TextView speaker_header_element = (TextView) view
							.findViewById(R.id.speaker_header_element);
					TextView speaker_content_element = (TextView) view
							.findViewById(R.id.speaker_content_element);

					// Content is the title, then a space and the company. A null title leaves a
					// leading space before the company.
					String content = "";
					String id = "",name="";
					String image = "";
					if (cur.getString(0) != null) {
						id = cur.getString(0);
					}
					if (cur.getString(1) != null) {
						name = cur.getString(1);
					}
					if (cur.getString(3) != null) {
						content = cur.getString(3);
					}
					if (cur.getString(4) != null) {
						content = content + " " + cur.getString(4);
					}
					// The image path is dir + "/" + name, or the name alone when dir is null or
					// blank. Example: dir "uploads/sp" and name "a.jpg" give "uploads/sp/a.jpg",
					// which is then prefixed with getURL(2).
					if (cur.getString(6) != null) {
						image = cur.getString(6);
					}
					if (cur.getString(5) != null) {
						if (image.trim().equals("")) {
							image = image + cur.getString(5);
						} else {
							image = image + "/" + cur.getString(5);
						}
					}
					speaker_header_element.setText(name);
					speaker_content_element.setText(content);
					ImageUtility.LoadRoundImage(getActivity(), MyDatabaseHelper.getInstance(activity, 0)
							.getURL(2) + image, GlobalVariables.IMAGE_TYPE.URL, 0, 180, pic);
					// The speaker id is kept as the row's tag, and the click listener reads it
					// back, trimmed, to open that speaker's detail.
					view.setTag(id);
					view.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							((MainActivity) (getActivity())).addFragment(new SpeakerDetailFragmentActivity(
									arg0.getTag().toString().trim()),true,0,"SpeakerDetailFragmentActivity");
						}
					});

					speakers_detail_lay.addView(view);
					cur.moveToNext();
				}
			}
				// Closed whether or not rows were found.
				cur.close();
		}
	
	} catch (Exception e) {
		// A failure here is only printed, so the tracks section below still runs.
		e.printStackTrace();
	}
	
	try {
		
		

		MyDatabaseHelper myDB = MyDatabaseHelper.getInstance(activity, 0);
		// One chip is added per row whose first column is non-null.
		Cursor cur = myDB.getData(Query.tracksData(EventDetailFragmentActivity.event_id));
		if (cur.getCount() > 0) {
			
			tracks_txt.setVisibility(View.VISIBLE);
			tracks_detail_lay.setVisibility(View.VISIBLE);
		for (int i = 0; i < cur.getCount(); i++) {
			if (cur.getString(0) != null) {
				v6.setVisibility(View.VISIBLE);

				CustomTextViewLight cat = new CustomTextViewLight(getActivity());
				cat.setText(cur.getString(0));
				cat.setTextColor(getResources().getColor(R.color.black));
				cat.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimension(R.dimen.txt_6_5x));
				int padding=getResources().getDimensionPixelSize(R.dimen.margin_5x);
				cat.setPadding(padding, padding, padding, padding);
				cat.setBackgroundResource(R.drawable.grey_box);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						getResources().getDimensionPixelSize(R.dimen.side_exhibitor_sponser_height));
				int margin_btm=getResources().getDimensionPixelSize(R.dimen.margin_3x);
				// The last row gets only a top margin and earlier rows get top and bottom.
				// Example: with three tracks, rows 0 and 1 get both margins and row 2 gets only
				// the top one.
				if(i >= cur.getCount()-1){
					v6.setVisibility(View.VISIBLE);
					layoutParams.setMargins(0,margin_btm ,0,0);
				}else{
					layoutParams.setMargins(0,margin_btm,0,margin_btm);
				}
				cat.setLayoutParams(layoutParams);
				cat.setGravity(Gravity.CENTER_VERTICAL);

				v6.setVisibility(View.VISIBLE);
				tracks_detail_lay.addView(cat);
			}
			cur.moveToNext();
		}
		}else{
			// Because tracks run after speakers, an event with no tracks hides v6 even when the
			// speaker section has shown it.
			v6.setVisibility(View.GONE);
		}
				cur.close();
	
	} catch (Exception e) {
		e.printStackTrace();
	}
	
	
	
	// Added before onActivityCreated sets the adapter, since older platform versions reject
	// addHeaderView after setAdapter.
	mListView.addHeaderView(headerView);
	v5.setVisibility(View.VISIBLE);
	v3.setVisibility(View.VISIBLE);
	
	txtMyNotes = (TextView) v.findViewById(R.id.txt_fragment_event_detail_mynotes);
	txtAddNotes = (TextView) v.findViewById(R.id.add_notes);
	// The note is fetched only when the stored "id" is not "-1". RefreshNote shows any local copy
	// first, and its id drives the server request.
	if(!getHPreferences().getString("id", "-1").equalsIgnoreCase("-1"))
	hitNoteService(RefreshNote());
	
	return v;
	}
	/**
	 * A null id, meaning no local note or a lookup failure, sends no request. The reply arrives in
	 * success with SERVICE_MODE.NOTE.
	 */
	private void hitNoteService(Integer noteId)
	{
		if(noteId!=null)
		getService().GetNoteService(noteId, new MyCallback<SingleNoteResponseModel>(activity, this, false, null, GlobalVariables.SERVICE_MODE.NOTE));
	}
	/**
	 * Looks up the note keyed by the event id as an integer and the type "events". If one is found
	 * it shows the text, relabels the add button to edit and returns the note id. Any exception,
	 * such as a non-numeric event id, returns null.
	 */
	public Integer RefreshNote()
	{
		try
		{
			NotesDBModel myNote=getDBConnection().getNotesTableDB().getNote(Integer.valueOf(EventDetailFragmentActivity.event_id),"events");
			if(myNote!=null)
			{
				txtMyNotes.setVisibility(View.VISIBLE);
				txtMyNotes.setText(UtilitySingleton.GetText(myNote.noteString));
				txtAddNotes.setText(getResources().getString(R.string.txt_notes_edit));
				return myNote.noteId;
			}
			return null;
		}catch(Exception ex){return null;}
	}

	@SuppressWarnings("unused")
	@Override
	public void onResume() {
		super.onResume();
		// The rating check runs only when "id" in MyUserLoginPreferences is non-empty. The
		// description is set again so that a changed des shows on return.
		if(!sharedPref.getString("id", "").equals(""))
		{
			AsynchQuery query = new AsynchQuery(new AsynchQueryCallBack() {
				
				@Override
				public void onQueryComplete(Cursor c) {
					
						if(c!=null){
						for (int i = 0; i < c.getCount(); i++) {
								if (c.getString(2) != null) {
									rates_session.setText("Edit Rating");
								}
								c.moveToNext();
						}
						c.close();
					}
				}
			}, activity);
			query.executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR,
					Query.rate_feed_back + EventDetailFragmentActivity.event_id + "'");
		}
		description.setText(EventDetailFragmentActivity.des);
		
		// Set on every resume, and each new listener replaces the previous one.
		rates_session_lay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The rating screen opens only when RATING_FLAG is "1"; otherwise a toast quotes
				// RATING_START_TIME.
				if(Query.RATING_FLAG.equals("1")){
				
					((MainActivity) (getActivity()))
					.addFragment(new RateSessionFragment(EventDetailFragmentActivity.event_id),true,0,"RateSessionFragment");
				
					
				}else{
					utilitySingleton.ShowToast("This session rating will be enabled on " + Query.RATING_START_TIME.toString().trim() + ".");
				}
				
			}
		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mListView.setOnScrollListener(this); 

		mListView.setAdapter(new ArrayAdapter<String>(getActivity(),
				R.layout.list_item, android.R.id.text1, mListItems));
	}

	@Override
	public void adjustScroll(int scrollHeight) {
		    // When scrollHeight is 0 and the list is already past its header, it is left as it is.
		    // Otherwise row 1 is placed scrollHeight pixels from the top; for example, 120 puts it
		    // 120 px down.
		    if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1) {
		        return;
		    }
	        mListView.setSelectionFromTop(1, scrollHeight);}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		 // Scrolls are forwarded only once a holder is set, tagged with mPosition.
		 if (mScrollTabHolder != null)
			 mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	@Override
	public void onClick(View v) {
		// Only the notes row is handled; the header registers this listener for that row alone.
		switch (v.getId()) {
		case R.id.lin_fragment_event_detail_about_notes:
			Log.d(TAG, "fragment addedd how many times");
			((MainActivity) getActivity()).getSupportFragmentManager().findFragmentByTag("s_manager");
		      Bundle bundle = new Bundle();
		      // The event id is parsed to an int, so a non-numeric id throws NumberFormatException
		      // here.
		      bundle.putInt("n_id", Integer.valueOf(EventDetailFragmentActivity.event_id));
		      bundle.putString("n_type", "events");
		      NotesEditFragment newInstance = NotesEditFragment.newInstance(bundle.getInt("n_id"), bundle.getString("n_type"));
		      activity.addFragment(newInstance, true, 0,null);
		break;
		default:
			break;
		}
		
	}

	@Override
	public void success(Object model, Response arg1, GlobalVariables.SERVICE_MODE mode) {
		switch (mode) {
		case NOTE:
			SingleNoteResponseModel singleNoteResponseModel=(SingleNoteResponseModel)model;
			// Status 1 means a note came back. It is saved through ConvertAndSendNoteModel, and
			// RefreshNote then redraws from the database.
			if(singleNoteResponseModel.getStatus()==1)
				{
				getDBConnection().getNotesTableDB().ConvertAndSendNoteModel(singleNoteResponseModel.getData(), "false");
				RefreshNote();
				}
			break;
		default:
			break;
		}
		
		// Called for every mode after the switch, so the base class still sees each response.
		super.success(model, arg1, mode);
	}
}
