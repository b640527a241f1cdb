/*
 * Shows a sticky-header list of schedule events with a side bar of letter buttons that jump to a
 * section. The owner hands over the data first, with setC for the event cursor and search query
 * and setIndexList for the section index list. go() then runs an async query for a base URL from
 * the shows table and builds the adapter from that stored state. If go() runs before a non-empty
 * cursor is stored, or before the view exists, no adapter is set. Scrolling away from the top
 * slides the letter bar in once, and returning to the first row hides it again.
 */
package com.dalviro.fragments.schedule;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dalviro.R;
import com.dalviro.adaptors.schedule.CScheduleDateEventsAdapter;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.callbacks.AsynchQueryCallBack;
import com.dalviro.core.BaseFragment;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.UtilitySingleton;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CalendarFragment extends BaseFragment implements AbsListView.OnScrollListener{
	/**
	 * Twenty-two letter views, A through V, all sharing the click listener below, which reads each
	 * view's tag rather than its field.
	 */
	TextView letterA, letterB, letterC,letterD,letterE,letterF,letterG,letterH,letterI,letterJ,letterK,letterL,letterM,letterN,letterO,letterP,
	 letterQ,letterR,letterS,letterT,letterU,letterV;

	/**
	 * Supplied by setC and handed to the adapter in go(). Nothing in this class closes it.
	 */
	private Cursor cursor;

	private StickyListHeadersListView mListView;

	/**
	 * Turned into the adapter's section indexer through UtilitySingleton when go() builds the
	 * adapter.
	 */
	private List<Integer> indexList;
	
	private View abcd_lay;
	
	/**
	 * True while the bar is hidden and may slide in on the next scroll away from the top. Set
	 * false once the slide has started, so the animation is not replayed on every scroll-state
	 * change.
	 */
	private boolean left_bar_visible  =true;
	
	/**
	 * Stored together with the cursor by setC and passed unchanged to the adapter.
	 */
	private String query = "";

	public static CalendarFragment newInstance() {
		return new CalendarFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_emojii_list, container,
				false);
		mListView = (StickyListHeadersListView) view
				.findViewById(R.id.listView);

		abcd_lay=view.findViewById(R.id.abcd_lay);

		letterA = (TextView) view.findViewById(R.id.A);
		letterB = (TextView) view.findViewById(R.id.B);
		letterC = (TextView) view.findViewById(R.id.C);
		letterD = (TextView) view.findViewById(R.id.D);
		letterE = (TextView) view.findViewById(R.id.E);
		letterF = (TextView) view.findViewById(R.id.F);
		letterG = (TextView) view.findViewById(R.id.G);
		letterH = (TextView) view.findViewById(R.id.H);
		letterI=(TextView) view.findViewById(R.id.I);
		letterJ=(TextView) view.findViewById(R.id.J);
		letterK=(TextView) view.findViewById(R.id.K);
		letterL=(TextView) view.findViewById(R.id.L);
		letterM=(TextView) view.findViewById(R.id.M);
		letterN=(TextView) view.findViewById(R.id.N);
		letterO=(TextView) view.findViewById(R.id.O);
		letterP=(TextView) view.findViewById(R.id.P);
		letterQ=(TextView) view.findViewById(R.id.Q);
		letterR=(TextView) view.findViewById(R.id.R);
		letterS=(TextView) view.findViewById(R.id.S);
		letterT=(TextView) view.findViewById(R.id.T);
		letterU=(TextView) view.findViewById(R.id.U);
		letterV = (TextView) view.findViewById(R.id.V);
		
		letterA.setOnClickListener(click);
		letterB.setOnClickListener(click);
		letterC.setOnClickListener(click);
		letterD.setOnClickListener(click);
		letterE.setOnClickListener(click);
		letterF.setOnClickListener(click);
		letterG.setOnClickListener(click);
		letterH.setOnClickListener(click);
		letterI.setOnClickListener(click);
		letterJ.setOnClickListener(click);
		letterK.setOnClickListener(click);
		letterL.setOnClickListener(click);
		letterM.setOnClickListener(click);
		letterN.setOnClickListener(click);
		letterO.setOnClickListener(click);
		letterP.setOnClickListener(click);
		letterQ.setOnClickListener(click);
		letterR.setOnClickListener(click);
		letterS.setOnClickListener(click);
		letterT.setOnClickListener(click);
		letterU.setOnClickListener(click);
		letterV.setOnClickListener(click);

		mListView.setOnScrollListener(this);

		return view;
	}

	

	/**
	 * The callback's cursor parameter is the one-row URL result and shadows the field. That is why
	 * the stored event cursor is reached through CalendarFragment.this. For example, if column 0
	 * holds X, the adapter gets X/events. If the query returns no cursor, the URL stays empty. The
	 * adapter receives the grandparent fragment, so this fragment must sit two levels deep in
	 * nested fragments.
	 */
	@Override
	public synchronized void go() {
		new AsynchQuery(new AsynchQueryCallBack() {
			@Override
			public void onQueryComplete(Cursor cursor) {
				String url = "";
				if (cursor != null) {
					url = cursor.getString(0) + "/events";
					// The URL cursor is closed here because only its first column is needed. The
					// event cursor is left open for the adapter.
					cursor.close();
				}
				if (CalendarFragment.this.cursor != null && CalendarFragment.this.cursor.getCount()>0  && mListView != null) {
					mListView.setAdapter(new CScheduleDateEventsAdapter(getParentFragment().getParentFragment(),
							activity, CalendarFragment.this.cursor, UtilitySingleton.getScheduleAlphabetIndexer(indexList),url,query));
				}
			}
		}, activity).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR,
				new String[] { "SELECT cdn_url url FROM shows where id=1"});
	}

	public List<Integer> getIndexList() {
		return indexList;
	}

	public void setIndexList(List<Integer> indexList) {
		this.indexList = indexList;
	}

	public Cursor getC() {
		return cursor;
	}

	public void setC(Cursor cursor,String query) {
		this.cursor = cursor;
		this.query = query;
	}

	// Jumps the list to the section whose letter is stored in the clicked view's tag
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each letter view needs a non-null tag holding its letter. The adapter maps that
			// letter to a list position, and the list scrolls that row to the top edge. Clicks
			// assume go() has already set the adapter.
			String alphabet = v.getTag().toString();
			CScheduleDateEventsAdapter adapter= (CScheduleDateEventsAdapter) mListView.getAdapter();
			int pos = adapter.getPosition(alphabet);
			mListView.setSelectionFromTop(pos, 0);
		}
	};



	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		// At the first row the bar is hidden and the flag is reset, so the next scroll away
		// animates it in again.
		if (mListView.getFirstVisiblePosition() == 0) {
			abcd_lay.setVisibility(View.GONE);
			left_bar_visible = true;
			
		}
		else if (left_bar_visible) {
				System.out.println(left_bar_visible);
			// The slide animation starts before the bar becomes visible, and the flag is then
			// cleared.
			Animation LeftSwipe = AnimationUtils.loadAnimation(getActivity(),
					R.anim.left_slide);
			abcd_lay.startAnimation(LeftSwipe);
			abcd_lay.setVisibility(View.VISIBLE);
			left_bar_visible = false;
				
				}
		
	}

	
	@Override
	public void success(Object model, Response response, GlobalVariables.SERVICE_MODE type) {
		
		
	}



	@Override
	public void failure(RetrofitError e, GlobalVariables.SERVICE_MODE type) {
		
	}
	
	
	
	/**
	 * Does nothing until go() has attached an adapter. Otherwise it asks the adapter to swap its
	 * cursor.
	 */
	public void notifyToSwapCursor() {
		if(mListView.getAdapter() != null){
			CScheduleDateEventsAdapter cScheduleDateEventsAdapter = (CScheduleDateEventsAdapter) mListView.getAdapter();
			cScheduleDateEventsAdapter.swapCursor();
		}
	}
}
