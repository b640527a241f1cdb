/*
 * Shows the document list from the local database and reloads it whenever a broadcast with the
 * action "com.dalviro.fragments.documents.DocumentsFragment" arrives. onCreateView binds the
 * ListView, onResume loads the data and registers the receiver, and onStop unregisters it.
 * fillDocumentData and fillMyDocumentData both turn a cursor into DocumentsData items and hand
 * them to a new DocumentsListingAdaptor. The second reads favourites in a different column order
 * and flags each item as a favourite. setHeader offers "Documents" and "My Documents" in the
 * action bar spinner through MainActivity.showHeader.
 */
package com.dalviro.fragments.document;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.adaptors.documents.DocumentsData;
import com.dalviro.adaptors.documents.DocumentsListingAdaptor;
import com.dalviro.core.BaseFragment;
import com.dalviro.customviews.SpinnerNavItem;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.database.Query;
import com.dalviro.utils.GlobalVariables;

import java.util.ArrayList;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class DocumentsFragment extends BaseFragment {

    ListView lv;
    /**
     * Replaced on each load; the posted Runnable reads this field when it runs, so the list shown
     * is the one most recently built.
     */
    ArrayList<DocumentsData> arrayDocumentsData;

    @Override
    public void onResume() {
        super.onResume();
        fillDocumentData();
        // The receiver registered here is removed again in onStop.
        IntentFilter favIntent = new IntentFilter("com.dalviro.fragments.documents.DocumentsFragment");
        getActivity().registerReceiver(documentSynchReciever, favIntent);
        fillDocumentData();
    }

    /**
     * Reloads the document list when a broadcast arrives.
     */
    private BroadcastReceiver documentSynchReciever = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Reloads from Query.document_list; nothing in the intent is read.
            fillDocumentData();
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(documentSynchReciever);
    }

    @Override
    public void setHeader() {
        // Custom, title and home are enabled, then the calls below turn title and home back off,
        // so only the custom header shows.
        getActivity().getActionBar().setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE
                        | ActionBar.DISPLAY_SHOW_HOME);
        ArrayList<SpinnerNavItem> spinner_nav = new ArrayList<SpinnerNavItem>();
        spinner_nav.add(new SpinnerNavItem("Documents"));
        spinner_nav.add(new SpinnerNavItem("My Documents"));
        // The host must be a MainActivity; the two spinner items, document_int and the UNKNOWN
        // mode are passed to its header builder.
        getActivity().getActionBar().setCustomView(
                ((MainActivity) getActivity()).showHeader(getActivity(),
                        "Documents", "", spinner_nav, MainActivity.document_int,
                        MainActivity.ACTIONBAR_MODE.UNKNOWN));
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
        getActivity().getActionBar().setHomeButtonEnabled(false);
        getActivity().getActionBar().setDisplayShowTitleEnabled(false);
        getActivity().getActionBar().setDisplayShowHomeEnabled(false);
        super.setHeader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.simple_list_view, null);
        lv = (ListView) view.findViewById(R.id.list);
        return view;
    }

    public void fillDocumentData() {
        DocumentsData dd;
        // Expected column order for Query.document_list is id, slug, name, isPassword, password; a
        // null column leaves that DocumentsData field as it was.
        Cursor c = MyDatabaseHelper.getInstance(getActivity(), 0).getData(Query.document_list);
        // The list is created before the null check, so a null cursor yields an empty list and the
        // adapter is still replaced.
        arrayDocumentsData = new ArrayList<DocumentsData>();
        if (c != null) {
            // The loop reads before its first moveToNext, so the cursor must already be on its
            // first row.
            for (int i = 0; i < c.getCount(); i++) {
                dd = new DocumentsData();

                if (c.getString(0) != null) {
                    dd.id = c.getString(0);
                }
                if (c.getString(1) != null) {
                    dd.slug = c.getString(1);
                }
                if (c.getString(2) != null) {
                    dd.name = c.getString(2);
                }
                if (c.getString(3) != null) {
                    dd.isPassword = c.getString(3);
                }
                if (c.getString(4) != null) {
                    dd.password = c.getString(4);
                }

                arrayDocumentsData.add(dd);
                c.moveToNext();
            }
            c.close();
        }
        // The adapter is set from a Runnable posted to this thread's looper, so it is applied
        // after this method returns. new Handler() needs a looper, which is present on the main
        // thread where onResume and onReceive run.
        new Handler().postAtTime(new Runnable() {
            @Override
            public void run() {
                lv.setAdapter(new DocumentsListingAdaptor(getActivity(), arrayDocumentsData));
            }
        }, 50);
    }

    public void fillMyDocumentData() {
        DocumentsData dd;
        // Expected columns for the favourites query are favid, id, name, isPassword, password,
        // slug, dir, filename.
        Cursor c = MyDatabaseHelper.getInstance(getActivity(), 0).getData(Query.my_fav_document_list);
        if (c != null) {
            // Unlike fillDocumentData, the list is replaced only when the cursor is non-null, so a
            // null cursor posts the previous list again.
            arrayDocumentsData = new ArrayList<DocumentsData>();
            for (int i = 0; i < c.getCount(); i++) {
                dd = new DocumentsData();
                if (c.getString(0) != null) {
                    dd.favid = c.getString(0);
                }
                if (c.getString(1) != null) {
                    dd.id = c.getString(1);
                }
                if (c.getString(2) != null) {
                    dd.name = c.getString(2);
                }
                if (c.getString(3) != null) {
                    dd.isPassword = c.getString(3);
                }
                if (c.getString(4) != null) {
                    dd.password = c.getString(4);
                }
                if (c.getString(5) != null) {
                    dd.slug = c.getString(5);
                }
                if (c.getString(6) != null) {
                    dd.dir = c.getString(6);
                }
                if (c.getString(7) != null) {
                    dd.filename = c.getString(7);
                }
                // Every row from this query is marked as a favourite.
                dd.isfav = true;
                arrayDocumentsData.add(dd);
                c.moveToNext();
            }
            c.close();
        }
        new Handler().postAtTime(new Runnable() {
            @Override
            public void run() {
                lv.setAdapter(new DocumentsListingAdaptor(getActivity(), arrayDocumentsData));
            }
        }, 50);
    }

    /**
     * The fragment starts no network calls, so these callbacks are left empty.
     */
    @Override
    public <T> void success(T model, Response response,
                            GlobalVariables.SERVICE_MODE serviceMode) {

    }

    @Override
    public void failure(RetrofitError retrofitError, GlobalVariables.SERVICE_MODE serviceMode) {

    }

}
