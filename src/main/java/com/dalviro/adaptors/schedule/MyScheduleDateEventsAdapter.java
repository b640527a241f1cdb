/*
 * Shows the user's scheduled events in a list with sticky date headers and a section index,
 * reading every value from the cursor by column position. bindView fills a row, shortens its start
 * and end times, picks a placeholder avatar by category, and wires two clicks: the row opens the
 * event detail screen through MainActivity, and the star checkbox sends a favourite update through
 * FavouriteUtils. When that update reports back, the stored query is re-run on AsynchQuery, the
 * cursor is swapped, and the section arrays are rebuilt. getHeaderView and getHeaderId both move
 * the shared cursor to a row and read its column 2 date.
 */
package com.dalviro.adaptors.schedule;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.callbacks.AsynchQueryCallBack;
import com.dalviro.core.MyApplication;
import com.dalviro.fragments.event.EventDetailFragmentActivity;
import com.dalviro.utils.ActivityUtil;
import com.dalviro.utils.FavouriteUtils;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.ImageUtility;
import com.dalviro.utils.UtilitySingleton;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Sections here are runs of rows with the same column 4 value, compared case-insensitively, not
 * first letters; mSectionIndices and mSectionLetters are parallel arrays that must be rebuilt
 * together whenever the cursor changes.
 */
public class MyScheduleDateEventsAdapter extends CursorAdapter implements
        SectionIndexer, StickyListHeadersAdapter {
    private static final String TAG = MyScheduleDateEventsAdapter.class
            .getSimpleName();
    private String baseUrl, query;
    private LayoutInflater inflator;
    private Activity mcontext;
    private Fragment fragment;
    UtilitySingleton utilitySingleton;

    /**
     * Row position where each section starts, in ascending order; row 0 always starts the first
     * section.
     */
    private int[] mSectionIndices;
    /**
     * The column 4 text at each section start, returned as the section labels.
     */
    private String[] mSectionLetters;

    public MyScheduleDateEventsAdapter(Fragment fragment, Activity context,
                                       Cursor cursor, String alphabets, String baseUrl, String query) {
        super(context, cursor, 0);

        this.mcontext = context;
        this.baseUrl = baseUrl;
        this.query = query;
        this.inflator = LayoutInflater.from(context);
        // The indices must be built before the letters, because getSectionLetters reads
        // mSectionIndices.
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {

        View view = inflator.inflate(R.layout.adapter_schedule_calendar, null);
        view.setTag(new ViewHolder(view));

        return view;
    }

    @Override
    public void bindView(View view, final Context context, final Cursor cursor) {

        final ViewHolder mViewHolder = (ViewHolder) view.getTag();

        // The columns are read by position: 0 is the favourite key, 4 the name, 5 the category, 7
        // and 8 the start and end, 10 and 11 the image folder and file, and 12 the delete flag.
        // Column 1 is the event id used below. A null start or end (an event with no end time)
        // reads as empty text.
        String name = cursor.getString(4);
        String from = UtilitySingleton.GetText(cursor.getString(7));
        String to = UtilitySingleton.GetText(cursor.getString(8));
        String dir = cursor.getString(10);
        String img = cursor.getString(11);
        String isDelete = cursor.getString(12);
        String val = cursor.getString(0);
        String catName = cursor.getString(5);

        boolean favBool;
        favBool = UtilitySingleton.getInstance(context).getFavBool(val,
                isDelete);

        mViewHolder.tv_event_heading.setText(name);
        mViewHolder.tv_event_detail.setVisibility(View.GONE);
        mViewHolder.chk.setChecked(favBool);
        // The event id from column 1 is kept on the checkbox as a String, because both click
        // handlers read it back from there as the record id.
        mViewHolder.chk.setTag("" + cursor.getInt(1));

        // Expects text of the form "h:mm AM", with one space and one colon. The hour becomes the
        // int from getInt, then ":" and the minutes, then the suffix with AM shortened to "a" and
        // PM to "p". With getInt giving 9, "9:30 PM" becomes "9:30p".
        if (!TextUtils.isEmpty(to)) {
            int first = UtilitySingleton.getInstance().getInt(
                    to.split(" ")[0].split(":")[0]);
            to = first
                    + ":"
                    + to.split(" ")[0].split(":")[1]
                    + to.split(" ")[1].replaceAll("AM", "a").replaceAll("PM",
                    "p");
        }
        if (!TextUtils.isEmpty(from)) {
            int first = UtilitySingleton.getInstance().getInt(
                    from.split(" ")[0].split(":")[0]);
            from = first
                    + ":"
                    + from.split(" ")[0].split(":")[1]
                    + from.split(" ")[1].replaceAll("AM", "a").replaceAll("PM",
                    "p");
        }
        // Only an exact "12:00p" (case-insensitive) becomes "Noon"; "12:00a" and "12:30p" stay as
        // they are.
        if (from.equalsIgnoreCase("12:00p")) {
            from = "Noon";
        }
        if (to.equalsIgnoreCase("12:00p")) {
            to = "Noon";
        }
        mViewHolder.tv_event_time.setText(from + " - " + to);

        // Matching is case-sensitive and tried in order, so a name containing both "Session" and
        // "Keynote" gets the default avatar. Only "Keynote" and "Award" change the result;
        // "Session", "Press", any other name and null all use the default.
        int placeHlolderId;
        if (catName != null) {
            if (catName.contains("Session")) {
                placeHlolderId = R.drawable.avatar_noimage_default_round;
            } else if (catName.contains("Press")) {
                placeHlolderId = R.drawable.avatar_noimage_default_round;
            } else if (catName.contains("Keynote")) {
                placeHlolderId = R.drawable.avatar_noimage_keynote_round;
            } else if (catName.contains("Award")) {
                placeHlolderId = R.drawable.avatar_noimage_awards_round;
            } else {
                placeHlolderId = R.drawable.avatar_noimage_default_round;
            }
        } else {
            placeHlolderId = R.drawable.avatar_noimage_default_round;
        }

        // The stub shows the placeholder at once, and the same id is passed to the loader for the
        // round image at baseUrl/dir/img.
        mViewHolder.iv_stub.setImageResource(placeHlolderId);
        ImageUtility.LoadRoundImage(context, baseUrl + "/" + dir + "/" + img,
                GlobalVariables.IMAGE_TYPE.URL, placeHlolderId, 60,
                mViewHolder.iv);
        view.setTag(R.string.key_id, "" + cursor.getInt(1));
        // The casts require that the Context handed to bindView is a MainActivity; any other
        // Activity throws ClassCastException on click.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("e_type", "Event");
                // The detail screen gets the star state as the row shows it now, so a star toggled
                // since binding is carried over.
                bundle.putBoolean("is_e_chk", mViewHolder.chk.isChecked());
                bundle.putString("id", (String) mViewHolder.chk.getTag());
                EventDetailFragmentActivity newInstance = EventDetailFragmentActivity
                        .newInstance(bundle.getString("id"));
                newInstance.setArguments(bundle);

                ((MainActivity) context).addFragment(newInstance, true, 0, null);
            }
        });


        // Both branches build the same bundle and refresh the list the same way. A signed-in user
        // is sent with their id and also gets a "Follow" activity log; otherwise "-2" is sent as
        // the user id and nothing is logged.
        mViewHolder.chk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                System.out.println("run");
                Bundle bundle = new Bundle();

                final String id = ((MyApplication) mcontext.getApplication())
                        .getUserId_2();
                if (id != null) {

                    ActivityUtil.recordActivityLogModel(context, id,
                            "Follow", "Event", (String) v.getTag(), "", "1");
                    bundle.putString("u_id", id);
                    bundle.putString("m_id", (String) v.getTag());
                    bundle.putString("m_type", "Event");

                    new FavouriteUtils(context, bundle,
                            new FavouriteUtils.FavouriteListener() {

                        @Override
                        public void onFavouriteChanged(boolean favourite) {
                            // The favourite change is only shown after the stored query runs
                            // again, so the list always reflects the database rather than the
                            // local checkbox state.
                            new AsynchQuery(new AsynchQueryCallBack() {

                                @Override
                                public void onQueryComplete(Cursor c) {
                                    if (c != null) {
                                        c.moveToFirst();
                                        // changeCursor closes the old cursor, so the sections are
                                        // rebuilt from the new one afterwards, indices first and
                                        // then letters.
                                        changeCursor(c);
                                        notifyDataSetChanged();
                                        mSectionIndices = getSectionIndices();
                                        mSectionLetters = getSectionLetters();
                                    } else {
                                        // A null result empties the list, but the section arrays
                                        // keep their previous values.
                                        changeCursor(null);
                                        notifyDataSetChanged();

                                    }
                                }
                            }, context).executeOnExecutor(
                                    AsynchQuery.THREAD_POOL_EXECUTOR,
                                    new String[]{query});
                        }
                    }).updateRecord();

                } else {

                    bundle.putString("u_id", "-2");
                    bundle.putString("m_id", (String) v.getTag());
                    bundle.putString("m_type", "Event");

                    new FavouriteUtils(context, bundle,
                            new FavouriteUtils.FavouriteListener() {

                        @Override
                        public void onFavouriteChanged(boolean favourite) {
                            new AsynchQuery(new AsynchQueryCallBack() {

                                @Override
                                public void onQueryComplete(Cursor c) {
                                    if (c != null) {
                                        c.moveToFirst();
                                        changeCursor(c);
                                        notifyDataSetChanged();
                                        mSectionIndices = getSectionIndices();
                                        mSectionLetters = getSectionLetters();
                                    } else {
                                        changeCursor(null);
                                        notifyDataSetChanged();

                                    }
                                }
                            }, context).executeOnExecutor(
                                    AsynchQuery.THREAD_POOL_EXECUTOR,
                                    new String[]{query});
                        }
                    }).updateRecord();

                }

            }
        });

    }

    /**
     * Clamps out-of-range sections to the nearest valid one: with three sections, section 5
     * returns the start of section 2 and -1 returns the start of section 0.
     */
    @Override
    public int getPositionForSection(int section) {
        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }

    /**
     * Returns the last section whose start is at or before the position. With starts [0, 4, 9],
     * position 6 stops at i = 2 and returns 1, position 12 returns 2, and a negative position
     * returns -1.
     */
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
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A fresh header view is inflated every time; convertView is not reused.
        HeaderViewHolder holder = new HeaderViewHolder();
        convertView = inflator.inflate(R.layout.tab, parent, false);
        holder.text = (TextView) convertView.findViewById(R.id.textView1);
        convertView.setTag(holder);

        // Moving the cursor here also moves it for any other caller of getCursor, so a position
        // set elsewhere does not survive a header request.
        getCursor().moveToPosition(position);
        CharSequence headerChar = getCursor().getString(2);
        holder.text
                .setText(UtilitySingleton.scheduleFormattedDate((String) headerChar));
        holder.text
                .setBackgroundColor(mcontext.getResources().getColor(R.color.grey_light));
        holder.text.setGravity(Gravity.CENTER_VERTICAL);
        // setPadding takes pixels, so the inset does not scale with screen density.
        holder.text.setPadding(20, 5, 0, 5);
        holder.text.setTextColor(mcontext.getResources().getColor(R.color.black));
        return convertView;
    }

    /**
     * The hash of the formatted date, so rows share a header only when they share a date.
     */
    @Override
    public long getHeaderId(int position) {
        // Uses the same column and formatter as getHeaderView, so the header's id and its text
        // always agree.
        getCursor().moveToPosition(position);
        return UtilitySingleton.scheduleFormattedDate(
                getCursor().getString(2)).hashCode();
    }

    /**
     * Holds the header's label; getHeaderView fills it in place and never reads it back.
     */
    class HeaderViewHolder {
        TextView text;
    }

    /**
     * Caches the child views once per inflated row so bindView does not look them up on every
     * bind.
     */
    private class ViewHolder {

        TextView tv_event_heading, tv_event_detail, tv_event_time;
        ImageView iv_stub, iv;
        CheckBox chk;

        public ViewHolder(View view) {
            tv_event_heading = (TextView) view
                    .findViewById(R.id.txt_event_heading);
            tv_event_detail = (TextView) view.findViewById(R.id.txt_event_detail);
            tv_event_time = (TextView) view.findViewById(R.id.txt_event_time);
            iv_stub = (ImageView) view.findViewById(R.id.img_event_stub);
            iv = (ImageView) view.findViewById(R.id.img_event);
            chk = (CheckBox) view.findViewById(R.id.chk_star);
        }
    }

    /**
     * Returns the first row whose column 4 text is contained in the argument. A row that throws,
     * such as one with a null name, is printed and skipped. If nothing matches, 0 is returned, the
     * same as a match on row 0.
     */
    public int getPosition(String character) {
        getCursor().moveToPosition(0);
        for (int i = 0; i < getCursor().getCount(); i++) {
            try {
                getCursor().moveToPosition(i);
                if (character.contains(getCursor().getString(4))) {
                    return i;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * Starts a new section whenever column 4 differs, ignoring case, from the value that opened
     * the current section. Names "Alpha", "alpha", "Beta" give [0, 2].
     */
    private int[] getSectionIndices() {
        Cursor cursor = getCursor();
        cursor.moveToPosition(0);
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        String lastFirstChar = cursor.getString(4);
        sectionIndices.add(0);
        for (int i = 1; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            if (!cursor.getString(4).equalsIgnoreCase(lastFirstChar)) {
                lastFirstChar = cursor.getString(4);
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
     * One label per section start, read in the same order, so letters[i] names the section that
     * begins at mSectionIndices[i].
     */
    private String[] getSectionLetters() {
        String[] letters = new String[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            getCursor().moveToPosition(mSectionIndices[i]);
            letters[i] = getCursor().getString(4);
        }
        return letters;
    }

}
