/*
 * Shows the tracks of one category as a selectable list so the user can filter the schedule by
 * track. setHeader reads the category id and the comma-separated preselected track ids from the
 * bundle values. It then loads that category's tracks in the background and builds a
 * ScheduleTrackAdapter with them, and the footer buttons select or clear all through that adapter.
 * Apply turns the ticked track ids into a comma-separated list, passes it to the fragment tagged
 * schedule_screen and returns to the previous screen.
 */
package com.dalviro.fragments.schedule;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.adaptors.others.MapCategoriesAdapter;
import com.dalviro.adaptors.schedule.ScheduleTrackAdapter;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.callbacks.AsynchQueryCallBack;
import com.dalviro.core.BaseFragment;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.UtilitySingleton;

import java.util.ArrayList;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ScheduleFilterScreen extends BaseFragment {

	ListView list;
	String data_array = "";
	ArrayList<String> array;
	MapCategoriesAdapter adapter;
	LinearLayout footer;
	TextView clear_all, apply_all;

	public static Fragment newInstance() {
		return new ScheduleFilterScreen();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.simple_list_view, container,
				false);
		apply_all = (TextView) view.findViewById(R.id.apply_all);
		clear_all = (TextView) view.findViewById(R.id.clear_all);
		footer = (LinearLayout) view.findViewById(R.id.footer);
		list = (ListView) view.findViewById(R.id.list);
		return view;
	}

	@Override
	public void setHeader() {
		// The category id becomes a string so it can be placed in the SQL below; for 5 the clause
		// reads category_id = 5.
		final String selectedCategory = getBundleValue(
				"c_id", Integer.class)
				+ "";
		// A value of 3,7 gives the array [3, 7], which is passed on to the adapter.
		final String selectedTrackId[] = getBundleValue(
				"selected_track").split(",");

		getActivity().getActionBar().setCustomView(
				showHeader(getActivity(), "Filter"));
		getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
		getActivity().getActionBar().setHomeButtonEnabled(false);
		getActivity().getActionBar().setDisplayShowTitleEnabled(false);
		getActivity().getActionBar().setDisplayShowHomeEnabled(false);
		// Shows the footer, whose select-all and clear-all buttons are wired below.
		footer.setVisibility(View.VISIBLE);
		try {
			String query = "SELECT id as _id,name,category_id FROM tracks where category_id = {REPLACE_CATEGORY_ID} ORDER BY name".replace(
					"{REPLACE_CATEGORY_ID}", selectedCategory);

			new AsynchQuery(new AsynchQueryCallBack() {
				@Override
				public void onQueryComplete(Cursor c) {

					// An empty or null result leaves the list without an adapter, and then the
					// footer and Apply handlers do nothing because their instanceof check fails.
					if (c != null && c.getCount() > 0) {
						list.setAdapter(new ScheduleTrackAdapter(activity, c,
								0, selectedTrackId));
					}
				}
			}, activity).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR,
					query);

		} catch (Exception e) {
			e.printStackTrace();
		}

		apply_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ListAdapter adapter = list.getAdapter();
				if (adapter != null && adapter instanceof ScheduleTrackAdapter) {
					ScheduleTrackAdapter mScheduleTrackAdapter = (ScheduleTrackAdapter) adapter;
					mScheduleTrackAdapter.applyAll();
				}

			}
		});

		clear_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ListAdapter adapter = list.getAdapter();
				if (adapter != null && adapter instanceof ScheduleTrackAdapter) {
					ScheduleTrackAdapter mScheduleTrackAdapter = (ScheduleTrackAdapter) adapter;
					mScheduleTrackAdapter.clearAll();
				}
			}
		});

		super.setHeader();

	}

	public View showHeader(Activity context, String text) {
		View tabView = context.getLayoutInflater().inflate(
				R.layout.header_action_bar_mapfilter, null);
		TextView home_text = (TextView) tabView.findViewById(R.id.home_text);
		TextView back = (TextView) tabView.findViewById(R.id.back);
		// The view with id cancel is reused as the Apply button.
		TextView apply = (TextView) tabView.findViewById(R.id.cancel);
		ImageView share_icon = (ImageView) tabView
				.findViewById(R.id.share_icon);
		home_text.setText(text);
		share_icon.setVisibility(View.GONE);
		back.setVisibility(View.VISIBLE);
		apply.setVisibility(View.VISIBLE);
		apply.setText("Apply");
		// Back leaves without applying, so nothing is sent to the schedule screen.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).backStack();
			}
		});

		apply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ListAdapter adapter = list.getAdapter();
				if (adapter != null && adapter instanceof ScheduleTrackAdapter) {
					ScheduleTrackAdapter mScheduleTrackAdapter = (ScheduleTrackAdapter) adapter;
					SparseArray<Boolean> selectedTrackList = mScheduleTrackAdapter
							.getSelectedTrackList();

					// size also counts entries set to false, so at least one must be true.
					int size = selectedTrackList == null ? 0 : selectedTrackList
							.size();
					if (size > 0 && selectedTrackList.indexOfValue(true) >= 0) {
						String filter = "";
						boolean isFirst = true;
						// SparseArray keeps its keys in ascending order, so {3:true, 7:false,
						// 9:true} yields the filter 3, 9.
						for (int i = 0; i < size; i++) {
							int keyAt = selectedTrackList.keyAt(i);
							if (selectedTrackList.get(keyAt)) {
								if (isFirst) {
									isFirst = false;
									filter += keyAt;
								} else {
									filter += ", " + keyAt;
								}
							}
						}
						// The schedule fragment is found by its tag; if none exists the filter is
						// dropped, but this screen still closes.
						Fragment findFrag = activity
								.getSupportFragmentManager()
								.findFragmentByTag("schedule_screen");

						if (findFrag != null) {
							((ScheduleFragment) findFrag)
									.setFilterByTrack(filter);
						}

						((MainActivity) getActivity()).backStack();

					} else {
						UtilitySingleton.showToast(activity,
								"Please select track");
					}
				}
			}
		});

		return tabView;
	}

	@Override
	public void success(Object model, Response response,
			GlobalVariables.SERVICE_MODE serviceMode) {
	}

	@Override
	public void failure(RetrofitError e, GlobalVariables.SERVICE_MODE serviceMode) {
	}

	public class CategoriesList {
		public String id;
		public String name;
		public boolean flag = false;
	}

}
