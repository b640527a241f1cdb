/*
 * Feeds a ViewPager with one banner page per exhibitor ad. Each page shows the ad image and opens
 * that exhibitor's detail screen when tapped. The constructor repeats the ad list when it holds
 * more than one ad. instantiateItem builds each page and packs the ids its click handler needs
 * into the view's tag. destroyItem removes the page again.
 */
package com.dalviro.adaptors.exhibitor;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.core.BaseFragment;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.fragments.exhibitor.ExhibitorPaidDetailFragmentActivity;
import com.dalviro.fragments.exhibitor.ExhibitorsDetailsFragment;
import com.dalviro.fragments.exhibitor.ExhibitorsFragment;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.ImageUtility;

import java.util.ArrayList;

public class BannerSlidePageAdaptor extends PagerAdapter {
	Context context;
	/**
	 * This is the same list object the caller passed in, so the repetition in the constructor
	 * grows the caller's list too.
	 */
	private ArrayList<ExhibitorsFragment.ExhibitorAdData> array_ExhibitorAd;
	private BaseFragment baseFragment;

	private LayoutInflater inflater;

	public BannerSlidePageAdaptor(final Context context,
			final BaseFragment baseFragment,
			ArrayList<ExhibitorsFragment.ExhibitorAdData> array_ExhibitorAd) {
		this.context = context;
		this.array_ExhibitorAd = array_ExhibitorAd;
		this.baseFragment = baseFragment;

		// doubles the list of ads eight times over
		if (array_ExhibitorAd.size() > 1) {
			// Each addAll appends the list to itself, so eight passes leave 256 copies: three ads
			// become 768 pages.
			for (int i = 0; i < 8; i++) {
				this.array_ExhibitorAd.addAll(array_ExhibitorAd);
			}
		}

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return (array_ExhibitorAd == null) ? 0 : array_ExhibitorAd.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View itemView = inflater.inflate(R.layout.image_view_only, container,
				false);
		ImageView imgThumb = (ImageView) itemView.findViewById(R.id.image);

		// The image address is the prefix from getURL(4), then the ad's dir, a slash and its
		// image_name.
		String url_image = MyDatabaseHelper.getInstance(context, 0).getURL(4)
				+ array_ExhibitorAd.get(position).dir + "/"
				+ array_ExhibitorAd.get(position).image_name;

		ImageUtility
				.LoadImage(context, url_image, GlobalVariables.IMAGE_TYPE.URL,
						R.drawable.stub, 0, 0, 0, imgThumb);
		// ex_id, sponsorship_id and is_high are joined by ":::", and the click handler splits them
		// back out as fields 0, 1 and 2.
		itemView.setTag(array_ExhibitorAd.get(position).ex_id + ":::"
				+ array_ExhibitorAd.get(position).sponsorship_id + ":::"
				+ array_ExhibitorAd.get(position).is_high);
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println(v.getTag().toString().trim());
				final ExhibitorsFragment.ExhibitorAdData data = array_ExhibitorAd.get(position);

				// An empty ex_id leaves field 0 empty, so the tap does nothing. Otherwise
				// analytics is logged with the ad's own id before navigating.
				if (!v.getTag().toString().trim().split(":::")[0].equals("")) {
					baseFragment.performMobileAnalytics("Banner Exhibitor",
							data.id, null, true, false);
					// Sponsorship "3" opens the paid screen with is_high from Boolean.valueOf, so
					// only a case-insensitive "true" gives true. Any other value opens the plain
					// screen. The context must be a MainActivity.
					if (v.getTag().toString().trim().split(":::")[1]
							.equals("3")) {
						((MainActivity) context)
								.addFragment(
										ExhibitorPaidDetailFragmentActivity
												.newInstance(
														v.getTag().toString()
																.trim()
																.split(":::")[0],
														Boolean.valueOf(v
																.getTag()
																.toString()
																.trim()
																.split(":::")[2])
																.booleanValue()),
										true, 0,
										"ExhibitorPaidDetailFragmentActivity");
					} else {
						((MainActivity) context)
								.addFragment(
										ExhibitorsDetailsFragment.newInstance(
												v.getTag().toString().trim()
														.split(":::")[0], false),
										true, 0,
										"ExhibitorsDetailsFragmentActivity");
					}
				}
			}
		});
		((ViewPager) container).addView(itemView, 0);
		return itemView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == (View) object);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
