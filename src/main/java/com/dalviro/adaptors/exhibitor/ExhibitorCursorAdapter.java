/*
 * Binds a cursor of exhibitor rows to a list that has sticky alphabetical headers and a
 * fast-scroll section index. Column 3 holds the displayed name, and its upper-cased first
 * character groups the rows. Section start positions and their letters are computed in the
 * constructor and again on every non-null cursor swap. Sections are consecutive runs of rows that
 * share a first character, so they line up with letters only when the rows are ordered by name.
 * Toggling a row's favourite checkbox re-runs the stored query, and changeCursor then swaps in the
 * result, which rebuilds the sections.
 */
package com.dalviro.adaptors.exhibitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.callbacks.AsynchQueryCallBack;
import com.dalviro.fragments.exhibitor.ExhibitorPaidDetailFragmentActivity;
import com.dalviro.fragments.exhibitor.ExhibitorsDetailsFragment;
import com.dalviro.models.dbsynch.MobileAnalyticsLogModel;
import com.dalviro.utils.ActivityUtil;
import com.dalviro.utils.FavouriteUtils;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.ImageUtility;
import com.dalviro.utils.UtilitySingleton;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ExhibitorCursorAdapter extends CursorAdapter implements
		StickyListHeadersAdapter, SectionIndexer {
	private LayoutInflater mInflater;

	private int[] mSectionIndices;
	private Character[] mSectionLetters;
	/**
	 * Index of the "isDelete" column, resolved once from the first cursor; getColumnIndex gives -1
	 * if that column is missing.
	 */
	private int isDeleteIndex = 0;
	/**
	 * Query that is re-run after a favourite toggle and by doSwap(); doSwap(Cursor, String)
	 * replaces it so that later refreshes use the new query.
	 */
	private String exhibitorQuery2;
	private Context context;
	private UtilitySingleton utilitySingleton;
	/**
	 * Base for background image URLs; bindView appends column 6, a slash and column 5.
	 */
	private String imgUrlPrefix;
 /**
  * Login preferences; the "id" entry decides which favourite path a checkbox click takes.
  */
 private SharedPreferences sharedPref;
	class ViewHolder {
		TextView text;
		CheckBox chkFavorite;
		RelativeLayout bg_lay;
		ImageView bg;
	}

	class HeaderViewHolder {
		TextView text;
	}

	public ExhibitorCursorAdapter(Context context, Cursor cursor,
			String exhibitorQuery2) {
		super(context, cursor, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		// The cursor must be non-null here, and getSectionIndices below also needs it to hold at
		// least one row.
		isDeleteIndex = cursor.getColumnIndex("isDelete");
		this.context = context;
		this.exhibitorQuery2 = exhibitorQuery2;
		mInflater = LayoutInflater.from(context);
		// Order matters: getSectionLetters reads mSectionIndices. Both are built here, and
		// swapCursor rebuilds them for each new cursor.
		mSectionIndices = getSectionIndices();
		mSectionLetters = getSectionLetters();
		utilitySingleton = UtilitySingleton.getInstance(context);
		imgUrlPrefix = utilitySingleton
				.getImageUrls(GlobalVariables.IMAGE_URL_MODES.USER);

		sharedPref = context.getSharedPreferences(
				"MyUserLoginPreferences",
				Context.MODE_PRIVATE);
	}

	/**
	 * Walks every row and records each position whose upper-cased first name character differs
	 * from the previous row's; a null name counts as '*'. Example: Apple, avocado, Banana, 3M
	 * gives [0, 2, 3]. Row 0 is read without checking the result of moveToFirst, so an empty
	 * cursor fails here.
	 */
	private int[] getSectionIndices() {
		Cursor cursor = getCursor();
		cursor.moveToFirst();
		ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
		char lastFirstChar = cursor.getString(3) == null ? '*' : cursor
				.getString(3).charAt(0);
		lastFirstChar = Character.toUpperCase(lastFirstChar);
		sectionIndices.add(0);
		for (int i = 1; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			char firstChar = cursor.getString(3) == null ? '*' : cursor
					.getString(3).charAt(0);
			if (Character.toUpperCase(firstChar) != Character
					.toUpperCase(lastFirstChar)) {
				lastFirstChar = Character.toUpperCase(firstChar);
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
	 * Takes the upper-cased first character at each section start, so it needs a non-null,
	 * non-empty name at those rows; unlike getSectionIndices, it does not map null to '*'.
	 */
	private Character[] getSectionLetters() {
		Character[] letters = new Character[mSectionIndices.length];
		Cursor cursor = getCursor();
		for (int i = 0; i < mSectionIndices.length; i++) {
			cursor.moveToPosition(mSectionIndices[i]);
			letters[i] = Character.toUpperCase(cursor.getString(3).charAt(0));

		}
		return letters;
	}

	@Override
	public int getCount() {
		// Null-safe, so the list shows zero rows while no cursor is attached.
		return getCursor() == null ? 0 : getCursor().getCount();
	}

	@Override
	public Object getItem(int position) {
		// Moves the shared cursor and returns column 0 rather than a row object.
		getCursor().moveToPosition(position);
		return getCursor().getString(0);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are list positions, not database ids.
		return position;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused; each call inflates a fresh header and holder.
		HeaderViewHolder holder = null;
		Cursor cursor = getCursor();
		cursor.moveToPosition(position);
		View Root = null;
		if (Root == null || Root.getTag() == null) {
			holder = new HeaderViewHolder();
			Root = mInflater.inflate(R.layout.tab, parent, false);
			holder.text = (TextView) Root.findViewById(R.id.textView1);
			Root.setTag(holder);
		}

		// names starting with a digit are grouped under "#"
		try {
			// A name whose first character parses as a digit is shown under "#"; otherwise the
			// upper-cased first character is shown. Example: "3M" gives "#", "acme" gives "A".
			Integer.parseInt(cursor.getString(3).subSequence(0, 1)
					+ "");
			holder.text.setText("#");
		} catch (NumberFormatException e) {
			char ch = cursor.getString(3).toUpperCase().charAt(0);
			holder.text.setText(ch + "");

		}

		holder.text.setBackgroundColor(context.getResources().getColor(
				R.color.grey_light));
		holder.text.setGravity(Gravity.CENTER_VERTICAL);
		holder.text.setPadding(20, 5, 0, 5);
		holder.text.setTextColor(context.getResources().getColor(R.color.black));
		return Root;
	}

	@Override
	public long getHeaderId(int position) {
		Cursor cursor = getCursor();
		cursor.moveToPosition(position);
		char ch = Character.toUpperCase(cursor.getString(3)
				.subSequence(0, 1).charAt(0));
		if (!Character.isLetter(ch)) {
			char c = Character.toUpperCase('#');
			return (long) c;
		} else {
			return (long) ch;
		}
	}

	

	@Override
	public int getPositionForSection(int section) {
		// Out-of-range section numbers are clamped to the first or last section instead of
		// throwing.
		if (section >= mSectionIndices.length) {
			section = mSectionIndices.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return mSectionIndices[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		for (int i = 0; i < mSectionIndices.length; i++) {
			if (position < mSectionIndices[i]) {
				return i - 1;
			}
		}
		return mSectionIndices.length - 1;
	}

	@Override
	public Object[] getSections() {
		return mSectionLetters;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		View convertView = mInflater.inflate(R.layout.exhibitor_list_element,
				parent, false);

		return convertView;
	}

	@Override
	public void bindView(final View view, final Context context,
			final Cursor cursor) {
		RelativeLayout bg_lay = (RelativeLayout) view.findViewById(R.id.bg_lay);
		TextView text = (TextView) view.findViewById(R.id.name);
		CheckBox chkFavorite = (CheckBox) view.findViewById(R.id.star);
		ImageView bg = (ImageView) view.findViewById(R.id.bg);

		if (cursor.getColumnCount() > 3) {
			if (cursor.getString(2).equals("true")
					|| cursor.getString(2).equals("1")) {
				bg_lay.setVisibility(View.VISIBLE);
				String url_image = imgUrlPrefix + cursor.getString(6) + "/"
						+ cursor.getString(5);
				ImageUtility.LoadImage(context, url_image,
						GlobalVariables.IMAGE_TYPE.URL, R.drawable.stub, 0, 0,
						0, bg);
				text.setTextColor(context.getResources().getColor(
						R.color.white));
			} else {
				bg_lay.setVisibility(View.GONE);
				text.setTextColor(context.getResources()
						.getColor(R.color.black));
			}
			text.setText(cursor.getString(3));
			chkFavorite.setChecked(UtilitySingleton.getInstance(context).getFavBool(
					cursor.getString(0), cursor.getString(isDeleteIndex)));
			// Rows store their position as a tag because other rows' bindings move the shared
			// cursor; the listeners re-seek to that tag when clicked.
			chkFavorite.setTag(cursor.getPosition());
			view.setTag(cursor.getPosition());
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cursor.moveToPosition((Integer) v.getTag());
					// An empty detail id makes the row click do nothing.
					if (!cursor.getString(1).equals("")) {

						// Sponsorship type "3" opens the paid detail fragment; any other value
						// opens the standard one. Both take column 1 and the current favourite
						// state.
						if (cursor.getString(7).equals("3")) {
							((MainActivity) context)
									.addFragment(ExhibitorPaidDetailFragmentActivity
											.newInstance(
													cursor.getString(1),
													UtilitySingleton
															.getInstance(context)
															.getFavBool(
																	cursor.getString(0))),
											true, 0,
											"ExhibitorPaidDetailFragmentActivity");
						} else {
							((MainActivity) context).addFragment(
									ExhibitorsDetailsFragment.newInstance(
											cursor.getString(1),
											UtilitySingleton.getInstance(
													context).getFavBool(
													cursor.getString(0))),
									true, 0,
									"ExhibitorsDetailsFragmentActivity");

						}

					}
				}
			});
			chkFavorite.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cursor.moveToPosition((Integer) v.getTag());
					Bundle b = new Bundle();
					String id = sharedPref.getString("id", "");
					int len = 0;

					// A blank or missing stored user id sends the request as "-2" and skips
					// activity and analytics logging.
					if (id == null) {
						len = 0;
					} else {
						len = id.trim().length();
					}

					if (len > 0) {
						ActivityUtil.recordActivityLogModel(context, id, "Follow", "Exhibitor", cursor.getString(1), "","1");
						b.putString("u_id", id);
						b.putString("m_id",
								cursor.getString(1));
						b.putString("m_type",
								"Exhibitor");
						new FavouriteUtils(context, b,
								new FavouriteUtils.FavouriteListener() {

									@Override
									public void onFavouriteChanged(
											boolean isFavourite) {

										// The callback's result picks whether the analytics entry
										// is "Follow Exhibitor" or "Unfollow Exhibitor".
										if (isFavourite) {
											MobileAnalyticsLogModel.MobileAnalyticsLog
													.recordMobileInstance(
															context,
															"Follow Exhibitor",
															cursor.getString(1),
															cursor.getString(3),
															true,
															false);
										} else {
											MobileAnalyticsLogModel.MobileAnalyticsLog
											.recordMobileInstance(
													context,
													"Unfollow Exhibitor",
													cursor.getString(1),
													cursor.getString(3),
													true,
													false);
								
										
										}

										// The refreshed cursor goes through changeCursor, which
										// closes the old cursor and calls the swapCursor override,
										// so the section arrays match the new row order.
										new AsynchQuery(
												new AsynchQueryCallBack() {
													public void onQueryComplete(
															Cursor cs) {
														changeCursor(cs);
													}
												}, context)
												.executeOnExecutor(
														AsynchQuery.THREAD_POOL_EXECUTOR,
														exhibitorQuery2);
									}
								}).updateRecord();

					} else {
						b.putString("u_id", "-2");
						b.putString("m_id",
								cursor.getString(1));
						b.putString("m_type",
								"Exhibitor");

						new FavouriteUtils(context, b,
								new FavouriteUtils.FavouriteListener() {

									@Override
									public void onFavouriteChanged(
											boolean isFavourite) {
										// swap cursor with record so if list is
										// sorted then it will reorganize
										new AsynchQuery(
												new AsynchQueryCallBack() {
													public void onQueryComplete(
															Cursor cs) {
														changeCursor(cs);
													}
												}, context)
												.executeOnExecutor(
														AsynchQuery.THREAD_POOL_EXECUTOR,
														exhibitorQuery2);
									}
								}).updateRecord();
					}
				}

			});
		} else {
			// Narrow cursors bind only the text, with no image, checkbox or click handling.
			text.setText(cursor.getString(1));
		}
	}

	/**
	 * Re-runs the current query off the main thread and swaps in the result when it completes.
	 */
	public void doSwap() {
		new AsynchQuery(new AsynchQueryCallBack() {
			public void onQueryComplete(Cursor cs) {
				changeCursor(cs);
			}
		}, context).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR,
				exhibitorQuery2);
	}

	/**
	 * The query is set before the cursor so that any refresh triggered afterward runs the new
	 * query.
	 */
	public void doSwap(Cursor cursor, String exhibitorQuery2) {
		this.exhibitorQuery2 = exhibitorQuery2;
		changeCursor(cursor);
	}

	@Override
	public Cursor swapCursor(Cursor newCursor) {
		Cursor old = super.swapCursor(newCursor);
		// A null cursor leaves the previous section arrays in place, and getCount reports zero.
		if (newCursor != null) {
			mSectionIndices = getSectionIndices();
			mSectionLetters = getSectionLetters();
		}
		return old;
	}

	

}
