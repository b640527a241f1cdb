/*
 * Lets the user email all their saved notes, and shows the notes in a tab strip linked to a pager.
 * Tapping the mail-all text runs a chain of steps, each started from the one before: getEventData,
 * then getExhibitorData, then getSpeakerData, then sendEmail. Each step looks up the notes of one
 * type, runs an AsynchQuery to get the names of the noted items, and adds a "<b>name</b><br>note"
 * block to its own mail_body field. The last step checks those shared fields and either shows a
 * toast or opens an email chooser. The calls must stay in this order, because each step is only
 * started from the callback of the one before.
 */
package com.dalviro.fragments.notes;

import android.app.ActionBar;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.astuetz.MyPagerSlidingTabStrip;
import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.adaptors.notes.NotesAdapter;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.callbacks.AsynchQueryCallBack;
import com.dalviro.core.BaseFragment;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.models.notes.NotesDBModel;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.UtilitySingleton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class NotesFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
	/*container & pager*/
	private MyPagerSlidingTabStrip tabPager;
	private ViewPager pagerMain;
	/**
	 * These are HTML bodies shared by the callbacks. Each section body starts with its <h3>
	 * heading once its type has notes, and sendEmail joins the three into mail_body_all.
	 */
	String mail_body_all="",mail_body_events="",mail_body_exhibitor="",mail_body_speaker="";
	private static final String KEY_PAGE_SELECTED_ID = "s_page";
	/**
	 * These are view ids that SetClickListeners wires to onClick. Only the mail-all text is
	 * listed.
	 */
	private static final int[] clickIDs = new int[]{
			R.id.txt_fragment_notes_mail_all
	};

	public static NotesFragment newInstance() {
		NotesFragment f = new NotesFragment();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_notes, container, false);
		tabPager = (MyPagerSlidingTabStrip) v.findViewById(R.id.tabs_fragment_notes);
		pagerMain = (ViewPager) v.findViewById(R.id.pager_fragment_notes);

		/*initializing*/
		pagerMain.setAdapter(new NotesAdapter(getChildFragmentManager()));
		// The tab strip takes its tabs from this pager's adapter, so the adapter must be set
		// first.
		tabPager.setViewPager(pagerMain);
		tabPager.setTextSize(getResources().getDimensionPixelOffset(R.dimen.txt_7x));
		tabPager.setTypeface(Typeface.createFromAsset(
				activity.getAssets(), "Roboto-Regular.ttf"), Typeface.NORMAL);
		// Page changes reach this fragment through the tab strip rather than through the pager.
		tabPager.setOnPageChangeListener(this);
		SetClickListeners(v, clickIDs);
		
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.txt_fragment_notes_mail_all:
				// This starts the query chain, which ends in a toast or in the email chooser.
				getEventData();
			break;
			default:break;
		}
	}
	/*Handling tabs changed*/
	@Override 
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int position) {
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_PAGE_SELECTED_ID, position);
		// The selected position is put under KEY_PAGE_SELECTED_ID in a new bundle, which is handed
		// to onSaveInstanceState.
		onSaveInstanceState(bundle);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {}

	private void getEventData() {
		// The three section bodies are reset so that a second tap does not add to the text of the
		// first. When a type has no notes, its body stays "" and isBodyEmpty counts it as empty.
		mail_body_events = mail_body_exhibitor = mail_body_speaker = "";
		// If the list of "events" notes is null or empty, no query runs and the chain goes
		// straight to exhibitors.
		final List<NotesDBModel> notesList = getDBConnection().getNotesTableDB().getList("events");
		if(notesList !=null && !notesList.isEmpty()){
			String eventIds = "";

			final Map<String, String> note = new java.util.HashMap<String, String>();
			mail_body_events = "<h3>events</h3>";
			for (NotesDBModel notesDBModel : notesList) {
				// Ids are joined with a trailing comma; notes with ids 4 and 9 give "4,9," before
				// trimming. Each note text is kept under its item's id.
				eventIds += notesDBModel.noteTypeId + ",";
				note.put(notesDBModel.noteTypeId + "", notesDBModel.noteString);
			}

			// The last character, a trailing comma, is dropped, so "4,9," becomes "4,9". The list
			// is not empty, so there is at least one comma to drop.
			eventIds = eventIds.substring(0, eventIds.length() - 1);
			android.util.Log.e("Note Text", note.toString());

			// The id list is put in place of {NOTE_ID} inside the IN clause. Rows come back
			// ordered by start time; column 1 is the event id and column 3 is its name.
			String q =  "SELECT F.foreign_key AS is_favorite, E.id as _id, F.id FavId, E.name, E.start_time_index,C.name categoryName, V.name venue, VMP.name section, E.room, E.mobile_start_time, E.mobile_end_time, ATT.model, ATT.dir, ATT.name imageName FROM EVENTS E LEFT JOIN venue_maps VMP ON ( E.venue_map_id = VMP.id ) LEFT JOIN venues V ON ( E.venue_id = V.id ) LEFT JOIN categories C ON ( E.category_id = C.id ) LEFT JOIN favorites F ON ( E.id = F.foreign_key AND F.model_name='Event') LEFT JOIN attachments ATT ON ( ATT.model = 'Event' AND ATT.foreign_key = E.id ) where E.id IN ({NOTE_ID}) ORDER BY start_time_index_integer".replace("{NOTE_ID}",eventIds);
			new AsynchQuery(new AsynchQueryCallBack() {
				@Override
				public void onQueryComplete(Cursor c) {
					// With no rows, the body holds only its heading, which the final check treats
					// as empty. The chain goes on either way.
					if (c != null && c.getCount() > 0) {
						c.moveToFirst();
						StringBuilder builder = new StringBuilder();
						for (int x = 0; x < c.getCount(); x++) {
							String name = c.getString(3);

							// Row x takes the note of its event id (column 1).
							builder.append("<b>"+name+"</b>").append("<br>").append(noteHtml(note.get(c.getString(1)))).append("<br>");
							c.moveToNext();
						}
						mail_body_events+=builder.toString();
						c.close();
					}
					/*call next query*/
					getExhibitorData();
				}
			}, activity).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, q);

		} else {
			getExhibitorData();
		}
	}

	public void getExhibitorData() {
		// This follows the events pattern, for notes of the "exhibitorads" type.
		final List<NotesDBModel> notesList = getDBConnection().getNotesTableDB().getList("exhibitorads");
		if(notesList !=null && !notesList.isEmpty()){
			String exhibitorIds = "";

			final Map<String, String> note_exhibitor = new java.util.HashMap<String, String>();
			mail_body_exhibitor = "<h3>exhibitorads</h3>";
			for (NotesDBModel notesDBModel : notesList) {
				exhibitorIds += notesDBModel.noteTypeId + ",";
				note_exhibitor.put(notesDBModel.noteTypeId + "", notesDBModel.noteString);
			}

			exhibitorIds = exhibitorIds.substring(0, exhibitorIds.length() - 1);

			// The stored user id from preferences fills {REPLACE_USER_ID} in the favorites join.
			// GROUP BY EI.name gives one row per name; column 1 holds the exhibitor id that keys
			// the note map.
			String q =  ("SELECT FAV.foreign_key AS is_favorite, EI.exhibitor_id,EI.is_cell_highlighted,EI.name,CE.category_id,ATT.name imageName," +
					" ATT.dir,EI.sponsorship_id from users U LEFT JOIN exhibitor_informations EI ON (U.id = EI.exhibitor_id) LEFT JOIN " +
					"categories_exhibitors CE ON (U.id = CE.exhibitor_id) LEFT JOIN attachments ATT ON (ATT.model='User' " +
					"AND ATT.foreign_key=EI.exhibitor_id AND ATT.attachment_type='CellIcon') LEFT JOIN favorites FAV ON (FAV.foreign_key=EI.exhibitor_id AND FAV.model_name='Exhibitor' " +
					"AND FAV.user_id={REPLACE_USER_ID}) where EI.name IS NOT NULL AND  EI.name !='*' AND EI.exhibitor_id IN ({NOTE_ID}) GROUP BY EI.name" +
					" ORDER BY EI.name").replace("{REPLACE_USER_ID}",getHPreferences().getString("id", "")).replace("{NOTE_ID}",exhibitorIds);

			new AsynchQuery(new AsynchQueryCallBack() {
				@Override
				public void onQueryComplete(Cursor c) {
					if (c != null && c.getCount() > 0) {
						c.moveToFirst();
						StringBuilder builder = new StringBuilder();
						for (int x = 0; x < c.getCount(); x++) {
							String name = c.getString(3);

							builder.append("<b>"+name+"</b>").append("<br>").append(noteHtml(note_exhibitor.get(c.getString(1)))).append("<br>");
							c.moveToNext();
						}
						mail_body_exhibitor+=builder.toString();
						c.close();
					}
					getSpeakerData();
				}
			}, activity).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, q);

		} else {
			getSpeakerData();
		}
	}

	/**
	 * This is the last query step. After it, every section body is final and the toast-or-email
	 * decision is made.
	 */
	protected void getSpeakerData() {
		final List<NotesDBModel> notesList = getDBConnection().getNotesTableDB().getList("Speakers");
		if(notesList !=null && !notesList.isEmpty()){
			String speakerIds = "";

			final Map<String, String> note_speaker = new java.util.HashMap<String, String>();
			mail_body_speaker = "<h3>Speakers</h3>";
			for (NotesDBModel notesDBModel : notesList) {
				speakerIds += notesDBModel.noteTypeId + ",";
				note_speaker.put(notesDBModel.noteTypeId + "", notesDBModel.noteString);
			}

			speakerIds = speakerIds.substring(0, speakerIds.length() - 1);

			// Column 0 is the speaker id, which keys note_speaker, and column 2 is speaker_name.
			// Rows are sorted by that name.
			String q =  "SELECT S.id as _id,F.foreign_key FavId,S.speaker_name,S.last_name,S.company,AT.dir," +
					"AT.name imageName,F.deleted isdelete FROM speakers S LEFT JOIN attachments AT ON " +
					"(S.id = AT.foreign_key AND AT.model='Speaker') LEFT JOIN favorites F ON (S.id == F.foreign_key AND F.model_name='Speaker') WHERE S.id IN ({NOTE_ID}) ORDER BY S.speaker_name"
					.replace("{NOTE_ID}",speakerIds);
			new AsynchQuery(new AsynchQueryCallBack() {
				@Override
				public void onQueryComplete(Cursor c) {
					if (c != null && c.getCount() > 0) {
						c.moveToFirst();
						StringBuilder builder = new StringBuilder();
						for (int x = 0; x < c.getCount(); x++) {
							String name = c.getString(2);

							builder.append("<b>"+name+"</b>").append("<br>").append(noteHtml(note_speaker.get(c.getString(0)))).append("<br>");
							c.moveToNext();
						}
						mail_body_speaker+=builder.toString();
						c.close();
					}
					/*send email code generate*/
					if(isBodyEmpty(mail_body_events, "<h3>events</h3>")
							&& isBodyEmpty(mail_body_exhibitor, "<h3>exhibitorads</h3>")
							&& mail_body_speaker.contentEquals("<h3>Speakers</h3>")){
						// A toast shows when every section is empty, for example when event notes
						// exist but no rows match, which leaves "<h3>events</h3>".
						Toast.makeText(getActivity(),"No Notes Found",Toast.LENGTH_SHORT).show();
					}else{
						sendEmail();
					}
				}
			}, activity).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, q);
		} else{
				/*send email code generate*/
			if(isBodyEmpty(mail_body_events, "<h3>events</h3>") && isBodyEmpty(mail_body_exhibitor, "<h3>exhibitorads</h3>") ){
				// With no speaker notes, the speaker body stays "" from the reset, so only events
				// and exhibitors decide the result.
				Toast.makeText(getActivity(),"No Notes Found",Toast.LENGTH_SHORT).show();
			}else{
				sendEmail();
			}
		}
	}

	/**
	 * A body is empty if its type had no notes (it is "") or if the query added no rows (it holds
	 * only the heading).
	 */
	private boolean isBodyEmpty(String body, String heading) {
		return body.contentEquals("") || body.contentEquals(heading);
	}

	// The note is plain text; it is escaped so Html.fromHtml keeps its characters and line breaks.
	private static String noteHtml(String note) {
		return TextUtils.htmlEncode(UtilitySingleton.GetText(note)).replace("\n", "<br>");
	}

	protected void sendEmail() {
		// The sections are joined with a <br> between them, empty ones included.
		mail_body_all = mail_body_events + "<br>" + mail_body_exhibitor + "<br>" +mail_body_speaker;

		Calendar c = Calendar.getInstance();
		System.out.println("Current time => " + c.getTime());
		// The date is added to the subject in month/day/year form.
		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
		String formattedDate = df.format(c.getTime());

		// The first name in the shows table becomes the subject prefix. If there is no row, the
		// preset prefix is kept.
		Cursor cursor = MyDatabaseHelper.getInstance(activity, 0).getData("SELECT name from shows");

		String subject = "CES Notes- ";
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			subject = cursor.getString(0)+" Notes- ";
		}
		// The cursor is closed even when it has no rows.
		if (cursor != null) {
			cursor.close();
		}

		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject+formattedDate);
		// Html.fromHtml turns the body into styled text, so the names show in bold and <br>
		// becomes a line break.
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(mail_body_all));

		startActivity(Intent.createChooser(emailIntent, "Send Notes Via"));
	}

	@Override
	public void setHeader() {
		setActionBar();
		performMobileAnalytics("Notes Screen", null, null, true, false);
		/*refreshing the added child fragments*/
		final PagerAdapter adapter = pagerMain.getAdapter();
		if (adapter != null && adapter instanceof NotesAdapter) {
			final Map<Integer, NotesChildListFragment> addedFragmentMap
					= ((NotesAdapter)adapter).getAddedFragmentMap();
			final int size = addedFragmentMap == null ? 0 : addedFragmentMap.size();
			if (size > 0) {
				for (Integer key : addedFragmentMap.keySet()) {
					addedFragmentMap.get(key).referesh();
				}
			}
		}
		super.setHeader();
	}

	/***
	 * Showing headers
	 */
	private void setActionBar() {
		final ActionBar actionBar = getActivity().getActionBar();
		actionBar.setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM |
						ActionBar.DISPLAY_SHOW_HOME |
						ActionBar.DISPLAY_SHOW_TITLE);
		// MainActivity builds the custom header view with the title "Notes" and this fragment's
		// other arguments.
		actionBar.setCustomView(((MainActivity)getActivity())
				.showHeader(
						getActivity(),
						"Notes",
						"",
						new ArrayList<>(),
						5,
						MainActivity.ACTIONBAR_MODE.UNKNOWN)
		);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
	}

	@Override
	public void success(Object model, Response response, GlobalVariables.SERVICE_MODE mode) {}

	@Override
	public void failure(RetrofitError e, GlobalVariables.SERVICE_MODE mode) {}
}
