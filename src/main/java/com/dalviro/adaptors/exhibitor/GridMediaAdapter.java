/*
 * Shows ExploreData posts in a grid that always has at least three cells; cells beyond the list
 * hide their image area. A filled cell shows the headline, an image built from database URL base 0
 * plus dir and filename, and an icon chosen from postType. A click routes by postType: exhibitor,
 * speaker and event types open detail fragments in MainActivity, and any other non-empty type
 * opens a web view activity.
 */
package com.dalviro.adaptors.exhibitor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.fragments.event.EventDetailFragmentActivity;
import com.dalviro.fragments.exhibitor.ExhibitorPaidDetailFragmentActivity;
import com.dalviro.fragments.exhibitor.ExhibitorsDetailsFragment;
import com.dalviro.fragments.extras.WebViewShownOnDataFragmentActivity;
import com.dalviro.fragments.speaker.SpeakerDetailFragmentActivity;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.ImageUtility;

import java.util.ArrayList;

public class GridMediaAdapter extends BaseAdapter {
    /**
     * The caller's list itself is kept, so changes the caller makes show up after the next redraw.
     */
    ArrayList<ExploreData> array_ED;
    Activity con;

    public GridMediaAdapter(
            ArrayList<ExploreData> array_General_data,
            Activity con) {
        this.array_ED = array_General_data;
        this.con = con;

    }

    @Override
    public int getCount() {
        // Pads the grid to three cells. Example: one post gives 3, five posts give 5.
        int len = 3;
        if(array_ED.size()>3){
            len=array_ED.size();

        }
        return len;
    }

    @Override
    public Object getItem(int position) {
        // Items cannot be fetched through the adapter; click handlers read the list directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        View grid = null;
        // convertView is ignored, so every call inflates a new cell.
        if (grid == null) {
            grid = (con).getLayoutInflater().inflate(R.layout.grid_item, null);
        }

        ImageView bg_image= (ImageView)grid.findViewById(R.id.bg_image);
        // Positions past the end of the list are placeholders.
        if (array_ED.size( )>position) {
            final ExploreData array_ED = this.array_ED.get(position);

            TextView category = (TextView) grid
                    .findViewById(R.id.category);
            ImageView type_image = (ImageView) grid.findViewById(R.id.type_image);
            category.setText(array_ED.headline);
            ImageUtility.LoadImage(con,MyDatabaseHelper.getInstance(con, 0).getURL(0)
                            + array_ED.dir + "/" + array_ED.filename,
                    GlobalVariables.IMAGE_TYPE.URL, R.drawable.stub, 0, 0, 0,
                    bg_image);


            grid.setTag("");
            // Url, Speaker, AudioUrl and Document need an exact match, while Video, Exhibitor and
            // Event match by substring in that order, so a type containing both "Video" and
            // "Event" gets the video icon. Unknown types hide the icon.
            if (array_ED.postType.equals("Url")) {
                type_image.setBackgroundResource(R.drawable.url_icon);
            } else if (array_ED.postType.equals("Speaker")) {
                type_image.setBackgroundResource(R.drawable.speaker_icon);
            } else if (array_ED.postType.contains("Video")) {
                type_image.setBackgroundResource(R.drawable.video_icon);
            } else if (array_ED.postType.contains("Exhibitor")) {
                type_image.setBackgroundResource(R.drawable.exhibitor_icon);
            } else if (array_ED.postType.contains("Event")) {
                type_image.setBackgroundResource(R.drawable.event_icon);
            } else if (array_ED.postType.equals("AudioUrl")) {
                type_image.setBackgroundResource(R.drawable.audio_icon);
            } else if (array_ED.postType.equals("Document")) {
                type_image.setBackgroundResource(R.drawable.url_icon);
            } else {
                type_image.setTag("");
                type_image.setVisibility(View.GONE);
            }

            grid.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Routing uses exact matches, so a type that only contains "Exhibitor" or
                    // "Event" shows that icon but falls through to the web view.
                    if (!array_ED.postType.equals("")) {

                        if (array_ED.postType.equals("Exhibitor")) {
                            // Sponsorship "3" opens the paid fragment with ex_id, and is_high is
                            // read through Boolean.valueOf, so it is true only for "true" in any
                            // case. Otherwise the standard fragment gets actionUrl and false.
                            if (array_ED.sponsored_id.equals("3")) {

                                ((MainActivity) con).addFragment(
                                        ExhibitorPaidDetailFragmentActivity
                                                .newInstance(array_ED.ex_id,
                                                        Boolean.valueOf(array_ED.is_high)), true, 0,
                                        "ExhibitorPaidDetailFragmentActivity");

                            } else {
                                ((MainActivity) con).addFragment(
                                        ExhibitorsDetailsFragment.newInstance(
                                                array_ED.actionUrl, false), true, 0,
                                        "ExhibitorsDetailsFragmentActivity");

                            }
                        } else if (array_ED.postType.equals("Speaker")) {
                            ((MainActivity) con).addFragment(
                                    new SpeakerDetailFragmentActivity(
                                            array_ED.actionUrl), true, 0,
                                    "SpeakerDetailFragmentActivity");

                        } else if (array_ED.postType.equals("Event")) {
                            ((MainActivity) con).addFragment(
                                    EventDetailFragmentActivity
                                            .newInstance(array_ED.actionUrl),
                                    true, 0, "EventDetailFragmentActivity");

                        } else {
                            // Fallback for Url, Video, Document and unknown types: actionUrl is
                            // passed as "url", and "Media Post" as the text.
                            con.startActivity(new Intent(con,
                                    WebViewShownOnDataFragmentActivity.class)
                                    .putExtra("url", array_ED.actionUrl)
                                    .putExtra("text", "Media Post"));

                        }
                    }

                }
            });

        } else {
                 // INVISIBLE rather than GONE keeps the placeholder cell's size so the grid stays
                 // aligned.
                 grid.findViewById(R.id.rel_image).setVisibility(View.INVISIBLE);
        }
        return grid;

    }
}
