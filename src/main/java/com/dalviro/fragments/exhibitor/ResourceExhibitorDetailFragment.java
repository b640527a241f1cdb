/*
 * Builds an exhibitor's resource detail screen as a list: a placeholder header, then one content
 * view with a logo and three groups of tappable media entries. onCreate reads the position and id
 * from the arguments. onCreateView inflates the views, loads the logo at once from the
 * show_features table, and starts a background query for all of the exhibitor's features. That
 * query's callback fills showFeatureList and calls showUpdatedData, which sorts each feature by
 * MIME type into the image, video or audio group and then sets the divider lines. Scroll events go
 * to mScrollTabHolder, tagged with the page position, and adjustScroll lets that holder set this
 * list's offset.
 */
package com.dalviro.fragments.exhibitor;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flavienlaurent.notboringactionbar.ScrollTabHolderFragment;
import com.dalviro.R;
import com.dalviro.adaptors.others.MergeAdapter;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.callbacks.AsynchQueryCallBack;
import com.dalviro.customviews.CustomTextViewLight;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.fragments.extras.WebViewShownOnDataFragment;
import com.dalviro.models.exhibitor.ShowFeatureModel;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.ImageUtility;
import com.dalviro.utils.UtilitySingleton;

import java.util.ArrayList;
import java.util.Locale;

public class ResourceExhibitorDetailFragment extends ScrollTabHolderFragment implements AbsListView.OnScrollListener {

    /**
     * Bundle keys written by newInstance and read in onCreate and onCreateView.
     */
    private static final String ARG_POSITION = "position";
    private static final String IS_SILVER = "IS_SILVER";
    private static final String NAVIGATE_FROM = "navigate_from";
    private static final String ARG_ID = "id";
    ArrayList<ExploreData> array_ED;
    private ArrayList<String> mListItems;
    private ListView mListView;
    /**
     * Static, so every instance shares the value set by the most recent newInstance call, and it
     * is not restored from the arguments bundle.
     */
    static String logo_image_url = "";
    private TextView product_image;
    private TextView handout;
    private TextView presentation;
    /**
     * Recreated in each onCreateView, filled by the background query's callback, then read by
     * showUpdatedData.
     */
    private ArrayList<ShowFeatureModel> showFeatureList;
    /**
     * Page index from the arguments, passed with every forwarded scroll event so the holder can
     * tell which page moved.
     */
    private int mPosition;
    /**
     * Dividers between the content groups: showUpdatedData hides one whenever its group appears,
     * then turns some back on once every feature has been placed.
     */
    private TextView line1;
    private TextView line2, line3;
    private LinearLayout product_image_lay;
    private LinearLayout handout_lay;
    private LinearLayout imageLogoLayout;
    private LinearLayout presentation_lay;

    private String id;

    private FrameLayout frame_header;

    /**
     * logo_image_url is stored in a static field, not in the arguments bundle, so it holds the
     * value from the most recent call; the id goes in the arguments. navigateFrom must be non-null,
     * because onCreateView calls equals on it.
     */
    public static Fragment newInstance(int position, String id, String logo_image_url, String navigateFrom, boolean isSilver) {
        ResourceExhibitorDetailFragment.logo_image_url = logo_image_url;
        ResourceExhibitorDetailFragment f = new ResourceExhibitorDetailFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putBoolean(IS_SILVER, isSilver);
        b.putString(NAVIGATE_FROM, navigateFrom);
        b.putString(ARG_ID, id);
        f.setArguments(b);
        return f;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; the real
     * inputs arrive through the arguments set by newInstance.
     */
    public ResourceExhibitorDetailFragment() {
        mListItems = new ArrayList<String>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the fragment was built by newInstance, so any other
        // route fails here.
        mPosition = getArguments().getInt(ARG_POSITION);
        id = getArguments().getString(ARG_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, null);
        View placeHolderView;
        // Either the "paid_exhibitor" origin or the silver flag selects the free header layout;
        // every other case gets the standard one.
        if (getArguments().getString(NAVIGATE_FROM).equals("paid_exhibitor") || getArguments().getBoolean(IS_SILVER)) {
            placeHolderView = inflater.inflate(R.layout.free_exhibitor_resource_detail, null);
        } else {
            placeHolderView = inflater.inflate(R.layout.exhibitor_resource_detail, null);
        }
        LinearLayout whole_lay = (LinearLayout) placeHolderView.findViewById(R.id.whole_lay);
        // The header's main block is hidden, but the placeholder still sits at list position 0
        // above the content, which adjustScroll relies on.
        whole_lay.setVisibility(View.GONE);
        MergeAdapter mergeAdapter = new MergeAdapter();
        mListView = (ListView) v.findViewById(R.id.listView);

        // The list is passed as parent only to get matching layout params; the view is attached
        // later as the MergeAdapter's single item, not here.
        View listContent = inflater.inflate(R.layout.resource_exhibitor_detail, mListView, false);

        // The header is added before setAdapter, the order older ListView versions require.
        mListView.addHeaderView(placeHolderView);
        final ImageView logo = (ImageView) listContent.findViewById(R.id.logo);
        imageLogoLayout = (LinearLayout) listContent.findViewById(R.id.image_logo_layout);
        product_image = (TextView) listContent.findViewById(R.id.product_image);
        product_image_lay = (LinearLayout) listContent.findViewById(R.id.product_image_lay);
        handout = (TextView) listContent.findViewById(R.id.handout);
        handout_lay = (LinearLayout) listContent.findViewById(R.id.handout_lay);
        presentation = (TextView) listContent.findViewById(R.id.presentation);
        presentation_lay = (LinearLayout) listContent.findViewById(R.id.presentation_lay);
        line1 = (TextView) listContent.findViewById(R.id.line1);
        line2 = (TextView) listContent.findViewById(R.id.line2);
        line3 = (TextView) listContent.findViewById(R.id.line3);

        // This logo lookup runs synchronously while the view is built, unlike the feature query
        // below.
        MyDatabaseHelper db = MyDatabaseHelper.getInstance(activity, 1);
        String query = "SELECT DISTINCT mediafile FROM show_features where exhibitor_id ={REPLACE_ID} AND media_type = 'logo'";
        // sqlEscapeString quotes the id and doubles any embedded quote, so an id of 42 becomes
        // '42' in the WHERE clause.
        query = query.replace("{REPLACE_ID}", DatabaseUtils.sqlEscapeString(id));
        Cursor cursor = db.getData(query);
        // Only the first row is used, and the logo and its layout are shown only when that row's
        // mediafile is not blank; an empty result and a blank URL both hide them.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String mediaUrl = cursor.getString(0);
            if (mediaUrl != null && mediaUrl.trim().length() > 0) {
                ImageUtility.LoadImage(getActivity(), mediaUrl, GlobalVariables.IMAGE_TYPE.URL, R.drawable.stub, 0, 0, 0, logo);
                imageLogoLayout.setVisibility(View.VISIBLE);
                logo.setVisibility(View.VISIBLE);
            } else {
                logo.setVisibility(View.GONE);
                imageLogoLayout.setVisibility(View.GONE);
            }
        } else {
            logo.setVisibility(View.GONE);
            imageLogoLayout.setVisibility(View.GONE);
        }

        // A fresh list each time the view is built keeps entries from an earlier view from being
        // added twice.
        showFeatureList = new ArrayList<ShowFeatureModel>();

        // Runs SELECT * for this exhibitor on the thread pool executor and hands the cursor to the
        // callback. The isAdded check skips the work when the fragment is detached, since
        // showUpdatedData needs getActivity() and getResources().
        new AsynchQuery(new AsynchQueryCallBack() {
            @Override
            public void onQueryComplete(Cursor c) {

                if (c != null && c.getCount() > 0 && isAdded()) {
                    c.moveToFirst();
                    do {
                        ShowFeatureModel featureData = new ShowFeatureModel();
                        // Columns are read by position from SELECT *, with index 1 skipped, so a
                        // change to the show_features column order shifts every field.
                        featureData.id = c.getInt(0);
                        featureData.show_id = c.getInt(2);
                        featureData.description = c.getString(3);
                        featureData.mediafile = c.getString(4);
                        featureData.media_type = c.getString(5);
                        featureData.title = c.getString(6);

                        showFeatureList.add(featureData);
                    } while (c.moveToNext());

                    if (showFeatureList.size() > 0) {
                        showUpdatedData();
                    }
                }
            }
        }, activity).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR, "SELECT * FROM show_features where exhibitor_id=" + DatabaseUtils.sqlEscapeString(id));

        mergeAdapter.addView(listContent);

        mListView.setAdapter(mergeAdapter);
        return v;
    }

    /**
     * Loops over all loaded features, adding one styled entry per feature to the group that
     * matches its MIME type. Features matching none of the groups are skipped.
     */
    private void showUpdatedData() {

        for (int i = 0; i < showFeatureList.size(); i++) {

            String mimeType = showFeatureList.get(i).media_type;
            // A blank media_type falls back to a type guessed from the file name in mediafile.
            if (mimeType == null || mimeType.trim().length() <= 0) {
                mimeType = UtilitySingleton.getMimeType(showFeatureList.get(i).mediafile);
            }

            // ENGLISH locale keeps the lowercasing independent of the device language. For
            // example, "Image/JPEG" becomes "image/jpeg" and lands in the image group, while the
            // 'logo' rows used above match no group and are skipped.
            mimeType = mimeType.toLowerCase(Locale.ENGLISH);

            if (mimeType.contains("image")) {
                product_image_lay.setVisibility(View.VISIBLE);
                product_image.setVisibility(View.VISIBLE);
                // line1 is hidden whenever images appear; the check after the loop shows it again
                // if the logo is visible.
                line1.setVisibility(View.GONE);
                CustomTextViewLight cat = new CustomTextViewLight(getActivity());
                cat.setText(showFeatureList.get(i).title);
                cat.setTextColor(getResources().getColor(R.color.black));
                cat.setTextSize(0, getResources().getDimension(R.dimen.txt_6_5x));
                int imagePadding = getResources().getDimensionPixelSize(R.dimen.menu_text_topt_margin);
                cat.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
                cat.setCompoundDrawablesWithIntrinsicBounds(R.drawable.image_icon, 0, 0, 0);
                cat.setCompoundDrawablePadding(getActivity().getResources().getDimensionPixelOffset(R.dimen.margin_3x));
                cat.setBackgroundResource(R.drawable.grey_box);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                int margin = getResources().getDimensionPixelSize(R.dimen.margin_5x);
                int margin_btm = getResources().getDimensionPixelSize(R.dimen.margin_3x);
                layoutParams.setMargins(margin, margin_btm, margin, margin_btm);
                cat.setLayoutParams(layoutParams);
                cat.setGravity(Gravity.CENTER_VERTICAL);
                // The model travels in the view's tag, so the shared click handler reads the
                // feature that was tapped rather than a loop variable.
                cat.setTag(showFeatureList.get(i));
                cat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String mediaFile = ((ShowFeatureModel) view.getTag()).mediafile;
                        // Opens the media file in a WebViewShownOnDataFragment titled with the
                        // feature's title.
                        activity.addFragment(WebViewShownOnDataFragment.newInstance(mediaFile, ((ShowFeatureModel) view.getTag()).title, true), true, 0,
                                "DalviRoPowered", true);
                    }
                });
                product_image_lay.addView(cat);
            } else if (mimeType.contains("video")) {
                // Video entries go into the handout group, and line3 is hidden while that group is
                // being filled.
                handout_lay.setVisibility(View.VISIBLE);
                handout.setVisibility(View.VISIBLE);
                line3.setVisibility(View.GONE);
                CustomTextViewLight cat = new CustomTextViewLight(getActivity());
                cat.setText(showFeatureList.get(i).title);
                cat.setTextColor(getResources().getColor(R.color.black));
                cat.setTextSize(0, getResources().getDimension(R.dimen.txt_6_5x));
                int handoutPadding = getResources().getDimensionPixelSize(R.dimen.menu_text_topt_margin);
                cat.setPadding(handoutPadding, handoutPadding, handoutPadding, handoutPadding);
                cat.setCompoundDrawablesWithIntrinsicBounds(R.drawable.video_icon1, 0, 0, 0);
                cat.setCompoundDrawablePadding(getActivity().getResources().getDimensionPixelOffset(R.dimen.margin_3x));
                cat.setBackgroundResource(R.drawable.grey_box);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                int margin = getResources().getDimensionPixelSize(R.dimen.margin_5x);
                int margin_btm = getResources().getDimensionPixelSize(R.dimen.margin_3x);
                layoutParams.setMargins(margin, margin_btm, margin, margin_btm);
                cat.setLayoutParams(layoutParams);
                cat.setGravity(Gravity.CENTER_VERTICAL);
                // The entry is added before its tag and listener are set, which is harmless
                // because both are only read when it is tapped.
                handout_lay.addView(cat);
                cat.setTag(showFeatureList.get(i));
                cat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String mediaFile = ((ShowFeatureModel) view.getTag()).mediafile;
                        activity.addFragment(WebViewShownOnDataFragment.newInstance(mediaFile, ((ShowFeatureModel) view.getTag()).title, true), true, 0,
                                "DalviRoPowered", true);
                    }
                });
            } else if (mimeType.contains("audio")) {
                // Audio entries go into the presentation group, hiding line2.
                presentation_lay.setVisibility(View.VISIBLE);
                presentation.setVisibility(View.VISIBLE);
                line2.setVisibility(View.GONE);
                CustomTextViewLight cat = new CustomTextViewLight(getActivity());
                cat.setText(showFeatureList.get(i).title);
                cat.setTextColor(getResources().getColor(R.color.black));
                cat.setTextSize(0, getResources().getDimension(R.dimen.txt_6_5x));
                int presentationPadding = getResources().getDimensionPixelSize(R.dimen.menu_text_topt_margin);
                cat.setPadding(presentationPadding, presentationPadding, presentationPadding, presentationPadding);
                cat.setCompoundDrawablesWithIntrinsicBounds(R.drawable.audio_icon1, 0, 0, 0);
                cat.setCompoundDrawablePadding(getActivity().getResources().getDimensionPixelOffset(R.dimen.margin_3x));
                cat.setBackgroundResource(R.drawable.grey_box);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                int margin = getResources().getDimensionPixelSize(R.dimen.margin_5x);
                int margin_btm = getResources().getDimensionPixelSize(R.dimen.margin_3x);
                layoutParams.setMargins(margin, margin_btm, margin, margin_btm);
                cat.setLayoutParams(layoutParams);
                cat.setGravity(Gravity.CENTER_VERTICAL);
                cat.setTag(showFeatureList.get(i));
                cat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String mediaFile = ((ShowFeatureModel) view.getTag()).mediafile;
                        activity.addFragment(WebViewShownOnDataFragment.newInstance(mediaFile, ((ShowFeatureModel) view.getTag()).title, true), true, 0,
                                "DalviRoPowered", true);
                    }
                });
                presentation_lay.addView(cat);
            }
        }
        // Divider rules, applied after every feature is placed. Image plus audio shows line2;
        // video plus audio shows line3; video with no audio but with images also shows line3. With
        // only video, line3 stays hidden.
        if (presentation_lay.getVisibility() == View.VISIBLE && product_image_lay.getVisibility() == View.VISIBLE) {
            line2.setVisibility(View.VISIBLE);
        }

        if (handout_lay.getVisibility() == View.VISIBLE && presentation_lay.getVisibility() == View.VISIBLE) {
            line3.setVisibility(View.VISIBLE);
        }

        // Checks product_image rather than its layout; both are made visible together above, so in
        // practice this is the image-group test.
        if (handout_lay.getVisibility() == View.VISIBLE && presentation_lay.getVisibility() == View.GONE && product_image.getVisibility() == View.VISIBLE) {
            line3.setVisibility(View.VISIBLE);
        }

        // A visible logo restores line1 even when image entries hid it during the loop.
        if (imageLogoLayout.getVisibility() == View.VISIBLE) {
            line1.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is attached here because mListView exists only after onCreateView.
        mListView.setOnScrollListener(this);
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // A zero height with the list already past the header means the header is collapsed and
        // the content is already in view, so the position is left alone.
        if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1) {
            return;
        }

        // Puts item 1, the content below the placeholder header, scrollHeight pixels from the top;
        // for example, 120 aligns the content's top edge 120px down.
        mListView.setSelectionFromTop(1, scrollHeight);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Forwarded only when a holder is attached, tagged with mPosition.
        if (mScrollTabHolder != null)
            mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Every field defaults to an empty string rather than null.
     */
    public class ExploreData {
        String headline = "", postType = "", actionUrl = "", dir = "", filename = "";
    }

}
