/*
 * Shows one booth's label and the exhibitors located at it, read from the local search database.
 * Tapping an exhibitor asks MyApplication to show that exhibitor. The directions button flags the
 * MapFragment tagged "MapFragment" to route to the booth, then pops back to it. The booth comes
 * from the field when set directly, or from the arguments bundle after the fragment is recreated.
 */
package com.radiusnetworks.cesmobilemaps;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.core.MyApplication;
import com.radiusnetworks.cesmobilemaps.data.Booth;
import com.radiusnetworks.cesmobilemaps.data.Database;
import com.radiusnetworks.cesmobilemaps.data.DatabaseSQLiteImpl;
import com.radiusnetworks.cesmobilemaps.data.ExhibitorBooth;

import java.util.List;

public class MapBoothFragment extends Fragment {
    private static final String ARG_BOOTH_ID = "booth_id";
    private Booth booth;
    /**
     * This one list backs both the adapter and the item click listener, so list positions map
     * straight to entries here.
     */
    List<ExhibitorBooth> boothExhibitors;

    /**
     * The booth is set directly, and its id is also kept in arguments so a recreated fragment
     * can still show it.
     */
    public static MapBoothFragment newInstance(Booth highlightedBooth) {
        MapBoothFragment fragment = new MapBoothFragment();
        fragment.setBooth(highlightedBooth);
        Bundle args = new Bundle();
        args.putString(ARG_BOOTH_ID, highlightedBooth.getBoothId());
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Binds each row to the exhibitor's name only.
     */
    private class ExhibitorArrayAdapter extends ArrayAdapter<ExhibitorBooth> {
        private LayoutInflater inflater;
        private List<ExhibitorBooth> boothExhibitors;

        public ExhibitorArrayAdapter(Context context, List<ExhibitorBooth> boothExhibitors) {
            super(context, R.layout.fragment_map_booth_list_item, boothExhibitors);

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.boothExhibitors = boothExhibitors;
        }

         @Override
        public View getView(int position, View convertView, ViewGroup parent) {
             View view;
             // A recycled row is reused as-is and only its text is replaced.
             if (convertView == null) {
                 view = inflater.inflate(R.layout.fragment_map_booth_list_item, parent, false);
             }
             else {
                 view = convertView;
             }

             // The cast assumes the list item layout's root view is itself a TextView.
             TextView text = (TextView) view;
             text.setText(boothExhibitors.get(position).getExhibitorName());
             return view;
        }
    }

    public MapBoothFragment() {

    }

    public void setBooth(Booth booth) {
        this.booth = booth;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_map_booth, container, false);

        Button directionsButton = (Button) rootView.findViewById(R.id.radius_get_directions_to_booth);
        directionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager manager = getFragmentManager();
                // The route flag is set only if the map fragment is still held by the manager
                // under that tag.
                Fragment f = manager.findFragmentByTag("MapFragment");
                if (f != null) {
                    MapFragment mapFragment = (MapFragment) f;
                    mapFragment.setShowRouteToBooth(true);
                }

                // POP_BACK_STACK_INCLUSIVE also removes the back stack entry named "MapFragment",
                // not just the entries above it.
                manager.popBackStack("MapFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });

        TextView boothLabel = (TextView) rootView.findViewById(R.id.radius_booth_id);

        // The field is null after the system recreates the fragment, because only the arguments
        // survive; the id is then read back from the bundle.
        final String boothId = booth != null ? booth.getBoothId()
                : (getArguments() != null ? getArguments().getString(ARG_BOOTH_ID) : null);
        // With a null or empty id the label keeps its layout text.
        if (!TextUtils.isEmpty(boothId)) {
            boothLabel.setText(String.format("Booth " + boothId));
        }

        Database database = DatabaseSQLiteImpl.getInstance(getActivity());
        // The query runs on the UI thread each time the view is created.
        boothExhibitors = database.getExhibitorBoothsWithBoothId(boothId);

        ListView exhibitorListView = (ListView) rootView.findViewById(android.R.id.list);
        exhibitorListView.setAdapter(getExhibitorListAdapter());
        exhibitorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int itemPosition, long l) {
                // itemPosition indexes boothExhibitors directly, which holds because the adapter
                // was built from the same list.
                String exhibitorId = boothExhibitors.get(itemPosition).getExhibitorId();
                MyApplication application = (MyApplication) getActivity().getApplication();
                application.displayExhibitorInfo(exhibitorId);
            }
        });

        return rootView;
    }

    private ListAdapter getExhibitorListAdapter() {
        return new ExhibitorArrayAdapter(getActivity(), boothExhibitors);
    }
}
