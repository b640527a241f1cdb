/*
 * Shows a fixed list of map ids as a list of map names, with an optional header row naming the map
 * the device is in now, and opens a MapFragment for a tapped row or for a booth passed in through
 * the arguments. MapItemsAdapter builds each row: it strips the "__" title marker, indents the
 * other ids, and looks names up through NavigationKitManager. The static handler, on
 * MSG_REFRESH_MAP_LIST, calls refreshList on the last constructed instance. refreshList compares
 * the current map id with mCurrentMapId, then adds, renames or removes the header. onCreateView
 * must run before refreshList or setUpHeader, because it sets mListView, mInflater and
 * mNavigationKitManager.
 */
package com.radiusnetworks.cesmobilemaps;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.core.BaseFragment;
import com.dalviro.utils.GlobalVariables;
import com.radiusnetworks.cesmobilemaps.data.Booth;
import com.radiusnetworks.cesmobilemaps.data.DatabaseSQLiteImpl;
import com.radiusnetworks.navigationkit.MapConfig;
import com.radiusnetworks.navigationkit.NavigationKitManager;

import java.util.ArrayList;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class MapListFragment extends BaseFragment {
    public static final String TAG = "MapListFragment";
	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";
	/**
	 * The what value that makes the static handler run refreshList on mInstance.
	 */
	public static final int MSG_REFRESH_MAP_LIST = 0x64;
	
	private MapItemsAdapter mAdapter;
	private NavigationKitManager mNavigationKitManager;
	private ListView mListView;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Static, so all instances share it: the map id the header currently names, or null when no
	 * header should show; refreshList compares against it to skip redundant updates.
	 */
	public static String mCurrentMapId;
	/**
	 * Set by the constructor, so the handler always targets the most recently constructed
	 * fragment.
	 */
	private static MapListFragment mInstance;
	private View mHeader;

	/**
	 * Row order of the list; entries beginning with "__" are titles drawn without indent and with
	 * the marker removed, the rest are indented by subitemsGap, and every id is turned into a
	 * display name through findMap.
	 */
	String[] mapItems = new String[] { "__overview-1", "__overview-2", "B", "L",
			"A", "E", "Q", "D", "C", "W", "F", "__overview-3", "M",
			"X", "H", "Y", "J", "S", "T", "K", "__overview-4", "Z" };
	static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_MAP_LIST:
				// mAdapter is only set in onCreateView, so this skips refreshes until the list
				// view and inflater that refreshList uses exist.
				if (mInstance != null && mInstance.mAdapter != null)
					mInstance.refreshList();
				break;
			}
		}
	};

	public void setHeader(){
	    getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
            // Replaces the action bar content with the custom header view MainActivity builds,
            // titled with R.string.maps_caps; the following calls hide the home, up and title
            // parts.
            getActivity().getActionBar().setCustomView(((MainActivity)getActivity()).showHeader(getActivity(), getString(R.string.maps_caps), "", new ArrayList<>(),
                    MainActivity.exhibitor_int, MainActivity.ACTIONBAR_MODE.UNKNOWN));
	    getActionBar().setDisplayHomeAsUpEnabled(false);
	    getActionBar().setHomeButtonEnabled(false);
	    getActionBar().setDisplayShowTitleEnabled(false);
            getActionBar().setDisplayShowHomeEnabled(false);
	}
	
	 private ActionBar getActionBar() {
		return getActivity().getActionBar();
	}
	 
	 
	
	
	@Override
	public <T> void success(T model, Response response,
			GlobalVariables.SERVICE_MODE SERVICE_MODE_VALUE) {
		
	}



	@Override
	public void failure(RetrofitError response,
			GlobalVariables.SERVICE_MODE SERVICE_MODE_VALUE) {
		
	}
	
	/**
	 * Returns a new instance of this fragment for the given section number.
	 */
	public static MapListFragment newInstance(int sectionNumber) {
		MapListFragment fragment = new MapListFragment();
		Bundle args = new Bundle();
		// getSectionNumber reads this key back.
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Returns a new instance of this fragment that shows the given booth.
	 * @param boothID id of the booth to show
	 */
	public static MapListFragment newInstance(String boothID) {
		MapListFragment fragment = new MapListFragment();        
		Bundle args = new Bundle();
		// onResume reads this key; a non-empty value makes the fragment open that booth on resume.
		args.putString("booth_id", boothID);
		fragment.setArguments(args);
		return fragment;
	}
	
	public MapListFragment() {
		// Every new instance overwrites the static reference, so the handler follows the newest
		// fragment.
		mInstance = this;
		
	}

	private int getSectionNumber() {
		// For an instance made by newInstance(String) the bundle lacks this key and getInt yields
		// 0.
		return getArguments().getInt(ARG_SECTION_NUMBER);
	}
	
	private String getShowBoothId(){
	    // An empty string stands for "no booth", both when there are no arguments and when the key
	    // is absent, and onResume treats it as nothing to show.
	    String booth_id="";
	    if (getArguments()!=null){
		booth_id= getArguments().getString("booth_id", "");
	    }
	    
	    return booth_id;
	}
	
	public void onResume(){
	    super.onResume();
	    
	    final String booth_id = getShowBoothId();
	    if (!TextUtils.isEmpty(booth_id)){
		// getBoothWithId may give null for an unknown id; showBooth then falls back to the current
		// map.
		Booth booth = DatabaseSQLiteImpl.getInstance(getActivity()).getBoothWithId(booth_id);
		showBooth(booth);
		// Removing the consumed id means that when the user comes back to this fragment from the
		// back stack, onResume does not reopen the same booth.
		getArguments().remove("booth_id");
	    }
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		View rootView = inflater.inflate(R.layout.fragment_map_list, container,
				false);
		
		setHasOptionsMenu(true);
		mNavigationKitManager = NavigationKitManager
				.getInstanceForApplication(getActivity()
						.getApplicationContext());
		mContext = rootView.getContext();
		
		

		// getView and setUpHeader inflate rows and the header with this inflater.
		mInflater = inflater; // used in getview

		getActivity().getActionBar().setTitle("Maps");

		// add padding per item on map list.
		int subitemsGap = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 30, getResources()
						.getDisplayMetrics());

		// The 30 dip gap is converted to pixels, e.g. 60 px at display density 2.0, and used as
		// left padding for non-title rows.
		mAdapter = new MapItemsAdapter(mapItems, subitemsGap);

		mListView = (ListView) rootView.findViewById(android.R.id.list);
		
		String hallId = getCurrentMapId(); 

		if (hallId != null) {
			// mCurrentMapId must be set before setUpHeader, which names the header from it; the
			// header only appears when a current map location exists.
			mCurrentMapId = hallId;
			Log.d(TAG, "hallId != null, setting value for mCurrentHallId = " + mCurrentMapId);
			setUpHeader();
		}

		// The header, if any, is added before setAdapter; on older Android versions addHeaderView
		// after setAdapter throws.
		mListView.setAdapter(mAdapter);		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Log.d(TAG, " mListView.setOnItemClick pos=" + position + " l=" + id);
				String id_name = null;
				// With a header present, position 0 is the header and every list entry is shifted
				// down by one.
				if (position == 0 && mListView.getHeaderViewsCount() > 0){
					
					// the header view shows the current map, so open that map.
					if (mNavigationKitManager.getCurrentMapLocation() != null){
						id_name = mNavigationKitManager.getCurrentMapLocation().getMapId();
					}else{
						// should never happen, but if it does, show the first item in the list.
						id_name = mAdapter.getItem(position);
						if (id_name != null && id_name.startsWith("__")){
							id_name = id_name.substring(2);
						}
					}					
				}else
				{
					// The adapter seen by the view wraps the header, so with a header, position 3
					// gives mapItems[2], "B".
					id_name = (String) adapterView.getAdapter().getItem(position);
					if (id_name != null && id_name.startsWith("__")){
						id_name = id_name.substring(2);
					}
				}
				
				// id_name can be null only if the current map location reports a null id or the
				// list entry itself is null.
				if (id_name == null){
					Toast.makeText(getActivity(), "Cannot determine map id", Toast.LENGTH_SHORT).show();
				} else {
					showMap(id_name);							    
				}
			}
		});
	


		return rootView;
	}
	
	public void showMap(String id_name){
	    // The map replaces content_frame and the list goes on the back stack, so Back returns to
	    // it; a null id does nothing.
	    if (id_name != null) {
		getFragmentManager().beginTransaction()
		.replace(R.id.content_frame, MapFragment.newInstance(id_name), "MapFragment")
		.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
		.addToBackStack(null)
		.commit();		
	    }
	}
	public void showBooth(Booth booth){
	    if (booth != null) {
		getFragmentManager().beginTransaction()
		.replace(R.id.content_frame, MapFragment.newInstance(booth), "MapFragment")
		.setTransition(FragmentTransaction.TRANSIT_NONE)
		.addToBackStack(null)
		.commit();
	    }else{
		// Without a booth, opens the current map; if there is no current map either, showMap
		// receives null and does nothing.
		this.showMap(getCurrentMapId());
	    }
	}
	
	
	class MapItemsAdapter extends BaseAdapter{

		String items[];
		private final int subitemsGap;
		
		
		public MapItemsAdapter(String items[], int subitemsGap){			
			// A null array becomes an empty one, so getCount returns 0 instead of failing.
			if (items == null) {
				this.items = new String[]{};
			}else{
				this.items = items;
			}
			this.subitemsGap = subitemsGap;
		}
		
		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public String getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		
			ViewHolder holder;
			// Inflates only when the ListView offers no recycled row; the holder stored in the tag
			// avoids repeated findViewById calls.
			if (convertView == null){
				
				convertView = mInflater.inflate(R.layout.map_list_cell, null);
				holder = new ViewHolder();
				
				// store references to our cell items for efficiency
				holder.name = (TextView) convertView.findViewById(R.id.name);				
				
				convertView.setTag(holder);
				
			}else{
				
				// view was recycled from a previous row
				holder = (ViewHolder) convertView.getTag();	
				
			}
			
			int gap = this.subitemsGap;
			String sid = getItem(position);
			
			// titles are marked with a leading "__" and are not indented.
			if (sid.startsWith("__")){
				gap = 0;
				sid = sid.substring(2);
			}
			// Padding is set on every call because a recycled row keeps the padding of the row it
			// last showed.
			holder.name.setPadding(gap, 0, 0, 0);
			
			// add text to this cell.			
		    	MapConfig mc = mNavigationKitManager.findMap(sid);
		    	// Ids the manager does not know are still listed, e.g. "Q - unknown".
		    	if (mc == null) {			    
		    	    holder.name.setText(sid + " - unknown");
		    	} else {
		    	    holder.name.setText(mc.getName());
		    	}
			
			return convertView;
		}
		
		class ViewHolder{
		    public TextView name;		    
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {		
	}


	@Override
	public void onPause() {
		super.onPause();
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

	
	}

	/**
	 * Returns null whenever the manager has no current map location.
	 */
	private String getCurrentMapId(){
	    String hallId = null;
	    if (mNavigationKitManager.getCurrentMapLocation() != null) {
		hallId = mNavigationKitManager.getCurrentMapLocation().getMapId();
	    }
	    return hallId;
	}
	
	private void refreshList() {
		// nothing to do unless the current map has changed.
		String hallId = getCurrentMapId(); 
		// No change when the ids are equal or both null, so the header is left alone.
		if ((hallId != null && hallId.equals(mCurrentMapId)) || 
			(hallId == null && mCurrentMapId == null)) {
		    return;
		}
	        Log.d(TAG, "refreshList. new current hall detected");
	        mCurrentMapId = hallId;

		// if currenthallid == null, then we may have left the building and need to remove the 
		// list item from the top of the screen, if that is still showing on the first page.
		if (mCurrentMapId == null) {
		    if (mListView.getHeaderViewsCount() > 0) {
			Log.d(TAG, "header > 0 removeHeaderView");
			mListView.removeHeaderView(mHeader);
		    } else {
			Log.d(TAG, "headers == 0, do nothing");
		    }
		    return;
		}
		
		// Otherwise, either we are in a named hall now, or we have entered a different hall.
		// just reset the name.
		if (mListView.getHeaderViewsCount() > 0) {
		    Log.d(TAG, "header > 0 update text");
		    ((TextView) mHeader.findViewById(R.id.hallDescription)).setText(
			    mNavigationKitManager.findMapName(mCurrentMapId));
		} else {
		    Log.d(TAG, "header = 0 call setupheader. mCurrentHallId = " + mCurrentMapId);
		    setUpHeader(); // mcurrenthallid must be set > inside it.
		}		    
	    
	}
	
	/*
	 * Find the name of the current map and insert it into the list at position 0.
	 */
	private void setUpHeader(){
		Log.d(TAG, "SetUpHeader.");	
		Log.d(TAG, "mListView.getHeaderViewsCount() = " + mListView.getHeaderViewsCount());
		// Adds a header only when none exists, so repeated calls never stack more than one header
		// row.
		if (mListView.getHeaderViewsCount() == 0) {
		    mHeader = mInflater.inflate(R.layout.map_list_cell_current_location, null);
		    ((TextView) mHeader.findViewById(R.id.hallDescription)).setText(
			    mNavigationKitManager.findMapName(mCurrentMapId));
		    mListView.addHeaderView(mHeader);
		}
	}


}
