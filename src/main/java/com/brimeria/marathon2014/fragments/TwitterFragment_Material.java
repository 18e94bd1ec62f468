/*
 * Shows a Twitter feed in a pull-to-refresh RecyclerView list, loading it on a background task and
 * falling back to a copy of the feed kept in preferences. onCreateView inflates the layout and
 * calls setupUI, which wires the views and calls startTask; a swipe gesture sets pullToRefresh and
 * calls startTask again. startTask launches a fresh FeedTask, whose doInBackground returns a
 * status code and whose onPostExecute either passes the parsed list to fillUI or shows the
 * matching error page. The fields processcompleted and pullToRefresh are shared by the UI
 * callbacks and the task, and decide whether a new load may start and whether the full-screen
 * loader appears.
 */
package com.brimeria.marathon2014.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.adapters.TwitterAdapter_2015;
import com.brimeria.marathon2014.adapters.TwitterRecyclerAdapter;
import com.brimeria.marathon2014.beans.TweetBean;
import com.brimeria.marathon2014.interfaces.MediaCommon;
import com.brimeria.marathon2014.twitter.TwitterHelper;
import com.brimeria.marathon2014.utility.Response;
import com.brimeria.marathon2014.utility.Util;
import com.rey.material.widget.ProgressView;

import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.FeedItemAnimator;
import unnamed.InnerAdapterWrapper;
import unnamed.OuterAdapterWrapper;

public class TwitterFragment_Material extends Fragment implements MediaCommon {

	RecyclerView twitteFeedList;
	private TwitterAdapter_2015 twnewListAdapter;

	List<TweetBean> twlist = null;
	private RelativeLayout errorpage;
	private View progLoading;
	private ProgressView progress_pv_circular_colors;

	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * True only while a load started by the swipe gesture is pending; it keeps onPreExecute from
	 * showing the full-screen loader over the swipe spinner.
	 */
	private boolean pullToRefresh = false;

	@Override
	public boolean backPressed() { return false; }


	int run;
	/**
	 * Set to true after a successful load, so that later startTask calls without a swipe do
	 * nothing.
	 */
	private boolean processcompleted = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			context = getActivity();
			run = 1;
		} catch (Exception e) { e.printStackTrace(); }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		super.onSaveInstanceState(savedInstanceState);

		// With no parent container, no view is inflated and setupUI is skipped, so no load is
		// started.
		if (container == null) {
			return null;
		}
		try {
			Log.d("onCreateView of Twitter", "@@@ inside Twitter");
			view = inflater.inflate(R.layout.activity_view_feed, container, false);
			setupUI(view);
		} catch (Exception e) { e.printStackTrace(); }

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		if(Util.isAlive(context)) Util.sendTrackerHit(context, "Android_Twitter_Screen");
	}


	private View view;
	private Activity context;

	public void setupUI(View rootview) {
	 	 
		try {

			if(Util.isAlive(context)){

				progLoading = rootview.findViewById(R.id.prog);
				progress_pv_circular_colors = (ProgressView) rootview.findViewById(R.id.progress_pv_circular_colors);

				((TextView) rootview.findViewById(R.id.errorHeading)).setTypeface(Util.getRegularTypeFace(context));
				((TextView) rootview.findViewById(R.id.errorMessage)).setTypeface(Util.getRegularTypeFace(context));

				errorpage = (RelativeLayout) rootview.findViewById(R.id.errorpart);
				errorpage.setGravity(Gravity.CENTER);

				twitteFeedList = (RecyclerView) rootview.findViewById(R.id.listV_main);

				twitteFeedList.setHasFixedSize(true);
				LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
				linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
				twitteFeedList.setLayoutManager(linearLayoutManager);

				// The circular progress and the swipe spinner both start before the first load,
				// and onPostExecute stops the swipe spinner again.
				progress_pv_circular_colors.start();
				
				((TextView) rootview.findViewById(R.id.errorMessage)).setTextColor(getResources().getColor(R.color.tab_blue));

				mSwipeRefreshLayout = (SwipeRefreshLayout) rootview.findViewById(R.id.swipe_container);
				mSwipeRefreshLayout.setRefreshing(true);
				mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						pullToRefresh = true;
						startTask();
					}
				});

				// Resetting the flag lets the startTask call just below run on every new view.
				processcompleted = false;
				startTask();
			}

		} catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * Starts as an unexecuted task, so the first startTask call takes the not-running branch.
	 */
	private FeedTask ftask = new FeedTask();

	@Override
	public void startTask() {
		// A load runs if none has succeeded yet or the user swiped; for example, once case -1 has
		// set processcompleted, a plain call is skipped but a swipe still reloads.
		if ((!processcompleted) || (pullToRefresh)) {
			if(Util.isAlive(context)){
				try {
					String updateTime = Util.getSavedStringDataFromPref(context, "TWITTER_TIME");
					SpannableString spanString;
					if (updateTime != null) {
						String message = "Last Updated: " + updateTime;
						spanString = Util.getRegularSpannableString(context, "" + message);
					} else {
						spanString = new SpannableString("Last Updated: ");
					}

					// An AsyncTask can be executed only once, so every load builds a new FeedTask;
					// a task still running is cancelled first so that only the newest one is
					// current.
					if (ftask != null) {
						if (ftask.getStatus() != AsyncTask.Status.RUNNING) {
							ftask = new FeedTask();
							ftask.execute();
						} else {
							ftask.cancel(true);
							ftask = new FeedTask();
							ftask.execute();
						}
					} else {
						ftask = new FeedTask();
						ftask.execute();
					}
				} catch (Exception e) { e.printStackTrace(); }
			}
		}
	}


	@Override
	public void stopTask() {
	
	}

	@Override
	public void closeWeather() {
	
	}

	/**
	 * Background Async Task to get Twitter feed.
	 * */
	public class FeedTask extends AsyncTask<Void, Void, Integer> {

		ArrayList<TweetBean> twlistFinal = new ArrayList<TweetBean>();
		/**
		 * This field shadows the fragment's own twlist, so the parsed result stays on the task and
		 * fillUI receives this list.
		 */
		ArrayList<TweetBean> twlist = new ArrayList<TweetBean>();

		/**
		 * Before starting background thread Show Progress Bar
		 * */
		@Override
		protected void onPreExecute() {

			if(Util.isAlive(context)){

				// During a swipe refresh the swipe spinner already shows progress, so only a plain
				// load shows progLoading and hides an earlier error page.
				if(!pullToRefresh){
					progLoading.setVisibility(View.VISIBLE);
					errorpage.setVisibility(View.GONE);
				}

			}

		}

		/**
		 * Getting Twitter feed JSON
		 * */
		@Override
		protected Integer doInBackground(Void... params) {

			// Stays null if the activity is gone, which makes onPostExecute skip every case of its
			// switch.
			Integer status = null;

			if(Util.isAlive(context)){
				if(Util.isOnline(context)) {
					try {
						// The feed address comes from a string resource, and the request is made
						// through Response.getResponse.
						URL twitterURL = new URL(context.getResources().getString(R.string.TW_POSTS_URL));

						Response twResponse = new Response();
						String result = twResponse.getResponse(twitterURL);
						if (Util.notEmpty(result)) {
							twlist = TwitterHelper.getandParseTWFeed(result);
							// A non-empty response is cached raw under Twitter_DATA for later
							// offline use, together with its fetch time under TWITTER_TIME.
							Util.saveStringDataInPref(context, "Twitter_DATA", result);
							DateFormat twDate = new SimpleDateFormat("MM/dd/yy");
							DateFormat twTime = new SimpleDateFormat("h:mma");
							Date date = Calendar.getInstance().getTime();
							// Lowercasing the time turns, for example, "9:05PM" into "9:05pm",
							// giving "03/14/15 at 9:05pm".
							String dateAndTime = twDate.format(date) + " at " + twTime.format(date).toLowerCase(Locale.getDefault());
							Util.saveStringDataInPref(context, "TWITTER_TIME", dateAndTime);
						} else {
							// An empty response falls back to the cached JSON, and status 2 is
							// returned only if nothing has been cached.
							String json = Util.getSavedStringDataFromPref(context, "Twitter_DATA");
							if (Util.notEmpty(json)) {
								twlist = TwitterHelper.getandParseTWFeed(Util.getSavedStringDataFromPref(context, "Twitter_DATA"));
							} else {
								status = 2; //No Data Found
								return status;
							}
						}
						status = -1;
					} catch (Exception e) {
						String json = Util.getSavedStringDataFromPref(context, "Twitter_DATA");
						if (Util.notEmpty(json)) {
							try {
								twlist = TwitterHelper.getandParseTWFeed(json);
								status = -1;
							} catch (Exception ex) {
								ex.printStackTrace();
								status = 2;
							}
						} else {
							status = 1;
						}
					}

				} else {
					// When offline, only the cache is tried, and with no cached copy the status is
					// 0 rather than 1.
					String json = Util.getSavedStringDataFromPref(context, "Twitter_DATA");
					if(Util.notEmpty(json)) {
						try {
							twlist = TwitterHelper.getandParseTWFeed(json);
							status = -1;
						} catch (Exception e) {
							e.printStackTrace();
							status = 2;
						}
					} else {
						status = 0;
					}
				}

			}

			return status;
		}

		/**
		 * After completing background task hide the progress view and show
		 * the data in the list
		 * */
		@Override
		protected void onPostExecute(Integer statusCode) {
			// statusCode = -1 ==> Success
			// statusCode = 0 ==> No Internet Connection
			// statusCode = 1 ==> Connection Error Message
			// statusCode = 2 ==> Display No Data Found Message

			try {
				if(Util.isAlive(context)){
					// These resets run for every result, including a null status, so neither
					// spinner stays visible after a load ends.
					progLoading.setVisibility(View.GONE);
					mSwipeRefreshLayout.setRefreshing(false);
					pullToRefresh = false;
					if (statusCode != null) {

						switch (statusCode) {
						case -1:
							progLoading.setVisibility(View.GONE);
							errorpage.setVisibility(View.GONE);
							// Marks the feed as loaded, so startTask ignores further calls until
							// the user swipes.
							processcompleted = true;
							
							if(pullToRefresh){
								pullToRefresh = false;
							}

							if(Util.notEmpty(Util.getSavedStringDataFromPref(context, "TWITTER_TIME"))){
								String message = "Last Updated: " + Util.getSavedStringDataFromPref(context, "TWITTER_TIME");
								SpannableString spanString = Util.getRegularSpannableString(context,"" + message);
							}

							// A success while offline can only come from the cache, so the toast
							// warns that the list shown may be stale.
							if (!Util.isOnline(context)) {
								Util.displayCustomToast(context,
										getResources().getString(R.string.no_internet_connectivity));
							}

							fillUI(twlist);

							break;

						case 0:
							// Each error case sets the heading and message on the error page and
							// makes it visible; progLoading is already hidden by the reset above
							// the switch.
							if (context != null) {
								((TextView) view.findViewById(R.id.errorHeading)).setText(getString(R.string.error_string));
								((TextView) view.findViewById(R.id.errorMessage)).setText(getString(R.string.no_internet_connectivity));
								((TextView) view.findViewById(R.id.errorHeading)).setTypeface(Util.getRegularTypeFace(context));
								((TextView) view.findViewById(R.id.errorMessage)).setTypeface(Util.getRegularTypeFace(context));

								progLoading.setVisibility(View.GONE);
								errorpage.setVisibility(View.VISIBLE);
							}
							break;
						case 1:
							if (context != null) {
								((TextView) view.findViewById(R.id.errorHeading)).setText(getString(R.string.error_string));
								((TextView) view.findViewById(R.id.errorMessage)).setText(getString(R.string.connection_error_message));
								((TextView) view.findViewById(R.id.errorHeading)).setTypeface(Util.getRegularTypeFace(context));
								((TextView) view.findViewById(R.id.errorMessage)).setTypeface(Util.getRegularTypeFace(context));

								errorpage.setVisibility(View.VISIBLE);
							}
							break;
						case 2:
							if (context != null) {
								((TextView) view.findViewById(R.id.errorHeading)).setText(getString(R.string.error_string));
								((TextView) view.findViewById(R.id.errorMessage)).setText(getString(R.string.no_data_found));
								((TextView) view.findViewById(R.id.errorHeading)).setTypeface(Util.getRegularTypeFace(context));
								((TextView) view.findViewById(R.id.errorMessage)).setTypeface(Util.getRegularTypeFace(context));

								errorpage.setVisibility(View.VISIBLE);
							}
							break;
						default:
							break;
						}
					}
				}

			} catch (Exception e) { e.printStackTrace(); }

		}
	}


	private boolean isAlive() {
		// Checks the activity field directly: it must be set and must not be finishing.
		return context != null && !context.isFinishing();
	}

	/**
	 * Each call builds a new adapter for the given list and replaces the RecyclerView's adapter,
	 * so the list shows exactly the tweets of the latest load.
	 */
	public void fillUI(ArrayList<TweetBean> AL){
	
		if(isAlive()){
			// This local variable shadows the field of the same name, and only the wrappers built
			// below are attached to the view.
			TwitterRecyclerAdapter twnewListAdapter = new TwitterRecyclerAdapter(context, AL);
			
			twitteFeedList.setVisibility(View.VISIBLE);
			twnewListAdapter.notifyDataSetChanged();

			twitteFeedList.setItemAnimator(new FeedItemAnimator());

			InnerAdapterWrapper innerAdapter;
			// The recycler adapter is wrapped twice, first by InnerAdapterWrapper and then by
			// OuterAdapterWrapper, and only the outer one is set on the RecyclerView.
			innerAdapter = new InnerAdapterWrapper(twnewListAdapter);

			OuterAdapterWrapper outerAdapter = new OuterAdapterWrapper(innerAdapter);
			twitteFeedList.setAdapter(outerAdapter);

		}
	}

}
