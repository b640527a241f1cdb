/*
 * Builds one tab whose list shows the feed it was created with. newInstance stores the tab
 * position and the feed in the argument Bundle. onCreate reads the position back, and onCreateView
 * builds the list with a placeholder header. onActivityCreated then adds the scroll listener and
 * an adapter over the stored feed. Scroll events go to the shared holder tagged with the position,
 * and adjustScroll moves the list when the holder reports the header's height.
 */
package com.dalviro.fragments.exhibitor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.flavienlaurent.notboringactionbar.ScrollTabHolderFragment;
import com.dalviro.R;
import com.dalviro.adaptors.socialmedia.SocialMediaAdapter;
import com.dalviro.models.socialfeed.SocialFeedData;

import java.util.ArrayList;

/**
 * Paid exhibitor "SOCIAL FEED" tab: the exhibitor's posts, newest first, below a hidden header row
 * that keeps the list under the shared scrolling header.
 */
public class SocialFeedExhibitorDetailFragment extends ScrollTabHolderFragment implements AbsListView.OnScrollListener {

    /**
     * These keys are shared by newInstance and the readers in onCreate and onActivityCreated; a
     * missing key reads back as 0 for the position and null for the feed.
     */
    private static final String ARG_POSITION = "position";
    private static final String ARG_FEED = "feed";
    private ListView mListView;
    private int mPosition;

    public static Fragment newInstance(int position, ArrayList<SocialFeedData> feed) {
        SocialFeedExhibitorDetailFragment f = new SocialFeedExhibitorDetailFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putParcelableArrayList(ARG_FEED, feed);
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
        // It is inflated against the list with attachToRoot false, so it takes the list's layout
        // params without being added. Its whole_lay child is hidden, so feed rows start at list
        // position 1, after this header at 0.
        View placeHolderView = inflater.inflate(R.layout.about_exhibitor_detail, mListView, false);
        LinearLayout lay = (LinearLayout) placeHolderView.findViewById(R.id.whole_lay);
        lay.setVisibility(View.GONE);
        mListView.addHeaderView(placeHolderView);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListView.setOnScrollListener(this);
        ArrayList<SocialFeedData> feed = getArguments().getParcelableArrayList(ARG_FEED);
        mListView.setAdapter(new SocialMediaAdapter(feed, getActivity()));
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // If the header height is 0 and a feed row is already first visible (position 1 or more),
        // the scroll is kept. Otherwise row 1 is placed scrollHeight pixels from the top: 120 puts
        // the first feed item 120 px down.
        if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1) {
            return;
        }
        mListView.setSelectionFromTop(1, scrollHeight);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // mPosition tells the holder which tab scrolled.
        if (mScrollTabHolder != null)
            mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
