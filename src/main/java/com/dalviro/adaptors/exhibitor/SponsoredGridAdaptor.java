/*
 * Shows featured exhibitor logos in a grid with one cell per list entry and no padding. Each logo
 * loads from database URL base 1 plus dir and image_name. Tapping a logo logs a "Featured
 * Exhibitor" analytics event and opens the paid or standard exhibitor detail fragment in
 * MainActivity.
 */
package com.dalviro.adaptors.exhibitor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.fragments.exhibitor.ExhibitorPaidDetailFragmentActivity;
import com.dalviro.fragments.exhibitor.ExhibitorsDetailsFragment;
import com.dalviro.fragments.exhibitor.ExhibitorsFragment;
import com.dalviro.models.dbsynch.MobileAnalyticsLogModel;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.ImageUtility;

import java.util.ArrayList;

public class SponsoredGridAdaptor extends BaseAdapter {
	Activity con;

	ArrayList<ExhibitorsFragment.ExhibitorLogoData> array_ExhibitorLogo;

	public SponsoredGridAdaptor(
			Activity con2,

			ArrayList<ExhibitorsFragment.ExhibitorLogoData> array_ExhibitorLogo2

	) {
		this.con = con2;

		this.array_ExhibitorLogo = array_ExhibitorLogo2;
	}

	@Override
	public int getCount() {
		return array_ExhibitorLogo.size();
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

		View v = null;

		if (v == null) {
			// A new cell is inflated on every call; convertView is not reused.
			v = con.getLayoutInflater().inflate(
					R.layout.item_exhibitor_sponser, null);
		}
		ImageView bg_image = (ImageView) v.findViewById(R.id.image);

		// Any exception during image loading or listener setup is printed, and the cell is
		// returned without an image or a click handler.
		try {
			MyDatabaseHelper dbHelper = MyDatabaseHelper.getInstance(con, 0);
			String imgPath = dbHelper.getURL(1)
					+ array_ExhibitorLogo.get(position).dir + "/"
					+ array_ExhibitorLogo.get(position).image_name;
			ImageUtility
					.LoadImage(con,
							imgPath, GlobalVariables.IMAGE_TYPE.URL,
							0, 0, 0, 0, bg_image);
			bg_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// A null ex_id makes the tap do nothing, and no analytics event is recorded.
					if (array_ExhibitorLogo.get(position).ex_id != null) {

						MobileAnalyticsLogModel.MobileAnalyticsLog.recordMobileInstance(con,
								"Featured Exhibitor",
								array_ExhibitorLogo.get(position).id, null,
								true, false);
						// Sponsorship "3" picks the paid fragment; both branches pass ex_id and
						// is_high parsed by Boolean.valueOf.
						if (array_ExhibitorLogo.get(position).sponsorship_id
								.equals("3")) {
							((MainActivity) con)
									.addFragment(
											ExhibitorPaidDetailFragmentActivity
													.newInstance(
															array_ExhibitorLogo
																	.get(position).ex_id,
															Boolean.valueOf(array_ExhibitorLogo
																	.get(position).is_high)),
											true,
											0,
											"ExhibitorPaidDetailFragmentActivity");
						} else {
							((MainActivity) con).addFragment(
									ExhibitorsDetailsFragment.newInstance(
											array_ExhibitorLogo.get(position).ex_id,
											Boolean.valueOf(array_ExhibitorLogo
													.get(position).is_high)),
									true, 0,
									"ExhibitorsDetailsFragmentActivity");
						}

					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();

		}

		return v;
	}
}
