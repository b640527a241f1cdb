package com.dalviro.customviews;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.dalviro.R;

import java.util.ArrayList;

/**
 * Rows of the header's drop-down list, one title per SpinnerNavItem.
 */
public class TitleNavigationAdapter extends ArrayAdapter<SpinnerNavItem> {

    public TitleNavigationAdapter(Context context, ArrayList<SpinnerNavItem> items) {
        super(context, R.layout.list_item, android.R.id.text1, items);
    }
}
