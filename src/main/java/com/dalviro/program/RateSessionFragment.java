/*
 * Shows a list of rating questions for one event, lets the user pick a score of 1 to 5 for each,
 * and saves the scores locally and to a server. setHeader loads the questions from the local
 * database, then overlays any scores already stored for the event, and only then hands the shared
 * list of Question objects to QuestionRateAdapter. Row taps write the chosen score into those same
 * objects, and the first tap turns the action-bar Submit label blue. Submit needs every question
 * scored and at least one change made; it then deletes the stored ratings for the user and event,
 * writes new rows, posts them to the server and returns to the previous screen. The server's reply
 * then replaces the local rows with the records it sends back.
 */
package com.dalviro.program;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.callbacks.AsynchQuery;
import com.dalviro.callbacks.AsynchQueryCallBack;
import com.dalviro.core.BaseFragment;
import com.dalviro.core.MyApplication;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.database.Query;
import com.dalviro.utils.ActivityUtil;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.ShowProgressBar;
import com.dalviro.utils.UtilitySingleton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The event id given at construction scopes every local query and every rating row sent, and the
 * question list is shared by reference with the adapter, so edits made in the rows are what Submit
 * reads.
 */
public class RateSessionFragment  extends BaseFragment {

	ListView mListView;
	/**
	 * Null until the first query in setHeader completes; isAllQuestionUserRating treats null as
	 * having no questions.
	 */
	ArrayList<Question> array_q;
	SharedPreferences sharedPref;
	/**
	 * Set once the first rating tap has redrawn the header, so later taps skip the redraw.
	 */
	boolean flag=false;
	String event_id;
	public RateSessionFragment(){
		
	}
	/**
	 * The no-argument constructor leaves event_id null; this one supplies the event that every
	 * query and JSON row refers to.
	 */
	public RateSessionFragment(String event_id){
		this.event_id=event_id;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 View v = inflater.inflate(R.layout.fragment_list,null);
		 mListView=(ListView)v.findViewById(R.id.listView);
		 // Read by getRatingAndAddIntoDB, which takes the user id from the "id" key of this store.
		 sharedPref = getActivity().getSharedPreferences("MyUserLoginPreferences", Context.MODE_PRIVATE);
		return v;
		
	}
	/**
	 * Builds a fresh custom action-bar view on each call; isColorBlue picks both the Submit colour
	 * and the tag that the Submit handler checks.
	 */
	public View showHeader(Activity con,String text,boolean isColorBlue) {
		View tabView=con.getLayoutInflater().inflate(R.layout.header_action_bar_simple,null);
		TextView home_text=(TextView)tabView.findViewById(R.id.home_text);
		TextView back=(TextView)tabView.findViewById(R.id.back);
		TextView cancel=(TextView)tabView.findViewById(R.id.cancel);
		ImageView share_icon=(ImageView)tabView.findViewById(R.id.share_icon);
		home_text.setText(text);
		share_icon.setVisibility(View.GONE);
		back.setVisibility(View.VISIBLE);
		cancel.setVisibility(View.VISIBLE);
		// The cancel view is reused as the Submit button.
		cancel.setText("Submit");
		// the tag marks whether the user has changed any rating
		if(isColorBlue){
			cancel.setTag("yes");
			cancel.setTextColor(getActivity().getResources().getColor(R.color.sky_blue));	
		}else{
			cancel.setTag("no");
			cancel.setTextColor(getActivity().getResources().getColor(R.color.grey_light));	
		}
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).backStack();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View view) {
				// Order of checks: an unscored question shows a toast, while all scored but
				// nothing changed since the header was built (tag "no") does nothing at all.
				if(isAllQuestionUserRating()){
				if(!view.getTag().toString().trim().equals("yes")){
					return;
				}
				// This callback runs after the delete query below, so the old rows for this user
				// and event are gone before new ones are inserted.
				AsynchQueryCallBack callBack = new AsynchQueryCallBack() {
					@Override


					public void onQueryComplete(Cursor c) {
						
						try{
							// Stopped by AddRatingToServer's success or failure handler, or by the
							// catch below if building the rows throws.
							ShowProgressBar.StartProgress("", getActivity());
							if(view.getTag().toString().trim().equals("yes")){
								JSONArray jsonArray=new JSONArray();
								for (int i=0;i<array_q.size();i++) {

									JSONObject json=new JSONObject();
									String event_id;
									// Questions that had no stored feedback keep the empty default
									// event_id, so they take the fragment's event_id instead.
									if(array_q.get(i).event_id!=null&&array_q.get(i).event_id.trim().length()>0){
										 event_id=array_q.get(i).event_id;	
									}else{
										 event_id=RateSessionFragment.this.event_id;	
									}
									 json.put("event_id", event_id);
									 json.put("rating_id", array_q.get(i).id);
									 json.put("feedback", array_q.get(i).feed);
									 String userId=((MyApplication) getActivity().getApplication()).getUserId_2();
									 json.put("user_id", userId);
				    				 // Show id is fixed at "1", the same value put into the delete
				    				 // query's show placeholder.
				    				 json.put("show_id", "1");
								
									jsonArray.put(json);
									// Each row is written locally before the server call, so the
									// local table holds the new scores even if the request later
									// fails.
									MyDatabaseHelper.getInstance(activity, 1).checkInsertData("users_events_ratings", json);
									ActivityUtil.recordActivityLogModel(activity, application.getUserId_2(), "Rating"
											, "Event", event_id, "", "1");
									
								}
								// The request is asynchronous, so the toast and back navigation
								// below happen at once, without waiting for the server reply.
								AddRatingToServer(view,jsonArray);
								
								Toast.makeText(getActivity(), "Thank You!!!", Toast.LENGTH_SHORT).show();
								((MainActivity)getActivity()).backStack();
							}
						

						}catch (Exception e) {
							ShowProgressBar.StopProgress();
							e.printStackTrace();
						}

					}

				};
				// Placeholders in the query text are swapped for the user id, the event id and
				// show id "1".
				new AsynchQuery(callBack, activity).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR,Query.DELETE_EVENT_RATING.replace("{REPLACE_USER_ID}",application.getUserId_2()).replace("{REPLACE_EVENT_ID}",event_id).replace("{REPLACE_SHOW_ID}","1"));
				}else{
				UtilitySingleton.getInstance(activity).ShowToast("Please give rating to all question");
				}
			}
		});
		
		
		return tabView;
	}
	/**
	 * Returns false for a null or empty list, and otherwise true only when every feed is
	 * non-blank; for feeds "4", " " and "2" the middle one trims to empty, so the result is false.
	 * The local flag shadows the field of the same name.
	 */
	protected boolean isAllQuestionUserRating() {
		int size=(array_q==null)?0:array_q.size();
		boolean flag=false;
		if(size>0){
			flag=true;
			for (Question question : array_q) {
				if(question.feed==null || question.feed.trim().length()<=0){
					flag=false;
				}
				
			}
		}
		return flag;
	}
	/**
	 * Posts the JSON array's text as the request body. On success it reads the "data" array of the
	 * reply, deletes this user's rows for the event again, then inserts each UsersEventsRating
	 * object from the reply, so the rows written before the request are replaced by the server's
	 * records.
	 */
	public void AddRatingToServer(final View view,JSONArray ja){
		((MainActivity) getActivity()).getService().AddRatting(UtilitySingleton.getInstance(getActivity()).getTypedInput(ja.toString()),new Callback<Response>() {
						@Override
						public void success(Response ts, Response response) {
							try {
								ShowProgressBar.StopProgress();
								// reading the response body and converting it to JSON object.
								UtilitySingleton.getInstance(getActivity());
								String JSON_RESPONSE = UtilitySingleton.getResponse(response);

								JSONObject j1 = new JSONObject(JSON_RESPONSE);
								// A reply without a "data" array throws here and is caught below,
								// before the delete runs, leaving the locally written rows in
								// place.
								final JSONArray j = j1.getJSONArray("data");
								AsynchQueryCallBack callBack = new AsynchQueryCallBack() {
									@Override

									public void onQueryComplete(Cursor c) {

										try {

											JSONObject joo;
											for (int i = 0; i < j.length(); i++) {
												joo = j.getJSONObject(i);

												MyDatabaseHelper.getInstance(activity, 1).checkInsertData("users_events_ratings", joo.getJSONObject("UsersEventsRating"));
												
												System.out
														.println(
																"Inserintg :  "
																		+ joo.getJSONObject("UsersEventsRating")
																				.getString("id") + "\n User id :"
																		+ joo.getJSONObject("UsersEventsRating")
																				.getString("user_id"));
											}

											ShowProgressBar.StopProgress();
										} catch (Exception e) {

											e.printStackTrace();
											ShowProgressBar.StopProgress();
										}

									}

								};
								new AsynchQuery(callBack, activity).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR,Query.DELETE_EVENT_RATING.replace("{REPLACE_USER_ID}",
										application.getUserId_2()).replace("{REPLACE_EVENT_ID}",
										event_id).replace("{REPLACE_SHOW_ID}","1"));

							} catch (Exception e) {
								System.out.println(" ERROR IN CALLING API :");
								e.printStackTrace();

								ShowProgressBar.StopProgress();
							}

						}

						@Override
						public void failure(RetrofitError arg0) {
							// On failure only the progress bar is stopped; the rows inserted
							// before the request stay in the local table.
							ShowProgressBar.StopProgress();
						}
					});	
	}
	/**
	 * Fetches ratings for show "1" and the user id stored under "id" in preferences, clears the
	 * local rows for this event and the application's user id, inserts each returned
	 * UsersEventsRating, then pops the back stack.
	 */
	public void getRatingAndAddIntoDB(View view) {
		System.out.println("CALLING ADD TO DB : Event ID   " + event_id + " USER ID :" + sharedPref.getString("id", ""));
		((MainActivity) getActivity()).getService().GetRatting( "1", sharedPref.getString("id", ""), new Callback<Response>() {

			@Override
			public void success(Response ts, Response response) {
				try {

					// reading the response body and converting it to JSON array.
					UtilitySingleton.getInstance(getActivity());
					String JSON_RESPONSE = UtilitySingleton.getResponse(response);

					// Unlike AddRatingToServer, the reply here is parsed as a bare array rather
					// than as an object holding "data".
					final JSONArray j = new JSONArray(JSON_RESPONSE);
					System.out.println("getRatingAndAddIntoDB j =>" + j);
					AsynchQueryCallBack callBack = new AsynchQueryCallBack() {
						@Override

						public void onQueryComplete(Cursor c) {

							try {

								JSONObject joo;
								for (int i = 0; i < j.length(); i++) {
									joo = j.getJSONObject(i);

									MyDatabaseHelper.getInstance(activity, 1).checkInsertData("users_events_ratings", joo.getJSONObject("UsersEventsRating"));
									System.out
											.println(
													"Inserintg :  "
															+ joo.getJSONObject("UsersEventsRating")
																	.getString("id") + "\n User id :"
															+ joo.getJSONObject("UsersEventsRating")
																	.getString("user_id"));
								}

								ShowProgressBar.StopProgress();
								((MainActivity)getActivity()).backStack();
							} catch (Exception e) {

								e.printStackTrace();
								ShowProgressBar.StopProgress();
							}

						}

					};
					new AsynchQuery(callBack, activity).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR,Query.DELETE_EVENT_RATING.replace("{REPLACE_USER_ID}",
							application.getUserId_2()).replace("{REPLACE_EVENT_ID}",
							event_id).replace("{REPLACE_SHOW_ID}","1"));

				} catch (Exception e) {
					System.out.println("Inserintg : ERROR  ");
					e.printStackTrace();

					ShowProgressBar.StopProgress();
				}

			}

			@Override
			public void failure(RetrofitError arg0) {
				System.out.println("ERROR IN INSERTING IN DB");
				ShowProgressBar.StopProgress();
			}
		});
	}
	
	
	@Override
	public void setHeader() {
		// Starts with a grey Submit tagged "no", so Submit does nothing until a row is tapped.
		callHeader(false);
		new AsynchQuery(new AsynchQueryCallBack() {

			@Override
			public void onQueryComplete(Cursor c) {
				// A new list is built each time, so a repeated setHeader does not append
				// duplicates.
				array_q = new ArrayList<Question>();
				if (c != null && c.getCount() > 0)
				{

					// Each pass reads the current row before moveToNext, so the loop expects the
					// cursor to arrive on its first row; column 0 is the question id and column 1
					// its text.
					for (int i = 0; i < c.getCount(); i++)
					{
						Question q=new Question();
						q.id=c.getString(0);
						q.name=c.getString(1);
						array_q.add(q);
						c.moveToNext();
					}
				}
				if (c != null) c.close();
		
				
		

				// load the feedback already given for this event
				new AsynchQuery(new AsynchQueryCallBack() {

					@Override
					public void onQueryComplete(Cursor c) {
					
				
						// This query starts only after the question list exists, so each stored
						// row (column 1 a question id, column 2 its score) can be matched to a
						// Question; rows with no matching id are ignored.
						if (c != null)
						{	

							for (int i = 0; i < c.getCount(); i++)
							{
								for (int j = 0; j < array_q.size(); j++) {
									if(array_q.get(j).id.equals(c.getString(1))){
										array_q.get(j).feed=c.getString(2);
										array_q.get(j).event_id=event_id;
									}
								}
								
								c.moveToNext();
							}
							c.close();
						}
						// The adapter is set only here, after stored scores are applied, so rows
						// first draw with those scores highlighted.
						mListView.setAdapter(new QuestionRateAdapter(array_q,getActivity()));

					}

				}, activity).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR,Query.rate_feed_back+event_id+"'");

			}

		}, activity).executeOnExecutor(AsynchQuery.THREAD_POOL_EXECUTOR,Query.rating_data);
		
		
		// Runs as soon as the queries are queued, before either has returned.
		super.setHeader();
	}
	/**
	 * Replaces the action bar's content with the header from showHeader and hides the default
	 * title, home and up elements.
	 */
	public void callHeader(boolean isColorBlue){
		 getActivity().getActionBar().show();
		 getActivity().getActionBar().setCustomView(showHeader(getActivity(),"Rate Session",isColorBlue));
		 getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
		 getActivity().getActionBar().setHomeButtonEnabled(false);
		 getActivity().getActionBar().setDisplayShowTitleEnabled(false);
		 getActivity().getActionBar().setDisplayShowHomeEnabled(false);
	}
	/**
	 * Called on every rating tap; only the first one rebuilds the header with a blue Submit tagged
	 * "yes".
	 */
	public void callHeaderTextColorChange(){
		if(!flag){
			callHeader(true);
		}
		flag=true;
	}
	/**
	 * Both service callbacks from BaseFragment are left empty; the requests here pass their own
	 * Retrofit callbacks.
	 */
	@Override
	public <T> void success(T model, Response response, GlobalVariables.SERVICE_MODE mode) {}
	@Override
	public void failure(RetrofitError e, GlobalVariables.SERVICE_MODE mode) {}	
	public class Question{
		/**
		 * The empty-string defaults keep the equals calls in getView from meeting null for unrated
		 * questions; feed holds "1" to "5" once scored.
		 */
		String id="",name="",feed="",event_id="";
	}
	/**
	 * Holds the same list the fragment submits, so scores written in the rows are what
	 * isAllQuestionUserRating and Submit read.
	 */
	public class QuestionRateAdapter extends BaseAdapter{
		ArrayList<Question>array_ED;
		Activity con;
		
		public QuestionRateAdapter(ArrayList<Question> array_ED,Activity con){
			this.array_ED=array_ED;
			this.con=con;
		}
		@Override
		public int getCount() {

		return array_ED.size();
		}

		@Override
		public Object getItem(int position) {
		
			return null;
		}

		@Override
		public long getItemId(int position) {
		
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The row's Question, captured by the click listeners below.
			final Question array_ED=this.array_ED.get(position);
			// a fresh row each time, so no rating highlight carries over from a recycled view
			View v=con.getLayoutInflater().inflate(R.layout.rate_session,null);
			

				TextView name=(TextView)v.findViewById(R.id.name);
				final TextView radio0=(TextView)v.findViewById(R.id.radio0);
				final TextView radio1=(TextView)v.findViewById(R.id.radio1);
				final TextView radio2=(TextView)v.findViewById(R.id.radio2);
				final TextView radio3=(TextView)v.findViewById(R.id.radio3);
				final TextView radio4=(TextView)v.findViewById(R.id.radio4);
				name.setText(array_ED.name);
				
				// Scores "1" to "5" map to radio0 to radio4; a score of "3" highlights radio2 only
				// and leaves the other circles with the layout's own background. Any other value,
				// including the empty default, greys all five.
				if(array_ED.feed.equals("1")){
					radio0.setBackgroundResource(R.drawable.circle_blue_shape);
				}else if(array_ED.feed.equals("2")){
					radio1.setBackgroundResource(R.drawable.circle_blue_shape);
				}else if(array_ED.feed.equals("3")){
					radio2.setBackgroundResource(R.drawable.circle_blue_shape);	
				}else if(array_ED.feed.equals("4")){
					radio3.setBackgroundResource(R.drawable.circle_blue_shape);								
				}else if(array_ED.feed.equals("5")){
					radio4.setBackgroundResource(R.drawable.circle_blue_shape);								
				}else{

					radio0.setBackgroundResource(R.drawable.circle_grey_shape);
					radio1.setBackgroundResource(R.drawable.circle_grey_shape);
					radio2.setBackgroundResource(R.drawable.circle_grey_shape);
					radio3.setBackgroundResource(R.drawable.circle_grey_shape);
					radio4.setBackgroundResource(R.drawable.circle_grey_shape);
					
				}
				// Each circle's listener makes it the only blue one, stores its score (radio0
				// gives "1", up to radio4 giving "5") in the shared Question and flags the header
				// as changed.
				radio0.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						callHeaderTextColorChange();
						radio0.setBackgroundResource(R.drawable.circle_blue_shape);	
						radio1.setBackgroundResource(R.drawable.circle_grey_shape);
						radio2.setBackgroundResource(R.drawable.circle_grey_shape);
						radio3.setBackgroundResource(R.drawable.circle_grey_shape);
						radio4.setBackgroundResource(R.drawable.circle_grey_shape);
						array_ED.feed="1";
					}
				});
				radio1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						callHeaderTextColorChange();
						radio0.setBackgroundResource(R.drawable.circle_grey_shape);
						radio1.setBackgroundResource(R.drawable.circle_blue_shape);	
						radio2.setBackgroundResource(R.drawable.circle_grey_shape);
						radio3.setBackgroundResource(R.drawable.circle_grey_shape);
						radio4.setBackgroundResource(R.drawable.circle_grey_shape);
						array_ED.feed="2";
					}
				});		
				radio2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						callHeaderTextColorChange();
						radio0.setBackgroundResource(R.drawable.circle_grey_shape);
						radio1.setBackgroundResource(R.drawable.circle_grey_shape);
						radio2.setBackgroundResource(R.drawable.circle_blue_shape);	
						radio3.setBackgroundResource(R.drawable.circle_grey_shape);
						radio4.setBackgroundResource(R.drawable.circle_grey_shape);
						array_ED.feed="3";
					}
				});		
				radio3.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						callHeaderTextColorChange();
						radio0.setBackgroundResource(R.drawable.circle_grey_shape);
						radio1.setBackgroundResource(R.drawable.circle_grey_shape);
						radio2.setBackgroundResource(R.drawable.circle_grey_shape);	
						radio3.setBackgroundResource(R.drawable.circle_blue_shape);
						radio4.setBackgroundResource(R.drawable.circle_grey_shape);
						array_ED.feed="4";
					}
				});		
				radio4.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						callHeaderTextColorChange();
						radio0.setBackgroundResource(R.drawable.circle_grey_shape);
						radio1.setBackgroundResource(R.drawable.circle_grey_shape);
						radio2.setBackgroundResource(R.drawable.circle_grey_shape);	
						radio3.setBackgroundResource(R.drawable.circle_grey_shape);
						radio4.setBackgroundResource(R.drawable.circle_blue_shape);
						array_ED.feed="5";
					}
				});					

			return v;
		
			
			
			
			
		}
		
		
		
	}
	
}
