/*
 * Shows the items the user has written notes on, for the one note type given at creation: events,
 * exhibitor ads or speakers. After the view is built, setNotesView reads the type, loads that
 * type's rows from the local notes table and joins their noteTypeId values into a comma list. That
 * list is put into an SQL query run off the main thread by AsynchQuery, and the callback sets or
 * updates the adapter of the single ListView. Tapping a row opens NotesViewFragment for that row's
 * id, and the speakerIds field carries the id list from setNotesView into the speaker callback.
 */
package com.dalviro.fragments.notes;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalviro.R;
import com.dalviro.adaptors.notes.NotesEventAdapter;
import com.dalviro.adaptors.notes.NotesExhibitorAdapter;
import com.dalviro.adaptors.notes.NotesSpeakerAdapter;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.callbacks.AsynchQueryCallBack;
import com.dalviro.core.BaseFragment;
import com.dalviro.models.exhibitor.ExhibitorDataModel;
import com.dalviro.models.notes.NotesDBModel;
import com.dalviro.utils.GlobalVariables;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class NotesChildListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Key under which newInstance stores the note type and setNotesView reads it back.
	 */
	private static final String NOTE_TYPE = "NOTE_TYPE";
	private ListView listMain;
	private String noteType;

	/**
	 * The type goes into the argument Bundle, sized for its one entry, so it is still there when
	 * the framework recreates the fragment.
	 */
	public static NotesChildListFragment newInstance(String string) {
		NotesChildListFragment f = new NotesChildListFragment();

		Bundle bundle = new Bundle(1);
		bundle.putString(NOTE_TYPE, string);
		f.setArguments(bundle);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout's root view is cast straight to ListView, so basic_list_view must have a
		// ListView as its root or this throws ClassCastException.
		this.listMain = (ListView) inflater.inflate(
				R.layout.basic_list_view, container, false);

		return listMain;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Runs after onCreateView, so listMain is already set when setNotesView uses it.
		setNotesView();

	}

	public void setNotesView() {
		// Needs arguments set by newInstance; if the key is missing the type is null, and only the
		// click listener below is set.
		noteType = getArguments().getString(NOTE_TYPE, null);

		if (noteType != null) {
			// Comparisons ignore case, so "Events" also matches, but each branch passes its own
			// literal to getList.
			if (noteType.equalsIgnoreCase("events")) {
				List<NotesDBModel> notesList = getDBConnection()
						.getNotesTableDB().getList("events");
				if (notesList != null && !notesList.isEmpty()) {
					// Builds the id list with a trailing comma and then cuts it, e.g. noteTypeIds
					// 4 and 9 give "4,9," and then "4,9". The isEmpty check above means the string
					// is never empty here.
					String eventIds = "";

					for (NotesDBModel notesDBModel : notesList) {
						eventIds += notesDBModel.noteTypeId + ",";
					}
					eventIds = eventIds.substring(0, eventIds.length() - 1);
					// Final because the callback hands q to NotesEventAdapter; the LEFT JOINs keep
					// events that have no venue, category, favorite or attachment.
					final String q = ("SELECT F.foreign_key AS is_favorite, E.id as _id, F.id FavId, E.name, E.start_time_index,"
							+ "C.name categoryName, V.name venue, VMP.name section, E.room, E.mobile_start_time, E.mobile_end_time, ATT.model, ATT.dir, ATT.name imageName "
							+ "FROM EVENTS E "
							+ "LEFT JOIN venue_maps VMP ON ( E.venue_map_id = VMP.id ) "
							+ "LEFT JOIN venues V ON ( E.venue_id = V.id ) "
							+ "LEFT JOIN categories C ON ( E.category_id = C.id ) "
							+ "LEFT JOIN favorites F ON ( E.id = F.foreign_key AND F.model_name='Event') "
							+ "LEFT JOIN attachments ATT ON ( ATT.model = 'Event' AND ATT.foreign_key = E.id ) "
							+ "where E.id IN ({NOTE_ID}) "
							+ "ORDER BY start_time_index_integer").replace(
									"{NOTE_ID}", eventIds);

					// Two queries run in a chain: only when the events cursor has rows is the
					// show's cdn_url fetched, and the events cursor c stays open until that second
					// query returns.
					new AsynchQuery(new AsynchQueryCallBack() {

						@Override
						public void onQueryComplete(final Cursor c) {
							if (c != null && c.getCount() > 0) {
								new AsynchQuery(new AsynchQueryCallBack() {

									@Override
									public void onQueryComplete(Cursor c1) {
										if (c1 != null && c1.getCount() > 0) {

											// The adapter receives the show's CDN base with
											// "/events" added.
											String url = c1.getString(0)
													+ "/events";
											ListAdapter adapter = listMain
													.getAdapter();

											// An existing event adapter is reused by swapping in
											// the new cursor; any other adapter, or none, is
											// replaced by a new NotesEventAdapter.
											if (adapter != null
													&& adapter instanceof NotesEventAdapter) {
												((NotesEventAdapter) adapter)
														.changeCursor(c);
											} else {
												NotesEventAdapter notesEventAdapter = new NotesEventAdapter(
														getParentFragment(),
														activity, c, url, q);
												listMain.setAdapter(notesEventAdapter);
											}
										}
										// Only the URL text is taken from c1, so it is closed
										// whether or not it had rows.
										if (c1 != null)
											c1.close();
									}
								}, activity).executeOnExecutor(
										AsynchQuery.THREAD_POOL_EXECUTOR,
										new String[] { "SELECT cdn_url url FROM shows where id=1" });
							} else if (c != null) {
								// An empty result closes the cursor but leaves the previous
								// adapter, if any, in place.
								c.close();
							}
						}
					}, activity).executeOnExecutor(
							AsynchQuery.THREAD_POOL_EXECUTOR,
							new String[] { q });

				} else {
					// With no notes of this type the adapter is removed, so the list shows no
					// rows.
					listMain.setAdapter(null);
				}
			} else if (noteType.equalsIgnoreCase("exhibitorads")) {
				List<NotesDBModel> notesList = getDBConnection()
						.getNotesTableDB().getList("exhibitorads");
				if (notesList != null && !notesList.isEmpty()) {
					String exhibitorIds = "";

					for (NotesDBModel notesDBModel : notesList) {
						exhibitorIds += notesDBModel.noteTypeId + ",";
					}
					exhibitorIds = exhibitorIds.substring(0, exhibitorIds
							.length() - 1);

					// The query is chosen by getUserId_2(): when it is null, the favorites join
					// matches any user. Otherwise it matches only the user id stored under "id" in
					// preferences. GROUP BY EI.name merges rows that share a name, such as those
					// from several categories.
					new AsynchQuery(new AsynchQueryCallBack() {

						@Override
						public void onQueryComplete(Cursor c) {

							if (c != null && c.getCount() > 0) {
								ArrayList<ExhibitorDataModel> array_ExhibitorData = new ArrayList<ExhibitorDataModel>();

								// Column indexes follow the SELECT order: 0 is_favorite, 1
								// exhibitor_id, 2 is_cell_highlighted, 3 name, 4 category_id, 5
								// imageName, 6 dir, 7 sponsorship_id. A null column leaves the
								// model's default value.
								for (int i = 0; i < c.getCount(); i++) {
									ExhibitorDataModel ed = new ExhibitorDataModel();
									if (c.getString(1) != null)
										ed.id = c.getString(1);

									if (c.getString(2) != null)
										ed.is_highlighted = c.getString(2);

									if (c.getString(3) != null)
										ed.name = c.getString(3);

									if (c.getString(6) != null)
										ed.dir = c.getString(6);

									if (c.getString(7) != null)
										ed.sponsorship_id = c.getString(7);

									if (c.getString(5) != null)
										ed.image_name = c.getString(5);

									if (c.getString(4) != null)
										ed.cat_id = c.getString(4);

									// An exhibitor counts as a favorite when the favorites join
									// matched, meaning column 0 is neither SQL null nor the text
									// "null".
									if (c.getString(0) != null) {
										String val = c.getString(0);

										if (val != null&& !val.equalsIgnoreCase("null"))
											ed.isFav = true;
									}
									array_ExhibitorData.add(ed);
									c.moveToNext();
								}
								// The rows are already copied into models, so the cursor is closed
								// here and a new adapter is set on every load.
								c.close();
								NotesExhibitorAdapter notesExhibitorAdapter = new NotesExhibitorAdapter(
										activity, array_ExhibitorData);
								listMain.setAdapter(notesExhibitorAdapter);
							} else if (c != null) {
								c.close();
							}

						}
					}, activity).executeOnExecutor(
							AsynchQuery.THREAD_POOL_EXECUTOR,
							new String[] { application.getUserId_2() == null ? ("SELECT FAV.foreign_key AS is_favorite, EI.exhibitor_id,EI.is_cell_highlighted,EI.name,CE.category_id,ATT.name imageName, ATT.dir,EI.sponsorship_id "
									+ "from users U "
									+ "LEFT JOIN exhibitor_informations EI ON (U.id = EI.exhibitor_id) "
									+ "LEFT JOIN categories_exhibitors CE ON (U.id = CE.exhibitor_id) "
									+ "LEFT JOIN attachments ATT ON (ATT.model='User' AND ATT.foreign_key=EI.exhibitor_id AND ATT.attachment_type='CellIcon') "
									+ "LEFT JOIN favorites FAV ON (FAV.foreign_key=EI.exhibitor_id AND FAV.model_name='Exhibitor') "
									+ "where EI.name IS NOT NULL AND  EI.name !='*' AND EI.exhibitor_id IN ({NOTE_ID}) "
									+ "GROUP BY EI.name ORDER BY EI.name")
									.replace("{NOTE_ID}", exhibitorIds)
									: ("SELECT FAV.foreign_key AS is_favorite, EI.exhibitor_id,EI.is_cell_highlighted,EI.name,CE.category_id,ATT.name imageName, ATT.dir,EI.sponsorship_id "
											+ "from users U "
											+ "LEFT JOIN exhibitor_informations EI ON (U.id = EI.exhibitor_id) "
											+ "LEFT JOIN categories_exhibitors CE ON (U.id = CE.exhibitor_id) "
											+ "LEFT JOIN attachments ATT ON (ATT.model='User' AND ATT.foreign_key=EI.exhibitor_id AND ATT.attachment_type='CellIcon') "
											+ "LEFT JOIN favorites FAV ON (FAV.foreign_key=EI.exhibitor_id AND FAV.model_name='Exhibitor' AND FAV.user_id={REPLACE_USER_ID}) "
											+ "where EI.name IS NOT NULL AND  EI.name !='*' AND EI.exhibitor_id IN ({NOTE_ID}) "
											+ "GROUP BY EI.name ORDER BY EI.name")
											.replace(
													"{REPLACE_USER_ID}",
													getHPreferences().getString(
															"id", ""))
											.replace("{NOTE_ID}",exhibitorIds) });
				} else {
					// No exhibitor notes, so the list is cleared.
					listMain.setAdapter(null);
				}
			} else if (noteType.equalsIgnoreCase("Speakers")) {
				List<NotesDBModel> notesList = getDBConnection()
						.getNotesTableDB().getList("Speakers");
				if (notesList != null && !notesList.isEmpty()) {
					// Reset before building so that a refresh does not add to the previous id
					// list.
					speakerIds = "";

					for (NotesDBModel notesDBModel : notesList) {
						speakerIds += notesDBModel.noteTypeId + ",";
					}
					speakerIds = speakerIds.substring(0,
							speakerIds.length() - 1);

					new AsynchQuery(new AsynchQueryCallBack() {

						@Override
						public void onQueryComplete(Cursor c) {
							// Rows come sorted by speaker_name, with the favorite's deleted flag
							// returned as isdelete.
							if (c != null && c.getCount() > 0) {

								// The old adapter is kept so its cursor can be released only after
								// the new adapter is in place.
								ListAdapter adapter = listMain.getAdapter();

								// A new adapter each time: the speaker adapter keeps its own cursor
								// field and sections, which a cursor change would leave stale.
								NotesSpeakerAdapter notesExhibitorAdapter = new NotesSpeakerAdapter(
										activity, c, speakerIds);
								listMain.setAdapter(notesExhibitorAdapter);
								// On the first load there is no adapter, and instanceof on null is
								// false, so nothing is released.
								if (adapter instanceof NotesSpeakerAdapter)
									((NotesSpeakerAdapter) adapter).changeCursor(null);
							} else if (c != null) {
								c.close();
							}

						}
					}, activity).executeOnExecutor(
							AsynchQuery.THREAD_POOL_EXECUTOR,
							new String[] { ("SELECT S.id as _id,F.foreign_key FavId,S.speaker_name,S.last_name,S.company,AT.dir,AT.name imageName,F.deleted isdelete "
									+ "FROM speakers S "
									+ "LEFT JOIN attachments AT ON (S.id = AT.foreign_key AND AT.model='Speaker') "
									+ "LEFT JOIN favorites F ON (S.id == F.foreign_key AND F.model_name='Speaker') "
									+ "WHERE S.id IN ({NOTE_ID}) ORDER BY S.speaker_name")
									.replace("{NOTE_ID}", speakerIds) });
				} else {
					// No speaker notes, so the list is cleared.
					listMain.setAdapter(null);
				}
			}
		}
		// Set on every call, including a null type and an empty notes list.
		listMain.setOnItemClickListener(this);
	}

	/**
	 * Service results are not handled by this fragment.
	 */
	@Override
	public void success(Object model, Response arg1,
			GlobalVariables.SERVICE_MODE mode) {

	}

	@Override
	public void failure(RetrofitError e, GlobalVariables.SERVICE_MODE mode) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row's long id from the adapter is narrowed to int and passed with the current
		// noteType.
		activity.addFragment(NotesViewFragment.newInstance(Integer.valueOf((int)parent.getItemIdAtPosition(position)),noteType),
				true, 0, "NotesViewFragment");
	}

	/**
	 * Clicks other than list rows have no effect here.
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * Package-level field shared by setNotesView and the speaker callback; each speaker load
	 * overwrites it.
	 */
	String speakerIds = "";

	/**
	 * Reruns every query. The event adapter changes cursors, while the exhibitor and speaker
	 * adapters are replaced.
	 */
	public void referesh() {
		// Must run only after onCreateView, because setNotesView uses listMain and the arguments.
		setNotesView();

	}
}
