package com.dalviro.customviews;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.dalviro.R;

import java.util.ArrayList;

/**
 * Rows of the schedule header's drop-down list, one title per SpinnerScheduleItem.
 */
public class TitleScheduleAdapter extends ArrayAdapter<SpinnerScheduleItem> {

    public TitleScheduleAdapter(Context context, ArrayList<SpinnerScheduleItem> items) {
        super(context, R.layout.list_item, android.R.id.text1, items);
    }
}
