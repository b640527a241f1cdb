/*
 * Binds cursor rows of events into list rows that show a name, a location, a time range, a round
 * image and a favourite star. bindView reads fixed column positions and wires the star so that a
 * tap sends a favourite update through FavouriteUtils. When FavouriteUtils reports the new state,
 * the adapter reruns the query it was built with on a background executor and hands the resulting
 * cursor to changeCursor, which refreshes the list. getPosition scans the current cursor for the
 * first row whose name appears in a given text.
 */
package com.dalviro.adaptors.notes;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.callbacks.AsynchQueryCallBack;
import com.dalviro.core.MyApplication;
import com.dalviro.models.dbsynch.MobileAnalyticsLogModel;
import com.dalviro.utils.FavouriteUtils;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.ImageUtility;
import com.dalviro.utils.UtilitySingleton;

public class NotesEventAdapter extends CursorAdapter {

    /**
     * Cursor passed at construction; getItemId and getPosition read getCursor() instead, which
     * follows later changeCursor calls.
     */
    private Cursor cursor;
    private String baseUrl;
    private LayoutInflater inflator;
    private Activity context;
    /**
     * SQL that is rerun after every favourite change; its result replaces the adapter's cursor.
     */
    private String query;
    private Fragment fragment;

    public NotesEventAdapter(Fragment fragment, Activity context, Cursor cursor, String baseUrl, String query) {
        super(context, cursor, 0);
        this.cursor = cursor;
        this.baseUrl = baseUrl;
        this.context = context;
        inflator = LayoutInflater.from(context);
        this.fragment = fragment;
        this.query = query;
    }

    @Override
    public long getItemId(int position) {
        Cursor cr = getCursor();
        // Row ids come from column 1 rather than from the _id column that CursorAdapter uses by
        // default; moving the cursor here changes its position for any other reader.
        cr.moveToPosition(position);
        return Integer.valueOf(cr.getInt(1));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflator.inflate(R.layout.adapter_schedule_calendar, null);
        // The holder is stored as the view's tag so bindView reuses the looked-up child views
        // instead of searching for them on every bind.
        ViewHolder viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View view, final Context context, final Cursor cursor) {
        final ViewHolder mViewHolder = (ViewHolder) view.getTag();

        // Column positions are fixed by the query the adapter is given: 0 is the key for the
        // favourite lookup, 1 the event id, 3 the name, 6 to 8 the parts of the location, 9 and 10
        // the start and end times, and 12 and 13 the image folder and file name.
        final String name = cursor.getString(3);
        String venue = cursor.getString(6);
        String section = cursor.getString(7);
        String room = cursor.getString(8);
        String from = cursor.getString(9);
        String to = cursor.getString(10);
        String category = cursor.getString(3);
        String dir = cursor.getString(12);
        String img = cursor.getString(13);
        String val = cursor.getString(0);
        //check event is favourite or not
        boolean favBool = UtilitySingleton.getInstance(context).getFavBool(val);

        String location = "";

        // Venue, section and room are each added only when GetText returns non-null, each followed
        // by a space that trim later removes. If GetText gives "Hall A" for the venue, null for
        // the section and "12" for the room, location becomes "Hall A 12 " and is shown as "Hall A
        // 12".
        if (UtilitySingleton.getInstance(context).GetText(venue) != null)
            location = UtilitySingleton.getInstance(context).GetText(venue) + " ";
        if (UtilitySingleton.getInstance(context).GetText(section) != null)
            location += UtilitySingleton.getInstance(context).GetText(section) + " ";

        if (UtilitySingleton.getInstance(context).GetText(room) != null)
            location += UtilitySingleton.getInstance(context).GetText(room) + " ";

        mViewHolder.tv_event_heading.setText(name);
        mViewHolder.tv_event_detail.setText(location.trim());
        // Start and end are shown as stored, joined by a hyphen, so 09:00 and 10:30 appear as
        // 09:00-10:30.
        mViewHolder.tv_event_time.setText(from + "-" + to);
        mViewHolder.chk.setChecked(favBool);
        // The event id is kept on the star itself, so the click listener reads the id of whatever
        // row the view shows at the moment of the tap.
        mViewHolder.chk.setTag("" + cursor.getInt(1));

        // The image URL is built as baseUrl, folder and file name joined with slashes.
        ImageUtility.LoadRoundImage(context, baseUrl + "/" + dir + "/" + img, GlobalVariables.IMAGE_TYPE.URL, 0, 60, mViewHolder.iv);

        mViewHolder.chk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                System.out.println("run");
                Bundle bundle = new Bundle();
                // The user id comes from the application object; when it is present the update is
                // sent under that id and each change is logged for analytics.
                String id = ((MyApplication) NotesEventAdapter.this.context.getApplication()).getUserId_2();
                if (id != null) {
                    bundle.putString("u_id", id);
                    bundle.putString("m_id", (String) mViewHolder.chk.getTag());
                    bundle.putString("m_type", "Event");
                    // Runs only after FavouriteUtils reports the resulting state: it records a
                    // follow or unfollow event with the event id and name, then requeries.
                    FavouriteUtils.FavouriteListener favouriteListener = new FavouriteUtils.FavouriteListener() {
                        @Override
                        public void onFavouriteChanged(boolean isFav) {
                            if (isFav) {
                                MobileAnalyticsLogModel.MobileAnalyticsLog.recordMobileInstance(context, "Follow Event",
                                        (String) mViewHolder.chk.getTag(), name, true, false);
                            } else {
                                MobileAnalyticsLogModel.MobileAnalyticsLog.recordMobileInstance(context, "Unfollow Event",
                                        (String) mViewHolder.chk.getTag(), name, true, false);
                            }
                            AsynchQueryCallBack callback = new AsynchQueryCallBack() {
                                @Override
                                public void onQueryComplete(Cursor c) {
                                    // A non-null result replaces the current cursor, and the
                                    // old one is closed.
                                    if (c != null) {
                                        NotesEventAdapter.this.changeCursor(c);
                                    } else {
                                        // changeCursor with null closes the old cursor and leaves
                                        // the list empty.
                                        NotesEventAdapter.this.changeCursor(null);
                                    }
                                }
                            };

                            //execute this query in BG thread
                            AsynchQuery asynchQuery = new AsynchQuery(callback, context);
                            // The stored query is the only argument, and the callback above
                            // receives the cursor it produces.
                            asynchQuery.executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, new String[]{query});
                        }
                    };

                    // updateRecord starts the change; the listener above is called with the
                    // resulting favourite state.
                    new FavouriteUtils(context, bundle, favouriteListener).updateRecord();
                } else {
                    // Without a user id the update is still sent, with "-2" as the user, and no
                    // analytics event is recorded; the list is refreshed in the same way.
                    bundle.putString("u_id", "-2");
                    bundle.putString("m_id", (String) mViewHolder.chk.getTag());
                    bundle.putString("m_type", "Event");
                    FavouriteUtils.FavouriteListener favouriteListener = new FavouriteUtils.FavouriteListener() {
                        @Override
                        public void onFavouriteChanged(boolean isFav) {

                            AsynchQueryCallBack callback = new AsynchQueryCallBack() {
                                @Override
                                public void onQueryComplete(Cursor c) {
                                    if (c != null) {
                                        NotesEventAdapter.this.changeCursor(c);
                                    } else {
                                        NotesEventAdapter.this.changeCursor(null);
                                    }
                                }
                            };
                            //execute this query in BG thread
                            AsynchQuery asynchQuery = new AsynchQuery(callback, context);
                            asynchQuery.executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, new String[]{query});
                        }
                    };
                    new FavouriteUtils(context, bundle, favouriteListener).updateRecord();
                }
            }
        });
    }

    /**
     * Method to get the position of the first row whose name is contained in the given text
     *
     * @param character
     */
    public int getPosition(String character) {
        Cursor cursor = getCursor();
        // 0 is returned both when there is no cursor and when no row matches.
        if (cursor == null) return 0;
        cursor.moveToPosition(0);
        for (int i = 0; i < cursor.getCount(); i++) {
            try {
                cursor.moveToPosition(i);
                // The test is whether the given text contains the row's name, not the reverse:
                // "Keynote: Opening" matches a row named "Keynote". A null name makes contains
                // throw, and the catch skips that row.
                if (character.contains(cursor.getString(3))) {
                    return i;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    class HeaderViewHolder {
        TextView text;
    }

    /**
     * Holds a row's child views, found once in newView and reused on every bind.
     */
    private class ViewHolder {
        TextView tv_event_heading, tv_event_time, tv_event_detail;
        ImageView iv;
        CheckBox chk;

        public ViewHolder(View view) {
            tv_event_heading = (TextView) view.findViewById(R.id.txt_event_heading);
            tv_event_detail = (TextView) view.findViewById(R.id.txt_event_detail);
            tv_event_time = (TextView) view.findViewById(R.id.txt_event_time);
            iv = (ImageView) view.findViewById(R.id.img_event);
            chk = (CheckBox) view.findViewById(R.id.chk_star);
        }
    }

}
