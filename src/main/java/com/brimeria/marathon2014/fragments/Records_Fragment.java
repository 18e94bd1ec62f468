/*
 * Shows race records for the full or half marathon, fetched in the background and built into a
 * scrolling list of views. onCreateView inflates the layout and calls setUpUI, which binds the
 * views, attaches the two race tabs as click listeners and calls startTask to launch a
 * GetDataTask. That task fetches and parses the records off the main thread and returns a result
 * code. onPostExecute uses that code to switch between the spinner, the error page and the list,
 * and calls fillData, which keeps only entries whose race type matches the shared raceName field.
 * Tapping a tab changes raceName and calls startTask again, so each toggle refetches before the
 * list is rebuilt.
 */
package com.brimeria.marathon2014.fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.beans.RecordsDataBeanMumbai;
import com.brimeria.marathon2014.beans.RecordsMainBean;
import com.brimeria.marathon2014.beans.RecordsTypeBean;
import com.brimeria.marathon2014.interfaces.MediaCommon;
import com.brimeria.marathon2014.parsers.RunnerParserMumbai;
import com.brimeria.marathon2014.utility.CustomException;
import com.brimeria.marathon2014.utility.Util;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;

public class Records_Fragment extends Fragment implements View.OnClickListener,
		MediaCommon {

	private LinearLayout ll_container;
	private RelativeLayout errorpage;
	private View progLoading;
	private String raceName;
	private Activity context;
	private View layout;
	private ProgressView progress_pv_circular_colors;
	private TextView raceNameMarathon, raceNameHalfMarathon;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is kept in the layout field because setUpUI and onPostExecute look up
		// child views through it later.
		layout = inflater.inflate(R.layout.records_layout, null);
		context = getActivity();
		// The default tab. This string is compared case-insensitively with each bean's race type
		// in fillData, so it must match the parsed data.
		raceName = "Marathon";
		// Any exception from tracking or UI setup is only printed, and the layout is still
		// returned. A failed setup can then leave fields null for later calls.
		try {

			Util.sendTrackerHit(context, "Android_Records_Screen");
			setUpUI(layout);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return layout;
	}

	@Override
	public boolean backPressed() {
		return false;
	}

	@Override
	public void closeWeather() {
	}

	/**
	 * Does nothing when the activity is not alive, so no task is started in that case.
	 */
	public void setUpUI(View layout) {
		if (Util.isAlive(context)) {
			progLoading = (RelativeLayout) layout.findViewById(R.id.prog);
			progress_pv_circular_colors = (ProgressView) this.layout
					.findViewById(R.id.progress_pv_circular_colors);

			((TextView) this.layout.findViewById(R.id.errorHeading))
					.setTypeface(Util.getRegularTypeFace(context));
			((TextView) this.layout.findViewById(R.id.errorMessage))
					.setTypeface(Util.getRegularTypeFace(context));
			errorpage = (RelativeLayout) layout.findViewById(R.id.errorpart);
			((TextView) this.layout.findViewById(R.id.errorMessage))
					.setTextColor(getResources().getColor(
							R.color.background_material_light));
			// errorMessage gets a text color twice in this block. The later tab_blue value is the
			// one that stays.
			errorpage.setGravity(Gravity.CENTER);
			((TextView) this.layout.findViewById(R.id.errorMessage))
					.setTextColor(getResources().getColor(R.color.tab_blue));

			raceNameMarathon = (TextView) layout
					.findViewById(R.id.raceNameMarathon);
			raceNameHalfMarathon = (TextView) layout
					.findViewById(R.id.raceNameHalfMarathon);
			ll_container = (LinearLayout) layout
					.findViewById(R.id.ll_container);

			raceNameMarathon.setTypeface(Util.getNormalTypeFace(context));
			raceNameHalfMarathon.setTypeface(Util.getNormalTypeFace(context));
			
			raceNameMarathon.setOnClickListener(this);
			raceNameHalfMarathon.setOnClickListener(this);
			// Setting this lets startTask pass its guard even when processcompleted is already
			// true. Nothing in this file sets it back to false.
			from_toggle = true;
			startTask();
		}

	}

	@Override
	public void startTask() {
		// When a task is still running it is cancelled with interruption before a new one starts.
		// A cancelled AsyncTask does not call onPostExecute, so an older fetch cannot overwrite
		// the newer result.
		if (Util.isAlive(context) && (!processcompleted || from_toggle)) {
			if (Util.isAlive(context)) {
				if (gdt != null) {
					if (gdt.getStatus() != AsyncTask.Status.RUNNING) {
						gdt = new GetDataTask();
						gdt.execute();
					} else {
						gdt.cancel(true);
						gdt = new GetDataTask();
						gdt.execute();
					}
				} else {
					gdt = new GetDataTask();
					gdt.execute();
				}
			}
		}
	}

	/**
	 * Does nothing. A running GetDataTask is cancelled only when startTask replaces it.
	 */
	@Override
	public void stopTask() {

	}

	/**
	 * Created eagerly but never executed here. Its status stays PENDING, so the first startTask
	 * call takes the not-running branch and replaces it.
	 */
	private GetDataTask gdt = new GetDataTask();
	/**
	 * Set true only in onPostExecute, after a non-empty list has been drawn.
	 */
	private boolean processcompleted = false;
	private boolean from_toggle = false;

	/**
	 * An inner class, so it reads and writes the fragment's views, context and raceName directly.
	 * The parsed list is held in recordList from doInBackground until onPostExecute.
	 */
	class GetDataTask extends AsyncTask<Void, Void, Integer> {
		private ArrayList<RecordsMainBean> recordList;
		private String message = null;

		/**
		 * Private, so only the enclosing fragment can create tasks.
		 */
		private GetDataTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Before each fetch, the spinner is shown and both the error page and the list are
			// hidden. The result branches below then reveal exactly one of the latter two.
			if (Util.isAlive(context)) {
				progLoading.setVisibility(View.VISIBLE);
				errorpage.setVisibility(View.GONE);
				ll_container.setVisibility(View.GONE);
			}
		}

		// Result codes: -1 success, 0 no network, 1 connection error,
		// 2 no data found, 6 error with details message
		@Override
		protected Integer doInBackground(Void... params) {
			// Stays null if the activity is gone. onPostExecute then changes nothing, and the
			// spinner stays visible.
			Integer resultCode = null;
			if (Util.isAlive(context)) {
				try {
					// The two version keys, the data key and the records URL are passed as given.
					// A null return is handled by the branches below.
					String response = Util
							.getUpdatedResponse(
									context,
									"VER_OLD_RECORDS",
									"VER_NEW_RECORDS",
									"RECORDS_DATA",
									context.getResources().getString(
											R.string.url_records));
					// Example outcomes: a parsed list of size 3 gives -1, while a null or empty
					// list gives 2. A null response while offline gives 0, and a null response
					// while online gives 2.
					if (response != null) {
						Log.d("Search response", response);
						recordList = RunnerParserMumbai.parseRecords(response);

						if (recordList == null) {
							resultCode = 2;
						} else if (recordList != null && recordList.size() == 0) {
							resultCode = 2;
						} else {
							resultCode = -1;
						}
					} else if (response == null && (!Util.isOnline(context))){
						resultCode = 0;
					}else{
						resultCode = 2;
					}
				} catch (CustomException e) {
					e.printStackTrace();
					message = e.getDetails();
					resultCode = 6;
				} catch (Exception e) {
					e.printStackTrace();
					resultCode = 1;
				}
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Each case hides the spinner first. The error cases leave ll_container hidden, as
			// onPreExecute left it.
			if (Util.isAlive(context) && result != null) {
				try {
					Log.d("Value Of Codes", result + "");

					switch (result) {
					// If the exception had no details, errorMessage keeps whatever text it showed
					// before.
					case 6:
						progLoading.setVisibility(View.GONE);
						errorpage.setVisibility(View.VISIBLE);
						if (message != null) {
							((TextView) layout.findViewById(R.id.errorMessage))
									.setText(message);
							((TextView) layout.findViewById(R.id.errorMessage))
									.setTypeface(Util
											.getRegularTypeFace(context));
						}
						break;
					case -1:
						progLoading.setVisibility(View.GONE);
						errorpage.setVisibility(View.GONE);
						ll_container.setVisibility(View.VISIBLE);
						// doInBackground returns -1 only for a non-empty list, so this check holds
						// whenever this case runs.
						if (recordList != null && recordList.size() > 0) {
							fillData(raceName, recordList);
							processcompleted = true;
						}
						break;
					case 0:
						progLoading.setVisibility(View.GONE);
						errorpage.setVisibility(View.VISIBLE);
						((TextView) layout.findViewById(R.id.errorMessage))
								.setText(context.getResources().getString(
										R.string.no_net));
						((TextView) layout.findViewById(R.id.errorMessage))
								.setTypeface(Util.getRegularTypeFace(context));
						break;
					case 1:
						progLoading.setVisibility(View.GONE);
						errorpage.setVisibility(View.VISIBLE);
						((TextView) layout.findViewById(R.id.errorMessage))
								.setText(context.getResources().getString(
										R.string.m_connection_error_message));
						((TextView) layout.findViewById(R.id.errorMessage))
								.setTypeface(Util.getRegularTypeFace(context));
						break;
					case 2:
						progLoading.setVisibility(View.GONE);
						errorpage.setVisibility(View.VISIBLE);
						((TextView) layout.findViewById(R.id.errorMessage))
								.setText(context.getResources().getString(
										R.string.no_data_found));
						((TextView) layout.findViewById(R.id.errorMessage))
								.setTypeface(Util.getRegularTypeFace(context));
						break;

					// Every code doInBackground returns has its own case, so this branch only
					// covers values it never produces.
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * For each bean whose race type equals raceType, each category adds one title TextView
	 * followed by one inflated row per runner. For example, categories with 3 and 1 runners add 2
	 * titles and 4 rows, for 6 children.
	 */
	@SuppressWarnings("deprecation")
	private void fillData(String raceType,
			ArrayList<RecordsMainBean> recordsMainBeans) {
		if (Util.isAlive(context)) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Clearing first makes a toggle replace the previous race's rows instead of appending
			// to them.
			ll_container.removeAllViews();
			for (int i = 0; i < recordsMainBeans.size(); i++) {
				RecordsMainBean bean = recordsMainBeans.get(i);
				if (bean.getRaceType().equalsIgnoreCase(raceType)) {
					if (bean.getRecordsDataBeanMumbai() != null
							&& bean.getRecordsDataBeanMumbai().size() > 0)
						for (int j = 0; j < bean.getRecordsDataBeanMumbai()
								.size(); j++) {
							RecordsTypeBean typeBean = bean
									.getRecordsDataBeanMumbai().get(j);

							TextView textView = new TextView(context);
							textView.setBackgroundColor(context.getResources()
									.getColor(R.color.transparent_black));
							// Padding and margins are raw pixel values, not dp.
							textView.setPadding(10, 5, 5, 5);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									new android.app.ActionBar.LayoutParams(
											android.app.ActionBar.LayoutParams.MATCH_PARENT,
											android.app.ActionBar.LayoutParams.WRAP_CONTENT));
							// Side margins grow with screen type: 23 for xhdpi, 30 for xxhdpi and
							// 15 otherwise. The first title in a race gets no top margin, and each
							// later title gets 10.
							if(Util.getScreenType(context)=="xhdpi"){
								if(j==0)
								params.setMargins(23, 0, 23, 0);
								else
									params.setMargins(23, 10, 23, 0);	
							}else if(Util.getScreenType(context)=="xxhdpi"){
								if(j==0)
								params.setMargins(30, 0, 30, 0);
								else
									params.setMargins(30, 10, 30, 0);	
							}else{
								if(j==0)
								params.setMargins(15, 0, 15, 0);
								else
									params.setMargins(15, 10, 15, 0);
							}
							textView.setLayoutParams(params);
							textView.setTextColor(context.getResources()
									.getColor(R.color.white));
							textView.setText(typeBean.getRecord_title());
							textView.setTypeface(Util
									.getRegularTypeFace(context));
							ll_container.addView(textView);
							if (typeBean.getRecordsRunnerBean() != null
									&& typeBean.getRecordsRunnerBean().size() > 0)
								for (int k = 0; k < typeBean
										.getRecordsRunnerBean().size(); k++) {
									RecordsDataBeanMumbai recordsDataBean = typeBean
											.getRecordsRunnerBean().get(k);
									// Inflated without a parent, then added to ll_container once
									// its texts are filled in.
									View view = inflater.inflate(
											R.layout.records_item_layout, null);
									TextView tv_RunnerName = (TextView) view
											.findViewById(R.id.tv_RunnerName);
									tv_RunnerName.setTypeface(Util
											.getMediumTypeFace(context));
									TextView tv_Nationality = (TextView) view
											.findViewById(R.id.tv_Nationality);
									tv_Nationality.setTypeface(Util
											.getMediumTypeFace(context));
									TextView tv_Gender = (TextView) view
											.findViewById(R.id.tv_Gender);
									tv_Gender.setTypeface(Util
											.getMediumTypeFace(context));
									TextView tv_FinishTime = (TextView) view
											.findViewById(R.id.tv_FinishTime);
									tv_FinishTime.setTypeface(Util
											.getLightTypeFace(context));
									TextView tv_Date = (TextView) view
											.findViewById(R.id.tv_Date);
									tv_Date.setTypeface(Util
											.getLightTypeFace(context));

									View sepLine = view
											.findViewById(R.id.sepLine);

									// Each field falls back to the m_not_available string when
									// Util.notEmpty rejects the value. Every label prefix is kept
									// either way.
									if (Util.notEmpty(recordsDataBean.getName())) {
										tv_RunnerName.setText(recordsDataBean
												.getName());
									} else {
										tv_RunnerName.setText(context
												.getResources().getString(
														R.string.m_not_available));
									}

									if (Util.notEmpty(recordsDataBean
											.getCountry())) {
										tv_Nationality.setText("Nationality: "
												+ recordsDataBean.getCountry());
									} else {
										tv_Nationality.setText("Nationality: "
												+ context
														.getResources()
														.getString(
																R.string.m_not_available));
									}

									if (Util.notEmpty(recordsDataBean
											.getGender())) {
										tv_Gender.setText("Gender: "
												+ recordsDataBean.getGender());
									} else {
										tv_Gender.setText("Gender: "
												+ context
														.getResources()
														.getString(
																R.string.m_not_available));
									}

									if (Util.notEmpty(recordsDataBean
											.getFinish_time())) {
										tv_FinishTime.setText("Time Taken: "
												+ recordsDataBean
														.getFinish_time());
									} else {
										tv_FinishTime.setText("Time Taken: "
												+ context
														.getResources()
														.getString(
																R.string.m_not_available));
									}

									if (Util.notEmpty(recordsDataBean.getDate())) {
										tv_Date.setText("Date: "
												+ recordsDataBean.getDate());
									} else {
										tv_Date.setText("Date: "
												+ context
														.getResources()
														.getString(
																R.string.m_not_available));
									}
									
									// Repeats the name assignment above with the same rule, so the
									// final name text is unchanged.
									if (Util.notEmpty(recordsDataBean.getName())) {
										tv_RunnerName.setText(recordsDataBean
												.getName());
									} else {
										tv_RunnerName.setText(context
												.getResources().getString(R.string.m_not_available));
									}

									// Separators appear between rows only. With 3 runners, rows 0
									// and 1 show the line and row 2 hides it.
									if (k != typeBean.getRecordsRunnerBean()
											.size() - 1)
										sepLine.setVisibility(View.VISIBLE);
									else
										sepLine.setVisibility(View.GONE);
									ll_container.addView(view);
								}
						}
				}
			}
		}

	}

	/**
	 * Each tab click swaps the highlight between the two tabs, sets raceName and calls startTask.
	 * The list is rebuilt only after the new fetch succeeds.
	 */
	@Override
	public void onClick(View v) {
		int id= v.getId();
		if (Util.isAlive(context)) {
		switch (id) {
		case R.id.raceNameMarathon:
			 // Resets the other tab to white text on transparent_white, then marks this tab with
			 // green text and the selected drawable.
			 raceNameHalfMarathon.setTextColor(getResources().getColor(R.color.white));
			 raceNameHalfMarathon.setBackgroundColor(getResources().getColor(R.color.transparent_white));
			 raceNameMarathon
		 .setTextColor(getResources().getColor(R.color.green_for_text));
		 raceNameMarathon
		 .setBackgroundDrawable(getResources().getDrawable(
		 R.drawable.past_results_selected));
			raceName = "Marathon";
			startTask();
			break;
		// Mirrors the Marathon case with the roles swapped. The later fillData call matches data
		// using the "Half Marathon" string.
		case R.id.raceNameHalfMarathon:
			raceNameHalfMarathon.setTextColor(getResources().getColor(
					R.color.green_for_text));
			raceNameMarathon.setBackgroundColor(getResources().getColor(
					R.color.transparent_white));
			raceNameHalfMarathon
					.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.past_results_selected));
			raceNameMarathon
					.setTextColor(getResources().getColor(R.color.white));
			raceName = "Half Marathon";
			startTask();
			break;
		}
	}

	}

}
