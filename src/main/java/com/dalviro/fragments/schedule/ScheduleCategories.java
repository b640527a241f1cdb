/*
 * Lists event categories under a header holding two fixed choices. Picking any entry stores a
 * category id on the fragment tagged schedule_screen and then leaves through the activity's back
 * handling. The header's first choice stores -1, its second stores -2, and a list row stores its
 * cursor's first column. The category query reruns on every onResume, replacing the adapter and
 * closing the cursor it replaced.
 */
package com.dalviro.fragments.schedule;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalviro.R;
import com.dalviro.adaptors.schedule.ScheduleCategoriesAdapter;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.callbacks.AsynchQueryCallBack;
import com.dalviro.core.BaseFragment;
import com.dalviro.utils.GlobalVariables;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ScheduleCategories extends BaseFragment implements AdapterView.OnItemClickListener{

	private ListView mListView;
	/**
	 * The cursor behind the current adapter, kept so the next onResume result can close it once it
	 * has been replaced.
	 */
	private Cursor mCategoriesCursor;
	public static ScheduleCategories newInstance(){
		ScheduleCategories mCategoriesFragment = new ScheduleCategories();

		return mCategoriesFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.schedule_categories, container, false);
		View headerView = inflater.inflate(R.layout.header_schedule_categories,null,false);

		mListView=(ListView)view.findViewById(R.id.listview_id);
		// Passing false makes the header row itself unselectable. Its two inner views get their
		// own click listeners, routed to onClick below.
		mListView.addHeaderView(headerView, null, false);

		headerView.findViewById(R.id.item_schedule_event).setOnClickListener(this);
		headerView.findViewById(R.id.item_schedule).setOnClickListener(this);

		mListView.setOnItemClickListener(this);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();

		new AsynchQuery(				
				new AsynchQueryCallBack() {
					@Override
					public void onQueryComplete(Cursor cursor) {

						// A null or empty result leaves the previous adapter and cursor in place.
						if(cursor != null && cursor.getCount() > 0){						
							mListView.setAdapter(new ScheduleCategoriesAdapter(activity, cursor));
							// The new adapter is set before the old cursor is closed, so the list
							// never points at a closed cursor. The identity check avoids closing
							// the cursor just installed.
							if(mCategoriesCursor != null && mCategoriesCursor != cursor && !mCategoriesCursor.isClosed()){
								mCategoriesCursor.close();
							}
							mCategoriesCursor = cursor;
						}
					}
				}, activity)
				.executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR,
						new String[] { "SELECT id as _id,name from categories where type = 'Event' ORDER BY name"});

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Adapter adapter = parent.getAdapter();
		// Because a header was added, the list wraps the categories adapter in a
		// HeaderViewListAdapter. The real adapter has to be unwrapped before its rows can be read.
		if(adapter != null && adapter instanceof HeaderViewListAdapter){
			ListAdapter wrappedAdapter = ((HeaderViewListAdapter)adapter).getWrappedAdapter();
			if(wrappedAdapter != null && wrappedAdapter instanceof ScheduleCategoriesAdapter){
				ScheduleCategoriesAdapter mScheduleCategoriesAdapter = (ScheduleCategoriesAdapter)wrappedAdapter;
				// position - 1 skips the header row
				Cursor mCursor = (Cursor) mScheduleCategoriesAdapter.getItem(position-1);
				// Column 0 of the selected row is the category id. With one header, a tap on list
				// position 3 reads adapter row 2. If no fragment carries the tag, nothing is
				// stored, but the screen still closes.
				Fragment findFrag = activity.getSupportFragmentManager().findFragmentByTag("schedule_screen");
				if(findFrag != null){
					((ScheduleFragment)findFrag).setSelectedCategoryId(mCursor.getInt(0));
				}
				getActivity().onBackPressed();
			}

		}

	}

	@Override
	public void onClick(View v) {
		// The two header entries use fixed ids instead of a row id: -1 for the event entry and -2
		// for the schedule entry.
		switch (v.getId()) {
		case R.id.item_schedule_event:
			Fragment findFrag = activity.getSupportFragmentManager().findFragmentByTag("schedule_screen");
			if(findFrag != null){
				((ScheduleFragment)findFrag).setSelectedCategoryId(-1);
			}
			getActivity().onBackPressed();
			break;
		case R.id.item_schedule:
			Fragment findFrag1 = activity.getSupportFragmentManager().findFragmentByTag("schedule_screen");
			if(findFrag1 != null){
				((ScheduleFragment)findFrag1).setSelectedCategoryId(-2);
			}
			getActivity().onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public void success(Object model, Response response, GlobalVariables.SERVICE_MODE type) {


	}


	@Override
	public void failure(RetrofitError e, GlobalVariables.SERVICE_MODE type) {

	}


}
