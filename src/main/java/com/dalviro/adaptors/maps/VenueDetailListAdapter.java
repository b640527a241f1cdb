/*
 * Lists venues as image-and-name rows, and tapping a row opens a MapImageFragment for that venue.
 * getView loads each image from getURL(5) + dir + "/" + image name and stores the venue id, city
 * and name in the row tag, joined by ":::". The click handler splits the tag back apart and passes
 * the id, the city and the full venue list to the fragment. The Context must be a MainActivity for
 * the click to work.
 */
package com.dalviro.adaptors.maps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.fragments.maps.MapImageFragment;
import com.dalviro.models.maps.VenueDetailListData;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.ImageUtility;

import java.util.ArrayList;

public class VenueDetailListAdapter extends BaseAdapter {
	private Context context;	
	private LayoutInflater inflater;
	private ArrayList<VenueDetailListData> arrayND;

	public VenueDetailListAdapter(ArrayList<VenueDetailListData> arrayND, Context con) {
		this.context = con;
		inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.arrayND = arrayND;
	}
	
	@Override
	public int getCount() {
		return arrayND.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		// The row id is the position, not a venue id.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// This local shadows the list field, so the click handler reaches the full list through
		// VenueDetailListAdapter.this.
		final VenueDetailListData arrayND = this.arrayND.get(position);
		
		View v = null;
		// convertView is ignored, so every call inflates a fresh row.
		if (v == null) {
			v = inflater.inflate(R.layout.image_text, null);
		}
		
		ImageView icon = (ImageView) v.findViewById(R.id.image);
		TextView name = (TextView) v.findViewById(R.id.text);

		try {
			// This passes 0 where the pop-up adapter passes a stub drawable, so no placeholder
			// resource is given.
			ImageUtility.LoadImage(context, MyDatabaseHelper.getInstance(context, 0).getURL(5) + arrayND.getDir()+"/"+arrayND.getImage_name(),
		    		  				GlobalVariables.IMAGE_TYPE.URL, 0,0, 0, 0, icon);
			
			// tag layout: venue id:::venue city:::name
			v.setTag(arrayND.getVid()+":::"+arrayND.getVcity()+":::"+arrayND.getName());
			name.setText(arrayND.getName());
			// The tag is split on ":::" and indices 0 (id) and 1 (city) are used. For example,
			// "7:::Paris:::Hall A" gives "7" and "Paris". A name containing ":::" only adds parts
			// after these, but an id or city containing it shifts them.
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((MainActivity)context).addFragment(new MapImageFragment(v.getTag().toString().trim().split(":::")[0],
							v.getTag().toString().trim().split(":::")[1], VenueDetailListAdapter.this.arrayND), true, 0, "VenuDetailList");
				}
			});
		} catch (Exception e) {
			// Errors are logged, and the row is still returned.
			e.printStackTrace();
		}

		return v;
	}
}
