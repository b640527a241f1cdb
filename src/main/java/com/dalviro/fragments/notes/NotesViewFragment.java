/*
 * Shows a saved note for one event, speaker or exhibitor, chosen by the int id and type string
 * that newInstance puts in the arguments. onCreateView binds the three header layouts and runs
 * that entity's SQL query on a thread pool. The query callback fills the header and the favourite
 * checkbox, and stores the bold name that becomes the mail heading. onResume reloads the note text
 * and images into a horizontal gallery, collecting local image URIs and starting downloads for
 * remote ones. The action bar's email button builds a send intent from the name, the note and the
 * collected URIs, and the edit link opens NotesEditFragment for the same id and type.
 */
package com.dalviro.fragments.notes;

import android.app.ActionBar;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.artifex.mupdfdemo.AsyncTask;
import com.dalviro.R;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.callbacks.AsynchQueryCallBack;
import com.dalviro.core.BaseFragment;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.models.notes.NotesDBModel;
import com.dalviro.models.notes.NotesImageDBModel;
import com.dalviro.utils.FavouriteUtils;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.ImageUtility;
import com.dalviro.utils.UtilitySingleton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class NotesViewFragment extends BaseFragment {

    /**
     * Bold HTML name of the shown entity, set by the header query callback and put at the top of
     * the mail body by sendMail. It stays null until a query returns a row.
     */
    String mail_body_all;
    private View v;
    private TextView txtNote;
    /**
     * Argument key for the entity id. The value is the SQL row id, the notes lookup key and, for
     * speakers, the favourite's model id.
     */
    private static final String NOTE_TYPE_ID = "NOTE_ID";
    /**
     * Argument key for the note type, which selects the header layout, the query and the analytics
     * screen name.
     */
    private static String NOTE_TYPE = "NOTE_TYPE";
    /**
     * Mail attachments. Null until RefreshNote finds at least one image; then it holds local URIs
     * plus files that LoadImage finishes downloading. While it is non-null, sendMail uses
     * ACTION_SEND_MULTIPLE, even when the list is empty.
     */
    ArrayList<Uri> uris;
    private ImageView pic; //for speaker
    private TextView text;
    private TextView content; // speaker
    private CheckBox chkFavorite; // speaker
    private RelativeLayout bg_lay; // for exhibitor
    private ImageView bg;
    private TextView exhibitorText;//exhibitor
    private CheckBox exhibitorchkFavorite; //exhibitor
    private View exhibitorHeader; //exhibitor
    private View speakerHeader; //speaker
    private View eventHeader; //event
    private TextView tv_event_heading;//event
    private TextView tv_event_detail; // event
    private TextView tv_event_time; //event
    private CheckBox chk; //event
    private ImageView iv; //event
    private ImageView iv_stub; //event


    /**
     * Stores the id and type in the arguments bundle, where every later lifecycle method reads
     * them. setNoteHeader and RefreshNote call getArguments() without a null check, so the
     * fragment needs these arguments. The id must be non-null because putInt unboxes it.
     */
    public static NotesViewFragment newInstance(Integer id, String notetype) {
        NotesViewFragment f = new NotesViewFragment();
        Bundle bdl = new Bundle(2);
        bdl.putInt(NOTE_TYPE_ID, id);
        bdl.putString(NOTE_TYPE, notetype);
        f.setArguments(bdl);
        return f;
    }


    @Override
    public void setHeader() {

        // The analytics screen name depends on the note type. The id is read back as an int,
        // as newInstance stores it, and passed on as a String.
        Bundle bdl = getArguments();
        if (bdl != null) {
            String tempNottype = bdl.getString(NOTE_TYPE);
            String tempNotId = String.valueOf(bdl.getInt(NOTE_TYPE_ID));
            if (tempNottype != null) {

                // Matching here ignores case, while setNoteHeader's switch is case-sensitive. So
                // "Events" gets analytics but no header.
                if (tempNottype.equalsIgnoreCase("events")) {
                    // These calls differ from onPause's only in the fourth argument, which is true
                    // here and false there. The name and id are the same.
                    performMobileAnalytics("Note Event", tempNotId, null, true, true);
                } else if (tempNottype.equalsIgnoreCase("Speakers")) {
                    performMobileAnalytics("Note Speaker", tempNotId, null, true, true);
                } else if (tempNottype.equalsIgnoreCase("exhibitorads")) {
                    performMobileAnalytics("Note Exhibitor", tempNotId, null, true, true);
                }


            }
        }


        // Installs the custom action bar view, then lets the base class finish its own header
        // work.
        setActionBar();
        super.setHeader();
    }


    /**
     * Sends the same screen name and id as setHeader, with the fourth flag false. A type other
     * than the three known names sends nothing.
     */
    @Override
    public void onPause() {
        super.onPause();

        Bundle bdl = getArguments();
        if (bdl != null) {
            String tempNottype = bdl.getString(NOTE_TYPE);
            String tempNotId = String.valueOf(bdl.getInt(NOTE_TYPE_ID));
            if (tempNottype != null) {

                if (tempNottype.equalsIgnoreCase("events")) {
                    performMobileAnalytics("Note Event", tempNotId, null, false, true);
                } else if (tempNottype.equalsIgnoreCase("Speakers")) {
                    performMobileAnalytics("Note Speaker", tempNotId, null, false, true);
                } else if (tempNottype.equalsIgnoreCase("exhibitorads")) {
                    performMobileAnalytics("Note Exhibitor", tempNotId, null, false, true);
                }


            }
        }

    }

    private void setActionBar() {
        ActionBar mActionBar = getActivity().getActionBar();
        // DISPLAY_SHOW_CUSTOM stays set, while the setters below clear the title and home flags.
        // Only the custom view from showHeader remains visible.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
        mActionBar.setCustomView(showHeader());
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setHomeButtonEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(false);
    }

    /**
     * Gallery scroller and its strip of thumbnails, filled by RefreshNote. They are bound after
     * setNoteHeader starts its query, which touches only header views.
     */
    HorizontalScrollView hScrollImages;
    LinearLayout linGallery;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_notes_view, container, false);
        txtNote = (TextView) v.findViewById(R.id.et_fragment_notes_view);
        speakerHeader = v.findViewById(R.id.lyt_speaker_header);
        exhibitorHeader = v.findViewById(R.id.lyt_exhibitor_header);
        eventHeader = v.findViewById(R.id.lyt_schedule_header);
        text = (TextView) v.findViewById(R.id.name);
        content = (TextView) v.findViewById(R.id.content);
        pic = (ImageView) v.findViewById(R.id.pic);
        chkFavorite = (CheckBox) v.findViewById(R.id.star);

        // The exhibitor header reuses the ids name and star. Its views are looked up inside
        // exhibitorHeader, because a lookup on v returns the first match in the whole tree, which
        // is the speaker's.
        bg_lay = (RelativeLayout) exhibitorHeader.findViewById(R.id.bg_lay);
        bg = (ImageView) exhibitorHeader.findViewById(R.id.bg);
        exhibitorText = (TextView) exhibitorHeader.findViewById(R.id.name);
        exhibitorchkFavorite = (CheckBox) exhibitorHeader.findViewById(R.id.star);

        tv_event_heading = (TextView) v.findViewById(R.id.txt_event_heading);
        tv_event_detail = (TextView) v.findViewById(R.id.txt_event_detail);
        tv_event_time = (TextView) v.findViewById(R.id.txt_event_time);
        iv_stub=(ImageView) v.findViewById(R.id.img_event_stub);
        iv = (ImageView) v.findViewById(R.id.img_event);
        chk = (CheckBox) v.findViewById(R.id.chk_star);

        // Wires the edit link listed in clickIds to this fragment's onClick.
        SetClickListeners(v, clickIds);
        // The header query runs asynchronously, so the header fills in after onCreateView has
        // returned the view.
        setNoteHeader();
        linGallery = (LinearLayout) v.findViewById(R.id.lin_fragment_edit_notes_images);
        hScrollImages = (HorizontalScrollView) v.findViewById(R.id.hscroll_fragment_edit_notes_images);
        return v;
    }

    /**
     * The switch is case-sensitive and handles only "events", "Speakers" and "exhibitorads". Each case
     * hides the other two headers. Any other type hides no header and runs no query.
     */
    private void setNoteHeader() {
        String note_type = getArguments().getString(NOTE_TYPE);
        int note_id = getArguments().getInt(NOTE_TYPE_ID);
        if (note_type != null) {
            switch (note_type) {
                case "events":
                    speakerHeader.setVisibility(View.GONE);
                    exhibitorHeader.setVisibility(View.GONE);

                    // The where clause filters on _id, the alias of E.id. note_id is an int, so
                    // only digits replace the placeholder. The favourites join accepts only rows
                    // whose deleted flag is null, empty or 0.
                    new AsynchQuery(new AsynchQueryCallBack() {
                        @Override
                        public void onQueryComplete(final Cursor cursor) {
                            // Only the first row is used. The join can return several rows for one
                            // event, for example one per attachment, and the ORDER BY decides
                            // which comes first.
                            if(cursor!=null && cursor.getCount()>0){
                                cursor.moveToFirst();

                                String imgUrlPrefix = utilitySingleton.getImageUrls(GlobalVariables.IMAGE_URL_MODES.EVENT);
                                // Column indexes follow the SELECT list: 3 name, 5 categoryName, 6
                                // venue, 7 section, 8 room, 9 and 10 mobile start and end times,
                                // 12 attachment dir, 13 imageName.
                                final String name= cursor.getString(3);
                                String venue= cursor.getString(6);
                                String section= cursor.getString(7);
                                String room= cursor.getString(8);
                                String from= cursor.getString(9);
                                String to= cursor.getString(10);
                                String startindexInt= cursor.getString(3);
                                String dir= cursor.getString(12);
                                String img= cursor.getString(13);
                                String val=cursor.getString(0);

                                String catName = cursor.getString(5) != null ? cursor.getString(5) : "";
                                // Column 0 is the favourite's foreign key, null when the LEFT JOIN
                                // finds no live Event favourite.
                                boolean fav = UtilitySingleton.getInstance(activity).getFavBool(val);

                                tv_event_heading.setText(name);
                                mail_body_all = "<b>" +name+ "</b>";
                                tv_event_detail.setText(venue+" "+section+" "+room);
                                tv_event_time.setText(from+"-"+to);
                                chk.setChecked(fav);
                                // Tags the checkbox with the event id from column 1, the alias
                                // _id.
                                chk.setTag(cursor.getInt(1)+"");
                                // A click toggles the Event favourite for that event id.
                                // FavouriteUtils reports the resulting state, which replaces the
                                // checkbox's own toggle.
                                chk.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle bndl=new Bundle();
                                        String uid = application.getUserId_2();

                                        // Unlike the speaker and exhibitor headers, events can be
                                        // favourited without a login, under the guest id below.
                                        if (uid != null) {
                                            bndl.putString("u_id", uid);
                                            bndl.putString("m_id", cursor.getInt(1)+"");
                                            bndl.putString("m_type", "Event");
                                            new FavouriteUtils(activity,bndl, new FavouriteUtils.FavouriteListener() {

                                                @Override
                                                public void onFavouriteChanged(boolean value) {
                                                    chk.setChecked(value ? true:false);

                                                }
                                            }).updateRecord();
                                        } else {
                                            // not logged in: the favourite is stored for a guest user
                                            bndl.putString("u_id", "-2");
                                            bndl.putString("m_id", cursor.getInt(1)+"");
                                            bndl.putString("m_type", "Event");

                                            new FavouriteUtils(activity, bndl, new FavouriteUtils.FavouriteListener() {

                                                @Override
                                                public void onFavouriteChanged(boolean value) {
                                                    chk.setChecked(value?true:false);

                                                }
                                            }).updateRecord();
                                        }
                                    }
                                });

                                // The category name is matched by substring, and the first match
                                // wins in the order Session, Press, Keynote, Award. For example,
                                // "Award Session" gets the sessions avatar.
                                int res=-1;
                                if (catName.contains("Session")) {
                                    res = R.drawable.avatar_noimage_sessions_round;
                                }
                                else if (catName.contains("Press")) {
                                    res = R.drawable.avatar_noimage_press_round;
                                }
                                else if (catName.contains("Keynote")) {
                                    res = R.drawable.avatar_noimage_keynote_round;
                                }
                                else if (catName.contains("Award")) {
                                    res = R.drawable.avatar_noimage_awards_round;
                                }

                                // The stub shows the category avatar. The round image comes from
                                // prefix/dir/imageName, so prefix P, dir 12 and image a.png give
                                // P/12/a.png, with res as its fallback.
                                iv_stub.setImageResource(res);
                                ImageUtility.LoadRoundImage(activity, imgUrlPrefix+"/"+dir+"/"+img, GlobalVariables.IMAGE_TYPE.URL, res, 60, iv);

                            }

                        }
                    }, activity).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, "SELECT F.foreign_key AS is_favorite, E.id as _id, F.id FavId, E.name, E.start_time_index,C.name categoryName, V.name venue, VMP.name section, E.room, E.mobile_start_time, E.mobile_end_time, ATT.model, ATT.dir, ATT.name imageName FROM EVENTS E LEFT JOIN venue_maps VMP ON ( E.venue_map_id = VMP.id ) LEFT JOIN venues V ON ( E.venue_id = V.id ) LEFT JOIN categories C ON ( E.category_id = C.id ) LEFT JOIN favorites F ON ( E.id = F.foreign_key AND F.model_name='Event' AND (F.deleted is null or F.deleted ='' or F.deleted ='0') ) LEFT JOIN attachments ATT ON ( ATT.model = 'Event' AND ATT.foreign_key = E.id ) where _id = {REPLACE_ID} ORDER BY E.start_full,start_time_index_integer,E.name".replace("{REPLACE_ID}", note_id + ""));

                    break;
                case "Speakers":
                    exhibitorHeader.setVisibility(View.GONE);
                    eventHeader.setVisibility(View.GONE);

                    // This favourites join does not filter on the deleted flag. Instead, column 7
                    // returns the flag and the code below checks it.
                    new AsynchQuery(new AsynchQueryCallBack() {

                        @Override
                        public void onQueryComplete(Cursor cursor) {
                            if (cursor != null && cursor.getCount() > 0) {
                                cursor.moveToFirst();


                                // The header shows speaker_name from column 2, while the mail
                                // heading takes last_name from column 3. Column 4, company, goes
                                // under the name.
                                text.setText(cursor.getString(2));
                                mail_body_all = "<b>" +cursor.getString(3)+ "</b>";
                                content.setText(cursor.getString(4));

                                String imgUrlPrefix = utilitySingleton.getImageUrls(GlobalVariables.IMAGE_URL_MODES.SPEAKER);
                                String positon=cursor.getString(5);
                                String img=cursor.getString(6);
                                // No slash is added between the prefix and dir, unlike in the
                                // event header. So prefix P, dir 7 and image b.png give P7/b.png.
                                String itemUrl= imgUrlPrefix+positon+"/"+img;
                                ImageUtility.LoadImage(activity, itemUrl, GlobalVariables.IMAGE_TYPE.URL, 0, 0, 0, 0, pic);

                                // Removing any checked-change listener first keeps the setChecked
                                // calls below from triggering one.
                                chkFavorite.setOnCheckedChangeListener(null);
                                String fId = cursor.getString(1);
                                String deleted = cursor.getString(7);
                                chkFavorite.setTag(cursor.getString(0));

                                // The box is checked only when a favourite key exists and the
                                // deleted flag is not "1". For example, key "42" with deleted "0"
                                // is checked, key "42" with deleted "1" is unchecked, and a null
                                // key is unchecked.
                                if (fId != null) {
                                    if (!fId.equals("") || fId.equals("1") || fId.equals("true")) {
                                        if (deleted != null && !deleted.equalsIgnoreCase("null") && !deleted.equalsIgnoreCase("") && deleted.equalsIgnoreCase("1")) {
                                            chkFavorite.setChecked(false);
                                        } else {
                                            chkFavorite.setChecked(true);
                                        }
                                    } else {
                                        chkFavorite.setChecked(false);
                                    }
                                } else {
                                    chkFavorite.setChecked(false);
                                }
                                // A click needs a non-blank user id; otherwise the login popup
                                // opens. The model id comes from the arguments, not the cursor.
                                chkFavorite.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        Bundle bndl = new Bundle();
                                        String uid = application.getUserId_2();
                                        if (uid == null) {
                                            uid = "";
                                        }
                                        String id = "";
                                        int SelectedTabPosition = getArguments().getInt(NOTE_TYPE_ID);
                                        id = SelectedTabPosition + "";

                                        // An id that is blank after trimming counts as not logged
                                        // in.
                                        if (uid.trim().length() > 0) {
                                            bndl.putString("u_id", uid);
                                            bndl.putString("m_id", id);
                                            bndl.putString("m_type", "Speaker");
                                            FavouriteUtils fUtil = new FavouriteUtils(activity, bndl, new FavouriteUtils.FavouriteListener() {

                                                @Override
                                                public void onFavouriteChanged(boolean value) {
                                                    // Instead of setting the box directly, this re-runs
                                                    // setNoteHeader, which hides the other headers again
                                                    // and re-queries to redraw the speaker header from
                                                    // the database.
                                                    setNoteHeader();
                                                }
                                            });

                                            fUtil.updateRecord();


                                        } else {
                                            new UtilitySingleton().popupLoginScreen(activity, false);
                                        }

                                    }
                                });
                            }

                        }
                    }, activity).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, "SELECT S.id as _id,F.foreign_key FavId,S.speaker_name,S.last_name,S.company,AT.dir,AT.name imageName,F.deleted isdelete FROM speakers S LEFT JOIN attachments AT ON (S.id = AT.foreign_key AND AT.model='Speaker') LEFT JOIN favorites F ON (S.id == F.foreign_key AND F.model_name='Speaker') where _id = {REPLACE_ID} ORDER BY S.speaker_name".replace("{REPLACE_ID}", "" + note_id));
                    break;
                case "exhibitorads":
                    speakerHeader.setVisibility(View.GONE);
                    eventHeader.setVisibility(View.GONE);
                    // Joins users to exhibitor_informations by exhibitor id. GROUP BY EI.name
                    // collapses join duplicates, such as one row per category, to one row per
                    // name. Names that are null or "*" are excluded.
                    new AsynchQuery(new AsynchQueryCallBack() {

                        @Override
                        public void onQueryComplete(final Cursor c) {
                            if (c != null && c.getCount() > 0) {

                                c.moveToFirst();
                                // Columns: 0 favourite key, 1 exhibitor_id, 2 highlight flag, 3
                                // name, 5 imageName, 6 attachment dir.
                                String fId = c.getString(0);
                                // highlighted exhibitors show their cell icon as background
                                if (c.getString(2).equals("true") || c.getString(2).equals("1")) {

                                    bg_lay.setVisibility(View.VISIBLE);

                                    // The background image URL is the base URL from getURL(1) +
                                    // dir + "/" + imageName. The name turns white over the image
                                    // and black when there is no background.
                                    String url = MyDatabaseHelper.getInstance(activity, 0).getURL(1);
                                    String url_image = url + c.getString(6) + "/" + c.getString(5);
                                    Log.e("Url Image View", url_image+"------here");
                                    ImageUtility.LoadImage(activity.getApplicationContext(), url_image, GlobalVariables.IMAGE_TYPE.URL, R.drawable.stub, 0, 0, 0, bg);
                                    exhibitorText.setTextColor(activity.getResources().getColor(R.color.white));
                                } else {

                                    bg_lay.setVisibility(View.GONE);

                                    exhibitorText.setTextColor(activity.getResources().getColor(R.color.black));
                                }
                                exhibitorText.setText(c.getString(3));
                                mail_body_all = "<b>" +c.getString(3)+ "</b>";

                                // The join takes only a live Exhibitor favourite, so any non-empty
                                // key counts as a favourite.
                                if (fId != null) {
                                    if (!fId.equals("") || fId.equals("1") || fId.equals("true")) {

                                        exhibitorchkFavorite.setChecked(true);
                                    } else {

                                        exhibitorchkFavorite.setChecked(false);
                                    }
                                } else {

                                    exhibitorchkFavorite.setChecked(false);
                                }
                                // Like the speaker header, this requires a logged-in user. Column
                                // 1 is read when the click happens, and the checkbox takes the
                                // state that FavouriteUtils reports.
                                exhibitorchkFavorite.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        Bundle bndl = new Bundle();
                                        String uid = application.getUserId_2();
                                        if (uid == null) {
                                            uid = "";
                                        }

                                        if (uid.trim().length() > 0) {
                                            bndl.putString("u_id", uid);
                                            bndl.putString("m_id", c.getString(1));
                                            bndl.putString("m_type", "Exhibitor");
                                            FavouriteUtils fUtil = new FavouriteUtils(activity, bndl, new FavouriteUtils.FavouriteListener() {

                                                @Override
                                                public void onFavouriteChanged(boolean value) {
                                                    exhibitorchkFavorite.setChecked(value ? true:false);
                                                }
                                            });

                                            fUtil.updateRecord();


                                        } else {
                                            new UtilitySingleton().popupLoginScreen(activity, false);
                                        }

                                    }

                                });
                            }

                        }
                    }, activity).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, "SELECT FAV.foreign_key AS is_favorite, EI.exhibitor_id,EI.is_cell_highlighted,EI.name,CE.category_id,ATT.name imageName, ATT.dir,EI.sponsorship_id from users U LEFT JOIN exhibitor_informations EI ON (U.id = EI.exhibitor_id) LEFT JOIN categories_exhibitors CE ON (U.id = CE.exhibitor_id) LEFT JOIN attachments ATT ON (ATT.model='User' AND ATT.foreign_key=EI.exhibitor_id AND ATT.attachment_type='CellIcon') LEFT JOIN favorites FAV ON (FAV.foreign_key=EI.exhibitor_id AND FAV.model_name='Exhibitor' AND (FAV.deleted is null or FAV.deleted ='' or FAV.deleted ='0')) where EI.name IS NOT NULL AND  EI.name !='*' and EI.exhibitor_id = {REPLACE_ID} GROUP BY EI.name ORDER BY LOWER(EI.name)".replace("{REPLACE_ID}", note_id + ""));
                    break;
            }
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        // RefreshNote runs on every resume, so returning from NotesEditFragment shows the edited
        // text and images.
        super.onResume();

        RefreshNote();


    }

    /**
     * Loads the note by id and type. If no note exists, the text and gallery are left as they
     * were.
     */
    public void RefreshNote() {



        NotesDBModel notesDBModel = getDBConnection().getNotesTableDB().getNote(getArguments().getInt(NOTE_TYPE_ID), getArguments().getString(NOTE_TYPE));
        List<NotesImageDBModel> list;
        if (notesDBModel != null) {

            txtNote.setText(UtilitySingleton.GetText(notesDBModel.noteString));

            // Clearing first keeps repeated resumes from stacking duplicate thumbnails.
            linGallery.removeAllViews();

            list = notesDBModel.imgList;
            Log.e("Image List Size",list.size()+"-----size------");
            if (list.size() > 0) {
                // Each refresh starts a new list, so attachments from an earlier refresh are
                // dropped.
                uris = new ArrayList<Uri>();
                uris.clear();
                // Each thumbnail is a square of the side_notes_images dimension, with 5 px margins
                // on the left and right.
                int size = getResources().getDimensionPixelSize(R.dimen.side_notes_images);
                for (int position = 0; position < list.size(); position++) {
                    ImageView iv = new ImageView(activity);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                    params.setMargins(5, 0, 5, 0);
                    iv.setLayoutParams(params);
                    // A local uriString takes precedence over a remote urlString. An entry with
                    // neither still adds an empty ImageView to the strip.
                    if (list.get(position).uriString != null && !list.get(position).uriString.equalsIgnoreCase("")) {
                        uris.add(Uri.parse(list.get(position).uriString));
                        Log.e("Image Uri",list.get(position).uriString+"-----size------");
                        ImageUtility.LoadImage(activity, list.get(position).uriString, GlobalVariables.IMAGE_TYPE.URI, 0, size, size, 0, iv);
                    } else if (list.get(position).urlString != null && !list.get(position).urlString.equalsIgnoreCase("")) {
                        ImageUtility.LoadImage(activity, list.get(position).urlString, GlobalVariables.IMAGE_TYPE.URL, 0, size, size, 0, iv);
                        Log.e("Image URl",list.get(position).urlString+"-----size------");

                        // A remote image is shown right away, but it reaches uris only when
                        // LoadImage's download completes. A mail sent earlier lacks that
                        // attachment.
                        new LoadImage().executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR,list.get(position).urlString);
                    }


                    linGallery.addView(iv);
                }


            } else {
                // With no images, the strip is hidden and earlier attachments are cleared.
                hScrollImages.setVisibility(View.GONE);
                if (uris != null)
                    uris.clear();
            }
        }

    }


    /**
     * Inflates the custom action bar with back and email buttons, both routed to this fragment's
     * onClick.
     */
    private View showHeader() {

        View mActionBarLayout = activity.getLayoutInflater().inflate(R.layout.header_action_bar_notes_view, null);
        mActionBarLayout.findViewById(R.id.back).setOnClickListener(this);
        mActionBarLayout.findViewById(R.id.txt_header_note_view_email).setOnClickListener(this);
        return mActionBarLayout;
    }

    /**
     * Ids in the fragment layout that onCreateView wires to onClick.
     */
    private static final int[] clickIds = new int[]{R.id.txt_fragment_notes_view_edit};

    @Override
    public void onClick(View v) {

        // Handles the two action bar buttons and the edit link, which are the only views this
        // fragment registers.
        switch (v.getId()) {

            case R.id.back:
                activity.backStack();
                break;
            case R.id.txt_fragment_notes_view_edit:

                // Opens the editor with the same id and type, so the edit works on the same note
                // that RefreshNote loads.
                activity.addFragment(NotesEditFragment.newInstance(getArguments().getInt(NOTE_TYPE_ID), getArguments().getString(NOTE_TYPE)), true, 0, "NotesFragment", true);


                break;
            case R.id.txt_header_note_view_email:
                sendMail();

                break;
        }
    }

    private void sendMail() {

        // mail_body_all is set by whichever header query completed. Until one does, it is null and
        // the mail holds only the note, escaped so its characters and line breaks survive fromHtml.
        String mail_body = (mail_body_all != null ? mail_body_all+"<br>" : "")+ TextUtils.htmlEncode(txtNote.getText().toString()).replace("\n", "<br>");

        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());

        // The subject is the show name, " Notes- ", then today's date as month/day/year.
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
        String formattedDate = df.format(c.getTime());

        // Uses the first row's name from shows, falling back to "Expo" when there is no row. The
        // cursor is closed on both paths.
        Cursor cursor = MyDatabaseHelper.getInstance(activity, 0).getData("SELECT name from shows");
        String show_name = "Expo";
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            show_name = cursor.getString(0);
            show_name=show_name+" Notes- ";
            cursor.close();
        }else{

            show_name = "Expo"+" Notes- ";
            if (cursor != null) cursor.close();
        }



        Intent emailIntent = null;

        // Several attachments need ACTION_SEND_MULTIPLE with an ArrayList of URIs under
        // EXTRA_STREAM. Otherwise a single send is used.
        if(uris!=null){

            emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        }else{

            emailIntent = new Intent(Intent.ACTION_SEND);
        }
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, show_name+formattedDate);
        // fromHtml turns the bold name and the <br> tags into styled text with line breaks.
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(mail_body));

        if(uris!=null){

            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

        }
        // The chooser lets the user pick which app sends the mail.
        startActivity(Intent.createChooser(emailIntent,
                "Send Notes Via"));

    }

    @Override
    public void success(Object model, Response response, GlobalVariables.SERVICE_MODE mode) {

    }

    @Override
    public void failure(RetrofitError error, GlobalVariables.SERVICE_MODE mode) {

    }

    // Downloads a remote note image to external storage so it can be attached to the mail.
    class LoadImage  extends AsyncTask<String,Void,Void> {
        /**
         * Set only after the copy finishes without an exception, so onPostExecute attaches only
         * complete downloads.
         */
        File image;
        @Override
        protected Void doInBackground(String... params) {
            try {
                File rootSdDirectory = Environment.getExternalStorageDirectory();

                // The file is named by the current time in milliseconds, in the external storage
                // root, with .jpg as its extension whatever the content.
                File picFile = new File(rootSdDirectory,System.currentTimeMillis() + ".jpg");
                if(picFile.exists()) picFile.delete();
                picFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(picFile);
                InputStream is = null;
                try {
                    is = (InputStream) new URL(params[0]).getContent();
                    int len = 0;
                    byte[] buffer = new byte[1024];
                    // Copies in 1 KB chunks until read returns -1 at end of stream.
                    while ((len = is.read(buffer)) > 0)
                    {
                        fos.write(buffer, 0, len);
                    }
                } finally {
                    if (is != null) is.close();
                    fos.close();
                }
                image=picFile;
            } catch (Exception e) {
                // On any failure, image stays null and nothing is attached.
                Log.e("getImageFileFromUrl",e.toString()+"-------");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (image != null) {
                // This runs on the main thread, after RefreshNote has created uris, because the
                // list is built before the task starts.
                uris.add(Uri.fromFile(image));
            }
            super.onPostExecute(result);
        }
    }



}
