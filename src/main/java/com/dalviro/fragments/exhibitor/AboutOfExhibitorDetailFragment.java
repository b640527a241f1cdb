/*
 * Builds the About tab of an exhibitor detail screen as a list: the header is a second copy of the
 * detail layout with its content hidden, and the single body item shows the exhibitor's
 * description, contact block, top-level category chips and booth locations. onCreateView fills the
 * body from one joined local database query, then starts a background booth query whose callback
 * adds booth rows once it finishes. When a stored "id" preference exists, a locally saved note for
 * the exhibitor is shown and its id is used to fetch the note from the server. On success the
 * reply is saved and the note is shown again. Scroll events and adjustScroll keep the list in step
 * with the enclosing scroll tab holder, which is told the tab position.
 */
package com.dalviro.fragments.exhibitor;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flavienlaurent.notboringactionbar.ScrollTabHolderFragment;
import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.adaptors.others.MergeAdapter;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.callbacks.AsynchQueryCallBack;
import com.dalviro.customviews.CustomTextViewLight;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.fragments.extras.WebViewShownOnDataFragmentActivity;
import com.dalviro.fragments.notes.NotesEditFragment;
import com.dalviro.models.notes.NotesDBModel;
import com.dalviro.models.notes.notes.SingleNoteResponseModel;
import com.dalviro.serveroperation.MyCallback;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.UtilitySingleton;

import java.util.ArrayList;

import retrofit.client.Response;

public class AboutOfExhibitorDetailFragment extends ScrollTabHolderFragment implements
        AbsListView.OnScrollListener, View.OnClickListener {

    private static final String NAVIGATE_FROM = "navigate_from";
    private ArrayList<String> mListItems;
    /**
     * Tab index read from the arguments in onCreate and passed to the scroll tab holder, so the
     * holder knows which tab scrolled.
     */
    private int mPosition;
    private static final String ARG_POSITION = "position";
    private static final String ARG_ID = "exhibitor_id";
    private ListView mListView;
    private TextView locations;
    private View lineLocation;
    private LinearLayout locations_boxes;
    /**
     * Static, so it is set again from this fragment's own arguments when its view is created; all
     * queries, notes and analytics calls read this value.
     */
    static String id;
    private TextView txtMyNotes, txtNotes;
    private static final String IS_SILVER = "IS_SILVER";
    /**
     * Filled from the name column of the query; it is used at the start of the contact block and
     * sent with every analytics call made by this fragment.
     */
    private String exhibitor_name_str = "";

    /**
     * Writes the id both to the static field and to the arguments. The arguments copy survives
     * fragment re-creation and is read back in onCreateView.
     */
    public static Fragment newInstance(int position, String string, String navigateFrom, boolean is_silver) {
        AboutOfExhibitorDetailFragment f = new AboutOfExhibitorDetailFragment();
        id = string;
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putString(ARG_ID, string);
        b.putString(NAVIGATE_FROM, navigateFrom);
        b.putBoolean(IS_SILVER, is_silver);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListItems = new ArrayList<String>();
        mPosition = getArguments().getInt(ARG_POSITION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores the shared static id from this instance's own arguments, because another
        // instance may have overwritten it since newInstance ran.
        id = getArguments().getString(ARG_ID);
        View v = inflater.inflate(R.layout.fragment_list, null);
        mListView = (ListView) v.findViewById(R.id.listView);

        String navigateFrom = getArguments().getString(NAVIGATE_FROM);

        View paddingView;
        View fragmentView;
        // Only a non-silver exhibitor reached from somewhere other than "paid_exhibitor" gets
        // exhibitor_resource_detail. Both layouts must contain every view id looked up below, or
        // those lookups return null and the calls on them throw.
        if (!navigateFrom.equals("paid_exhibitor") && !getArguments().getBoolean(IS_SILVER)) {
            paddingView = inflater.inflate(R.layout.exhibitor_resource_detail, mListView, false);
            fragmentView = inflater.inflate(R.layout.exhibitor_resource_detail, mListView, false);
        }else {
            paddingView = inflater.inflate(R.layout.about_exhibitor_detail, mListView, false);
            fragmentView = inflater.inflate(R.layout.about_exhibitor_detail, mListView, false);
        }
        // The header copy keeps only its outer frame, with whole_lay gone, so it acts as a spacer.
        // The body copy hides frame_header instead, so the header part is not shown twice.
        LinearLayout wholeLinearLayout = (LinearLayout) paddingView.findViewById(R.id.whole_lay);
        wholeLinearLayout.setVisibility(View.GONE);
        mListView.addHeaderView(paddingView);
        MergeAdapter mergeAdapter = new MergeAdapter();

        fragmentView.findViewById(R.id.frame_header).setVisibility(View.GONE);


        // The notes row opens the note editor; see onClick.
        fragmentView.findViewById(R.id.lin_fragment_exhibitor_paid_detail_notes).setOnClickListener(this);

        TextView content = (TextView) fragmentView.findViewById(R.id.content);
        TextView contact = (TextView) fragmentView.findViewById(R.id.contact);
        TextView category = (TextView) fragmentView.findViewById(R.id.categories);
        TextView categories_lay = (TextView) fragmentView.findViewById(R.id.categories_lay);
        LinearLayout category_lay = (LinearLayout) fragmentView.findViewById(R.id.category_lay);
        locations = (TextView) fragmentView.findViewById(R.id.locations);
        lineLocation = fragmentView.findViewById(R.id.line_location);
        locations_boxes = (LinearLayout) fragmentView.findViewById(R.id.locations_boxes);
        this.txtNotes = (TextView) fragmentView.findViewById(R.id.add_notes);
        this.txtMyNotes = (TextView) fragmentView.findViewById(R.id.txt_fragment_exhibitor_paid_detail_mynotes);


        // Category views start hidden and are shown only when at least one category name is found
        // below.
        categories_lay.setVisibility(View.GONE);
        category.setVisibility(View.GONE);

        Cursor cur = null;
        String contact_info_str;
        String category_str;
        String content_str;
        String url = "";
        try {

            contact_info_str = "";
            // Categories are stored as "name==id===" entries
            category_str = "";
            content_str = "";

            // Columns are read by their position in this SELECT: 6 name, 7 about, 8 category_id, 9
            // category_name, 10 street_1, 12 province, 13 city, 14 post_code, 15 website, 16
            // country_name. Because the categories join is a LEFT JOIN, an exhibitor without
            // categories has a null CA.parent_id and still passes the WHERE filter, while
            // sub-categories are excluded.
            cur = MyDatabaseHelper.getInstance(activity, 0)
                    .getData("SELECT EI.exhibitor_id, F.id favid, EI.sponsorship_id, EI.shared, EI.favorites, EI.is_cell_highlighted, EI.name, EI.about, CE.category_id, CA.name category_name, EI.street_1, EI.street_2, EI.province, EI.city, EI.post_code, EI.website, CO.name country_name, EI.business_email, EI.business_phone, ATT.attachment_type, ATT.dir, ATT.name imageName,EI.social_media_data,F.foreign_key as isFav FROM exhibitor_informations EI LEFT JOIN categories_exhibitors CE ON ( EI.exhibitor_id = CE.exhibitor_id ) LEFT JOIN attachments ATT ON ( ATT.model =  'User' AND EI.exhibitor_id = ATT.foreign_key  AND ATT.attachment_type='Logo') LEFT JOIN categories CA ON ( CE.category_id = CA.id ) LEFT JOIN countries CO ON ( EI.country_id = CO.id ) LEFT JOIN favorites F ON ( EI.exhibitor_id = F.foreign_key AND F.model_name='Exhibitor' and (F.deleted is null or F.deleted ='' or F.deleted ='0') ) WHERE EI.exhibitor_id = {REPLACE_ID} and (CA.parent_id is null or CA.parent_id='')"
                            .replace("{REPLACE_ID}", exhibitorIdLiteral()));
            if (cur != null) {
                if (cur.getString(6) != null) {

                 exhibitor_name_str = cur.getString(6);

                }
                if (cur.getString(7) != null) {
                    content_str = cur.getString(7);

                }
                // The name is added only when street_1 exists. For example, street "1 Main", city
                // "Town", province "East", post code "0150" and country "Land" give "Name<br>1
                // Main<br>Town , East 0150<br>Land<br>" before any website link.
                if (cur.getString(10) != null) {
                    contact_info_str = exhibitor_name_str + "<br>" + cur.getString(10) + "<br>";
                }
                if (cur.getString(13) != null) {
                    contact_info_str += cur.getString(13) + " , ";
                }
                if (cur.getString(12) != null) {
                    contact_info_str += cur.getString(12) + " ";
                }
                if (cur.getString(14) != null) {
                    contact_info_str += cur.getString(14) + "<br>";
                }
                if (cur.getString(16) != null) {
                    contact_info_str += cur.getString(16) + "<br>";
                }
                // The website is kept separately as the contact view's tag. The whole contact view
                // opens it in the in-app web view when clicked.
                if (cur.getString(15) != null) {
                    url = cur.getString(15);
                    contact_info_str += "<a href =" + cur.getString(15) + " >" + cur.getString(15) + "</a>";
                }


                // The joins can return one row per category, logo and favorite, so the same
                // category name can repeat. Only the first occurrence of a name is kept. For
                // example, rows Food/3, Tech/7, Food/3 give "Food==3===Tech==7===".
                for (int i = 0; i < cur.getCount(); i++) {
                    if (cur.getString(9) != null) {
                        if (category_str.equals("")) {
                            category_str += cur.getString(9) + "==" + cur.getString(8) + "===";

                        } else {
                            boolean is_already_add = false;
                            // Compares the stored name part of each entry with the trimmed current
                            // name; split drops the trailing empty piece after the last separator.
                            for (int j = 0; j < category_str.split("===").length; j++) {
                                if (category_str.split("===")[j].split("==")[0].equals(cur.getString(9).trim()))
                                    is_already_add = true;
                            }
                            if (!is_already_add) {

                                category_str += cur.getString(9) + "==" + cur.getString(8) + "===";
                            }
                        }
                    }
                    cur.moveToNext();
                }

                cur.close();

            }


            content.setText(content_str);
            // An empty tag means no website, and the click handler below then does nothing.
            contact.setTag(url);
            contact.setText(Html.fromHtml(contact_info_str));
            contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!v.getTag().toString().trim().equals("")) {
                        startActivity(new Intent(getActivity(),
                                WebViewShownOnDataFragmentActivity.class).putExtra(
                                "url", v.getTag().toString().trim()));
                    }
                }
            });
            if (!category_str.trim().equals("")) {
                categories_lay.setVisibility(View.VISIBLE);
                category.setVisibility(View.VISIBLE);

                // Builds one chip per entry. With "Food==3===Tech==7===" the loop runs twice and
                // shows "Food" and "Tech".
                for (int j = 0; j < category_str.split("===").length; j++) {
                    CustomTextViewLight tv = new CustomTextViewLight(getActivity());
                    tv.setText(category_str.split("===")[j].split("==")[0]);
                    tv.setTextColor(getResources().getColor(R.color.black));
                    // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches getDimension returning
                    // pixels.
                    tv.setTextSize(0, getResources().getDimension(R.dimen.txt_7x));
                    int dimension = getResources().getDimensionPixelSize(R.dimen.margin_5x);
                    tv.setPadding(dimension, dimension, dimension, dimension);
                    tv.setBackgroundResource(R.drawable.grey_box);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, getResources().getDimensionPixelSize(R.dimen.side_exhibitor_sponser_height));
                    params.gravity = Gravity.CENTER_VERTICAL;
                    int i = getResources().getDimensionPixelSize(R.dimen.margin_5x);
                    int i2 = getResources().getDimensionPixelSize(R.dimen.margin_3x);
                    params.setMargins(i, i2, i, i2);
                    tv.setLayoutParams(params);
                    // Each tag holds a full "name==id" entry, so the click handler can split out
                    // both parts.
                    tv.setTag(category_str.split("===")[j]);
                    tv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            System.out.println("category_str\t=> " + v.getTag().toString());
                            // Calls backStack before opening the filtered exhibitor list. For a
                            // tag "Tech==7" the new ExhibitorsFragment gets "Tech" and "7".
                            activity.backStack();
                            performMobileAnalytics("Exhibitor",id,exhibitor_name_str,false,true);
                            activity.addFragment(new ExhibitorsFragment(v.getTag().toString().split("==")[0], v.getTag().toString().split("==")[1]), true, 0, "Exhibitors");
                        }
                    });
                    category_lay.addView(tv);
                }
            }
            // Runs only if everything above succeeded; any exception skips the booth lookup.
            showLocationofExihibitor();
        } catch (Exception e) {
            e.printStackTrace();
            // After a failure the cursor may still be open, so it is closed here; the body view is
            // still added to the adapter below.
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        mergeAdapter.addView(fragmentView);

        // Note loading runs only when the "id" preference differs from "-1". RefreshNote shows the
        // local note, and its id, if any, is used for the server fetch.
        if (!getHPreferences().getString("id", "-1").equalsIgnoreCase("-1")) {
            hitNoteService(RefreshNote());
        }

        mListView.setAdapter(mergeAdapter);

        return v;
    }


    /**
     * The booth query runs on the AsyncTask thread pool. onQueryComplete builds one row per booth
     * into locations_boxes and hides the Locations title and divider when there are no rows or the
     * cursor is null.
     */
    private void showLocationofExihibitor() {
        try {
            AsynchQuery asyncQuery = new AsynchQuery(new AsynchQueryCallBack() {

                @Override
                public void onQueryComplete(Cursor cursor) {
                    try {
                        if (cursor != null) {
                            if (cursor.getCount() == 0) {
                                locations.setVisibility(View.GONE);
                                lineLocation.setVisibility(View.GONE);
                            } else {
                                locations.setVisibility(View.VISIBLE);
                                lineLocation.setVisibility(View.VISIBLE);
                                TextView name, time;
                                LinearLayout location_lay, star_lay, main_lay_box;
                                for (int i = 0; i < cursor.getCount(); i++) {
                                    // Rows are inflated with locations_boxes as parent for layout
                                    // params but attached explicitly below.
                                    View view = getActivity().getLayoutInflater().inflate(R.layout.speaker_session_element, locations_boxes, false);
                                    name = (TextView) view.findViewById(R.id.name);
                                    time = (TextView) view.findViewById(R.id.time);
                                    location_lay = (LinearLayout) view.findViewById(R.id.location_lay);
                                    star_lay = (LinearLayout) view.findViewById(R.id.star_lay);
                                    main_lay_box = (LinearLayout) view.findViewById(R.id.main_lay_box);
                                    location_lay.setVisibility(View.VISIBLE);
                                    star_lay.setVisibility(View.GONE);


                                    // Column 0 is boothnumber and column 1 is hall, following the
                                    // SELECT order in the query string.
                                    name.setText("Booth " + cursor.getString(0));

                                    time.setText(cursor.getString(1));
                                    // Tag holds "hall===hall===boothnumber"
                                    main_lay_box.setTag(cursor.getString(1) + "===" + time.getText() + "===" + cursor.getString(0));
                                    main_lay_box.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // For hall "B" and booth "12" the tag is "B===B===12",
                                            // so place[2] is "12" and place[0] is "B".
                                            String[] place = v.getTag().toString().trim().split("===");
                                            activity.loadMapAndShowBooth(place[2],place[0]);
                                        }

                                    });

                                    locations_boxes.addView(view);
                                    cursor.moveToNext();
                                }
                            }
                        } else {
                            locations.setVisibility(View.GONE);
                            lineLocation.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        locations.setVisibility(View.GONE);
                        e.printStackTrace();
                    } finally {
                        // The cursor is closed on every path, including after an exception while
                        // building rows.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

            }, activity);

            // Any exception thrown while creating or starting the query, including a non-numeric
            // id, is swallowed, and the location section is left as inflated.
            asyncQuery.executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, "SELECT boothnumber , hall from booths where exhibitor_id = " + exhibitorIdLiteral());

        } catch (Exception e2) {
        }

    }

    /**
     * Parses the trimmed id as a long so the SQL gets only a numeric literal; for example " 0042 "
     * becomes "42". A non-numeric id throws NumberFormatException, which the callers' catch blocks
     * handle.
     */
    private static String exhibitorIdLiteral() {
        return String.valueOf(Long.parseLong(id.trim()));
    }

    /**
     * A null id means there is no local note, and then no server request is made.
     */
    private void hitNoteService(Integer noteId) {
        if (noteId != null) {
            getService().GetNoteService(noteId, new MyCallback<SingleNoteResponseModel>(activity, this, false, null, GlobalVariables.SERVICE_MODE.NOTE));
        }
    }

    /**
     * Looks up the note under the "exhibitorads" key, the same key the note editor is opened with.
     * If one exists, the note text is shown, the label switches to edit, and the note id is
     * returned.
     */
    public Integer RefreshNote() {
        try {
            NotesDBModel notesDBModel = getDBConnection().getNotesTableDB().getNote(Integer.valueOf(id), "exhibitorads");
            if (notesDBModel != null) {
                txtMyNotes.setVisibility(View.VISIBLE);
                txtMyNotes.setText(UtilitySingleton.GetText(notesDBModel.noteString));
                txtNotes.setText(getResources().getString(R.string.txt_notes_edit));
                return notesDBModel.noteId;
            }
        } catch (Exception e) {
        }
        // Returned when there is no note or when any step throws, including a non-numeric id.
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is attached here, after onCreateView has created mListView.
        mListView.setOnScrollListener(this);
    }

    /**
     * Called by the tab holder to align this list with the shared header. Position 1 is the body
     * item just after the spacer header.
     */
    @Override
    public void adjustScroll(int scrollHeight) {
        // A zero offset while the spacer is already scrolled off leaves the list where it is
        // instead of jumping back.
        if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1) {
            return;
        }

        mListView.setSelectionFromTop(1, scrollHeight);
    }


    /**
     * Every scroll is forwarded with this tab's position so the holder can move the shared header.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (mScrollTabHolder != null)
            mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount, mPosition);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.lin_fragment_exhibitor_paid_detail_notes:
                try {
                    // The analytics call is made before the editor opens. A non-numeric id makes
                    // Integer.valueOf throw, and the editor is then not opened.
                    performMobileAnalytics("Exhibitor",id,exhibitor_name_str,false,true);
                    ((MainActivity) getActivity()).addFragment(NotesEditFragment.newInstance(Integer.valueOf(id), "exhibitorads"), true, 0, "NotesFragment");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void success(Object model, Response response, GlobalVariables.SERVICE_MODE mode) {
        switch (mode) {
            case NOTE:
                SingleNoteResponseModel object = (SingleNoteResponseModel) model;
                // Only status 1 stores the returned note locally and shows it again through
                // RefreshNote. The superclass success is called for every mode and status.
                if (object.getStatus() == 1) {
                    getDBConnection().getNotesTableDB().ConvertAndSendNoteModel(object.getData(), "false");
                    RefreshNote();
                }
                break;
        }
        super.success(model, response, mode);
    }
}
