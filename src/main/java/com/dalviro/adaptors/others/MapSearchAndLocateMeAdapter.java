/*
 * Binds a search-result cursor into a sticky-header list for locating a place on the map. Column 0
 * is the displayed content and the location passed to the map, and column 1 is the name that
 * drives the header letter and the section index. Tapping a row finds the MapImageFragment among
 * MainActivity's fragments, marks the column 0 value there as "You are here", hides the keyboard
 * and pops back. The section arrays are computed once at construction by walking the cursor. The
 * header and section methods reposition that same cursor before reading from it.
 */
package com.dalviro.adaptors.others;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.widget.CursorAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.fragments.maps.MapImageFragment;
import com.dalviro.utils.UtilitySingleton;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MapSearchAndLocateMeAdapter extends CursorAdapter implements StickyListHeadersAdapter, SectionIndexer {


    Context context;

    private Cursor cursor;
    private LayoutInflater cursorInflater;

    private int[] mSectionIndices;
    private Character[] mSectionLetters;

    public MapSearchAndLocateMeAdapter(Context context, Cursor c) {
        // The true flag asks CursorAdapter to requery on content changes, but the section arrays
        // are computed only in this constructor and are not refreshed.
        super(context, c, true);

        this.context = context;
        // This field is assigned only here, so the header and section methods keep using the
        // constructor's cursor.
        this.cursor = c;
        cursorInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
    }


    @Override
    public void bindView(View view, final Context context, Cursor cursor) {


        LinearLayout speaker_element_lay = (LinearLayout) view.findViewById(R.id.speaker_element_lay);
        TextView text = (TextView) view.findViewById(R.id.name);
        TextView content = (TextView) view.findViewById(R.id.content);
        LinearLayout content_lay = (LinearLayout) view.findViewById(R.id.content_lay);
        RelativeLayout pic_lay = (RelativeLayout) view.findViewById(R.id.pic_lay);
        LinearLayout star_lay = (LinearLayout) view.findViewById(R.id.star_lay);

        content_lay.setPadding(10, 0, 0, 0);

        text.setText(cursor.getString(1));
        content.setText(cursor.getString(0));

        // Picture and star areas of the row layout are hidden for these results.
        pic_lay.setVisibility(View.GONE);
        star_lay.setVisibility(View.GONE);

        // The tag packs columns 2, 0 and 1, joined by ":::". The click handler splits it and takes
        // data[1], which is column 0. For example "7:::Hall B:::Acme" gives "Hall B". A value that
        // itself contains ":::" would shift the split.
        speaker_element_lay.setTag(cursor.getString(2) + ":::" + cursor.getString(0) + ":::" + cursor.getString(1));

        speaker_element_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stops at the first MapImageFragment found, and does nothing when the fragment
                // manager holds none.
                for (Fragment fragment : ((MainActivity) context).getSupportFragmentManager().getFragments()) {


                    if (fragment instanceof MapImageFragment) {
                        String[] data = v.getTag().toString().split(":::");
                        final MapImageFragment mMapImageFragment = (MapImageFragment) fragment;
                        mMapImageFragment.showHereOnImage(data[1], "You are here");
                        UtilitySingleton.hideSoftKeyboard((Activity) context,v);
                        ((MainActivity) context).backStack();
                        break;
                    }
                }


            }
        });


    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return cursorInflater.inflate(R.layout.speaker_elements, parent, false);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder headeholder = null;
        View headerView = null;
        if (headerView == null || headerView.getTag() == null) {
            headeholder = new HeaderViewHolder();
            headerView = cursorInflater.inflate(R.layout.tab, parent, false);
            headeholder.text = (TextView) headerView.findViewById(R.id.textView1);
            headerView.setTag(headeholder);
        }


        char s;
        try {
            // The cursor must be moved to the row before reading, because bindView and the other
            // methods also move it.
            cursor.moveToPosition(position);
            // Names starting with a digit share the "#" header
            Integer.parseInt("" + cursor.getString(1).subSequence(0, 1));
            headeholder.text.setText("#");
        } catch (NumberFormatException e) {
            s = cursor.getString(1).charAt(0);
            headeholder.text.setText("" + s);
        }


        headeholder.text.setBackgroundColor(context.getResources().getColor(R.color.grey_light));
        headeholder.text.setGravity(Gravity.CENTER_VERTICAL);
        headeholder.text.setPadding(20, 5, 0, 5);
        headeholder.text.setTextColor(context.getResources().getColor(R.color.black));
        return headerView;
    }


    public long getHeaderId(int position) {

        // Moves the same cursor as getHeaderView. The id is the raw first-character code of column
        // 1.
        cursor.moveToPosition(position);
        //  return the first character of the name as ID because this is what headers are based upon
        return cursor.getString(1).subSequence(0, 1).charAt(0);
    }


    @Override
    public int getPositionForSection(int position) {

        // Clamps the section number into the valid range before indexing.
        if (position >= mSectionIndices.length) {
            position = mSectionIndices.length - 1;
        } else if (position < 0) {
            position = 0;
        }
        return mSectionIndices[position];
    }

    @Override
    public int getSectionForPosition(int position) {
        // With indices [0, 2, 3], position 1 returns section 0 and position 5 returns the last
        // section, 2.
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

    /**
     * Walks every row from the first and records positions where column 1's first character
     * changes. Rows "Acme", "Alpha", "Beta" give [0, 2].
     */
    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        char lastFirstChar = 0;
        // On an empty cursor moveToFirst leaves it after the last row, so the loop is skipped and
        // an empty array results.
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {


            lastFirstChar = cursor.getString(1).charAt(0);
            sectionIndices.add(0);
        }

        while (!cursor.isAfterLast()) {
            if (cursor.getString(1).charAt(0) != lastFirstChar) {
                lastFirstChar = cursor.getString(1).charAt(0);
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

    /**
     * Moves the cursor to each section start to read its letter, so the cursor ends at the last
     * section start.
     */
    private Character[] getSectionLetters() {
        Character[] letters = new Character[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {

            cursor.moveToPosition(mSectionIndices[i]);
            letters[i] = cursor.getString(1).charAt(0);
        }
        return letters;
    }


    /**
     * Holds the header's TextView, which is attached as the header tag.
     */
    class HeaderViewHolder {
        TextView text;
    }
}
