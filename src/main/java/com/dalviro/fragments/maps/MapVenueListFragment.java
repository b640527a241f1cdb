/*
 * Shows the maps that belong to one venue under a custom action-bar header with a back control.
 * refreshUI joins venues, their maps and thumbnail attachments into VenueDetailListData items and
 * hands them to VenueDetailListAdapter. setHeader and showHeader build the header from the heading
 * and subheading given to the constructor.
 */
package com.dalviro.fragments.maps;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.adaptors.maps.VenueDetailListAdapter;
import com.dalviro.core.BaseFragment;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.models.maps.VenueDetailListData;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.UtilitySingleton;

import java.util.ArrayList;

import retrofit.RetrofitError;
import retrofit.client.Response;

@SuppressLint("ValidFragment")
public class MapVenueListFragment extends BaseFragment{
    ArrayList<VenueDetailListData> arrayVenueDetailList;
    private String heading;
    private String subHeading;
    private String id;
    /**
     * The values are kept in plain fields, not fragment arguments. MapFragment passes the venue
     * id, the venue name and "city, province".
     */
    @SuppressLint("ValidFragment")
    public MapVenueListFragment(String id,String heading,String subHeading){
        this.id=id;
        this.heading=heading;
        this.subHeading=subHeading;
    }
    /**
     * Besides installing the custom header, this sets a white action-bar background and a
     * transparent icon.
     */
    @Override
    public void setHeader() {

        getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        getActivity().getActionBar().setCustomView(showHeader(getActivity(), heading, subHeading));
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
        getActivity().getActionBar().setHomeButtonEnabled(false);
        getActivity().getActionBar().setDisplayShowTitleEnabled(false);
        getActivity().getActionBar().setDisplayShowHomeEnabled(false);
        getActivity().getActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        getActivity().getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        super.setHeader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.simple_list_view, container, false);
        refreshUI();
        return view;
    }

    /**
     * The share icon is hidden and the back control pops the MainActivity back stack.
     */
    public View showHeader(Activity con, String heading, String subHeading) {
        View actionBarView = con.getLayoutInflater().inflate(R.layout.header_action_bar_maps, null);
        final TextView headingView = (TextView) actionBarView.findViewById(R.id.txt_header_maps_heading);
        headingView.setText(UtilitySingleton.GetText(heading));
        TextView subHeadingView = (TextView) actionBarView.findViewById(R.id.txt_header_maps_subheading);
        subHeadingView.setText(UtilitySingleton.GetText(subHeading));

        final ImageView share_icon = (ImageView) actionBarView.findViewById(R.id.share_icon);
        share_icon.setVisibility(View.GONE);

        TextView back=(TextView) actionBarView.findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).backStack();
            }
        });
        return actionBarView;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void success(Object model, Response response, GlobalVariables.SERVICE_MODE mode) {

    }


    @Override
    public void failure(RetrofitError e, GlobalVariables.SERVICE_MODE mode) {

    }
    /**
     * Returns at once while the fragment has no view; this includes the call from onCreateView,
     * because getView() is set only after that method returns.
     */
    @Override
    public void refreshUI() {
        if (getView() == null) {
            return;
        }
        ListView list = (ListView) getView().findViewById(R.id.list);
        Cursor c = null;
        try {
            // The LEFT JOINs keep the venue even without maps or thumbnails: a venue with two maps
            // gives two rows, and one with none gives a single row whose map and image columns are
            // null. Only attachments of model VenueMap and type ThumbnailImage are joined.
            String query="SELECT VM.id VenueId,V.name VenueName,V.city CityName,V.province,VM.name,ATT.model,ATT.dir,ATT.name imageName FROM venues V LEFT JOIN venue_maps VM ON (V.id=VM.venue_id) LEFT JOIN attachments ATT ON (ATT.foreign_key=VM.id AND ATT.model='VenueMap' AND ATT.attachment_type='ThumbnailImage') where V.id="+id+"";
            c = MyDatabaseHelper.getInstance(activity, 0).getData(query);
            arrayVenueDetailList = new ArrayList<VenueDetailListData>();
            // Columns follow the SELECT order (map id, venue name, city, province, map name,
            // model, dir, image name), and nulls go straight to the setters.
            for (int i = 0; i < c.getCount(); i++) {
                VenueDetailListData vd=new VenueDetailListData();
                vd.setVid(c.getString(0));
                vd.setVname(c.getString(1));
                vd.setVcity(c.getString(2));
                vd.setProvince(c.getString(3));
                vd.setName(c.getString(4));
                vd.setModel(c.getString(5));
                vd.setDir(c.getString(6));
                vd.setImage_name(c.getString(7));
                arrayVenueDetailList.add(vd);
                c.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        list.setAdapter(new VenueDetailListAdapter(arrayVenueDetailList,getActivity()));
    }


}
