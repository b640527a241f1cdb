/*
 * Lists speakers from a cursor with sticky alphabetical headers and a fast-scroll section index.
 * The constructor scans the cursor once to record where each run of names sharing a first
 * character begins and which character it is; the header and SectionIndexer methods read those
 * arrays. bindView fills the name, company and photo, and sets the star from the favourite and
 * deleted columns. A tap by a logged-in user sends the change through FavouriteUtils, logs it,
 * then requeries the speakers listed in speakerIds and swaps in the new cursor.
 */
package com.dalviro.adaptors.notes;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.callbacks.AsynchQueryCallBack;
import com.dalviro.models.dbsynch.MobileAnalyticsLogModel;
import com.dalviro.utils.FavouriteUtils;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.ImageUtility;
import com.dalviro.utils.UtilitySingleton;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class NotesSpeakerAdapter extends CursorAdapter implements StickyListHeadersAdapter, SectionIndexer {
    private LayoutInflater cursorInflater;
    private Cursor cursor;
    private Context context;
    private String imgUrlPrefix;
    /**
     * Comma-separated speaker ids that are put into the requery's IN list.
     */
    private String speakerIds;
    private UtilitySingleton utilitySingleton;
    private SharedPreferences sharedPref;
    private int[] mSectionIndices;
    private Character[] mSectionLetters;

    public NotesSpeakerAdapter(Context context, Cursor c, String speakerIds) {
        super(context, c, true);
        cursor = c;
        this.context = context;
        cursorInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Indices must be computed before letters, because getSectionLetters sizes and fills its
        // array from mSectionIndices.
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        utilitySingleton = UtilitySingleton.getInstance(context);
        sharedPref = context.getSharedPreferences("MyUserLoginPreferences", 0);
        imgUrlPrefix = utilitySingleton.getImageUrls(GlobalVariables.IMAGE_URL_MODES.SPEAKER);
        this.speakerIds = speakerIds;
    }

    /**
     * Walks the cursor from the first row and records the position where the first character of
     * column 2 changes, starting with 0. Names Adams, Allen, Baker, Chen give [0, 2, 3]. The test
     * is case-sensitive, and an empty cursor or an empty name throws, since charAt(0) is read
     * before any row check.
     */
    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        cursor.moveToFirst();
        char lastFirstChar = cursor.getString(2).charAt(0);
        sectionIndices.add(0);
        while (!cursor.isAfterLast()) {
            if (cursor.getString(2).charAt(0) != lastFirstChar) {
                lastFirstChar = cursor.getString(2).charAt(0);
                sectionIndices.add(cursor.getPosition());
            }
            cursor.moveToNext();
        }
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }

    private Character[] getSectionLetters() {
        Character[] letters = new Character[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            cursor.moveToPosition(mSectionIndices[i]);
            // letters[i] is the first character of the row where section i begins; for the example
            // above this gives [A, B, C].
            letters[i] = cursor.getString(2).charAt(0);
        }
        return letters;
    }


    @Override
    public void bindView(View view, final Context context, final Cursor cursor) {
        TextView text = (TextView) view.findViewById(R.id.name);
        TextView content = (TextView) view.findViewById(R.id.content);
        ImageView pic = (ImageView) view.findViewById(R.id.pic);
        CheckBox chkFavorite = (CheckBox) view.findViewById(R.id.star);
        // Columns follow the requery below: 0 id, 1 favourite key, 2 speaker name, 4 company, 5
        // and 6 image folder and name, 7 deleted flag.
        text.setText(cursor.getString(2));
        content.setText(cursor.getString(4));
        ImageUtility.LoadImage(context, imgUrlPrefix + cursor.getString(5) + "/" + cursor.getString(6), GlobalVariables.IMAGE_TYPE.URL, 0, 0, 0, 0, pic);

        // Clears any checked-change listener before setChecked, so restoring the state on a reused
        // view triggers nothing; taps are handled by the click listener set below.
        chkFavorite.setOnCheckedChangeListener(null);
        String fId = cursor.getString(1);
        String deleted = cursor.getString(7);
        // The speaker id is kept on the star so the click listener reads the id of the row
        // currently shown.
        chkFavorite.setTag(cursor.getString(0));
        final String speakerName = cursor.getString(2);
        // The star is on when the favourite key is non-empty, unless the deleted column is "1" in
        // any letter case. A key of "42" with deleted null gives checked, "42" with deleted "1"
        // gives unchecked, and a null key gives unchecked.
        if (fId != null && (!fId.equals("") || fId.equals("1") || fId.equals("true"))) {
            if (deleted != null && !deleted.equalsIgnoreCase("null") && deleted.equalsIgnoreCase("1")) {
                chkFavorite.setChecked(false);
            } else {
                chkFavorite.setChecked(true);
            }
        } else {
            chkFavorite.setChecked(false);
        }
        chkFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Bundle bundle = new Bundle();
                // A blank or missing login id has trimmed length 0 and sends the user to the login
                // popup instead.
                String id = sharedPref.getString("id", "");
                int validate = 0;
                if (id == null) {
                    validate = 0;
                } else {
                    validate = id.trim().length();
                }
                if (validate > 0) {//loged in
                    bundle.putString("u_id", id);

                    bundle.putString("m_id", (String) v.getTag());
                    bundle.putString("m_type", "Speaker");
                    FavouriteUtils.FavouriteListener favouriteListener = new FavouriteUtils.FavouriteListener() {
                        @Override
                        public void onFavouriteChanged(boolean isFav) {
                            if (isFav) {
                                MobileAnalyticsLogModel.MobileAnalyticsLog.recordMobileInstance(context, "Follow Speaker",
                                        (String) v.getTag(), speakerName, true, false);
                            } else {
                                MobileAnalyticsLogModel.MobileAnalyticsLog.recordMobileInstance(context, "Unfollow Speaker",
                                        (String) v.getTag(), speakerName, true, false);
                            }
                            AsynchQueryCallBack callback = new AsynchQueryCallBack() {
                                @Override
                                public void onQueryComplete(Cursor c) {
                                    if (c != null) {
                                        // The field is set as well as calling changeCursor,
                                        // because getItemId and the header methods read this field
                                        // rather than getCursor(). A null result leaves the
                                        // current cursor in place.
                                        NotesSpeakerAdapter.this.cursor = c;
                                        NotesSpeakerAdapter.this.changeCursor(c);
                                    }
                                }

                            };
                            String q = "SELECT S.id as _id,F.foreign_key FavId,S.speaker_name,S.last_name,S.company,AT.dir,AT.name imageName,F.deleted isdelete FROM speakers S LEFT JOIN attachments AT ON (S.id = AT.foreign_key AND AT.model='Speaker') LEFT JOIN favorites F ON (S.id == F.foreign_key AND F.model_name='Speaker') WHERE S.id IN ({NOTE_ID}) ORDER BY S.speaker_name";
                            // The ids are pasted as text into the IN list, so speakerIds must be a
                            // comma-separated list of ids; the selected columns keep the order
                            // bindView reads.
                            q = q.replace("{NOTE_ID}", speakerIds);
                            //execute this query in BG thread
                            AsynchQuery asynchQuery = new AsynchQuery(callback, context);
                            asynchQuery.executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, new String[]{q});
                        }
                    };

                    new FavouriteUtils(context, bundle, favouriteListener).updateRecord();
                } else {
                    //not loged in
                    CheckBox chk_Box = (CheckBox) v;
                    // The tap has already toggled the box, so it is forced back to unchecked; the
                    // cast requires the context to be a MainActivity.
                    chk_Box.setChecked(false);
                    new UtilitySingleton().popupLoginScreen((MainActivity) context, false);
                }
            }
        });

    }

    @Override
    public long getItemId(int position) {
        cursor.moveToPosition(position);
        // The id is read from column 0 as text and parsed, so a non-numeric value throws.
        return Integer.valueOf(cursor.getString(0));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return cursorInflater.inflate(R.layout.speaker_elements, parent, false);
    }

    class HeaderViewHolder {
        TextView text;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder = null;
        // a new header is always inflated, recycled views are not reused
        holder = new HeaderViewHolder();
        // Each header is built fresh from tab, with its text styled in code.
        convertView = cursorInflater.inflate(R.layout.tab, parent, false);
        holder.text = (TextView) convertView.findViewById(R.id.textView1);
        convertView.setTag(holder);
        //set header text as first char in name
        cursor.moveToPosition(position);
        // The header shows the first character of column 2, for example "B" for Baker; an empty
        // name throws.
        CharSequence headerChar = cursor.getString(2).subSequence(0, 1);
        holder.text.setText(headerChar);
        holder.text.setBackgroundColor(context.getResources().getColor(R.color.grey_light));
        holder.text.setGravity(Gravity.CENTER_VERTICAL);
        holder.text.setPadding(20, 5, 0, 5);
        holder.text.setTextColor(context.getResources().getColor(R.color.black));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        //return the first character of the name as ID because this is what headers are based upon
        cursor.moveToPosition(position);
        CharSequence headerChar = cursor.getString(2).subSequence(0, 1);
        // The character's numeric value is the id, so rows with the same first character share one
        // header; 'B' gives 66.
        return headerChar.charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // Out-of-range sections are clamped: a negative one maps to the first section, one past
        // the end to the last.
        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Finds the section whose start is the largest not above position: with starts [0, 2, 3],
        // position 1 gives 0 and position 5 gives 2.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    @Override
    public Object[] getSections() {
        // These are the letters fixed in the constructor, one per entry of mSectionIndices.
        return mSectionLetters;
    }

}
