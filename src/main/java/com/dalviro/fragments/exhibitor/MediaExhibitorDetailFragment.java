/*
 * Shows the published Exhibitor-type posts linked to one exhibitor id as a list inside a
 * scroll-tab page, under a header whose content is hidden. onCreate reads the tab position and the
 * id from the arguments written by newInstance. onCreateView queries the database, copies each row
 * into an ExploreData list and installs a GridMediaAdapter 100 ms later. Scroll events go to
 * mScrollTabHolder with the tab position, and adjustScroll lets that holder line this list up with
 * the shared header.
 */
package com.dalviro.fragments.exhibitor;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.flavienlaurent.notboringactionbar.ScrollTabHolderFragment;
import com.dalviro.R;
import com.dalviro.adaptors.exhibitor.ExploreData;
import com.dalviro.adaptors.exhibitor.GridMediaAdapter;
import com.dalviro.database.MyDatabaseHelper;

import java.util.ArrayList;

public class MediaExhibitorDetailFragment extends ScrollTabHolderFragment implements
		AbsListView.OnScrollListener {

	private static final String ARG_POSITION = "position";
	private static final String ARG_ID = "id";

	private ListView mListView;
	/**
	 * Never filled, so the ArrayAdapter set in onActivityCreated shows no rows.
	 */
	private ArrayList<String> mListItems;
	private int mPosition;
	private String mId;

	ArrayList<ExploreData> array_ED;

	public static Fragment newInstance(int position,String _id) {
		MediaExhibitorDetailFragment f = new MediaExhibitorDetailFragment();
		
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putString(ARG_ID, _id);
		f.setArguments(b);

		return f;
	}

	public MediaExhibitorDetailFragment() {
		mListItems = new ArrayList<String>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reads the arguments that newInstance sets; a fragment built without them has none to
		// read.
		mPosition = getArguments().getInt(ARG_POSITION);
		mId = getArguments().getString(ARG_ID);
	}
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_list, null);
		
		
		array_ED = new ArrayList<ExploreData>();

		
		// Runs synchronously on the calling thread. The id is concatenated into the SQL as is.
		Cursor cursor = MyDatabaseHelper.getInstance(activity, 0).getData(
				"SELECT P.headline,P.reference_model postType,P.reference_model_id actionUrl,ATT.dir,ATT.name filename," +
						"EI.sponsorship_id,EI.is_cell_highlighted,EI.exhibitor_id " +
						"FROM posts P " +
						"LEFT JOIN categories C ON (P.category_id = C.id) " +
						"LEFT JOIN attachments ATT ON (ATT.model='Post' AND P.id=ATT.foreign_key) " +
						"LEFT JOIN exhibitor_informations EI ON (EI.exhibitor_id=P.foreign_key_related_id) " +
						"where P.type = 'Exhibitor' AND P.is_published=1" +
						" AND P.foreign_key_related_id= " + mId);

		if (cursor != null) {

			// Copies each row, leaving a null column at its default, and relies on the cursor
			// starting on its first row.
			for (int i = 0; i < cursor.getCount(); i++) {
				ExploreData ed = new ExploreData();

				if (cursor.getString(0) != null) {
					ed.headline = cursor.getString(0);
				}

				if (cursor.getString(1) != null) {
					ed.postType = cursor.getString(1);
				}

				if (cursor.getString(2) != null) {
					ed.actionUrl = cursor.getString(2);
				}

				if (cursor.getString(3) != null) {
					ed.dir = cursor.getString(3);
				}

				if (cursor.getString(4) != null) {
					ed.filename = cursor.getString(4);
				}

				if (cursor.getString(5) != null) {
					ed.sponsored_id = cursor.getString(5);
				}

				if (cursor.getString(6) != null) {
					ed.is_high = cursor.getString(6);
				}

				if (cursor.getString(7) != null) {
					ed.ex_id = cursor.getString(7);
				}

				array_ED.add(ed);
				cursor.moveToNext();
			}
			cursor.close();
		}

		mListView = (ListView) v.findViewById(R.id.listView);
		// Added as the list's header with its whole_lay content hidden, so row 1 is the first data
		// row, which is the row adjustScroll positions.
		View placeHolderView = inflater.inflate(R.layout.about_exhibitor_detail, mListView, false);
		LinearLayout lay = (LinearLayout) placeHolderView.findViewById(R.id.whole_lay);
		lay.setVisibility(View.GONE);
		mListView.addHeaderView(placeHolderView);
		final Handler h = new Handler();
		// onActivityCreated runs after this and sets an empty ArrayAdapter, so this delayed post
		// is what finally puts the media rows in the list.
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				mListView.setAdapter(new GridMediaAdapter(array_ED,getActivity()));
			}
		}, 100);
		
		
		
		return v;
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mListView.setOnScrollListener(this);
		mListView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.list_item, android.R.id.text1, mListItems));
	
	}
	
	@Override
	public void adjustScroll(int scrollHeight) {
		// With a zero offset and the list already scrolled past the header, the list is left where
		// it is.
		if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1) {
			return;
		}

		// Places row 1 scrollHeight pixels below the top of the list.
		mListView.setSelectionFromTop(1, scrollHeight);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// If mScrollTabHolder is unset, scrolls are not reported.
		if (mScrollTabHolder != null)
			mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	@Override
	public void onClick(View v) {
		
	}
}
