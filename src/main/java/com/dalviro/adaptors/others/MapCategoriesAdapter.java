/*
 * Backs a list of map filter categories, each row showing a name and a checkbox. The checked state
 * lives in each CategoriesList's flag: getView reads it when building a row, and the checkbox
 * listener writes it back. Category ids that are selected at construction are held in filterList
 * until their row is first built, and that build sets the flag. Callers read the chosen categories
 * from the same list objects they passed in.
 */
package com.dalviro.adaptors.others;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.fragments.maps.MapFilterScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MapCategoriesAdapter extends BaseAdapter {

    ArrayList<MapFilterScreen.CategoriesList> arrayCategoriesLists;
    Activity con;
    List<String> filterList;


    public MapCategoriesAdapter(Activity con, ArrayList<MapFilterScreen.CategoriesList> arrayCategoriesLists, String[] selectedCatgIds) {
        this.con = con;
        this.arrayCategoriesLists = arrayCategoriesLists;
        // The ids are copied into an ArrayList because a list from Arrays.asList has a fixed size,
        // and remove on it would throw UnsupportedOperationException.
        filterList = new ArrayList<>(Arrays.asList(selectedCatgIds));
    }


    @Override
    public int getCount() {
        return arrayCategoriesLists.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, so callers must read rows from arrayCategoriesLists directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MapFilterScreen.CategoriesList categoriesItem = arrayCategoriesLists.get(position);

        View rowView = null;
        // rowView is always null here, so convertView is ignored and every call inflates a new
        // row.
        if (rowView == null) {
            rowView = con.getLayoutInflater().inflate(R.layout.map_filter_with_checkbox, null);
        }

        final TextView name = (TextView) rowView.findViewById(R.id.name);
        final CheckBox check = (CheckBox) rowView.findViewById(R.id.check);
        try {

            // A preselected id sets the flag once and is dropped, so from then on the flag alone
            // holds the choice (Clear all or unticking is not undone by the next rebuild).
            if (filterList.remove(categoriesItem.id)) {
                categoriesItem.flag = true;
            }
            name.setText(arrayCategoriesLists.get(position).name);

            // The checked state is set before the listener is attached, so this setChecked never
            // writes back into the flag.
            if (arrayCategoriesLists.get(position).flag) {
                check.setChecked(true);
            } else {
                check.setChecked(false);
            }
            // The listener captures position, so it updates the list entry this row was built for.
            check.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        arrayCategoriesLists.get(position).flag = true;
                    } else {
                        try {
                            filterList.remove(arrayCategoriesLists.get(position).id);
                        } catch (UnsupportedOperationException e) {
                            e.printStackTrace();
                        }
                        arrayCategoriesLists.get(position).flag = false;
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rowView;
    }


}
