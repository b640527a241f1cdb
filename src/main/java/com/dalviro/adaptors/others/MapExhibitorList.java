/*
 * Backs the map's alphabetical exhibitor list with sticky letter headers and a fast-scroll section
 * index. The section arrays are built once in the constructor from each name's first character.
 * This assumes the list is already ordered so that names sharing a first character sit together.
 * Tapping a row runs an async query keyed by the exhibitor's e_id, then opens the paid detail
 * fragment when the result's first column is "3" and the plain detail fragment otherwise. The
 * context must be a MainActivity, because both the click handler and the detail navigation cast
 * it.
 */
package com.dalviro.adaptors.others;

import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.callbacks.AsynchQueryCallBack;
import com.dalviro.database.Query;
import com.dalviro.fragments.exhibitor.ExhibitorPaidDetailFragmentActivity;
import com.dalviro.fragments.exhibitor.ExhibitorsDetailsFragment;
import com.dalviro.fragments.maps.MapImageFragment;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MapExhibitorList extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    Context context;

    ArrayList<MapImageFragment.ExhibitorDataList> arrayExhibitorDataLists;
    private int[] mSectionIndices;
    private Character[] mSectionLetters;


    private LayoutInflater mInflater;


    public MapExhibitorList(Context context, ArrayList<MapImageFragment.ExhibitorDataList> arrayExhibitorDataLists) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.arrayExhibitorDataLists = arrayExhibitorDataLists;
        // Order matters: getSectionLetters reads mSectionIndices, and neither array is rebuilt if
        // the list changes after construction.
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
    }

    /**
     * Records each position where the first character changes. For names "Acme", "Alpha", "Beta",
     * "3M" the result is [0, 2, 3]. Digits are kept apart here, unlike in the headers, and an
     * empty name throws StringIndexOutOfBoundsException.
     */
    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        char lastFirstChar = 0;
        if (arrayExhibitorDataLists.size() > 0) {
            lastFirstChar = arrayExhibitorDataLists.get(0).name.charAt(0);
            sectionIndices.add(0);
        }
        for (int i = 1; i < arrayExhibitorDataLists.size(); i++) {
            if (arrayExhibitorDataLists.get(i).name.charAt(0) != lastFirstChar) {
                lastFirstChar = arrayExhibitorDataLists.get(i).name.charAt(0);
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
     * Parallel to mSectionIndices: the example above yields ['A', 'B', '3'].
     */
    private Character[] getSectionLetters() {
        Character[] letters = new Character[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            letters[i] = arrayExhibitorDataLists.get(mSectionIndices[i]).name.charAt(0);
        }
        return letters;
    }


    @Override
    public int getCount() {
        return arrayExhibitorDataLists.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayExhibitorDataLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View rowView = null;
        // rowView starts null, so this branch always runs and holder is never null below.
        if (rowView == null || rowView.getTag() == null) {
            holder = new ViewHolder();
            rowView = mInflater.inflate(R.layout.item_map_exhibitor,
                    parent, false);
            holder.text = (TextView) rowView.findViewById(R.id.name);
            holder.content = (TextView) rowView.findViewById(R.id.content);

            rowView.setTag(holder);
        }

        holder.content.setText("Booth " + arrayExhibitorDataLists.get(position).booth);
        holder.text.setText(arrayExhibitorDataLists.get(position).name);

        // A new listener is attached on every bind, and it captures this row's position.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The query is the Query.getSponsoreID prefix followed directly by the exhibitor's
                // e_id.
                String queryString = Query.getSponsoreID + arrayExhibitorDataLists.get(position).e_id;
                new AsynchQuery(new AsynchQueryCallBack() {

                    @Override
                    public void onQueryComplete(Cursor c) {
                        // A null cursor or a null first column opens nothing.
                        if (c != null && c.getString(0) != null) {
                            if (c.getString(0).equals("3")) {
                                ((MainActivity) context).addFragment(ExhibitorPaidDetailFragmentActivity.newInstance(arrayExhibitorDataLists.get(position).e_id,false), true, 0, "ExhibitorPaidDetailFragmentActivity");
                            } else {
                                ((MainActivity) context).addFragment(ExhibitorsDetailsFragment.newInstance(arrayExhibitorDataLists.get(position).e_id,false), true, 0, "ExhibitorsDetailsFragmentActivity");
                            }
                        }
                    }
                }, context).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, queryString);
            }
        });
        return rowView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder headeholder = null;
        View headerView = null;
        if (headerView == null || headerView.getTag() == null) {
            headeholder = new HeaderViewHolder();
            headerView = mInflater.inflate(R.layout.tab,
                    parent, false);
            headeholder.text = (TextView) headerView.findViewById(R.id.textView1);
            headerView.setTag(headeholder);
        }


        char s;
        // parseInt succeeds only when the first character is a digit. "3M" therefore shows "#",
        // while "Acme" throws NumberFormatException and shows "A".
        try {
            // Names starting with a digit share the "#" header
            Integer.parseInt("" + arrayExhibitorDataLists.get(position).name.subSequence(0, 1));
            headeholder.text.setText("#");
        } catch (NumberFormatException e) {
            s = arrayExhibitorDataLists.get(position).name.charAt(0);
            headeholder.text.setText("" + s);
        }


        // The styling is reapplied on every call, because every call inflates a fresh header.
        headeholder.text.setBackgroundColor(context.getResources().getColor(R.color.grey_light));
        headeholder.text.setGravity(Gravity.CENTER_VERTICAL);
        headeholder.text.setPadding(20, 5, 0, 5);
        headeholder.text.setTextColor(context.getResources().getColor(R.color.txt_setting_grey));
        return headerView;
    }

    @Override
    public long getHeaderId(int position) {
        //  return the first character of the name as ID because this is what headers are based upon; digits share '#'
        char first = arrayExhibitorDataLists.get(position).name.subSequence(0, 1).charAt(0);
        // The header id is the character's code, so all digit-led rows share the id of '#' and
        // fall under one header.
        return Character.isDigit(first) ? '#' : first;
    }


    /**
     * Scans linearly for the first row whose name starts with character, and '#' matches any ASCII
     * digit. It returns 0 when nothing matches, which looks the same as a match at row 0. A row
     * that throws, such as one with an empty name, is logged and skipped.
     */
    public int getPosition(char character) {
        for (int i = 0; i < arrayExhibitorDataLists.size(); i++) {
            try {
                if (character == '#' ?
                        arrayExhibitorDataLists.get(i).name.subSequence(0, 1).charAt(0) == '1' ||
                                arrayExhibitorDataLists.get(i).name.subSequence(0, 1).charAt(0) == '2' ||
                                arrayExhibitorDataLists.get(i).name.subSequence(0, 1).charAt(0) == '3' ||
                                arrayExhibitorDataLists.get(i).name.subSequence(0, 1).charAt(0) == '4' ||
                                arrayExhibitorDataLists.get(i).name.subSequence(0, 1).charAt(0) == '5' ||
                                arrayExhibitorDataLists.get(i).name.subSequence(0, 1).charAt(0) == '6' ||
                                arrayExhibitorDataLists.get(i).name.subSequence(0, 1).charAt(0) == '7' ||
                                arrayExhibitorDataLists.get(i).name.subSequence(0, 1).charAt(0) == '8' ||
                                arrayExhibitorDataLists.get(i).name.subSequence(0, 1).charAt(0) == '9' ||
                                arrayExhibitorDataLists.get(i).name.subSequence(0, 1).charAt(0) == '0'
                        :
                        arrayExhibitorDataLists.get(i).name.subSequence(0, 1).charAt(0) == character) {
                    return i;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    @Override
    public int getPositionForSection(int section) {
        // Clamps out-of-range section numbers to the first or last section.
        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // With indices [0, 2, 3], position 1 stops at i = 1 (1 < 2) and returns section 0.
        // Position 3 matches no entry and falls through to the last section, 2.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    @Override
    public Object[] getSections() {
        // Returns the internal array itself, so changes to it by the caller affect this adapter.
        return mSectionLetters;
    }


    /**
     * Holds the row's two TextViews and is attached as the row tag.
     */
    class ViewHolder {
        TextView text, content;

    }

    class HeaderViewHolder {
        TextView text;
    }


}
