/*
 * Shows a list of exhibitor models, each with a name, a favourite star and, for highlighted
 * entries, a background image. getView builds every row from the model at that position. A tap on
 * the star first checks the stored login id: a logged-in user's change goes through
 * FavouriteUtils, and its result updates the checkbox, the model's isFav flag and the analytics
 * log; otherwise the star is unchecked and the login popup opens. Because the model is changed in
 * place, later getView calls show the new state.
 */
package com.dalviro.adaptors.notes;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.models.dbsynch.MobileAnalyticsLogModel;
import com.dalviro.models.exhibitor.ExhibitorDataModel;
import com.dalviro.utils.FavouriteUtils;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.ImageUtility;
import com.dalviro.utils.UtilitySingleton;

import java.util.ArrayList;

public class NotesExhibitorAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    private ArrayList<ExhibitorDataModel> exhibitor_data;
    /**
     * Login preferences; a non-blank "id" entry marks a logged-in user.
     */
    private SharedPreferences sharedPref;
    public NotesExhibitorAdapter(Context context, ArrayList<ExhibitorDataModel> exhibitor_data) {
        this.context=context;
        mInflater=LayoutInflater.from(context);
        this.exhibitor_data=exhibitor_data;
        sharedPref=context.getSharedPreferences("MyUserLoginPreferences", 0);
    }
    public int getCount() {return exhibitor_data.size();}
    public Object getItem(int position) {
        return exhibitor_data.get(position);
    }
    public long getItemId(int position) {
        // Model ids are strings, so an id that is not numeric throws NumberFormatException here.
        return Integer.valueOf(exhibitor_data.get(position).id);
    }
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();
        // a new row is always inflated, recycled views are not reused
        convertView = (View) mInflater.inflate(R.layout.exhibitor_list_element,parent,false);
        holder.bg_lay=((RelativeLayout)convertView.findViewById(R.id.bg_lay));
        holder.text = ((TextView)convertView.findViewById(R.id.name));
        holder.chkFavorite = ((CheckBox) convertView.findViewById(R.id.star));
        holder.bg=((ImageView) convertView.findViewById(R.id.bg));
        convertView.setTag(holder);

        holder.text.setText(exhibitor_data.get(position).name);
        // Highlight is a string flag: only "true" or "1" turn it on, any other value hides the
        // background layout, and a null flag throws.
        if(exhibitor_data.get(position).is_highlighted.equals("true") || exhibitor_data.get(position).is_highlighted.equals("1")){
            holder.bg_lay.setVisibility(convertView.VISIBLE);
            String url_image="";
                MyDatabaseHelper dbHelper=MyDatabaseHelper.getInstance(context,0);
                // The URL is the database's URL entry 1 followed directly by the model's dir, a
                // slash and the image name; no separator is added after the prefix.
                url_image=dbHelper.getURL(1) + exhibitor_data.get(position).dir +  "/" + exhibitor_data.get(position).image_name ;
                Log.e("Url Image",url_image+"------here");
            ImageUtility.LoadImage(context, url_image, GlobalVariables.IMAGE_TYPE.URL, R.drawable.stub, 0, 0, 0, holder.bg);
            // White text is set only for highlighted rows, over the background image.
            holder.text.setTextColor(context.getResources().getColor(R.color.white));
        }
        else{
            holder.bg_lay.setVisibility(convertView.GONE);
        }
        holder.text.setText(exhibitor_data.get(position).name);
        holder.chkFavorite.setChecked(exhibitor_data.get(position).isFav);
        holder.chkFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // An id that is empty or only spaces has trimmed length 0 and counts as not logged
                // in, so "  " is treated like no id at all.
                String id = sharedPref.getString("id", "");
                int validate = 0;
                if (id == null) {
                    validate = 0;
                } else {
                    validate = id.trim().length();
                }
                if (validate > 0) {//loged in
                    bundle.putString("u_id", id);

                    bundle.putString("m_id", exhibitor_data.get(position).id);
                    bundle.putString("m_type", "Exhibitor");
                    new FavouriteUtils(context, bundle, new FavouriteUtils.FavouriteListener() {
                        @Override
                        public void onFavouriteChanged(boolean isFav) {
                            // The checkbox and the model at this position change only once
                            // FavouriteUtils reports the result, so the next getView shows the
                            // confirmed state.
                            holder.chkFavorite.setChecked(isFav);
                            exhibitor_data.get(position).isFav = isFav;
                            if(isFav) {
                                MobileAnalyticsLogModel.MobileAnalyticsLog.recordMobileInstance(context, "Follow Exhibitor",
                                        exhibitor_data.get(position).id,exhibitor_data.get(position).name,true,false);
                            }else{
                                MobileAnalyticsLogModel.MobileAnalyticsLog.recordMobileInstance(context, "Unfollow Exhibitor",
                                        exhibitor_data.get(position).id,exhibitor_data.get(position).name,true,false);
                            }
                        }
                    }).updateRecord();
                } else {
                    //not loged in
                    CheckBox chk_Box = (CheckBox) v;
                    // The tap has already toggled the box, so it is forced back to unchecked
                    // before the popup opens; the cast requires the context to be a MainActivity.
                    chk_Box.setChecked(false);
                    new UtilitySingleton().popupLoginScreen((MainActivity)context,false);
                }
            }
        });
        return convertView;
    }
    /**
     * Holds the child views found for one row; a new one is made on every getView call.
     */
    class ViewHolder {
        TextView text;
        ImageView bg;
        RelativeLayout bg_lay;
        CheckBox chkFavorite;
    }
}
