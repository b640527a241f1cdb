/*
 * Lists the exhibitors handed in through the constructor, titles the action bar from the first and
 * last entries, and opens a detail screen when one is tapped. setHeader installs the header,
 * adapter and click listener, so onCreateView must already have bound lv before it runs. A tap
 * looks up the exhibitor's type with an asynchronous database query and picks the paid or the
 * regular detail fragment from the result.
 */
package com.dalviro.fragments.maps;

import android.app.ActionBar;
import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.adaptors.maps.ListOfPopUpElementAdapter;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.callbacks.AsynchQueryCallBack;
import com.dalviro.core.BaseFragment;
import com.dalviro.database.Query;
import com.dalviro.fragments.exhibitor.ExhibitorPaidDetailFragmentActivity;
import com.dalviro.fragments.exhibitor.ExhibitorsDetailsFragment;
import com.dalviro.models.maps.MapImageShortExhibitorModel;
import com.dalviro.utils.GlobalVariables;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ListOfPopUp extends BaseFragment implements AdapterView.OnItemClickListener{

	@Override
	public <T> void success(T model, Response arg1, GlobalVariables.SERVICE_MODE mode) {
		
	}

	@Override
	public void failure(RetrofitError e, GlobalVariables.SERVICE_MODE mode) {
		
	}
	/**
	 * Held only in memory, so a fragment recreated through the no-argument constructor has no
	 * list, and setHeader then leaves the screen.
	 */
	List<MapImageShortExhibitorModel> mapImageShortExhibitorModels;
	ListView lv;
	public ListOfPopUp() {
	}
	public ListOfPopUp(List<MapImageShortExhibitorModel> mapImageShortExhibitorModels) {
		this.mapImageShortExhibitorModels=mapImageShortExhibitorModels;
		
	}
	@Override
	public void setHeader() {
		// Restored by the system through the no-argument constructor: the list is gone.
		if (mapImageShortExhibitorModels == null) {
			getFragmentManager().popBackStack();
			return;
		}
		getActivity().getActionBar().show();
		getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM|ActionBar.DISPLAY_SHOW_HOME|ActionBar.DISPLAY_SHOW_TITLE);
		// Title is the second comma field of the last item's booth, trimmed, plus the first item's
		// note; booth "Hall B, 214" with note "Booths" gives "214 Booths". The list must not be
		// empty and that booth needs a comma, or the indexing throws.
		String str = mapImageShortExhibitorModels.get(mapImageShortExhibitorModels.size()-1).getBooth().split(",")[1].trim()+" "+ mapImageShortExhibitorModels.get(0).getNote() ;
		getActivity().getActionBar().setCustomView(showHeader(getActivity(),str));
		
		getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
		getActivity().getActionBar().setHomeButtonEnabled(false);
		getActivity().getActionBar().setDisplayShowTitleEnabled(false);
		getActivity().getActionBar().setDisplayShowHomeEnabled(false);
		// Adapter and listener are set here rather than in onCreateView, so the list fills only
		// once setHeader runs.
		lv.setAdapter(new ListOfPopUpElementAdapter(mapImageShortExhibitorModels, getActivity()));
		lv.setOnItemClickListener(this);
		
		super.setHeader();
	}
	@Override
	public  View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.simple_list_view, null);
		lv=(ListView) view.findViewById(R.id.list);
		return view;
	}
	/**
	 * Builds the header: the text as title, the share icon hidden, and a back label that pops
	 * MainActivity's back stack.
	 */
	public View showHeader(Activity con,String text)
	{
		final View tabView = con.getLayoutInflater().inflate(R.layout.header_action_bar_simple, null);
		TextView home_text = (TextView) tabView.findViewById(R.id.home_text);
		TextView back = (TextView) tabView.findViewById(R.id.back);
		ImageView share_icon = (ImageView) tabView.findViewById(R.id.share_icon);
	    home_text.setText(text);
	    share_icon.setVisibility(View.GONE);
	    back.setVisibility(View.VISIBLE);
	    back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				((MainActivity)getActivity()).backStack();
			}
		});
		return tabView;
	}
	@Override
	public void onItemClick(final AdapterView<?> parent, View view, final int position,
			long id) {
		
		// The item id, not the row position, is appended to Query.getSponsoreID to form the query
		// and is also passed to the detail fragment.
		new AsynchQuery(new AsynchQueryCallBack() {
				
				@Override
				public void onQueryComplete(Cursor c) {
					// Type "3" marks a paid exhibitor
					if(c!=null)
						if((c.getString(0))!=null)
						{
							// Only an exact "3" opens the paid detail screen; any other value,
							// such as "1", opens the regular one.
							if((c.getString(0)).equals("3"))
							{
								 ((MainActivity)getActivity()).addFragment(ExhibitorPaidDetailFragmentActivity.newInstance(""+parent.getItemIdAtPosition(position),false),true,0,"ExhibitorPaidDetailFragmentActivity");
							}else
							{
								 ((MainActivity)getActivity()).addFragment(ExhibitorsDetailsFragment.newInstance(""+parent.getItemIdAtPosition(position),false),true,0,"ExhibitorsDetailsFragmentActivity");
							}
						}
				}
			}, activity).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR,Query.getSponsoreID+parent.getItemIdAtPosition(position));
			
	}

}
