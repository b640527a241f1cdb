/*
 * Feeds speaker rows to a sticky-header list, grouping rows by the first character of each last
 * name and exposing those groups as a fast-scroll section index. getView binds each row's name,
 * content, picture and favourite star. A tap on the row content opens a speaker detail fragment
 * through MainActivity. A tap on the star writes the favourite through FavouriteUtils and, when
 * Query.WHICH_TYPE is "2", runs a chain of queries that rebuilds the list. mSectionIndices and
 * mSectionLetters are derived from speakermodelList, and the reload path rebuilds them after it
 * replaces the list so that headers and the indexer match the rows shown.
 */
package com.dalviro.adaptors.speaker;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.callbacks.AsynchQueryCallBack;
import com.dalviro.database.Query;
import com.dalviro.fragments.speaker.SpeakerDetailFragmentActivity;
import com.dalviro.models.dbsynch.MobileAnalyticsLogModel;
import com.dalviro.models.speaker.SpeakerModel;
import com.dalviro.utils.ActivityUtil;
import com.dalviro.utils.FavouriteUtils;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.ImageUtility;
import com.dalviro.utils.UtilitySingleton;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SpeakerListAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    /**
     * SQL passed in by the caller; after a favourite change it is the first query run, and its
     * cursor is only checked for null before the next step.
     */
    private String query;
    private LayoutInflater inflater;
    /**
     * Backing list for every row, header and section lookup; the constructor keeps the caller's
     * list object, and a reload swaps in a new one.
     */
    private ArrayList<SpeakerModel> speakermodelList;
    private Context context;
    /**
     * Read when the star is tapped, not when the adapter is built, so the stored "id" is the one
     * current at tap time.
     */
    private SharedPreferences sharedPref;
    /**
     * Prepended to each speaker's picture path to form the image URL; fetched once per adapter.
     */
    private String imgUrlPrefix;
    private final UtilitySingleton utilitySingleton;
    /**
     * Ascending list positions where a new header character starts; the first entry is 0.
     */
    private int[] mSectionIndices;
    /**
     * Runs parallel to mSectionIndices: entry i is the header character of the row at
     * mSectionIndices[i], and both arrays have the same length.
     */
    private Character[] mSectionLetters;

    /**
     * The list must hold at least one speaker, because the section indices read the first entry.
     * Section data is built here from the list as passed in, and rebuilt when a favourite change
     * replaces the list.
     */
    public SpeakerListAdapter(Context context, ArrayList<SpeakerModel> speakerArrayList, String query) {
        inflater = LayoutInflater.from(context);
        this.speakermodelList = speakerArrayList;
        this.context = context;
        this.query = query;
        sharedPref = context.getSharedPreferences("MyUserLoginPreferences", Context.MODE_PRIVATE);
        // getSectionLetters sizes its array from mSectionIndices, so the indices must be built
        // first.
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        utilitySingleton = UtilitySingleton.getInstance(context);
        imgUrlPrefix = utilitySingleton.getImageUrls(GlobalVariables.IMAGE_URL_MODES.SPEAKER);
    }

    @Override
    public int getCount() {
        return speakermodelList.size();
    }

    @Override
    public Object getItem(int position) {
        return speakermodelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable once a reload replaces the list.
        return position;
    }

    /**
     * Caches a row's child views in the row's tag so a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder {

        TextView tvName, tvContent;
        ImageView ivUser;
        CheckBox isChecked;
        LinearLayout llview;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        // A row is inflated only when the list has no recycled view to reuse; otherwise the holder
        // comes back from the tag.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.speaker_elements, parent, false);
            holder.tvName = (TextView) convertView.findViewById(R.id.name);
            holder.tvContent = (TextView) convertView.findViewById(R.id.content);
            holder.ivUser = (ImageView) convertView.findViewById(R.id.pic);
            holder.isChecked = (CheckBox) convertView.findViewById(R.id.star);
            holder.llview = (LinearLayout) convertView.findViewById(R.id.content_lay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The speaker id rides on the content layout's tag, and the click handler reads it from
        // the clicked view when the tap happens, so a recycled row opens the speaker it currently
        // shows.
        holder.llview.setTag(speakermodelList.get(position).getSpeakerId());
        // The cast to MainActivity means the adapter's context must be that activity for a row tap
        // to open the detail fragment.
        holder.llview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) context).addFragment(new SpeakerDetailFragmentActivity("" + (String) view.getTag()), true, 0, "SpeakerDetailFragmentActivity");
            }
        });

        // The star carries the speaker id as its tag; the star handler below sends it as "m_id"
        // and uses it in analytics.
        holder.isChecked.setTag(speakermodelList.get(position).getSpeakerId());
        holder.tvName.setText(speakermodelList.get(position).getSpeakerName());
        holder.tvContent.setText(speakermodelList.get(position).getSpeakerContent());
        // isFav is compared case-insensitively with "0": "0" leaves the star unchecked, and any
        // other string checks it.
        if (speakermodelList.get(position).getIsFav().equalsIgnoreCase("0")) {
            holder.isChecked.setChecked(false);
        } else {
            holder.isChecked.setChecked(true);
        }

        // The image source is imgUrlPrefix plus the model's picture path, which after a reload is
        // "dir/imageName".
        ImageUtility.LoadImage(context, imgUrlPrefix + speakermodelList.get(position).getSpeakerPic(), GlobalVariables.IMAGE_TYPE.URL, 0, 0, 0, 0, holder.ivUser);
        // Clears any checked-change listener, so only the click listener set next reacts to the
        // star.
        holder.isChecked.setOnCheckedChangeListener(null);
        // The handler branches on login: a non-blank stored "id" is sent as "u_id" and logged as a
        // Follow activity, while a missing or blank id falls back to the guest id "-2".
        holder.isChecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Bundle b;
                b = new Bundle();
                final String id = sharedPref.getString("id", "");
                int c;
                if (id == null) {
                    c = 0;
                } else {
                    // The length is taken after trimming, so an id of only spaces gives 0 and
                    // takes the guest branch.
                    c = id.trim().length();
                }
                if (c > 0) {
                    ActivityUtil.recordActivityLogModel(context, id, "Follow", "Speaker", (String) v.getTag(), "", "1");

                    b.putString("u_id", id);
                    b.putString("m_id", (String) v.getTag());
                    b.putString("m_type", "Speaker");

                    // Only when WHICH_TYPE is "2" does a favourite change reload the list. The
                    // other branch only updates the tapped row's favourite flag and runs the query
                    // with an empty callback.
                    if (Query.WHICH_TYPE.equals("2")) {
                        // FavouriteUtils gets the bundle and a listener; updateRecord starts the
                        // change, and the listener receives the resulting favourite state.
                        FavouriteUtils favouriteUtils = new FavouriteUtils(context, b, new FavouriteUtils.FavouriteListener() {
                            @Override
                            public void onFavouriteChanged(boolean isFavourite) {
                                // The analytics event name follows the new state: "Follow Speaker"
                                // when it is now a favourite, and "Unfollow Speaker" otherwise.
                                if (isFavourite) {
                                    MobileAnalyticsLogModel.MobileAnalyticsLog.recordMobileInstance(context, "Follow Speaker", (String) v.getTag(), speakermodelList.get(position).getSpeakerName(), true, false);
                                } else {
                                    MobileAnalyticsLogModel.MobileAnalyticsLog.recordMobileInstance(context, "Unfollow Speaker", (String) v.getTag(), speakermodelList.get(position).getSpeakerName(), true, false);
                                }

                                // Selects the ids of this user's speaker favourites whose deleted
                                // flag is null, empty or 0. Single quotes in the id are doubled to
                                // keep the SQL literal intact, so an id of o'n becomes o''n.
                                String queryfordel = "SELECT foreign_key FROM favorites where user_id='{REPLACE_USER_ID}' AND model_name='{REPLACE_MODEL_TYPE}' AND (deleted is null or deleted ='' or deleted =0) ".replace("{REPLACE_USER_ID}", id.replace("'", "''")).replace("{REPLACE_MODEL_TYPE}", "Speaker");

                                // Three queries run in order: the caller's query, then this user's
                                // favourite keys, then the speakers for those keys. Each query
                                // starts only from the callback of the one before it.
                                new AsynchQuery(new AsynchQueryCallBack() {
                                    @Override
                                    public void onQueryComplete(Cursor cursor) {
                                        if (cursor != null) {
                                            new AsynchQuery(new AsynchQueryCallBack() {
                                                @Override
                                                public void onQueryComplete(Cursor cursor) {
                                                    if (cursor == null) {
                                                        // With no favourites cursor, the first row is
                                                        // dropped and the list is redrawn.
                                                        speakermodelList.remove(0);
                                                        notifyDataSetChanged();
                                                    } else {
                                                        // Joins the favourite keys into an IN list: keys 4,
                                                        // 9 and 12 build "4,9,12,", and removing the last
                                                        // comma leaves "4,9,12".
                                                        StringBuilder strt = new StringBuilder();
                                                        cursor.moveToFirst();
                                                        for (; !cursor.isAfterLast(); ) {
                                                            strt.append(cursor.getInt(0)).append(",");
                                                            cursor.moveToNext();
                                                        }
                                                        strt.deleteCharAt(strt.lastIndexOf(","));

                                                        // Loads only the speakers whose ids are in the
                                                        // favourite list and have a non-empty name, one row
                                                        // per name and company pair. The rows are ordered by
                                                        // last name so that equal header characters sit
                                                        // together.
                                                        new AsynchQuery(new AsynchQueryCallBack() {
                                                            @Override
                                                            public void onQueryComplete(Cursor cursor) {
                                                                if (cursor != null) {
                                                                    // A fresh list replaces the old reference, so the
                                                                    // list first passed to the constructor is left
                                                                    // unchanged.
                                                                    speakermodelList = new ArrayList<>();
                                                                    cursor.moveToFirst();
                                                                    for (int i = 0; i < cursor.getCount(); i++) {
                                                                        SpeakerModel speakerModel = new SpeakerModel();
                                                                        // Column positions follow the SELECT: 0 id, 1 FavId,
                                                                        // 2 speaker_name, 3 last_name, 4 company, 5 dir, 6
                                                                        // imageName. The row content therefore shows the
                                                                        // company.
                                                                        speakerModel.setSpeakerLastName(cursor.getString(3));
                                                                        speakerModel.setSpeakerName(cursor.getString(2));
                                                                        speakerModel.setSpeakerPic(cursor.getString(5) + "/" + cursor.getString(6));
                                                                        speakerModel.setSpeakerContent(cursor.getString(4));
                                                                        speakerModel.setSpeakerId(cursor.getString(0));
                                                                        String fId = cursor.getString(1);
                                                                        // A null or empty FavId marks the speaker as not a
                                                                        // favourite; any other value marks it as one.
                                                                        if (fId == null || (fId.equals("") && !fId.equals("1") && !fId.equals("true"))) {
                                                                            speakerModel.setIsFav("0");
                                                                        } else {
                                                                            speakerModel.setIsFav("1");
                                                                        }
                                                                        speakermodelList.add(speakerModel);
                                                                        cursor.moveToNext();
                                                                    }
                                                                    // The section arrays are rebuilt before
                                                                    // notifyDataSetChanged so that headers and the
                                                                    // fast-scroll index describe the new list. Indices
                                                                    // come before letters.
                                                                    mSectionIndices = getSectionIndices();
                                                                    mSectionLetters = getSectionLetters();
                                                                    notifyDataSetChanged();
                                                                } else {
                                                                    // A null speakers cursor leaves an empty list; the
                                                                    // section arrays are not rebuilt here.
                                                                    speakermodelList = new ArrayList<>();
                                                                    notifyDataSetChanged();
                                                                }
                                                            }
                                                        }, context).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, "SELECT S.id as _id,F.foreign_key FavId,S.speaker_name,S.last_name,S.company,AT.dir,AT.name imageName,F.deleted isDelete FROM speakers S LEFT JOIN attachments AT ON (S.id = AT.foreign_key AND AT.model='Speaker') LEFT JOIN favorites F ON (S.id = F.foreign_key AND F.model_name='Speaker') where S.id IN ({REPLACE_FAV_KEY}) AND S.speaker_name != '' GROUP BY S.speaker_name, S.company ORDER BY S.last_name".replace("{REPLACE_FAV_KEY}", strt.toString()));
                                                    }
                                                }
                                            }, context).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, queryfordel);
                                        }
                                    }
                                }, context).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, query);
                            }
                        });
                        favouriteUtils.updateRecord();
                    } else {
                        // Without a reload, the tapped row's model is updated in place so the star
                        // keeps its new state when the row is bound again.
                        FavouriteUtils favouriteUtils = new FavouriteUtils(context, b, new FavouriteUtils.FavouriteListener() {
                            @Override
                            public void onFavouriteChanged(boolean isFavourite) {
                                speakermodelList.get(position).setIsFav(isFavourite ? "1" : "0");
                                String queryfordel = "SELECT foreign_key FROM favorites where user_id='{REPLACE_USER_ID}' AND model_name='{REPLACE_MODEL_TYPE}' AND (deleted is null or deleted ='' or deleted =0) ".replace("{REPLACE_USER_ID}", id).replace("{REPLACE_MODEL_TYPE}", "Speaker");
                                new AsynchQuery(new AsynchQueryCallBack() {
                                    @Override
                                    public void onQueryComplete(Cursor cursor) {

                                    }
                                }, context).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, query);
                            }
                        });
                        favouriteUtils.updateRecord();
                    }

                } else {
                    // Guests store favourites under the user id "-2".
                    b.putString("u_id", "-2");
                    b.putString("m_id", (String) v.getTag());
                    b.putString("m_type", "Speaker");

                    // The same three-step reload as in the logged-in branch, using the guest id
                    // and sending no analytics events.
                    if (Query.WHICH_TYPE.equals("2")) {
                        FavouriteUtils favouriteUtils = new FavouriteUtils(context, b, new FavouriteUtils.FavouriteListener() {
                            @Override
                            public void onFavouriteChanged(boolean isFavourite) {
                                // The id is the literal "-2", so no quote doubling is needed.
                                String queryfordel = "SELECT foreign_key FROM favorites where user_id='{REPLACE_USER_ID}' AND model_name='{REPLACE_MODEL_TYPE}' AND (deleted is null or deleted ='' or deleted =0) ".replace("{REPLACE_USER_ID}", "-2").replace("{REPLACE_MODEL_TYPE}", "Speaker");
                                new AsynchQuery(new AsynchQueryCallBack() {
                                    @Override
                                    public void onQueryComplete(Cursor cursor) {
                                        if (cursor != null) {
                                            new AsynchQuery(new AsynchQueryCallBack() {
                                                @Override
                                                public void onQueryComplete(Cursor cursor) {
                                                    if (cursor == null) {
                                                        speakermodelList.remove(0);
                                                        notifyDataSetChanged();
                                                    } else {
                                                        StringBuilder strt = new StringBuilder();
                                                        cursor.moveToFirst();
                                                        for (; !cursor.isAfterLast(); ) {
                                                            strt.append(cursor.getInt(0)).append(",");
                                                            cursor.moveToNext();
                                                        }
                                                        strt.deleteCharAt(strt.lastIndexOf(","));

                                                        // Same speaker query and column mapping as the
                                                        // logged-in reload; keep both in step when either
                                                        // changes.
                                                        new AsynchQuery(new AsynchQueryCallBack() {
                                                            @Override
                                                            public void onQueryComplete(Cursor cursor) {
                                                                if (cursor != null) {
                                                                    speakermodelList = new ArrayList<>();
                                                                    cursor.moveToFirst();
                                                                    for (int i = 0; i < cursor.getCount(); i++) {
                                                                        SpeakerModel speakerModel = new SpeakerModel();
                                                                        speakerModel.setSpeakerLastName(cursor.getString(3));
                                                                        speakerModel.setSpeakerName(cursor.getString(2));
                                                                        speakerModel.setSpeakerPic(cursor.getString(5) + "/" + cursor.getString(6));
                                                                        speakerModel.setSpeakerContent(cursor.getString(4));
                                                                        speakerModel.setSpeakerId(cursor.getString(0));
                                                                        String fId = cursor.getString(1);
                                                                        if (fId == null || (fId.equals("") && !fId.equals("1") && !fId.equals("true"))) {
                                                                            speakerModel.setIsFav("0");
                                                                        } else {
                                                                            speakerModel.setIsFav("1");
                                                                        }
                                                                        speakermodelList.add(speakerModel);
                                                                        cursor.moveToNext();
                                                                    }
                                                                    // The section arrays are rebuilt here too, for the
                                                                    // same reason as in the logged-in reload.
                                                                    mSectionIndices = getSectionIndices();
                                                                    mSectionLetters = getSectionLetters();
                                                                    notifyDataSetChanged();
                                                                } else {
                                                                    speakermodelList = new ArrayList<>();
                                                                    notifyDataSetChanged();
                                                                }
                                                            }
                                                        }, context).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, "SELECT S.id as _id,F.foreign_key FavId,S.speaker_name,S.last_name,S.company,AT.dir,AT.name imageName,F.deleted isDelete FROM speakers S LEFT JOIN attachments AT ON (S.id = AT.foreign_key AND AT.model='Speaker') LEFT JOIN favorites F ON (S.id = F.foreign_key AND F.model_name='Speaker') where S.id IN ({REPLACE_FAV_KEY}) AND S.speaker_name != '' GROUP BY S.speaker_name, S.company ORDER BY S.last_name".replace("{REPLACE_FAV_KEY}", strt.toString()));
                                                    }
                                                }
                                            }, context).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, queryfordel);
                                        }
                                    }
                                }, context).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, query);
                            }
                        });
                        favouriteUtils.updateRecord();
                    } else {
                        FavouriteUtils favouriteUtils = new FavouriteUtils(context, b, new FavouriteUtils.FavouriteListener() {
                            @Override
                            public void onFavouriteChanged(boolean isFavourite) {
                                // The guest equivalent of the in-place flag update above.
                                speakermodelList.get(position).setIsFav(isFavourite ? "1" : "0");
                                String queryfordel = "SELECT foreign_key FROM favorites where user_id='{REPLACE_USER_ID}' AND model_name='{REPLACE_MODEL_TYPE}' AND (deleted is null or deleted ='' or deleted =0) ".replace("{REPLACE_USER_ID}", "-2").replace("{REPLACE_MODEL_TYPE}", "Speaker");
                                new AsynchQuery(new AsynchQueryCallBack() {
                                    @Override
                                    public void onQueryComplete(Cursor cursor) {

                                    }
                                }, context).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, query);
                            }
                        });
                        favouriteUtils.updateRecord();
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the header's single text view.
     */
    class HeaderViewHolder {
        TextView text;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        HeaderViewHolder holder = null;

        View view = null;
        if (view == null || view.getTag() == null) {

            holder = new HeaderViewHolder();
            // Each header comes from R.layout.tab, and its holder is kept in the view's tag.
            view = inflater.inflate(R.layout.tab, parent, false);
            holder.text = (TextView) view.findViewById(R.id.textView1);

            view.setTag(holder);
        }

        // The header shows the row's header id: the last name's first char, or '#'.
        CharSequence headerChar = String.valueOf((char) getHeaderId(position));
        // Writes each header character to standard output as it is bound.
        System.out.println("set headr NAME :  " + headerChar);

        holder.text.setText(headerChar);
        // Styling is applied in code on every header bind: light grey background, black text,
        // vertically centred, with 20 pixels of left padding.
        holder.text.setBackgroundColor(context.getResources().getColor(R.color.grey_light));
        holder.text.setGravity(Gravity.CENTER_VERTICAL);
        holder.text.setPadding(20, 5, 0, 5);
        holder.text.setTextColor(context.getResources().getColor(R.color.black));

        return view;
    }

    @Override
    public long getHeaderId(int i) {
        // Rows share a header when their last names start with the same char. For example, "Smith"
        // and "Stone" both give 'S', which is 83.
        // A null or blank last name gives '#'.
        String str = speakermodelList.get(i).getSpeakerLastName();
        // The comparison is case-sensitive, so "smith" gives 's' (115) and is not grouped with
        // "Smith" under 'S' (83).
        return str != null && str.trim().length() > 0 ? str.charAt(0) : '#';
    }

    /**
     * Walks the list once and records the index of each row whose header character differs from
     * the row before it. Last names Adams, Allen, Baker and a null one give [0, 2, 3]. The rule
     * copies getHeaderId's, so the two must stay in step, and a character that reappears later in
     * an unsorted list starts a new section.
     */
    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        String str = speakermodelList.get(0).getSpeakerLastName();
        char lastFirstChar = '#';
        if (str != null && str.trim().length() > 0) {
            lastFirstChar = str.charAt(0);
        }
        sectionIndices.add(0);
        for (int i = 1; i < speakermodelList.size(); i++) {
            String newStr = speakermodelList.get(i).getSpeakerLastName();
            char newItem = '#';
            if (newStr != null && newStr.trim().length() > 0) {
                newItem = newStr.charAt(0);
            }
            if (newItem != lastFirstChar) {
                lastFirstChar = newItem;
                sectionIndices.add(i);
            }
        }

        // Copies the boxed indices into the primitive array used by the indexer methods.
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }

    /**
     * Reads the header character at each section start: indices [0, 2, 3] over Adams, Allen, Baker
     * and a null name give ['A', 'B', '#'].
     */
    private Character[] getSectionLetters() {
        Character[] letters = new Character[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            letters[i] = (char) getHeaderId(mSectionIndices[i]);
        }
        return letters;
    }

    @Override
    public int getPositionForSection(int section) {
        // Out-of-range sections are clamped: with three sections, section 5 maps to 2 and section
        // -1 maps to 0.
        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Finds the first section start that lies after the position and returns the section
        // before it. With [0, 2, 3], position 1 stops at i = 1 and returns 0, while position 3
        // passes every start and returns 2.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    @Override
    public Object[] getSections() {
        // Returns the live letters array; a reload assigns a new array rather than changing this
        // one.
        return mSectionLetters;
    }
}
