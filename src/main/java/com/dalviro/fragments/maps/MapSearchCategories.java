/*
 * Lists search or locate results for one map in a sticky-header list, querying the local database
 * on a background task whenever a search field changes. The mode and the map id arrive as fragment
 * arguments and are read back in onCreate. onCreateView chooses which input row is shown, and
 * setHeader installs the action-bar search box that showHeader builds. Text from either the header
 * box or the locate field goes to SearchFromTable, whose result cursor replaces the list adapter.
 */
package com.dalviro.fragments.maps;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.adaptors.others.MapSearchAndLocateMeAdapter;
import com.dalviro.core.BaseFragment;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.UtilitySingleton;

import java.util.ArrayList;

import retrofit.RetrofitError;
import retrofit.client.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MapSearchCategories extends BaseFragment {
    StickyListHeadersListView list;
    ArrayList<SearchAndLocateMeData> arraySearchAndLocateMeData;
    public class SearchAndLocateMeData {
        public String booth="",name="",id="";
    }
    String which_one="",map_id="";
    private EditText etSearch;
    LinearLayout search_locate_lay,search_lay;
    LinearLayout locate_lay;
    EditText search,locate_me;
    private MapSearchAndLocateMeAdapter searchAdaptor;
    private TextView searchHint;
    /**
     * onCreate reads getArguments(), so an instance made with this constructor needs its arguments
     * set before creation, or onCreate fails.
     */
    public MapSearchCategories(){
        super();
    }
    /**
     * The values go into the arguments bundle rather than fields, so they survive the fragment
     * being re-created; onCreate copies them back.
     */
    public MapSearchCategories(String which_one,String map_id){
        Bundle args=new Bundle();
        args.putString("which_one",which_one);
        args.putString("map_id",map_id);
        setArguments(args);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        which_one=getArguments().getString("which_one");
        map_id=getArguments().getString("map_id");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.sticky_list_view,container,false);
        search_locate_lay = (LinearLayout) v.findViewById(R.id.search_locate_lay);
        search_lay = (LinearLayout) v.findViewById(R.id.search_lay);
        locate_lay = (LinearLayout) v.findViewById(R.id.locate_lay);

        search=(EditText)v.findViewById(R.id.search);
        locate_me=(EditText)v.findViewById(R.id.locate_me);

        search_locate_lay.setVisibility(View.VISIBLE);
        // In "Search" mode both input rows are hidden and typing happens in the action-bar box;
        // any other value shows the locate row. The comparison is case-sensitive.
        if(which_one.equals("Search")){
            search_lay.setVisibility(View.GONE);
            locate_lay.setVisibility(View.GONE);
       }else{
            search_lay.setVisibility(View.GONE);
            locate_lay.setVisibility(View.VISIBLE);
       }


        list = (StickyListHeadersListView) v.findViewById(R.id.list);
        // Every change to the locate field, including clearing it, starts a new SearchFromTable
        // with the full current text, so each keystroke runs its own query.
        locate_me.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                try {
                    new SearchFromTable().execute(s.toString());

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return v;
    }

    @Override
    public void setHeader() {
        getActivity().getActionBar()
                .setCustomView(
                        showHeader(getActivity(),
                                "Search"));
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
        getActivity().getActionBar().setHomeButtonEnabled(false);
        getActivity().getActionBar().setDisplayShowTitleEnabled(false);
        getActivity().getActionBar().setDisplayShowHomeEnabled(false);
        super.setHeader();
    }

    /**
     * etSearch and searchHint are kept in fields, but search_lay here is the header's own view and
     * not the field of the same name set in onCreateView.
     */
    public View showHeader(Activity con, String text) {
        View tabView = con.getLayoutInflater().inflate(
                R.layout.header_action_bar_search, null);
        final View cross_icon = tabView.findViewById(R.id.cross_icon);
        etSearch = (EditText) tabView.findViewById(R.id.search);
        final View search_lay = tabView.findViewById(R.id.search_lay);
        final TextView home = (TextView) tabView.findViewById(R.id.home);
        final View imgSearch = tabView.findViewById(R.id.search_icon);
        searchHint = (TextView) tabView.findViewById(R.id.search_hint);
        searchHint.setText("Search");

        // The home control has three states. With an empty box it pops the back stack. With text
        // and the box open, it closes the box and restores the menu icon. Otherwise it opens the
        // navigation drawer.
        home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UtilitySingleton.hideSoftKeyboard(getActivity(),
                        etSearch);
                if (etSearch.getText().toString()
                        .isEmpty()) {
                    activity.backStack();
                } else if (search_lay.getVisibility() == View.VISIBLE) {
                    home.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_menu, 0,
                            R.drawable.ic_launcher, 0);
                    search_lay.setVisibility(View.GONE);
                    imgSearch.setVisibility(View.VISIBLE);
                } else {
                    activity.OpenNavigationDrawer();
                }
            }
        });

        searchHint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                etSearch.requestFocus();
            }
        });
        cross_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                etSearch.setText("");
            }
        });

        // Opening the box swaps the home icon to a back arrow; the setText("") that follows fires
        // afterTextChanged, which shows the hint and hides the cross without starting a query.
        imgSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                home.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.back_arrow, 0,
                        R.drawable.ic_launcher, 0);
                v.setVisibility(View.GONE);
                etSearch.requestFocus();
                etSearch.setText("");
                search_lay.setVisibility(View.VISIBLE);
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start, int before, int count) {
            }

            // Blank or whitespace-only text only toggles the cross and the hint, leaving the last
            // results in the list; any other text is passed to the query untrimmed.
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String search = s.toString();
                    if (search.trim().equalsIgnoreCase("")) {

                        cross_icon.setVisibility(View.GONE);
                        searchHint.setVisibility(View.VISIBLE);
                    } else {
                        new SearchFromTable().execute(s
                                .toString());
                        cross_icon.setVisibility(View.VISIBLE);
                        searchHint.setVisibility(View.GONE);

                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
        return tabView;
    }
    /**
     * The query runs off the UI thread and the result is installed on it. It uses only the first
     * string given to execute, together with this fragment's map_id.
     */
    public class SearchFromTable extends AsyncTask<String, Void, Cursor> {

        int c_count = 0, c1_count = 0, c11_count = 0;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Cursor doInBackground(String... key) {

            return MyDatabaseHelper.getInstance(activity, 0).getSearhAndLocateMeDetail(key[0],map_id);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        /**
         * Each result cursor gets a new adapter; this task does not close the cursor, leaving it
         * with the adapter.
         */
        @Override
        protected void onPostExecute(Cursor result) {
            try {
                searchAdaptor=new MapSearchAndLocateMeAdapter(getActivity(),result);
                list.setAdapter(searchAdaptor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public <T> void success(T model, Response response, GlobalVariables.SERVICE_MODE mode) {

    }

    @Override
    public void failure(RetrofitError e, GlobalVariables.SERVICE_MODE mode) {

    }

}
