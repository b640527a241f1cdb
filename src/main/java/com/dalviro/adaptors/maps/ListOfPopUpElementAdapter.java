/*
 * Binds exhibitor models to rows in a map pop-up list, each row showing a name, an optional
 * background image and a favourite star. getView builds every row, and the star's listener reads
 * the stored user id from shared preferences. With an id, the change is sent through
 * FavouriteUtils, and its callback sets the checkbox and the model's favid to the result. Without
 * one, the toggle is reverted and the login pop-up is shown. The favid string is state shared by
 * rendering and the callback: non-empty means favourite.
 */
package com.dalviro.adaptors.maps;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.models.maps.MapImageShortExhibitorModel;
import com.dalviro.utils.FavouriteUtils;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.ImageUtility;
import com.dalviro.utils.UtilitySingleton;

import java.util.List;

public class ListOfPopUpElementAdapter extends BaseAdapter {
	Context				context;
	private LayoutInflater inflater;
	private SharedPreferences sharedPref;
	private List<MapImageShortExhibitorModel> mapImageShortExhibitorModels;

	public ListOfPopUpElementAdapter(List<MapImageShortExhibitorModel> mapImageShortExhibitorModels, Context con) {
		this.context = con;
		inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// These private preferences are read when the star is toggled, under key "id". A missing
		// or blank id is treated as logged out.
		sharedPref = con.getSharedPreferences("MyUserLoginPreferences", Context.MODE_PRIVATE);
		this.mapImageShortExhibitorModels  = mapImageShortExhibitorModels;
	}
	
	@Override
	public int getCount() {
		return mapImageShortExhibitorModels.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns no item; getItemId exposes the exhibitor id instead.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		// The row id is the exhibitor id unboxed via intValue, so a null id throws here.
		return mapImageShortExhibitorModels.get(arg0).getExhibitor_id().intValue();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final MapImageShortExhibitorModel exhibitor = mapImageShortExhibitorModels.get(position);

		View v = null;
		// convertView is ignored, so each call inflates a fresh row and attaches a new listener to
		// a fresh checkbox.
		if (v == null) {
			v = inflater.inflate(R.layout.exhibitor_list_element, null);
		}

		RelativeLayout bg_lay = (RelativeLayout) v.findViewById(R.id.bg_lay);
		ImageView icon = (ImageView) v.findViewById(R.id.bg);
		TextView name = (TextView) v.findViewById(R.id.name);
		final CheckBox star = (CheckBox) v.findViewById(R.id.star);

		try {
			// The stub is set before the branch, so the icon shows it until LoadImage replaces it.
			icon.setImageResource(R.drawable.stub);
			// An empty dir or image name hides the image layer and makes the name black. Only when
			// both are present is the image loaded from getURL(1) + dir + "/" + img_name, with
			// white text over it; for example, dir "a" and img "b.png" give the base plus
			// "a/b.png". A null dir or name throws, and the catch below swallows it.
			if (exhibitor.getDir().equals("") || exhibitor.getImg_name().equals("")) {
				name.setTextColor(context.getResources().getColor(R.color.black));
				bg_lay.setVisibility(View.GONE);
			} else {
				bg_lay.setVisibility(View.VISIBLE);
				
				ImageUtility.LoadImage(context, MyDatabaseHelper.getInstance(context, 0).getURL(1) + exhibitor.getDir()+"/"+exhibitor.getImg_name(),
			    		  				GlobalVariables.IMAGE_TYPE.URL, R.drawable.stub,0, 0, 0, icon);
				name.setTextColor(context.getResources().getColor(R.color.white));
			}
			name.setText(exhibitor.getName());
			
			System.out.println("arrayND.getFavid()=>" + exhibitor.getFavid());
			// Any non-empty favid ticks the box. This happens before the listener is attached, so
			// the initial tick sends no update.
			if (exhibitor.getFavid().length()>0) {
				star.setChecked(true);
			}
			star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					Bundle	bundle = new Bundle();
					String userId = sharedPref.getString("id", "");
					// Only a non-blank stored id proceeds. The bundle carries the user id, the
					// exhibitor id as a string and the fixed type "Exhibitor".
					if(userId != null && userId.trim().length() > 0) {

						bundle.putString("u_id", userId);
						bundle.putString("m_id", exhibitor.getExhibitor_id()+"");
						bundle.putString("m_type", "Exhibitor");

						new FavouriteUtils(context, bundle, new FavouriteUtils.FavouriteListener() {
							
							@Override
							public void onFavouriteChanged(boolean isFavourite) {
								// The callback's result overrides the click. setChecked fires this
								// same listener again if the result differs from the box's current
								// state.
								buttonView.setChecked(isFavourite);
								// an empty favid marks the exhibitor as not favourite
								exhibitor.setFavid(isFavourite ? isFavourite + "" : "");
								System.out.println("checked" + isFavourite);
							}
						}).updateRecord();

					}else {
						// The listener is detached while the box is reverted, so the revert does
						// not re-enter onCheckedChanged, and it is then reattached as this.
						buttonView.setOnCheckedChangeListener(null);
						buttonView.setChecked(!isChecked);
						buttonView.setOnCheckedChangeListener(this);
						// The context must be a MainActivity here. This runs outside getView's
						// try, so a failed cast propagates.
						new UtilitySingleton().popupLoginScreen((MainActivity)context, false);
					}
					
				}
			});
		} catch (Exception e) {
			// Binding errors are only logged, and the partly bound row is still returned.
			e.printStackTrace();
		}

		return v;
	}

}
