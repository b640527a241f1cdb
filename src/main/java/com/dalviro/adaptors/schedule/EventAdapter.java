/*
 * Feeds Item objects to a PinnedSectionListView, which pins the rows whose view type the adapter
 * reports as pinned. An item's isSectionHeader() value is used directly as its view type, so it
 * must be 0 or 1 to fit the two types declared, and type 1, the section header, is the pinned one.
 * getView returns the recycled view it is given.
 */
package com.dalviro.adaptors.schedule;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dalviro.customviews.PinnedSectionListView;
import com.dalviro.models.schedule.Item;

import java.util.List;

public class EventAdapter extends ArrayAdapter<Item> implements PinnedSectionListView.PinnedSectionListAdapter{
	
	private static final String TAG =EventAdapter.class.getSimpleName();
	private List<Item> listElements;
	private Context mContext;
	
	public EventAdapter(Context context, int resource,
			List<Item> listElements) throws NullPointerException {
		super(context, resource, listElements);
		
		this.listElements = listElements;
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final Item listElement = listElements.get(position);
		View view = convertView;
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		if (listElement != null) {
			if (listElement.isSectionHeader() == 1) {

				
			}
		}

		return view;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// A null or empty list pins nothing, whatever the type.
		int size_2 = (listElements == null) ? 0: listElements.size();
		
		if(size_2 != 0){
			Log.d(TAG, "isItemViewTypePinned: "+viewType);
			if(viewType == 1)
				return true;
		}
		return false;		
	}
	
	@Override
	public int getViewTypeCount() {
		
		return 2;
		
	}
	
	@Override
	public int getItemViewType(int position) {
		
		// The same check guards the lookup, so an empty list reports type 0; an item whose
		// isSectionHeader() returns 1 is a header.
		int size_2 = (listElements == null) ? 0: listElements.size();
		if(size_2 != 0){
			Log.d(TAG, "getItemViewType: "+ getItem(position).isSectionHeader());
			return getItem(position).isSectionHeader();
		}else
			return 0;
	}

}
