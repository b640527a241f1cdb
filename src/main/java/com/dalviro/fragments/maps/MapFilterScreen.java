/*
 * Lets the user pick map categories to filter by, then sends the chosen ids to each
 * MapImageFragment in the fragment manager and goes back. setHeader loads the categories from the
 * database into CategoriesList entries, each with a selection flag, and passes them to the adapter
 * together with the earlier ids from the k_ids argument. Select-all and clear-all rewrite every
 * flag, and the Apply label in the header reads the flags to build the id string. These handlers
 * share the entries list and adapter, so they need setHeader to have filled them first.
 */
package com.dalviro.fragments.maps;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.adaptors.others.MapCategoriesAdapter;
import com.dalviro.core.BaseFragment;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.database.Query;
import com.dalviro.utils.GlobalVariables;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class MapFilterScreen extends BaseFragment{
	
	TextView apply_all,clear_all;
	LinearLayout footer;
	ListView list;
	ArrayList<CategoriesList> arrayCategoriesLists;
	MapCategoriesAdapter adapter;
	/**
	 * Both are rebuilt on each Apply tap.
	 */
	ArrayList<String> array;
	String data_array="";
	public MapFilterScreen() {

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.simple_list_view, container, false);
		apply_all = (TextView)view.findViewById(R.id.apply_all);
		clear_all = (TextView)view.findViewById(R.id.clear_all);
		footer= (LinearLayout)view.findViewById(R.id.footer);
		list=(ListView)view.findViewById(R.id.list);
		
		return view;
	}
	@Override
	public void setHeader() {
		// k_ids is a comma-separated id list; "4,9," splits into 4 and 9 because Java drops
		// trailing empty parts, while a missing value becomes "" and splits into one empty string.
		String selectedCategoryStr = getBundleValue("k_ids");
		if(selectedCategoryStr==null)
			selectedCategoryStr = "";
		
		String []selectedCatgIds = selectedCategoryStr.split(",");
		
		getActivity().getActionBar().setCustomView(showHeader(getActivity(),"Filter"));
	       
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
        getActivity().getActionBar().setHomeButtonEnabled(false);
        getActivity().getActionBar().setDisplayShowTitleEnabled(false);
        getActivity().getActionBar().setDisplayShowHomeEnabled(false);
		footer.setVisibility(View.VISIBLE);
		try {
			// Column 0 of each row is the category name and column 1 its id; a null column leaves
			// that field null.
			Cursor c = MyDatabaseHelper.getInstance(activity, 0).getData(Query.categories_listing);
			arrayCategoriesLists = new ArrayList<MapFilterScreen.CategoriesList>();
			for (int i = 0; i < c.getCount(); i++) {
				
				CategoriesList cl = new CategoriesList();
				if(c.getString(0)!=null)
				cl.name = c.getString(0);
				if(c.getString(1)!=null)
				cl.id = c.getString(1);
				// Every entry starts unselected; the earlier ids reach the adapter separately as
				// selectedCatgIds.
				cl.flag = false;
				arrayCategoriesLists.add(cl);
				
				c.moveToNext();
			}
			
			c.close();
			
			adapter = new MapCategoriesAdapter(getActivity(), arrayCategoriesLists,selectedCatgIds);
	        list.setAdapter(adapter);
		} catch (Exception e) {
			// A failure while reading or binding is only printed; the buttons below are still
			// wired.
			e.printStackTrace();
		}
		
		apply_all.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("apply all");
				for (int i = 0; i <arrayCategoriesLists.size(); i++) {
					System.out.println("value apply "+i);
					// Selects every category, then the adapter redraws the list.
					arrayCategoriesLists.get(i).flag = true;
				}
				
				adapter.notifyDataSetChanged();	
			}
		});
		
		clear_all.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("clear all");
				for (int i = 0; i <arrayCategoriesLists.size(); i++) {
					// Clears every selection, then the adapter redraws the list.
					arrayCategoriesLists.get(i).flag = false;
				}
				adapter.notifyDataSetChanged();	
			}
		});

		super.setHeader();

	}
	
	public View showHeader(Activity con,String text)
	{
		// Uses the map-filter header layout, whose cancel view is relabelled Apply and confirms
		// the filter.
		final View tabView = con.getLayoutInflater().inflate(R.layout.header_action_bar_mapfilter, null);
		TextView home_text = (TextView) tabView.findViewById(R.id.home_text);
		TextView back = (TextView) tabView.findViewById(R.id.back);
		TextView apply = (TextView) tabView.findViewById(R.id.cancel);
		ImageView share_icon = (ImageView) tabView.findViewById(R.id.share_icon);
	    home_text.setText(text);
	    share_icon.setVisibility(View.GONE);
	    back.setVisibility(View.VISIBLE);
	    
	    apply.setVisibility(View.VISIBLE);
	    apply.setText("Apply");
	    back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				((MainActivity)getActivity()).backStack();
			}
		});
	    
	    apply.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Collect the selected category ids as a comma-separated list
				array = new ArrayList<String>();
				data_array = "";
				// Each selected id is followed by a comma, so ids 4 and 9 give "4,9," and no
				// selection gives "".
				for (int i = 0; i < arrayCategoriesLists.size(); i++) {
					if(arrayCategoriesLists.get(i).flag){
						array.add(arrayCategoriesLists.get(i).id);
						data_array +=arrayCategoriesLists.get(i).id+",";
					}
				}
				
				// Each MapImageFragment held by the support fragment manager receives the same
				// string before this screen pops itself.
				List<Fragment> fragments = ((MainActivity)getActivity()).getSupportFragmentManager().getFragments();
		        for (Fragment fragment : fragments) {		            
		           if(fragment instanceof MapImageFragment ){
		        	   MapImageFragment mMapImageFragment=(MapImageFragment) fragment;

		        	   mMapImageFragment.fillListData(data_array);
		           }
		        }
				
				((MainActivity)getActivity()).backStack();
			}
		});
		return tabView;
	}
	
	/**
	 * One category row; flag marks whether it is chosen for the filter.
	 */
	public class CategoriesList{
		public String name;
		public String id;
		public boolean flag = false;
	}

	@Override
	public void success(Object model, Response arg1, GlobalVariables.SERVICE_MODE mode) {
		
	}

	@Override
	public void failure(RetrofitError e, GlobalVariables.SERVICE_MODE mode) {
		
	}
}
