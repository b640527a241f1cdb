/*
 * Lists the documents of one category from the local database in a sticky-header list, with an
 * index bar that jumps to the entries for a tapped letter. The category id and name come from the
 * two-argument constructor. onCreateView binds the list, the bar and its 27 index views, then
 * setDataInToListView copies the cursor rows into DocumentDetailData objects, installs
 * DocumentDetailAdaptor and wires the click and scroll listeners. onResume replaces the action bar
 * with a header from showHeader that carries the category name and a back control. The index bar
 * hides while the list is at its first item and slides in once the user scrolls past it.
 */
package com.dalviro.fragments.document;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.adaptors.documents.DocumentDetailAdaptor;
import com.dalviro.database.MyDatabaseHelper;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Silences the lint check on fragments with non-default constructors. id and catname are kept only
 * in fields, so an instance made through the empty constructor has both null.
 */
@SuppressLint("ValidFragment")
public class DocumentDetailFragment extends Fragment {

    /**
     * The view for the letter R is held in r, since a field named R would hide the generated R
     * class and break lookups such as R.id.R.
     */
    TextView r, A, B, C, D, E, F, G, H, I, J, K, L, M, N,
            O, P, Q, S, T, U, V, W, X, Y, Z;
    ArrayList<DocumentDetailData> array_DocumentDetailData;
    /**
     * When true, the next scroll away from the first item plays the slide-in. It is cleared once
     * that happens and set again each time the list returns to item 0, so the animation plays once
     * per trip away from the top.
     */
    boolean left_bar_visible = true;
    LinearLayout abcd_lay;
    String id, catname;
    StickyListHeadersListView lv;
    TextView hash;
    private DocumentDetailAdaptor mAdapter;

    public DocumentDetailFragment() {

    }

    public DocumentDetailFragment(String id, String catname) {
        this.id = id;
        this.catname = catname;
    }

    /**
     * This Method is used to find View Ids.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sticky_list_view, null);

        lv = (StickyListHeadersListView) view.findViewById(R.id.list);
        abcd_lay = (LinearLayout) view.findViewById(R.id.abcd_lay);
        hash = (TextView) view.findViewById(R.id.hash);

        // Shown at first; setDataInToListView hides it again when the category has no rows.
        abcd_lay.setVisibility(View.VISIBLE);

        A = (TextView) view.findViewById(R.id.A);
        B = (TextView) view.findViewById(R.id.B);
        C = (TextView) view.findViewById(R.id.C);
        D = (TextView) view.findViewById(R.id.D);
        E = (TextView) view.findViewById(R.id.E);
        F = (TextView) view.findViewById(R.id.F);
        G = (TextView) view.findViewById(R.id.G);
        H = (TextView) view.findViewById(R.id.H);
        I = (TextView) view.findViewById(R.id.I);
        J = (TextView) view.findViewById(R.id.J);
        K = (TextView) view.findViewById(R.id.K);
        L = (TextView) view.findViewById(R.id.L);
        M = (TextView) view.findViewById(R.id.M);
        N = (TextView) view.findViewById(R.id.N);
        O = (TextView) view.findViewById(R.id.O);
        P = (TextView) view.findViewById(R.id.P);
        Q = (TextView) view.findViewById(R.id.Q);
        r = (TextView) view.findViewById(R.id.R);
        S = (TextView) view.findViewById(R.id.S);
        T = (TextView) view.findViewById(R.id.T);
        U = (TextView) view.findViewById(R.id.U);
        V = (TextView) view.findViewById(R.id.V);
        W = (TextView) view.findViewById(R.id.W);
        X = (TextView) view.findViewById(R.id.X);
        Y = (TextView) view.findViewById(R.id.Y);
        Z = (TextView) view.findViewById(R.id.Z);
        setDataInToListView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getActionBar().show();
        // Custom, title and home are switched on here, then the calls below turn title and home
        // back off. This leaves only the showHeader view, on a white bar with a transparent icon.
        getActivity().getActionBar().setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE
                        | ActionBar.DISPLAY_SHOW_HOME);
        getActivity().getActionBar().setCustomView(showHeader(getActivity(), catname));
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
        getActivity().getActionBar().setHomeButtonEnabled(false);
        getActivity().getActionBar().setDisplayShowTitleEnabled(false);
        getActivity().getActionBar().setDisplayShowHomeEnabled(false);
        getActivity().getActionBar().setBackgroundDrawable(
                new ColorDrawable(Color.WHITE));
        getActivity().getActionBar().setIcon(
                new ColorDrawable(getResources().getColor(
                        android.R.color.transparent)));
        getActivity().getActionBar().show();
    }

    /*
     * This function is used to set header on action bar.
     */
    public View showHeader(Activity activity, String text) {
        View tabView = activity.getLayoutInflater().inflate(
                R.layout.header_action_bar_simple, null);
        TextView home_text = (TextView) tabView.findViewById(R.id.home_text);
        TextView back_text = (TextView) tabView.findViewById(R.id.back);
        ImageView share_img = (ImageView) tabView.findViewById(R.id.share_icon);
        home_text.setText(text);
        share_img.setVisibility(View.GONE);
        back_text.setVisibility(View.VISIBLE);
        // The share icon is hidden and the back text shown. Tapping it calls backStack on the
        // host, so the host must be a MainActivity or the cast fails.
        back_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).backStack();
            }
        });

        return tabView;
    }

    /**
     * Shared by the # view and every letter view. The tapped view's tag must be non-null, with the
     * target character first. A new DocumentDetailAdaptor over the same list and catname supplies
     * that character's position, and the list scrolls there with a zero top offset.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            char alphabet = v.getTag().toString().charAt(0);

            lv.setSelectionFromTop(new DocumentDetailAdaptor(getActivity(), array_DocumentDetailData, catname).getPosition(alphabet), 0);

        }
    };

    public void setDataInToListView() {
        // Every index view, from # through Z, uses the one click listener.
        hash.setOnClickListener(click);
        A.setOnClickListener(click);
        B.setOnClickListener(click);
        C.setOnClickListener(click);
        D.setOnClickListener(click);
        E.setOnClickListener(click);
        F.setOnClickListener(click);
        G.setOnClickListener(click);
        H.setOnClickListener(click);
        I.setOnClickListener(click);
        J.setOnClickListener(click);
        K.setOnClickListener(click);
        L.setOnClickListener(click);
        M.setOnClickListener(click);
        N.setOnClickListener(click);
        O.setOnClickListener(click);
        P.setOnClickListener(click);
        Q.setOnClickListener(click);
        r.setOnClickListener(click);
        S.setOnClickListener(click);
        T.setOnClickListener(click);
        U.setOnClickListener(click);
        V.setOnClickListener(click);
        W.setOnClickListener(click);
        X.setOnClickListener(click);
        Y.setOnClickListener(click);
        Z.setOnClickListener(click);
        /**
         * setting values in objects from cursor
         */
        Cursor cur = MyDatabaseHelper.getInstance(getActivity(), 0).getDocumentDetailData(id);
        array_DocumentDetailData = new ArrayList<DocumentDetailData>();
        // The loop reads the current row before its first moveToNext, so the cursor must already
        // be on its first row, and it must not be null because getCount is called without a check.
        // It runs getCount times, with one moveToNext per row.
        for (int i = 0; i < cur.getCount(); i++) {
            // Columns are read in this order: id, name, favid, isPassword, password, dir,
            // filename.
            DocumentDetailData category_object = new DocumentDetailData();
            // A null column leaves the field at its "" default, so none of these fields ends up
            // null.
            if (cur.getString(0) != null) {
                category_object.id = cur.getString(0);
            }
            if (cur.getString(1) != null) {
                category_object.name = cur.getString(1);
            }
            if (cur.getString(2) != null) {
                category_object.favid = cur.getString(2);
            }
            if (cur.getString(3) != null) {
                category_object.isPassword = cur.getString(3);
            }
            if (cur.getString(4) != null) {
                category_object.password = cur.getString(4);
            }
            if (cur.getString(5) != null) {
                category_object.dir = cur.getString(5);
            }
            if (cur.getString(6) != null) {
                category_object.filename = cur.getString(6);
            }

            array_DocumentDetailData.add(category_object);
            cur.moveToNext();

        }
        cur.close();

        // With no rows, mAdapter is never assigned here and the index bar is hidden, since there
        // is nothing to jump to.
        if (array_DocumentDetailData.size() > 0) {

            mAdapter = new DocumentDetailAdaptor(getActivity(), array_DocumentDetailData, catname);
        } else
            abcd_lay.setVisibility(View.GONE);
        lv.setDrawingListUnderStickyHeader(true);
        lv.setAreHeadersSticky(true);
        lv.setAdapter(mAdapter);
        lv.setVerticalScrollBarEnabled(false);
        lv.setHorizontalScrollBarEnabled(false);

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Back at item 0: the bar is hidden and the slide-in is armed again.
                if (lv.getFirstVisiblePosition() == 0) {
                    abcd_lay.setVisibility(View.GONE);
                    left_bar_visible = true;
                } else {
                    // On the first state change away from the top, left_slide plays and the bar
                    // appears; the flag is then cleared, so further scrolling leaves the bar
                    // alone.
                    if (left_bar_visible) {
                        System.out.println(left_bar_visible);
                        Animation LeftSwipe = AnimationUtils.loadAnimation(DocumentDetailFragment.this.getActivity(), R.anim.left_slide);
                        abcd_lay.startAnimation(LeftSwipe);
                        abcd_lay.setVisibility(View.VISIBLE);
                        left_bar_visible = false;
                    }

                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {


            }
        });
    }

    /**
     * One row of the category query; every field starts as "" and stays so when its column is
     * null.
     */
    public class DocumentDetailData {
        public String id = "", name = "", favid = "", isPassword = "", password = "", dir = "", filename = "";
    }
}
