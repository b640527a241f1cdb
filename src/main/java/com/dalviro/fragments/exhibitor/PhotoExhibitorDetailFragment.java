/*
 * Shows one exhibitor's photos as a grid inside a list that scrolls together with the shared
 * header. newInstance packs the tab position and the photos, as parcelables, into the arguments.
 * onCreateView builds the list with a hidden placeholder header and one MergeAdapter row holding
 * an expanded three-column grid, and sets the grid's adapter after a short delay. A tap on a photo
 * adds ExhibitorGalleryFragment with that index and the full list. Scroll events are forwarded to
 * the scroll holder, and adjustScroll follows it as the document tab does.
 */
package com.dalviro.fragments.exhibitor;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.flavienlaurent.notboringactionbar.ScrollTabHolderFragment;
import com.dalviro.R;
import com.dalviro.adaptors.exhibitor.GridPhotoAdapter;
import com.dalviro.adaptors.others.MergeAdapter;
import com.dalviro.customviews.ExpandableGridView;
import com.dalviro.models.socialfeed.SocialFeedData;

import java.util.ArrayList;

/**
 * Paid exhibitor "PHOTOS" and "INSTAGRAM" tabs: a three-column grid of the photos below a hidden
 * header row that keeps the grid under the shared scrolling header. A photo opens the gallery.
 */
public class PhotoExhibitorDetailFragment extends ScrollTabHolderFragment implements AbsListView.OnScrollListener {

    private static final String ARG_POSITION = "position";
    private static final String ARG_PHOTOS = "photos";
    private ListView mListView;
    private ExpandableGridView mGrid;
    private int mPosition;

    public static Fragment newInstance(int position, ArrayList<SocialFeedData> photos) {
        PhotoExhibitorDetailFragment f = new PhotoExhibitorDetailFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        // The photos go into the arguments as parcelables, so they outlive recreation of the
        // fragment.
        b.putParcelableArrayList(ARG_PHOTOS, photos);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPosition = getArguments().getInt(ARG_POSITION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, null);
        mListView = (ListView) v.findViewById(R.id.listView);
        View placeHolderView = inflater.inflate(R.layout.about_exhibitor_detail, mListView, false);
        LinearLayout lay = (LinearLayout) placeHolderView.findViewById(R.id.whole_lay);
        lay.setVisibility(View.GONE);
        mListView.addHeaderView(placeHolderView);

        final ArrayList<SocialFeedData> photos = getArguments().getParcelableArrayList(ARG_PHOTOS);
        // Made in code with no attributes; expanded, it measures every row, so the outer list
        // scrolls it as one tall row.
        mGrid = new ExpandableGridView(getActivity(), null);
        mGrid.setNumColumns(3);
        mGrid.setExpanded(true);
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid shows blank cells beyond the photos; those open nothing.
                if (position < photos.size()) {
                    // The gallery receives the tapped index and the whole list, so it can start at
                    // that photo.
                    activity.addFragment(ExhibitorGalleryFragment.newInstance(position, photos), true, 0,
                            "ExhibitorGalleryFragment");
                }
            }
        });
        // The grid is the adapter's only view, so it is list row 1, just below the placeholder.
        MergeAdapter mergeAdapter = new MergeAdapter();
        mergeAdapter.addView(mGrid);
        mListView.setAdapter(mergeAdapter);

        // The gallery photos are still being read when the tab is built, so the grid is filled a
        // moment later, as the media tab does.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each cell is a third of the screen width; a 1080-pixel-wide screen gives
                // 360-pixel cells for the three columns.
                mGrid.setAdapter(new GridPhotoAdapter(photos, activity,
                        activity.getResources().getDisplayMetrics().widthPixels / 3));
            }
        }, 100);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListView.setOnScrollListener(this);
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // Once the list is past the placeholder, a zero height leaves its position unchanged.
        if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1) {
            return;
        }
        // Puts the grid right under the visible part of the header.
        mListView.setSelectionFromTop(1, scrollHeight);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollTabHolder != null)
            mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
