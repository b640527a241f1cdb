/*
 * Builds the document list of one event and opens the document the user taps. onCreateView reads
 * the event's documents from the show database into the documents list, and onActivityCreated then
 * attaches the scroll listener and a DocumentAdapter over that list. A tapped row goes through
 * openDocument, which either shows the password dialog or adds a
 * DownloadPDFDocumentFragmentForEvent for the file's URL. Scroll events go to the shared scroll
 * holder tagged with this tab's position, and adjustScroll lines the list up with the header when
 * the holder asks.
 */
package com.dalviro.fragments.event;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flavienlaurent.notboringactionbar.ScrollTabHolderFragment;
import com.dalviro.R;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.database.Query;
import com.dalviro.fragments.document.DownloadPDFDocumentFragmentForEvent;

import java.util.ArrayList;

/**
 * Event detail "Documents" tab. It lists the documents of the event below a hidden header row that
 * keeps the list under the shared scrolling header. A tap downloads and opens the PDF; a locked
 * document first asks for its password, unless it was given before.
 */
public class DocumentEventDetailFragment extends ScrollTabHolderFragment implements AbsListView.OnScrollListener {

	/**
	 * Keys of the arguments bundle: the position tells the scroll holder which tab scrolled, and
	 * the event id selects the documents.
	 */
	private static final String ARG_POSITION = "position";
	private static final String ARG_EVENT_ID = "event_id";
	private ListView mListView;
	private int mPosition;
	/**
	 * Rebuilt on each onCreateView and read by DocumentAdapter by adapter position, which does not
	 * count the placeholder header.
	 */
	private ArrayList<EventDocument> documents;

	/**
	 * Values travel in the arguments bundle, so they are still there when the system recreates the
	 * fragment.
	 */
	public static Fragment newInstance(int position, String eventId) {
		DocumentEventDetailFragment f = new DocumentEventDetailFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putString(ARG_EVENT_ID, eventId);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPosition = getArguments().getInt(ARG_POSITION);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_list, null);
		mListView = (ListView) v.findViewById(R.id.listView);

		// Only the header frame of the about layout is kept, as the placeholder at position 0.
		View placeHolderView = inflater.inflate(R.layout.event_detail_about, mListView, false);
		LinearLayout wholeLay = (LinearLayout) placeHolderView.findViewById(R.id.whole_lay);
		wholeLay.setVisibility(View.GONE);
		mListView.addHeaderView(placeHolderView);

		documents = new ArrayList<EventDocument>();
		// The WHERE on ED.event_id keeps only documents linked to the event; an attachment row
		// joined per document supplies dir and filename, and a document with no attachment gets ""
		// for both through text().
		Cursor c = MyDatabaseHelper.getInstance(activity, 0).getWritableDatabase(activity, 0).rawQuery(
				"SELECT D.id,D.name,D.is_password_protected,D.password,ATT.dir,ATT.name filename FROM documents D LEFT JOIN events_documents ED ON (D.id=ED.document_id) LEFT JOIN attachments ATT ON (ATT.foreign_key=D.id AND ATT.model='Document') WHERE ED.event_id = ? ORDER BY D.name",
				new String[] { getArguments().getString(ARG_EVENT_ID) });
		while (c.moveToNext()) {
			EventDocument document = new EventDocument();
			document.id = c.getString(0);
			document.name = text(c, 1);
			// Kept as text because the column is compared with both "1" and "true" in openDocument
			// and getView.
			document.isPassword = text(c, 2);
			document.password = text(c, 3);
			document.dir = text(c, 4);
			document.filename = text(c, 5);
			documents.add(document);
		}
		c.close();
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView.setOnScrollListener(this);
		mListView.setAdapter(new DocumentAdapter());
	}

	/**
	 * A document whose password was entered before (sync_flag 1) or that has none opens at once;
	 * otherwise the password dialog takes over.
	 */
	private void openDocument(EventDocument document) {
		if (document.isPassword.equals("1") || document.isPassword.equals("true")) {
			Cursor c = MyDatabaseHelper.getInstance(activity, 0).getWritableDatabase(activity, 0)
					.rawQuery(Query.QUERY_IS_DOCUMENT_PASSWORD_SAVE + "?", new String[] { document.id });
			// A missing saved-password row counts as not saved, so the dialog is shown.
			boolean saved = c.moveToFirst() && "1".equals(c.getString(0));
			c.close();
			if (!saved) {
				// The dialog is given the expected password and the document's id and name;
				// nothing opens from here.
				utilitySingleton.showDialog(document.password, 0, document.id, document.name, activity, "detail");
				return;
			}
		}
		// The URL is getURL(6) followed by dir, "/" and filename; for dir "docs" and filename
		// "a.pdf" it ends in "docs/a.pdf".
		activity.addFragment(new DownloadPDFDocumentFragmentForEvent(document.name,
				MyDatabaseHelper.getInstance(activity, 0).getURL(6) + document.dir + "/" + document.filename),
				true, 0, "DocumentDetail");
	}

	@Override
	public void adjustScroll(int scrollHeight) {
		// A zero height with the list already scrolled past the placeholder leaves the list where
		// it is, so it does not jump back.
		if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1) {
			return;
		}
		// Row 1 is the first document, placed just below the visible part of the header.
		mListView.setSelectionFromTop(1, scrollHeight);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The holder receives this tab's position, so it can tell which tab scrolled; without a
		// holder the events are dropped.
		if (mScrollTabHolder != null)
			mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Turns SQL NULL into "", so the equals calls and setText never receive null.
	 */
	private static String text(Cursor c, int column) {
		return c.isNull(column) ? "" : c.getString(column);
	}

	private static class EventDocument {
		String id, name, isPassword, password, dir, filename;
	}

	private class DocumentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return documents.size();
		}

		@Override
		public Object getItem(int position) {
			return documents.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = getActivity().getLayoutInflater().inflate(R.layout.document_listing, parent, false);
			final EventDocument document = documents.get(position);
			((TextView) row.findViewById(R.id.name)).setText(document.name);
			ImageView lock = (ImageView) row.findViewById(R.id.lock);
			// INVISIBLE rather than GONE keeps the icon's space, so names line up whether or not
			// the row is locked.
			lock.setVisibility(document.isPassword.equals("1") || document.isPassword.equals("true") ? View.VISIBLE : View.INVISIBLE);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openDocument(document);
				}
			});
			return row;
		}
	}
}
