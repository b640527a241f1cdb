/*
 * Shows venue markers on a Google map held in a child SupportMapFragment and puts a header built
 * from the same venue data into the action bar. setHeader reads venue rows from the local database
 * into arrayVenueData, and fillTheMap turns that list into markers, so setHeader has to run before
 * the map is filled. The map is filled when it reports that it has loaded, through the callback
 * registered in setUpMap, and again whenever a broadcast named after this class arrives. Tapping a
 * marker's info window opens MapVenueListFragment for the matching venue.
 */
package com.dalviro.fragments.maps;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.core.BaseFragment;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.UtilitySingleton;

import java.util.ArrayList;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class MapFragment extends BaseFragment  implements GoogleMap.OnMapLoadedCallback {

    private SupportMapFragment fragment;
    private GoogleMap mMap;
    /**
     * Filled only by setHeader and read by fillTheMap and the info-window listener; until
     * setHeader runs it is null, and fillTheMap then throws inside its try, so only a stack trace
     * is printed.
     */
    ArrayList<VenueData> arrayVenueData;
    SupportMapFragment mapFragment;
    FragmentManager fragmentManager;

    /**
     * Any broadcast whose action is this class's name reloads the venues and refills the map.
     */
    private BroadcastReceiver mapSynchReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setHeader();
            if (mMap != null)
                mMap.clear();
            fillTheMap();
        }
    };
    /**
     * Keeps onResume from registering the receiver twice and onStop from unregistering one that
     * was never registered.
     */
    private boolean receiverRegistered = false;

    /**
     * Every field starts as an empty string, so a null database column leaves "" rather than null;
     * fillTheMap parses lat and lng, and an empty string there throws NumberFormatException.
     */
    public class VenueData {

        String id = "", name = "", cat_id = "", country_id = "", street_1 = "", street_2 = "", city = "", province = "", post_code = "", lat = "";
        String lng = "", show_id = "", created = "", modified = "", sync_flag = "";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onStop, so broadcasts are received only between
        // resume and stop.
        if (!receiverRegistered) {
            activity.registerReceiver(mapSynchReciever, new IntentFilter(MapFragment.class.getName()));
            receiverRegistered = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (receiverRegistered) {
            getActivity().unregisterReceiver(mapSynchReciever);
            receiverRegistered = false;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        // The map fragment is created once per instance. Its onActivityCreated is where getMap is
        // first tried, and if that returns null, setUpMap is skipped and mMap stays null, so
        // fillTheMap does nothing.
        if (fragment == null) {
            fragment = new SupportMapFragment() {
                @Override
                public void onActivityCreated(Bundle savedInstanceState) {
                    super.onActivityCreated(savedInstanceState);
                    mMap = fragment.getMap();
                    if (mMap != null) {
                        setUpMap();

                    }

                }
            };
            FragmentTransaction transaction = getFragmentManager()
                    .beginTransaction();
            transaction.add(R.id.maps, fragment).commit();

        }
        super.onAttach(activity);
    }

    /**
     * The camera first zooms to 11. Each marker then moves the camera to its own position at zoom
     * 20, so after the loop the camera is centred on the last venue, and the final animation zooms
     * out to 10 around it. With an empty list, only the zoom animations run.
     */
    public void fillTheMap() {
        try {
            if (mMap != null) {
                mMap.setMyLocationEnabled(true);
                mMap.animateCamera(
                        CameraUpdateFactory.zoomTo(11), 1000, null);

                mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        // A venue matches when its name equals the marker title or its city equals
                        // the snippet; a match opens MapVenueListFragment with the venue id, the
                        // name as heading and "city, province" as subheading.
                        for(int i=0;i<arrayVenueData.size();i++){
                            if(arrayVenueData.get(i).name.equals(marker.getTitle())||arrayVenueData.get(i).city.equals(marker.getSnippet())){
                                ((MainActivity)getActivity()).addFragment(new MapVenueListFragment(arrayVenueData.get(i).id,arrayVenueData.get(i).name,arrayVenueData.get(i).city+", "+arrayVenueData.get(i).province), true, 0, "VenuDetailList");
                            }
                        }
                        marker.hideInfoWindow();
                    }
                });

                for (int i = 0; i < arrayVenueData.size(); i++) {
                    // A blank or malformed coordinate throws here; the catch below ends the loop,
                    // and markers added before it stay on the map.
                    LatLng objLatLng = new LatLng(Double.parseDouble(arrayVenueData.get(i).lat), Double.parseDouble(arrayVenueData.get(i).lng));
                    MarkerOptions marker = new MarkerOptions().position(objLatLng).title(arrayVenueData.get(i).name).snippet(arrayVenueData.get(i).city);
                    mMap.addMarker(marker);
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(objLatLng, 20));
                }

                mMap.animateCamera(CameraUpdateFactory.zoomTo(10), 1000, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registering this class as the load callback is what makes onMapLoaded call fillTheMap once
     * the map has finished loading.
     */
    private void setUpMap() {

        UiSettings uiSettings = mMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);
        mMap.setMyLocationEnabled(true);
        mMap.setOnMapLoadedCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.map, container, false);

        return view;
    }

    @Override
    public <T> void success(T model, Response response, GlobalVariables.SERVICE_MODE mode) {

    }

    @Override
    public void failure(RetrofitError e, GlobalVariables.SERVICE_MODE mode) {

    }

    /**
     * Rebuilds arrayVenueData and the subtitle from city and province, e.g. "Springfield" and
     * "North" give "Springfield, North". The query has limit 1, so there is at most one venue and
     * one marker. A null column keeps the empty default and adds nothing to the subtitle.
     * Exceptions are swallowed without logging, and super.setHeader still runs.
     */
    @Override
    public void setHeader() {
        try {
            String header_name = "";
            Cursor c = MyDatabaseHelper.getInstance(activity, 0).getData("SELECT * from venues limit 1");
            arrayVenueData = new ArrayList<VenueData>();
            // Column positions are fixed (0 id, 1 name, 4 street_1, 6 city, 7 province, 9 lat, 10
            // lng), so reordering the venues columns changes what lands in each field.
            for (int i = 0; i < c.getCount(); i++) {
                VenueData vd = new VenueData();

                if (c.getString(0) != null)
                    vd.id = c.getString(0);
                if (c.getString(1) != null)
                    vd.name = c.getString(1);
                if (c.getString(4) != null)
                    vd.street_1 = c.getString(4);
                if (c.getString(6) != null) {
                    vd.city = c.getString(6);
                    header_name += c.getString(6);
                }
                if (c.getString(7) != null) {
                    vd.province = c.getString(7);
                    header_name += ", " + c.getString(7);
                }
                if (c.getString(9) != null)
                    vd.lat = c.getString(9);
                if (c.getString(10) != null)
                    vd.lng = c.getString(10);
                arrayVenueData.add(vd);
                c.moveToNext();
            }
            c.close();
            setHeader(header_name);
        } catch (Exception e) {

        }

        super.setHeader();
    }

    /**
     * Leaves only the custom view visible by turning off the standard title, the home icon and the
     * up arrow.
     */
    private void setHeader(String text) {
        getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        getActivity().getActionBar().setCustomView(showHeader(getActivity(), "Map", text));
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
        getActivity().getActionBar().setHomeButtonEnabled(false);
        getActivity().getActionBar().setDisplayShowTitleEnabled(false);
        getActivity().getActionBar().setDisplayShowHomeEnabled(false);
    }

    /**
     * Both texts pass through UtilitySingleton.GetText before display, and the home view opens the
     * activity's navigation drawer.
     */
    public View showHeader(Activity con, String heading, String subHeading) {
        View actionBarView = con.getLayoutInflater().inflate(R.layout.header_action_bar_maps_main, null);
        final TextView headingView = (TextView) actionBarView.findViewById(R.id.txt_header_maps_heading);
        headingView.setText(UtilitySingleton.GetText(heading));

        TextView subHeadingView = (TextView) actionBarView.findViewById(R.id.txt_header_maps_subheading);
        subHeadingView.setText(UtilitySingleton.GetText(subHeading));

        actionBarView.findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.OpenNavigationDrawer();
            }
        });
        return actionBarView;
    }

    @Override
    public void onMapLoaded() {
        fillTheMap();
    }
}
