/*
 * Shows past race results as men's and women's leaderboards, filtered by race type, category and
 * year. Every load runs GetDataTask, which fetches a payload through Util.getUpdatedResponse off
 * the UI thread, parses it into PastResultBeanMumbai records and adds their distinct years to
 * yearList. It then returns an integer code that onPostExecute uses to pick an error message or
 * call fillData. fillData keeps the records matching the current raceName, category and year and
 * inflates one row per runner into the two containers. Toggle taps (onClick) and external
 * changeYear calls update those selection fields and call startTask, which starts a fresh task and
 * cancels one that is still running.
 */
package com.brimeria.marathon2014.fragments;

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
import com.brimeria.marathon2014.beans.PastResultBeanMumbai;
import com.brimeria.marathon2014.beans.Runner;
import com.brimeria.marathon2014.interfaces.MediaCommon;
import com.brimeria.marathon2014.interfaces.ShowHideMenuListener;
import com.brimeria.marathon2014.parsers.RunnerParserMumbai;
import com.brimeria.marathon2014.utility.CustomException;
import com.brimeria.marathon2014.utility.Padder;
import com.brimeria.marathon2014.utility.Util;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;

/**
 * raceName, category and year hold the current selection that fillData filters on.
 * processcompleted and from_toggle decide whether startTask loads again. setUpUI must bind the
 * views before any method that touches them.
 */
public class PastResults_Fragment extends Fragment implements View.OnClickListener, MediaCommon {

	/**
	 * startTask always builds a new GetDataTask before calling execute, because an AsyncTask can
	 * run only once. This first instance is replaced before it ever runs.
	 */
	private GetDataTask gdt = new GetDataTask();

	private View layout;

	private TextView 
	raceNameMarathon,
	raceNameHalfMarathon,
	categoryOverall,
	categoryIndian,
	pipe,
	tvMenFinisherTitle,
	tvWomenFinisherTitle;
	
	private LinearLayout 
	ll_container_men,
	ll_container_women;

	private RelativeLayout errorpage;
	private View progLoading;
	/**
	 * The selection values are compared case-insensitively against the year, race type and
	 * category fields of each record in fillData. onCreateView sets their defaults.
	 */
	private String raceName;
	private String category;
	private String year;
	/**
	 * Distinct non-empty years in first-seen order, added to on every load; the contains check
	 * keeps repeats out. getYearList hands out this same list.
	 */
	private ArrayList<String> yearList;

	private Activity context;
	private Padder padder;
	private ProgressView progress_pv_circular_colors;
	private ShowHideMenuListener showHideMenuListner;
	/**
	 * Set only after fillData runs on a successful load. While it is true and from_toggle is
	 * false, startTask does not reload.
	 */
	private boolean processcompleted = false;
	
	private boolean isFirst = false;
	/**
	 * onClick and changeYear set this to true, and nothing here resets it, so after the first
	 * selection change every startTask call reloads.
	 */
	private boolean from_toggle = false;
	/**
	 * Set in onCreateView and cleared by the first successful load, after that load has written
	 * the finisher titles.
	 */
	private boolean is_first_run = false;

	public PastResults_Fragment(){
		// Created here so getYearList returns a non-null list even before any load has run.
		yearList = new ArrayList<String>();
	}
	
	/**
	 * doInBackground returns a status code: null when the context is not alive, 0 offline with no
	 * response, 1 unexpected exception, 2 no data, 6 CustomException with a message, -1 success.
	 * onPostExecute switches on that code.
	 */
	class GetDataTask extends AsyncTask<Void, Void, Integer>{
		/**
		 * Kept on the task so that onPostExecute, on the UI thread, can pass the parsed records to
		 * fillData.
		 */
		private ArrayList<PastResultBeanMumbai> resultList;
		private String message = null;

		private GetDataTask() {}

		@Override
		protected Integer  doInBackground(Void... arg0) {
			Integer code = null;
			// If the activity is gone, code stays null and onPostExecute does nothing, so the
			// spinner set up in onPreExecute is never hidden.
			if (Util.isAlive(context)) {
				try {
					// Passes two version keys, a name and the past-results URL from resources. A
					// null result is handled in the else branch below.
					String response = Util.getUpdatedResponse(context, "VER_OLD_PAST_RESULTS", "VER_NEW_PAST_RESULTS", "past_results_data", context.getResources().getString(R.string.url_past_results));
					if(response != null){
						Log.d("Search response", response);
						resultList = RunnerParserMumbai.parsePastResults(response);
						Log.d("@@@", "doInBackground: "+resultList);
						// A null parse result and an empty list both give code 2, the "no data
						// found" message.
						if(resultList == null){
							code = 2;
						} else if (resultList!= null && resultList.size() == 0){
							code = 2;
						} else if (resultList != null && resultList.size() > 0){
							// Records with years "2015", "2015", "2014" and an empty year add
							// "2015" and "2014" to yearList, once each and in that order.
							for(int i=0; i<resultList.size(); i++){
								if(Util.notEmpty(resultList.get(i).getYear())){
									String year = resultList.get(i).getYear();
									if(!yearList.contains(year)){
										yearList.add(year);
									}
								}
							}
							// yearList is only still empty here if it started empty and no record
							// had a year. The menu is then hidden, and this call runs on the
							// background thread.
							if(yearList.size() == 0){
								if(showHideMenuListner!=null){
									showHideMenuListner.hideMenu();
								}
							}
							// Success is reported even when yearList is empty, because fillData
							// filters on the year field and not on the list.
							code = -1;
						}
					}
					else {						
						// A null response maps to 0 (no network) when the device is offline, and
						// to 2 (no data) when it is online.
						if(response == null && !Util.isOnline(context)){
							code = 0;
						}else{
							code = 2;
						}
					}
				}catch (CustomException e) {
					e.printStackTrace();
					code = 6;
					message = e.getDetails();
				}catch (Exception e) {
					e.printStackTrace();
					code = 1;
				}
			}
			return code;
		}

		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			if (Util.isAlive(context)){
				progLoading.setVisibility(View.VISIBLE);
				errorpage.setVisibility(View.GONE);
				ll_container_men.setVisibility(View.GONE);
				ll_container_women.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onPostExecute(Integer code) {
			// A null code means the context was not alive in doInBackground, so the UI is left
			// alone.
			if(Util.isAlive(context) && code != null){
				try {
					Log.d("Value Of Codes", code+"");
					switch(code){
					case 0:
						progLoading.setVisibility(View.GONE);
						errorpage.setVisibility(View.VISIBLE);
						((TextView) layout.findViewById(R.id.errorMessage)).setText(context.getResources().getString(R.string.no_net));
						((TextView) layout.findViewById(R.id.errorMessage)).setTypeface(Util.getRegularTypeFace(context));
						break;
					case 1:
						progLoading.setVisibility(View.GONE);
						errorpage.setVisibility(View.VISIBLE);
						((TextView) layout.findViewById(R.id.errorMessage)).setText(context.getResources().getString(R.string.m_connection_error_message));
						((TextView) layout.findViewById(R.id.errorMessage)).setTypeface(Util.getRegularTypeFace(context));
						break;
					case 2:
						progLoading.setVisibility(View.GONE);
						errorpage.setVisibility(View.VISIBLE); 
						((TextView) layout.findViewById(R.id.errorMessage)).setText(context.getResources().getString(R.string.no_data_found));
						((TextView) layout.findViewById(R.id.errorMessage)).setTypeface(Util.getRegularTypeFace(context));
						break;
					// When message is null, errorMessage keeps whatever text it showed before.
					case 6: 
						progLoading.setVisibility(View.GONE);
						errorpage.setVisibility(View.VISIBLE);
						if(message != null){
							((TextView) layout.findViewById(R.id.errorMessage)).setText(message);
							((TextView) layout.findViewById(R.id.errorMessage)).setTypeface(Util.getRegularTypeFace(context));
						}
						break;
					// Only the spinner and error page are hidden here. fillData decides which
					// leaderboards and titles to show.
					case -1:
						progLoading.setVisibility(View.GONE);
						errorpage.setVisibility(View.GONE);
						
						if(yearList != null && yearList.size() > 0){
							// Titles are taken from the selected year only on the first
							// successful load. Later titles are set by changeYear.
							if(is_first_run){
								tvMenFinisherTitle.setText("Men's Finishers "+year);
								tvWomenFinisherTitle.setText("Women's Finishers "+year);
								is_first_run  = false;
							}
						}

						// processcompleted is set only on this path, so a failed load lets the
						// next startTask call try again even without a toggle.
						if(resultList != null && resultList.size() > 0){
							fillData(resultList);
							processcompleted  = true;
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					progLoading.setVisibility(View.GONE);
					errorpage.setVisibility(View.VISIBLE);
					((TextView) layout.findViewById(R.id.errorMessage)).setText(context.getResources().getString(R.string.m_connection_error_message));
				}
			}
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Default selection: Marathon, Overall and year "2015". is_first_run makes the first
		// success write titles for that year.
		layout = inflater.inflate(R.layout.past_results_layout, null);
		context = getActivity();
		raceName = "Marathon";
		category = "Overall";
		year ="2015";
		is_first_run = true;
		try {
			Util.sendTrackerHit(context, "Android_PastResults_Screen");
			// fillData needs padder for the row divider margin. It is created before setUpUI,
			// because setUpUI starts the first load.
			padder = new Padder(context);
			setUpUI(layout);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return layout;
	}

	/**
	 * Scans all records twice, once for "Men" and once for "Women", matching year, race type and
	 * category. A later match replaces an earlier one, so the last matching record of each gender
	 * wins. It then picks one of four layouts depending on which of the two runner lists is
	 * non-empty.
	 */
	public void fillData(ArrayList<PastResultBeanMumbai> resultList){
		PastResultBeanMumbai menResult = null;
		PastResultBeanMumbai womenResult = null;
		if(Util.isAlive(context)){
			// One params object is shared by every row. Its bottom margin equals the list divider
			// height, which spaces the rows apart.
			LinearLayout.LayoutParams personal_grid_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			int list_divider_height = padder.getAttribute(Padder.LIST_DIVIDER_HEIGHT_PADDING);
			personal_grid_params.setMargins(0, 0, 0, list_divider_height);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			// Clears earlier rows so that changing the selection replaces the leaderboard instead
			// of adding to it.
			ll_container_men.removeAllViews();
			ll_container_women.removeAllViews();

			for(int i=0; i<resultList.size(); i++){
				// The record's fields are the receivers of equalsIgnoreCase, so a null year, race
				// type, category or gender throws. That exception is caught in onPostExecute.
				if(resultList.get(i).getYear().equalsIgnoreCase(year) 
						&& resultList.get(i).getRaceType().equalsIgnoreCase(raceName) 
						&& resultList.get(i).getCategory().equalsIgnoreCase(category)
						&& resultList.get(i).getGender().equalsIgnoreCase("Men")){
					menResult = resultList.get(i);
				}
			}

			for(int i=0; i<resultList.size(); i++){
				if(resultList.get(i).getYear().equalsIgnoreCase(year) 
						&& resultList.get(i).getRaceType().equalsIgnoreCase(raceName) 
						&& resultList.get(i).getCategory().equalsIgnoreCase(category)
						&& resultList.get(i).getGender().equalsIgnoreCase("Women")){
					womenResult = resultList.get((i));
				}
			}

			// When neither gender has runners, both titles and containers are hidden and "no data
			// available" is shown. Otherwise at least one list has runners, so exactly one of the
			// three branches below runs.
			if((menResult == null || menResult.getRunnerlist() == null || menResult.getRunnerlist().size() == 0) && (womenResult == null || womenResult.getRunnerlist() == null || womenResult.getRunnerlist().size() == 0)){
				ll_container_men.setVisibility(View.GONE);
				ll_container_women.setVisibility(View.GONE);
				tvMenFinisherTitle.setVisibility(View.GONE);
				tvWomenFinisherTitle.setVisibility(View.GONE);
				errorpage.setVisibility(View.VISIBLE); 
				((TextView) layout.findViewById(R.id.errorMessage)).setText(context.getResources().getString(R.string.no_data_available));
				((TextView) layout.findViewById(R.id.errorMessage)).setTypeface(Util.getRegularTypeFace(context));
			}
			else{
				// Both genders have runners, so both titles and containers are shown and filled.
				if(menResult != null && menResult.getRunnerlist()!= null && menResult.getRunnerlist().size() > 0 && womenResult != null && womenResult.getRunnerlist()!= null && womenResult.getRunnerlist().size() > 0){
					ll_container_men.setVisibility(View.VISIBLE);
					ll_container_women.setVisibility(View.VISIBLE);
					tvMenFinisherTitle.setVisibility(View.VISIBLE);
					tvWomenFinisherTitle.setVisibility(View.VISIBLE);
					// Each runner becomes one inflated row. Any empty field shows the
					// m_not_available string, and nationality and time get fixed label prefixes.
					for (int j= 0; j < menResult.getRunnerlist().size() ; j++) {
						Runner bean = menResult.getRunnerlist().get(j);
						View view = inflater.inflate(R.layout.past_results_leaderboard_item_layout, null);
						
						TextView rank  =  (TextView)view.findViewById(R.id.tv_rank);
						
						TextView runnerName  =  (TextView)view.findViewById(R.id.tv_RunnerName);
						
						TextView bibTitle  =  (TextView)view.findViewById(R.id.tv_BibTitle);
						
						TextView bibValue  =  (TextView)view.findViewById(R.id.tv_BibValue);
						bibValue.setTypeface(Util.getMediumTypeFace(context));
						
						rank.setTypeface(Util.getMediumTypeFace(context));
						
						runnerName.setTypeface(Util.getNormalTypeFace(context));
						
						TextView nationality  =  (TextView)view.findViewById(R.id.tv_Nationality);
						nationality.setTypeface(Util.getMediumTypeFace(context));

						TextView finishTime = (TextView)view.findViewById(R.id.tv_FinishTime);
						finishTime.setTypeface(Util.getLightTypeFace(context));
						
						bibTitle.setTypeface(Util.getMediumTypeFace(context));
						
						if(Util.notEmpty(bean.getName())){
							// The name is passed through Util.toDisplayCase before it is shown.
							// Rank, bib, nationality and time are shown as given.
							runnerName.setText(Util.toDisplayCase(bean.getName(), context));
						}else{
							runnerName.setText(context.getResources().getString(R.string.m_not_available));
						}

						if(Util.notEmpty(bean.getRank())){
							rank.setText(bean.getRank());
						}else{
							rank.setText(context.getResources().getString(R.string.m_not_available));
						}

						if(Util.notEmpty(bean.getBibNumber())){
							// The leading space separates the bib value from the bib title label
							// in the same row.
							bibValue.setText(" "+bean.getBibNumber());
						}else{
							bibValue.setText(" "+context.getResources().getString(R.string.m_not_available));
						}

						if(Util.notEmpty(bean.getCitizenship())){
							nationality.setText("Nationality: "+bean.getCitizenship());
						}else{
							nationality.setText("Nationality: "+context.getResources().getString(R.string.m_not_available));
						}

						if(Util.notEmpty(bean.getTimeTaken())){
							finishTime.setText("Time Taken: "+bean.getTimeTaken());
						}else{
							finishTime.setText("Time Taken: "+context.getResources().getString(R.string.m_not_available));
						}

						view.setLayoutParams(personal_grid_params);
						ll_container_men.addView(view);
					}
					for (int j= 0; j < womenResult.getRunnerlist().size() ; j++) {
						Runner bean = womenResult.getRunnerlist().get(j);
						View view = inflater.inflate(R.layout.past_results_leaderboard_item_layout, null);

						TextView rank  =  (TextView)view.findViewById(R.id.tv_rank);
						
						TextView runnerName  =  (TextView)view.findViewById(R.id.tv_RunnerName);
						
						TextView bibTitle  =  (TextView)view.findViewById(R.id.tv_BibTitle);
						
						TextView bibValue  =  (TextView)view.findViewById(R.id.tv_BibValue);
						bibValue.setTypeface(Util.getMediumTypeFace(context));
						
						rank.setTypeface(Util.getMediumTypeFace(context));
						
						runnerName.setTypeface(Util.getNormalTypeFace(context));
						
						TextView nationality  =  (TextView)view.findViewById(R.id.tv_Nationality);
						nationality.setTypeface(Util.getMediumTypeFace(context));

						TextView finishTime = (TextView)view.findViewById(R.id.tv_FinishTime);
						finishTime.setTypeface(Util.getLightTypeFace(context));
						
						bibTitle.setTypeface(Util.getLightTypeFace(context));
						
						if(Util.notEmpty(bean.getName())){
							runnerName.setText(Util.toDisplayCase(bean.getName(), context));
						}else{
							runnerName.setText(context.getResources().getString(R.string.m_not_available));
						}

						if(Util.notEmpty(bean.getRank())){
							rank.setText(bean.getRank());
						}else{
							rank.setText(context.getResources().getString(R.string.m_not_available));
						}

						if(Util.notEmpty(bean.getBibNumber())){
							bibValue.setText(" "+bean.getBibNumber());
						}else{
							bibValue.setText(" "+context.getResources().getString(R.string.m_not_available));
						}

						if(Util.notEmpty(bean.getCitizenship())){
							nationality.setText("Nationality: "+bean.getCitizenship());
						}else{
							nationality.setText("Nationality: "+context.getResources().getString(R.string.m_not_available));
						}

						if(Util.notEmpty(bean.getTimeTaken())){
							finishTime.setText("Time Taken: "+bean.getTimeTaken());
						}else{
							finishTime.setText("Time Taken: "+context.getResources().getString(R.string.m_not_available));
						}

						view.setLayoutParams(personal_grid_params);
						ll_container_women.addView(view);
					}
					Log.d("Reached........",  year);
				}
				else if(menResult != null && menResult.getRunnerlist()!= null && menResult.getRunnerlist().size() > 0){
					ll_container_men.setVisibility(View.VISIBLE);
					ll_container_women.setVisibility(View.GONE);
					tvMenFinisherTitle.setVisibility(View.VISIBLE);
					tvWomenFinisherTitle.setVisibility(View.GONE);
					for (int j= 0; j < menResult.getRunnerlist().size() ; j++) {
						Runner bean = menResult.getRunnerlist().get(j);
						View view = inflater.inflate(R.layout.past_results_leaderboard_item_layout, null);
						
						TextView rank  =  (TextView)view.findViewById(R.id.tv_rank);
						
						TextView runnerName  =  (TextView)view.findViewById(R.id.tv_RunnerName);
						
						TextView bibTitle  =  (TextView)view.findViewById(R.id.tv_BibTitle);
						
						TextView bibValue  =  (TextView)view.findViewById(R.id.tv_BibValue);
						
						bibValue.setTypeface(Util.getMediumTypeFace(context));
					
						rank.setTypeface(Util.getMediumTypeFace(context));
						
						runnerName.setTypeface(Util.getNormalTypeFace(context));
						
						TextView nationality  =  (TextView)view.findViewById(R.id.tv_Nationality);
						nationality.setTypeface(Util.getMediumTypeFace(context));

						TextView finishTime = (TextView)view.findViewById(R.id.tv_FinishTime);
						finishTime.setTypeface(Util.getLightTypeFace(context));
						
						bibTitle.setTypeface(Util.getMediumTypeFace(context));
						
						if(Util.notEmpty(bean.getName())){
							runnerName.setText(Util.toDisplayCase(bean.getName(), context));
						}else{
							runnerName.setText(context.getResources().getString(R.string.m_not_available));
						}

						if(Util.notEmpty(bean.getRank())){
							rank.setText(bean.getRank());
						}else{
							rank.setText(context.getResources().getString(R.string.m_not_available));
						}

						if(Util.notEmpty(bean.getBibNumber())){
							bibValue.setText(" "+bean.getBibNumber());
						}else{
							bibValue.setText(" "+context.getResources().getString(R.string.m_not_available));
						}

						if(Util.notEmpty(bean.getCitizenship())){
							nationality.setText("Nationality: "+bean.getCitizenship());
						}else{
							nationality.setText("Nationality: "+context.getResources().getString(R.string.m_not_available));
						}

						if(Util.notEmpty(bean.getTimeTaken())){
							finishTime.setText("Time Taken: "+bean.getTimeTaken());
						}else{
							finishTime.setText("Time Taken: "+context.getResources().getString(R.string.m_not_available));
						}

						view.setLayoutParams(personal_grid_params);
						ll_container_men.addView(view);
					}
				}
				else if(womenResult != null && womenResult.getRunnerlist()!= null && womenResult.getRunnerlist().size() > 0){
					ll_container_men.setVisibility(View.GONE);
					ll_container_women.setVisibility(View.VISIBLE);
					tvMenFinisherTitle.setVisibility(View.GONE);
					tvWomenFinisherTitle.setVisibility(View.VISIBLE);
					for (int j= 0; j < womenResult.getRunnerlist().size() ; j++) {
						Runner bean = womenResult.getRunnerlist().get(j);
						View view = inflater.inflate(R.layout.past_results_leaderboard_item_layout, null);
						
						TextView rank  =  (TextView)view.findViewById(R.id.tv_rank);
						
						TextView runnerName  =  (TextView)view.findViewById(R.id.tv_RunnerName);
						
						TextView bibTitle  =  (TextView)view.findViewById(R.id.tv_BibTitle);
						
						TextView bibValue  =  (TextView)view.findViewById(R.id.tv_BibValue);
						
						bibValue.setTypeface(Util.getMediumTypeFace(context));
						
						rank.setTypeface(Util.getMediumTypeFace(context));
						
						runnerName.setTypeface(Util.getNormalTypeFace(context));
						
						TextView nationality  =  (TextView)view.findViewById(R.id.tv_Nationality);
						nationality.setTypeface(Util.getMediumTypeFace(context));

						TextView finishTime = (TextView)view.findViewById(R.id.tv_FinishTime);
						finishTime.setTypeface(Util.getLightTypeFace(context));
						
						bibTitle.setTypeface(Util.getLightTypeFace(context));
						
						if(Util.notEmpty(bean.getName())){
							runnerName.setText(Util.toDisplayCase(bean.getName(), context));
						}else{
							runnerName.setText(context.getResources().getString(R.string.m_not_available));
						}

						if(Util.notEmpty(bean.getRank())){
							rank.setText(bean.getRank());
						}else{
							rank.setText(context.getResources().getString(R.string.m_not_available));
						}

						if(Util.notEmpty(bean.getBibNumber())){
							bibValue.setText(" "+bean.getBibNumber());
						}else{
							bibValue.setText(" "+context.getResources().getString(R.string.m_not_available));
						}

						if(Util.notEmpty(bean.getCitizenship())){
							nationality.setText("Nationality: "+bean.getCitizenship());
						}else{
							nationality.setText("Nationality: "+context.getResources().getString(R.string.m_not_available));
						}

						if(Util.notEmpty(bean.getTimeTaken())){
							finishTime.setText("Time Taken: "+bean.getTimeTaken());
						}else{
							finishTime.setText("Time Taken: "+context.getResources().getString(R.string.m_not_available));
						}

						view.setLayoutParams(personal_grid_params);
						ll_container_women.addView(view);
					}
				}
				
			}
		}
	}
	
	

	public ArrayList<String> getYearList() {
		// Returns the live list that doInBackground adds to, not a copy.
		return yearList;
	}

	public void setYearList(ArrayList<String> yearList) {
		// Replaces the list that later loads add years to. A null list here would make the next
		// successful load throw inside doInBackground.
		this.yearList = yearList;
	}

	public void setShowHideMenuListner(ShowHideMenuListener showHideMenuListner) {
		this.showHideMenuListner = showHideMenuListner;
	}

	public ShowHideMenuListener getShowHideMenuListner() {
		return showHideMenuListner;
	}
	
	/**
	 * Needs setUpUI to have bound the six text views first. It gives the toggles and titles the
	 * normal typeface.
	 */
	private void setTypeFace(){
		if(Util.isAlive(context)){
			raceNameMarathon.setTypeface(Util.getNormalTypeFace(context));
			raceNameHalfMarathon.setTypeface(Util.getNormalTypeFace(context));
			categoryOverall.setTypeface(Util.getNormalTypeFace(context));
			categoryIndian.setTypeface(Util.getNormalTypeFace(context));
			tvMenFinisherTitle.setTypeface(Util.getNormalTypeFace(context));
			tvWomenFinisherTitle.setTypeface(Util.getNormalTypeFace(context));
		}
	}

	/**
	 * Binds every view, styles the error page and toggles, registers this fragment as click
	 * listener, then starts the first load. It relies on the layout and context fields that
	 * onCreateView sets before calling it.
	 */
	public void setUpUI(View view){
		if (Util.isAlive(context)) {
			progLoading = (RelativeLayout) view.findViewById(R.id.prog);
			progress_pv_circular_colors = (ProgressView) layout.findViewById(R.id.progress_pv_circular_colors);

			((TextView) layout.findViewById(R.id.errorHeading)).setTypeface(Util.getRegularTypeFace(context));
			((TextView) layout.findViewById(R.id.errorMessage)).setTypeface(Util.getRegularTypeFace(context));

			errorpage = (RelativeLayout) view.findViewById(R.id.errorpart);
			((TextView) layout.findViewById(R.id.errorMessage)).setTextColor(getResources().getColor(R.color.background_material_light));
			errorpage.setGravity(Gravity.CENTER);
			((TextView) layout.findViewById(R.id.errorMessage)).setTextColor(getResources().getColor(R.color.tab_blue));

			raceNameMarathon = (TextView) view.findViewById(R.id.raceNameMarathon);

			raceNameHalfMarathon = (TextView) view.findViewById(R.id.raceNameHalfMarathon);

			categoryOverall = (TextView) view.findViewById(R.id.categoryOverall);

			categoryIndian = (TextView) view.findViewById(R.id.categoryIndian);
			
			tvMenFinisherTitle = (TextView) view.findViewById(R.id.tvMenFinisherTitle);
			
			tvWomenFinisherTitle = (TextView) view.findViewById(R.id.tvWomenFinisherTitle);

			pipe = (TextView) view.findViewById(R.id.pipe);

			setTypeFace();

			ll_container_men = (LinearLayout) view.findViewById(R.id.ll_container_men);

			ll_container_women = (LinearLayout) view.findViewById(R.id.ll_container_women);

			// setPadding values are in pixels, so this spacing does not scale with screen density.
			categoryOverall.setPadding(10, 5, 0, 5);
			
			tvMenFinisherTitle.setPadding(10, 5, 0, 5);
			// The titles stay hidden until fillData shows them for a gender that has runners.
			tvMenFinisherTitle.setVisibility(View.GONE);
			
			tvWomenFinisherTitle.setPadding(10, 5, 0, 5);
			tvWomenFinisherTitle.setVisibility(View.GONE);

			raceNameMarathon.setOnClickListener(this);		
			raceNameHalfMarathon.setOnClickListener(this);
			categoryOverall.setOnClickListener(this);
			categoryIndian.setOnClickListener(this);

			isFirst =  true;
			// processcompleted is still false at this point, so the first startTask call always
			// loads.
			startTask();
		}
	}

	@Override
	public void onClick(View view){
		int id = view.getId();

		if(Util.isAlive(context)){
			switch(id){
			case R.id.raceNameMarathon:
				raceNameHalfMarathon.setTextColor(getResources().getColor(R.color.white));
				raceNameHalfMarathon.setBackgroundColor(getResources().getColor(R.color.transparent_white));
				raceNameMarathon.setTextColor(getResources().getColor(R.color.green_for_text));
				raceNameMarathon.setBackgroundDrawable(getResources().getDrawable(R.drawable.past_results_selected));
				from_toggle = true;
				raceName = "Marathon";
				// Choosing Marathon keeps the current category and shows the Indian toggle again,
				// except when year is "2004".
				if(!year.equalsIgnoreCase("2004")) {
					categoryIndian.setVisibility(View.VISIBLE);
					pipe.setVisibility(View.VISIBLE);
				}

				startTask();
				break;
			case R.id.raceNameHalfMarathon:
				raceNameHalfMarathon.setTextColor(getResources().getColor(R.color.green_for_text));
				raceNameMarathon.setBackgroundColor(getResources().getColor(R.color.transparent_white));
				raceNameHalfMarathon.setBackgroundDrawable(getResources().getDrawable(R.drawable.past_results_selected));
				raceNameMarathon.setTextColor(getResources().getColor(R.color.white));
				// Half Marathon forces Overall, recolors the category toggles and hides the Indian
				// toggle and its pipe separator.
				raceName = "Half Marathon";
				category = "Overall";
				categoryOverall.setTextColor(getResources().getColor(R.color.green_for_text));
				categoryIndian.setTextColor(getResources().getColor(R.color.white));
				categoryIndian.setVisibility(View.GONE);
				pipe.setVisibility(View.GONE);
				from_toggle = true;
				startTask();
				break;
			case R.id.categoryOverall:
				categoryOverall.setTextColor(getResources().getColor(R.color.green_for_text));
				categoryIndian.setTextColor(getResources().getColor(R.color.white));
				from_toggle = true;
				category = "Overall";
				startTask();
				break;
			case R.id.categoryIndian:
				categoryIndian.setTextColor(getResources().getColor(R.color.green_for_text));
				categoryOverall.setTextColor(getResources().getColor(R.color.white));
				from_toggle = true;
				category = "Indian";
				startTask();
				break;
			}
		}
	}

	/**
	 * Called from outside with a year string. It writes the titles right away and reloads. It
	 * needs setUpUI to have run, because it uses the title and toggle views.
	 */
	public void changeYear(String pastResultYear){
		if(Util.isAlive(context)){
			this.year = pastResultYear;
			tvMenFinisherTitle.setText("Men's Finishers "+this.year);
			
			tvWomenFinisherTitle.setText("Women's Finishers "+this.year);
			
			from_toggle = true;
			// The Indian category is hidden and reset to Overall when the year is "2004" or the
			// race is not Marathon. For example, year "2010" with "Half Marathon" gives category
			// "Overall".
			if(this.year.equalsIgnoreCase("2004") || !raceName.equalsIgnoreCase("Marathon")) {
				categoryIndian.setVisibility(View.GONE);
				category = "Overall";
				categoryOverall.setTextColor(getResources().getColor(R.color.green_for_text));
				categoryIndian.setTextColor(getResources().getColor(R.color.white));
				pipe.setVisibility(View.GONE);
			} else {
				categoryIndian.setVisibility(View.VISIBLE);
				pipe.setVisibility(View.VISIBLE);
			}
			startTask();
		}
	}
	@Override
	public void startTask() {
		// The titles are hidden even when no reload follows. After a completed load with
		// from_toggle still false, a call here leaves them hidden until the next fill.
		tvMenFinisherTitle.setVisibility(View.GONE);
		tvWomenFinisherTitle.setVisibility(View.GONE);
		if(Util.isAlive(context) && (!processcompleted || from_toggle)){
			if(Util.isAlive(context)){
				if(gdt != null){
					// A running task is cancelled with interruption. AsyncTask does not call
					// onPostExecute for a cancelled task, so its results never reach the screen.
					// Every branch ends by starting a new task.
					if(gdt.getStatus() != AsyncTask.Status.RUNNING){
						gdt = new GetDataTask();
						gdt.execute();
					}else{
						gdt.cancel(true);
						gdt = new GetDataTask();
						gdt.execute();
					}
				}else{
					gdt = new GetDataTask();
					gdt.execute();
				}
			}      
		}
	}

	@Override
	public void stopTask() {

	}

	@Override
	public boolean backPressed() {
		return false;
	}

	@Override
	public void closeWeather() {

	}
}
