/*
 * Shows final race results for men and women in one expandable list, fetched in the background for
 * the chosen race and category. onCreateView sets the defaults (Marathon, Overall) and calls
 * setUpUI, which binds the views, wires the listeners and calls startTask. startTask builds one
 * search URL per gender and runs a fresh GetDataTask. doInBackground turns the two responses into
 * a numeric code, and onPostExecute maps that code to an error view or to filtered, merged lists
 * shown through CurrentResultsExpandableListAdapter. Race and category clicks, and
 * pull-to-refresh, change the shared fields and call startTask again.
 */
package com.brimeria.marathon2014.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.adapters.CurrentResultsExpandableListAdapter;
import com.brimeria.marathon2014.beans.Runner;
import com.brimeria.marathon2014.interfaces.MediaCommon;
import com.brimeria.marathon2014.parsers.RunnerParser;
import com.brimeria.marathon2014.utility.CustomException;
import com.brimeria.marathon2014.utility.Padder;
import com.brimeria.marathon2014.utility.Util;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * startTask, stopTask, backPressed and closeWeather are overrides; stopTask and closeWeather do
 * nothing, and backPressed returns false.
 */
public class Results2015_Fragment extends Fragment implements View.OnClickListener,
		MediaCommon {

	private View layout;
	private Activity context;
	private RelativeLayout prog, error;
	/**
	 * Starts as an unexecuted task, so the first startTask sees a status other than RUNNING and
	 * replaces it with a new instance.
	 */
	private GetDataTask gdt = new GetDataTask();
	/**
	 * Set to true only after a non-empty list is shown; after that, startTask fetches again only
	 * for a click or a pull-to-refresh.
	 */
	private boolean processcompleted = false;

	/**
	 * Set to true by each click that changes the race or category, which lets startTask fetch
	 * again after processcompleted is true.
	 */
	private boolean from_toggle = false;
	private boolean first = true;

	private TextView raceNameMarathon, raceNameHalfMarathon, categoryOverall,
			categoryIndian, disCurrent, pipe;

	private ExpandableListView llMen;
	/**
	 * raceName is put into the URL, with the space written as %20 for the half marathon, while
	 * raceTitle is compared with each parsed runner's race title; gender is only checked for being
	 * non-empty in startTask.
	 */
	private String raceName, raceTitle, category, gender;

	private Padder padder;
	
	/**
	 * Holds the last runner kept by the men's filter loop; onPostExecute attaches the whole
	 * filtered men's list to it.
	 */
	private Runner beanToBeDisplayMen = null;
	private Runner beanToBeDisplayWomen = null;
	private CurrentResultsExpandableListAdapter adapterMen, adapterWomen;

	/**
	 * Per-gender filtered lists, replaced with new lists on each successful result.
	 */
	private ArrayList<Runner> runnerListFinalMen = new ArrayList<Runner>();
	private ArrayList<Runner> runnerListFinalWomen = new ArrayList<Runner>();
	/**
	 * These flags and sizeOfMenList let the adapter split the merged list; for example 3 men and 2
	 * women give a merged list of 5, sizeOfMenList 3, and both flags true.
	 */
	private boolean containsWomen = false;
	private boolean containsMen = false;
	private int sizeOfMenList;
	/**
	 * True while a swipe refresh runs: it lets startTask fetch again, and it keeps onPreExecute
	 * from hiding the list; onPostExecute clears it.
	 */
	private boolean pullToRefresh = false;

	SwipeRefreshLayout mPullRefreshScrollView;
	
	static final int MAX_DURATION = 500;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.current_results_layout, null);
		context = getActivity();
		// Default selection for the first fetch.
		raceName = "Marathon";
		raceTitle = "Marathon";
		category = "Overall";
		gender = "M";
		// Any exception from tracking or setup is only printed, so the inflated view is still
		// returned, possibly with some views unbound.
		try {
			Util.sendTrackerHit(context, "Android_CurrentResults_Screen");
			setUpUI(layout);
			padder = new Padder(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return layout;
	}

	public void setUpUI(View layout) {
		// When Util.isAlive reports false, all setup is skipped and the view fields stay null.
		if(Util.isAlive(context)){
			prog = (RelativeLayout) layout.findViewById(R.id.prog);
			error = (RelativeLayout) layout.findViewById(R.id.error);
			raceNameMarathon = (TextView) layout
					.findViewById(R.id.raceNameMarathon);
			raceNameHalfMarathon = (TextView) layout
					.findViewById(R.id.raceNameHalfMarathon);
			categoryOverall = (TextView) layout
					.findViewById(R.id.categoryOverall);
			categoryIndian = (TextView) layout.findViewById(R.id.categoryIndian);
			disCurrent = (TextView) layout.findViewById(R.id.disCurrent);
			pipe = (TextView) layout.findViewById(R.id.pipe);
			
			llMen = (ExpandableListView) layout.findViewById(R.id.ll_container_men);
			// Stays hidden until a successful result has at least one runner.
			llMen.setVisibility(View.GONE);
	
			mPullRefreshScrollView = (SwipeRefreshLayout) layout
					.findViewById(R.id.pull_refresh_scrollview);
			
			llMen.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					
				}
		
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Pull-to-refresh is only enabled while the list is scrolled to its top
					if (llMen != null && llMen.getChildCount() > 0) {
				        // getTop gives the first visible row's top in pixels; with
				        // firstVisibleItem 0 and a top of -12, the first row is partly scrolled
				        // off, so refresh stays disabled.
				        int topOfFirstVisibleItem = (llMen == null || llMen.getChildCount() == 0) ? 0
				          : llMen.getChildAt(0).getTop();
				        mPullRefreshScrollView.setEnabled(firstVisibleItem == 0 && topOfFirstVisibleItem >= 0);
				    }
				}
			});
	
			setTypeFace();
			raceNameMarathon.setOnClickListener(this);
			raceNameHalfMarathon.setOnClickListener(this);
			categoryOverall.setOnClickListener(this);
			categoryIndian.setOnClickListener(this);
	
			startTask();
	
			// Swipe refresh stays off until onPostExecute turns it on after the first result.
			mPullRefreshScrollView.setEnabled(false);
			
			mPullRefreshScrollView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				
				@Override
				public void onRefresh() {
					mPullRefreshScrollView.setRefreshing(true);
					// Set before startTask so its guard passes even when processcompleted is true.
					pullToRefresh = true;
					startTask();
				}
			});
		}
	}

	private void setTypeFace() {
		raceNameMarathon.setTypeface(Util.getNormalTypeFace(context));
		raceNameHalfMarathon.setTypeface(Util.getNormalTypeFace(context));
		categoryOverall.setTypeface(Util.getNormalTypeFace(context));
		categoryIndian.setTypeface(Util.getNormalTypeFace(context));
		disCurrent.setTypeface(Util.getNormalTypeFace(context));
	}

	@Override
	public void startTask() {
		if (Util.isAlive(context)) {
			// A fetch runs on first load, after a race or category click, or on a pull-to-refresh.
			if (!processcompleted || from_toggle || pullToRefresh) {
				if (Util.isAlive(context)) {
					if (Util.notEmpty(raceName) && Util.notEmpty(gender)
							&& Util.notEmpty(category)) {
						String url = "";
						String url_two = "";
						// The IND category adds a nation filter to both queries; each query asks
						// for count=5 results for one gender.
						if (category.equalsIgnoreCase("IND")) {
							url = "http://race-results.example/live_tcs/search.php?result=final&event="
									+ raceName.toUpperCase()
									+ "&count=5&gender=M&nation=IND";
							
							url_two = "http://race-results.example/live_tcs/search.php?result=final&event="
									+ raceName.toUpperCase()
									+ "&count=5&gender=F&nation=IND";
						} else {
							url = "http://race-results.example/live_tcs/search.php?result=final&event="
									+ raceName.toUpperCase()
									+ "&count=5&gender=M";
							
							url_two = "http://race-results.example/live_tcs/search.php?result=final&event="
									+ raceName.toUpperCase()
									+ "&count=5&gender=F";
						}
	
						// Each path creates a new task because an AsyncTask instance can execute
						// only once; a running task is cancelled first, and a cancelled AsyncTask
						// does not get onPostExecute, so only the newest task updates the screen.
						if (gdt != null) {
							if (gdt.getStatus() != AsyncTask.Status.RUNNING) {
								gdt = new GetDataTask();
								gdt.execute(url, url_two);
							} else {
								gdt.cancel(true);
								gdt = new GetDataTask();
								gdt.execute(url, url_two);
							}
						} else {
							gdt = new GetDataTask();
							gdt.execute(url, url_two);
						}
					}
				}
			}
		}
	}

	@Override
	public boolean backPressed() {
		return false;
	}

	@Override
	public void onClick(View view) {
		int vid = view.getId();
		if (Util.isAlive(context)) {
			switch (vid) {

			case R.id.raceNameMarathon:
				// Each case acts only when the selection actually changes, so tapping the current
				// choice does not fetch again.
				if (!raceTitle.equalsIgnoreCase("Marathon")) {
					raceNameHalfMarathon.setTextColor(getResources().getColor(
							R.color.white));
					raceNameHalfMarathon.setBackgroundColor(getResources()
							.getColor(R.color.transparent_white));
					raceNameMarathon
							.setTextColor(getResources().getColor(
									R.color.green_for_text));
					raceNameMarathon.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.past_results_selected));
					from_toggle = true;
					raceName = "Marathon";
					raceTitle = "Marathon";
					startTask();
				}
				break;

			case R.id.raceNameHalfMarathon:
				if (!raceTitle.equalsIgnoreCase("Half Marathon")) {
					raceNameHalfMarathon.setTextColor(getResources().getColor(
							R.color.green_for_text));
					raceNameMarathon.setBackgroundColor(getResources()
							.getColor(R.color.transparent_white));
					raceNameHalfMarathon.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.past_results_selected));
					raceNameMarathon
							.setTextColor(getResources().getColor(R.color.white));
					// Encoded for the URL, while raceTitle keeps the plain text used to match
					// runners.
					raceName = "Half%20Marathon";
					// Choosing the half marathon also resets the category to Overall and recolours
					// both category labels; choosing the marathon keeps the current category.
					category = "Overall";
					raceTitle = "Half Marathon";
					categoryOverall.setTextColor(getResources().getColor(
							R.color.green_for_text));
					categoryIndian.setTextColor(getResources()
							.getColor(R.color.white));
					from_toggle = true;
					startTask();
				}
				break;

			case R.id.categoryOverall:
				if (category != "Overall") {
					categoryOverall
							.setTextColor(getResources().getColor(
									R.color.green_for_text));
					categoryIndian.setTextColor(getResources()
							.getColor(R.color.white));
					from_toggle = true;
					category = "Overall";
					startTask();
				}
				break;

			case R.id.categoryIndian:
				if (category != "IND") {
					categoryIndian
							.setTextColor(getResources().getColor(
									R.color.green_for_text));
					categoryOverall.setTextColor(getResources().getColor(
							R.color.white));
					from_toggle = true;
					category = "IND";
					startTask();
				}
				break;

			}
		}
	}

	@Override
	public void stopTask() {
	}

	/**
	 * Takes two URLs (men, women) and returns a code: 0 offline, 1 other failure, 2 no data, 6
	 * CustomException with a message, -1 success, or null when Util.isAlive is false.
	 */
	class GetDataTask extends AsyncTask<String, Void, Integer> {

		/**
		 * Filled only by a CustomException; case 6 shows it if present.
		 */
		private String message = null;
		/**
		 * Parsed lists written in the background and read in onPostExecute; AsyncTask makes those
		 * writes visible on the UI thread.
		 */
		private ArrayList<Runner> runnerListMen;
		private ArrayList<Runner> runnerListWomen;
		private ArrayList<Runner> runnerListFinal;

		private GetDataTask() {
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Stays null when Util.isAlive is false; onPostExecute then does nothing after
			// resetting the refresh state.
			Integer responce_code = null;
			if (Util.isAlive(context)) {
				if (Util.isOnline(context)) {
					try {
						String url = params[0];
						String url_two = params[1];
						URL url1 = new URL(url);
						URL url2 = new URL(url_two);
						InputStream is_men = null, is_women = null; 
						// The requests run one after the other, and a failure in either one falls
						// to the catches below.
						is_men = url1.openConnection().getInputStream();
						is_women = url2.openConnection().getInputStream();
						
						String response_men = null;
						String response_women = null;
						response_men = new Util().streamToString(is_men);
						response_women = new Util().streamToString(is_women);
						// The women's response is parsed only when the men's response is non-null;
						// a null men's response gives code 2 whatever the women's response held.
						if(response_men != null){
							Log.d("Search response", response_men);
							runnerListMen = RunnerParser.parseResultSearchJson(response_men);
							if(response_women != null){
								runnerListWomen = RunnerParser.parseResultSearchJson(response_women);
							}
							// Code 2 means neither list has any runner, each being null or empty.
							if ((runnerListMen == null || runnerListMen.size() == 0)
									&& (runnerListWomen == null || runnerListWomen.size() == 0)) {
								responce_code = 2;
							} else {
								// One non-empty list is enough for success.
								responce_code = -1;
							}
						}else{
							responce_code = 2;
						}
					} catch (CustomException ce) {
						ce.printStackTrace();
						message = ce.getDetails();
						responce_code = 6;
					} catch (Exception e) {
						e.printStackTrace();
						responce_code = 1;
					}
				} else {
					responce_code = 0;
				}
			}
			return responce_code;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (Util.isAlive(context)) {
				// The refresh indicator is stopped and swipe refresh enabled whatever the result
				// code.
				mPullRefreshScrollView.setRefreshing(false);
				mPullRefreshScrollView.setEnabled(true);
				mPullRefreshScrollView.setRefreshing(false);
				pullToRefresh = false;
				if (result != null) {
					try {
						Log.d("Value Of Codes", result + "");

						// Codes 0, 1 and 2 each show a fixed string resource in the error view and
						// hide the list and spinner.
						switch (result) {
						case 0:
							prog.setVisibility(View.GONE);
							llMen.setVisibility(View.GONE);
							error.setVisibility(View.VISIBLE);
							((TextView) error.findViewById(R.id.errorMessage))
									.setText(context.getResources().getString(
											R.string.no_net));
							((TextView) error.findViewById(R.id.errorMessage))
									.setTypeface(Util.getRegularTypeFace(context));
							break;
						case 1:
							prog.setVisibility(View.GONE);
							llMen.setVisibility(View.GONE);
							error.setVisibility(View.VISIBLE);
							((TextView) error.findViewById(R.id.errorMessage))
									.setText(context
											.getResources()
											.getString(
													R.string.m_connection_error_message));
							((TextView) error.findViewById(R.id.errorMessage))
									.setTypeface(Util.getRegularTypeFace(context));
							break;
						case 2:
							prog.setVisibility(View.GONE);
							llMen.setVisibility(View.GONE);
							error.setVisibility(View.VISIBLE);
							((TextView) error.findViewById(R.id.errorMessage))
									.setText(context.getResources().getString(
											R.string.no_data_found));
							((TextView) error.findViewById(R.id.errorMessage))
									.setTypeface(Util.getRegularTypeFace(context));
							break;
						case -1:
							// New lists each time, so runners from an earlier fetch never add up
							// with the new ones.
							runnerListFinalMen = new ArrayList<Runner>();
							runnerListFinalWomen = new ArrayList<Runner>();
							runnerListFinal = new ArrayList<Runner>();
							prog.setVisibility(View.GONE);
							error.setVisibility(View.GONE);
							if ( (runnerListMen != null && runnerListMen.size() > 0) ||
									(runnerListWomen != null && runnerListWomen.size() > 0)) {
								if(runnerListMen != null && runnerListMen.size() > 0){
									// A runner is kept when its race title equals raceTitle and
									// its gender equals M, ignoring case; in IND mode its
									// citizenship must also equal category, so "ind" matches.
									if (category.equalsIgnoreCase("IND")) {
										for (int i = 0; i < runnerListMen.size(); i++) {
											if (runnerListMen.get(i).getRaceTitle()
													.equalsIgnoreCase(raceTitle)) {
												if (runnerListMen.get(i).getCitizenship()
														.equalsIgnoreCase(category)) {
													if (runnerListMen.get(i).getGender()
															.equalsIgnoreCase("M")) {
														beanToBeDisplayMen = runnerListMen.get(i);
														runnerListFinalMen.add(beanToBeDisplayMen);
													}
												}
	
											}
										}
									} else {
										for (int i = 0; i < runnerListMen.size(); i++) {
											if (runnerListMen.get(i).getRaceTitle()
													.equalsIgnoreCase(raceTitle)) {
												if (runnerListMen.get(i).getGender()
														.equalsIgnoreCase("M")) {
													beanToBeDisplayMen = runnerListMen.get(i);
													runnerListFinalMen.add(beanToBeDisplayMen);
												}
											}
										}
									}
								}
								
								if(runnerListWomen != null && runnerListWomen.size() > 0){
									if (category.equalsIgnoreCase("IND")) {
										for (int i = 0; i < runnerListWomen.size(); i++) {
											if (runnerListWomen.get(i).getRaceTitle()
													.equalsIgnoreCase(raceTitle)) {
												if (runnerListWomen.get(i).getCitizenship()
														.equalsIgnoreCase(category)) {
													if (runnerListWomen.get(i).getGender()
															.equalsIgnoreCase("F")) {
														beanToBeDisplayWomen = runnerListWomen.get(i);
														runnerListFinalWomen.add(beanToBeDisplayWomen);
													}
												}
	
											}
										}
									} else {
										for (int i = 0; i < runnerListWomen.size(); i++) {
											if (runnerListWomen.get(i).getRaceTitle()
													.equalsIgnoreCase(raceTitle)) {
												if (runnerListWomen.get(i).getGender()
														.equalsIgnoreCase("F")) {
													beanToBeDisplayWomen = runnerListWomen.get(i);
													runnerListFinalWomen.add(beanToBeDisplayWomen);
												}
											}
										}
									}
								}
								
								// Men go first in the merged list so the adapter can treat the
								// first sizeOfMenList rows as men, followed by any women.
								if(runnerListFinalMen != null && runnerListFinalMen.size() > 0){
									runnerListFinal.addAll(runnerListFinalMen);
									sizeOfMenList = runnerListFinalMen.size();
									if(runnerListFinalWomen != null && runnerListFinalWomen.size() > 0){
										runnerListFinal.addAll(runnerListFinalWomen);
										containsWomen = true;
									}else{
										containsWomen = false;
									}
									containsMen = true;
								}else if(runnerListFinalWomen != null && runnerListFinalWomen.size() > 0){
									runnerListFinal.addAll(runnerListFinalWomen);
									containsWomen = true;
									containsMen = false;
								}else{
									containsMen = false;
									containsWomen=false;
								}
								
								// Each last-matched runner carries its full gender list through
								// setRunnerlist.
								if(beanToBeDisplayMen != null){
									beanToBeDisplayMen.setRunnerlist(runnerListFinalMen);
								}
								
								if(beanToBeDisplayWomen != null){
									beanToBeDisplayWomen.setRunnerlist(runnerListFinalWomen);
								}
								
								if (runnerListFinal != null && runnerListFinal.size() > 0) {
									llMen.setVisibility(View.VISIBLE);
									
									// Built on the merged list with the flags above; the adapter
									// receives the label from_CurrentResults.
									adapterMen = new CurrentResultsExpandableListAdapter(
											context, runnerListFinal,
											"from_CurrentResults", containsWomen,containsMen,sizeOfMenList);
									
									llMen.setAdapter(adapterMen);
									
									// Works as an accordion: expanding one group collapses every
									// other group and scrolls the expanded one into view.
									llMen.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
										
										@Override
										public void onGroupExpand(int groupPosition) {
											int len = adapterMen.getGroupCount();
									         for (int i = 0; i < len; i++) {
									        	if (i != groupPosition) {
									        		llMen.collapseGroup(i);
									            }
									         }
									         llMen.smoothScrollToPosition(groupPosition);
										}
									});
									processcompleted = true;
								} else {
									// Reached when the server returned runners but none matched
									// the race, gender or citizenship filters.
									llMen.setVisibility(View.GONE);
									prog.setVisibility(View.GONE);
									error.setVisibility(View.VISIBLE);
									((TextView) error.findViewById(R.id.errorMessage))
											.setText("No Runner crossed this Checkpoint.");
								}
							}
							if (pullToRefresh) {
								pullToRefresh = false;
							}
	
							// Both formats use the default locale; the time part comes out like
							// "9:05AM" and is lowercased to "9:05am" before being saved under
							// CURRENT_RESULTS_TIME.
							SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy");
							SimpleDateFormat sdf1 = new SimpleDateFormat(
									"h:mma");
							Calendar c = Calendar.getInstance();
							Date d = c.getTime();
							String lastUpdate = sdf.format(d) + " at "
									+ sdf1.format(d).toLowerCase(Locale.getDefault());
							Util.saveStringDataInPref(context,
									"CURRENT_RESULTS_TIME", lastUpdate);
							if (lastUpdate != null) {
								String s = "Last Updated: " + lastUpdate;
								Util.getRegularSpannableString(context,
										"" + s);
							}
							break;
						// If message is null, the error text stays as it was before.
						case 6:
							prog.setVisibility(View.GONE);
							llMen.setVisibility(View.GONE);
							error.setVisibility(View.VISIBLE);
							if (message != null) {
								((TextView) error.findViewById(R.id.errorMessage))
									.setText(message);
							}
							((TextView) error.findViewById(R.id.errorMessage))
									.setTypeface(Util.getRegularTypeFace(context));
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * A pull-to-refresh keeps the current list visible under the swipe indicator, and other
		 * fetches show the spinner and hide the list and the error view.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (Util.isAlive(context)) {
				if (!pullToRefresh) {
					prog.setVisibility(View.VISIBLE);
					llMen.setVisibility(View.GONE);
					error.setVisibility(View.GONE);
				}
			}
		}

	}

	@Override
	public void closeWeather() {
	}
}
