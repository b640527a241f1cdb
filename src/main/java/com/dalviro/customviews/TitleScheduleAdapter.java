package com.dalviro.customviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalviro.R;

import java.util.ArrayList;

/**
 * Rows of the schedule header's drop-down list, one title per SpinnerScheduleItem. getView also
 * works with a null parent.
 */
public class TitleScheduleAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<SpinnerScheduleItem> items;

    public TitleScheduleAdapter(Context context, ArrayList<SpinnerScheduleItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(items.get(position).getTitle());
        return convertView;
    }
}
