/*
 * Shows SocialFeedData thumbnails in a grid padded to at least twelve cells, loading each image
 * from thumb_link. Every cell's image height is forced to the height given at construction.
 * Positions beyond the list show an empty inflated cell.
 */
package com.dalviro.adaptors.exhibitor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalviro.R;
import com.dalviro.models.socialfeed.SocialFeedData;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.ImageUtility;

import java.util.ArrayList;

public class GridPhotoAdapter extends BaseAdapter {
	ArrayList<SocialFeedData> arrayPhoto;
	Activity con;
	private int height;

	public GridPhotoAdapter(ArrayList<SocialFeedData> arrayPhoto,
			Activity con, int height) {
		this.arrayPhoto = arrayPhoto;
		this.con = con;
		this.height = height;
	}

	@Override
	public int getCount() {
		// Example: 5 photos give 12 cells, and 20 photos give 20.
		int l = 0;
		if (arrayPhoto.size() > 12) {
			l = arrayPhoto.size();
		} else {
			l = 12;
		}
		return l;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View grid = null;

		{
			// A new cell is inflated on every call; convertView is not reused.
			grid = con.getLayoutInflater().inflate(R.layout.image_view_grid,
					null);

		}
		ImageView photo = (ImageView) grid.findViewById(R.id.image);
		// The height is set on the existing layout params before the image loads, so placeholder
		// cells get the same height as filled ones.
		photo.getLayoutParams().height = height;
		if (arrayPhoto.size() > position) {

			SocialFeedData sfd = arrayPhoto.get(position);

			ImageUtility.LoadImage(con, sfd.thumb_link,
					GlobalVariables.IMAGE_TYPE.URL, R.drawable.stub,
					0, 0, 0, photo);
		}
		return grid;
	}
	
}
