/*
 * Backs an exhibitor list that shows sticky letter headers and allows fast scrolling by section.
 * The constructor computes section start indices and their letters once from the list order, and
 * the SectionIndexer methods answer from those arrays. getHeaderId and getHeaderView work straight
 * from each name and group names starting with a digit under "#". getView binds a possibly
 * recycled row: highlighted rows get a background image and white text, a tap opens the detail
 * screen, and the star toggles the favourite through FavouriteUtils.
 */
package com.dalviro.adaptors.exhibitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.fragments.exhibitor.ExhibitorPaidDetailFragmentActivity;
import com.dalviro.fragments.exhibitor.ExhibitorsDetailsFragment;
import com.dalviro.fragments.exhibitor.ExhibitorsFragment;
import com.dalviro.utils.FavouriteUtils;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.ImageUtility;
import com.dalviro.utils.UtilitySingleton;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ExhibitorAdapter extends BaseAdapter implements
		StickyListHeadersAdapter, SectionIndexer {

	/**
	 * This list is shared with the caller, and the favourite callback updates its isFav fields in
	 * place.
	 */
	private ArrayList<ExhibitorsFragment.ExhibitorData> exhibitor_data;
	private LayoutInflater mInflater;
	private Context context;

	/**
	 * These arrays are computed once in the constructor, so later changes to the list are not
	 * reflected in them.
	 */
	private int[] mSectionIndices;
	private Character[] mSectionLetters;

	private SharedPreferences sharedPref;
	private UtilitySingleton utilitySingleton;

	/**
	 * Prefix for the background images of highlighted rows, fetched once in USER mode.
	 */
	private String imgUrlPrefix;

	public ExhibitorAdapter(Context context,
			ArrayList<ExhibitorsFragment.ExhibitorData> exhibitorArrayList) {
		super();
		this.context = context;
		mInflater = LayoutInflater.from(context);

		this.exhibitor_data = exhibitorArrayList;
		for (ExhibitorsFragment.ExhibitorData name : exhibitor_data) {
			name.name.toUpperCase();
		}
		// Indices must be built first, because getSectionLetters reads mSectionIndices.
		this.mSectionIndices = getSectionIndices();
		this.mSectionLetters = getSectionLetters();

		utilitySingleton = UtilitySingleton.getInstance(context);
		imgUrlPrefix = utilitySingleton
				.getImageUrls(GlobalVariables.IMAGE_URL_MODES.USER);

		// The stored "id" in these preferences decides which user a star tap is sent for.
		this.sharedPref = context.getSharedPreferences("MyUserLoginPreferences",
				Context.MODE_PRIVATE);
	}

	/**
	 * Records the index where each new first letter begins, ignoring case: names "apple",
	 * "Avocado", "beet" give [0, 2]. A letter that comes back after a different one starts another
	 * section, so equal first letters must be next to each other. An empty list gives no sections,
	 * and names need at least one character.
	 */
	private int[] getSectionIndices() {
		ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
		if (exhibitor_data.isEmpty()) {
			return new int[0];
		}
		char lastFirstChar = Character.toUpperCase(exhibitor_data.get(0).name
				.charAt(0));
		sectionIndices.add(0);
		for (int i = 1; i < exhibitor_data.size(); i++) {
			if (Character.toUpperCase(exhibitor_data.get(i).name.charAt(0)) != Character
					.toUpperCase(lastFirstChar)) {
				lastFirstChar = Character
						.toUpperCase(exhibitor_data.get(i).name.charAt(0));
				sectionIndices.add(i);
			}
		}
		int[] sections = new int[sectionIndices.size()];
		for (int i = 0; i < sectionIndices.size(); i++) {
			sections[i] = sectionIndices.get(i);
		}
		return sections;
	}

	/**
	 * Takes the upper-cased first letter of the name at each section start, so indices [0, 2] over
	 * "apple", "Avocado", "beet" give ['A', 'B'].
	 */
	private Character[] getSectionLetters() {
		Character[] letters = new Character[mSectionIndices.length];
		for (int i = 0; i < mSectionIndices.length; i++) {
			letters[i] = Character.toUpperCase(exhibitor_data
					.get(mSectionIndices[i]).name.charAt(0));
		}
		return letters;
	}

	@Override
	public int getCount() {
		return exhibitor_data.size();
	}

	@Override
	public Object getItem(int position) {
		return exhibitor_data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class HeaderViewHolder {
		TextView text;
	}

	class ViewHolder {
		TextView text;
		CheckBox chkFavorite;
		ImageView bg;
		RelativeLayout bg_lay;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		// Only new rows are inflated and get a holder. Recycled rows reuse the holder kept in
		// their tag, so every field below must be set on each call.
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater
					.inflate(R.layout.exhibitor_list_element, arg2, false);
			holder.bg_lay = (RelativeLayout) view.findViewById(R.id.bg_lay);
			holder.text = (TextView) view.findViewById(R.id.name);
			holder.chkFavorite = (CheckBox) view.findViewById(R.id.star);
			// The dimmed alpha is set once at creation and is kept when the row is recycled.
			holder.chkFavorite.setAlpha(0.2f);
			holder.bg = (ImageView) view.findViewById(R.id.bg);

			view.setTag(holder);
		} else {
			System.out.println("convertView.getTag()==>" + view.getTag());
			holder = (ViewHolder) view.getTag();
		}
		// A row counts as highlighted only when is_highlighted is "true" or "1"; any other value
		// takes the plain branch.
		if (exhibitor_data.get(position).is_highlighted.equals("true")
				|| exhibitor_data.get(position).is_highlighted.equals("1")) {
			holder.bg_lay.setVisibility(View.VISIBLE);
			String url_image = imgUrlPrefix + exhibitor_data.get(position).dir
					+ "/" + exhibitor_data.get(position).image_name;

			ImageUtility.LoadImage(context, url_image, GlobalVariables.IMAGE_TYPE.URL,
					R.drawable.stub, 0, 0, 0, holder.bg);
			holder.text.setTextColor(context.getResources().getColor(
					R.color.white));
		} else {
			// The plain branch must undo the highlight, because a recycled view may still show
			// another row's image and white text.
			holder.bg_lay.setVisibility(View.GONE);
			holder.text.setTextColor(context.getResources().getColor(
					R.color.black));
		}

		holder.text.setText(exhibitor_data.get(position).name);
		holder.chkFavorite.setChecked(exhibitor_data.get(position).isFav);

		// Listeners are set on every bind so they capture this call's position, not the one the
		// recycled view was first bound to.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty id makes the tap do nothing. Sponsorship "3" opens the paid screen and
				// any other value opens the plain one. Both pass the current favourite flag, and
				// the context must be a MainActivity.
				if (!exhibitor_data.get(position).id.equals("")) {
					if (exhibitor_data.get(position).sponsorship_id
							.equals("3")) {
						((MainActivity) context).addFragment(
								ExhibitorPaidDetailFragmentActivity
										.newInstance(
												exhibitor_data.get(position).id,
												exhibitor_data
														.get(position).isFav),
								true, 0, "ExhibitorPaidDetailFragmentActivity");
					} else {
						((MainActivity) context).addFragment(
								ExhibitorsDetailsFragment.newInstance(
										exhibitor_data.get(position).id,
										exhibitor_data.get(position).isFav),
								true, 0, "ExhibitorsDetailsFragmentActivity");
					}
				}
			}
		});

		holder.chkFavorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Bundle bundle = new Bundle();
				String uId = sharedPref.getString("id", "");

				// A missing or blank stored id sends u_id "-2" instead. Otherwise both branches
				// send the same item id and type.
				int uIdLength = (uId == null) ? 0 : uId.trim().length();

				if (uIdLength > 0) {
					bundle.putString("u_id", uId);
					bundle.putString("m_id", exhibitor_data.get(position).id);
					bundle.putString("m_type", "Exhibitor");
					FavouriteUtils favouriteUtils = new FavouriteUtils(context,
							bundle, new FavouriteUtils.FavouriteListener() {
								// The callback sets both the checkbox and isFav, so a later rebind
								// of this position shows the same state.
								@Override
								public void onFavouriteChanged(
										boolean favourite) {
									// update UI
									((CheckBox) v).setChecked(favourite);
									// update data array
									exhibitor_data.get(position).isFav = favourite;
								}
							});
					favouriteUtils.updateRecord();
				} else {
					bundle.putString("u_id", "-2");
					bundle.putString("m_id", exhibitor_data.get(position).id);
					bundle.putString("m_type", "Exhibitor");
					FavouriteUtils favouriteUtils = new FavouriteUtils(context,
							bundle, new FavouriteUtils.FavouriteListener() {
								@Override
								public void onFavouriteChanged(
										boolean favourite) {
									// update UI
									((CheckBox) v).setChecked(favourite);
									// update data array
									exhibitor_data.get(position).isFav = favourite;
								}
							});
					favouriteUtils.updateRecord();
				}
			}
		});

		return view;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder = null;
		View v = null;
		if (v == null || v.getTag() == null) {
			holder = new HeaderViewHolder();
			v = mInflater.inflate(R.layout.tab, parent, false);
			holder.text = (TextView) v.findViewById(R.id.textView1);
			v.setTag(holder);
		}
		// Parsing the one-character prefix succeeds only for a digit. So "3M" shows "#", while
		// "apple" fails to parse and shows "A".
		try {
			// names starting with a digit share the "#" header
			Integer.parseInt("" + exhibitor_data.get(position).name.subSequence(0, 1));
			holder.text.setText("#");
		} catch (NumberFormatException e) {
			char header = exhibitor_data.get(position).name.toUpperCase()
					.charAt(0);
			holder.text.setText("" + header);
		}
		holder.text.setBackgroundColor(context.getResources().getColor(
				R.color.grey_light));
		holder.text.setGravity(Gravity.CENTER_VERTICAL);
		holder.text.setPadding(20, 5, 0, 5);
		holder.text.setTextColor(context.getResources()
				.getColor(R.color.black));
		return v;
	}

	@Override
	public long getHeaderId(int position) {
		long section;
		try {
			// names starting with a digit share the "#" header
			Integer.parseInt("" + exhibitor_data.get(position).name.subSequence(0, 1).charAt(0));
			// The id is the header character's code: "3M" gives '#' (35) and "beet" gives 'B'
			// (66). Adjacent rows with the same id share one sticky header.
			section = Character.toUpperCase('#');
		} catch (Exception e) {
			e.printStackTrace();
			section = Character.toUpperCase(exhibitor_data.get(position)
					.name.subSequence(0, 1).charAt(0));
		}
		return section;
	}

	@Override
	public int getPositionForSection(int section) {
		// Out-of-range sections are clamped. With indices [0, 2], section 5 becomes section 1 and
		// returns 2, and section -1 returns 0.
		if (section >= mSectionIndices.length) {
			section = mSectionIndices.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return mSectionIndices[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		// Finds the first section that starts after the position and steps back one. With indices
		// [0, 2], position 1 gives 0, and position 3 runs past the end and gives 1.
		for (int i = 0; i < mSectionIndices.length; i++) {
			if (position < mSectionIndices[i]) {
				return i - 1;
			}
		}
		return mSectionIndices.length - 1;
	}

	@Override
	public Object[] getSections() {
		// Letters line up by index with getPositionForSection, so section i is labelled
		// mSectionLetters[i].
		return mSectionLetters;
	}

}
