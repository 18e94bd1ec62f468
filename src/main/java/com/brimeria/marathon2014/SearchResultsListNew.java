/*
 * Shows a list of runners found by a search, with both the query text and the results taken from
 * the launching Intent. onCreate reads the two-letter UI language, the "searchedString" extra and
 * the "list" parcelable from the "runnerlistBundle" bundle, then calls setupUI to bind views,
 * apply Padder sizes and set fonts. The language code is passed to Util.saveStringDataInPref under
 * "PREVIOUS_LANGUAGE" on back press, on any menu item selection, and in onPause while the activity
 * is not finishing. onResume reports a screen hit through Util.sendTrackerHit.
 */
package com.brimeria.marathon2014;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimeria.marathon2014.adapters.SearchResultsRunnerListView;
import com.brimeria.marathon2014.beans.Runner;
import com.brimeria.marathon2014.utility.Padder;
import com.brimeria.marathon2014.utility.Util;

import java.util.ArrayList;

public class SearchResultsListNew extends ActionBarActivity {

	/**
	 * Assigned to this activity in onCreate, so it stays null until then and the liveness check
	 * below fails for any earlier call.
	 */
	private Activity mContext;
	
	private TextView searchTextLabel;
	private String searchText ;
	private ListView lvRunners;
	private RelativeLayout rlmain;

	private Padder padder;
	
	private ArrayList<Runner> searchedResultsRunnerList;
	private SearchResultsRunnerListView srrAdapter;
	
	private Toolbar toolbar;
	private ActionBar actionbar;
	private String locale_code;
	
	/**
	 * Guard shared by setup and lifecycle callbacks: true only after onCreate has set mContext and
	 * before finish() has been requested.
	 */
	private boolean isAliveSearchResultsList() {
		return (mContext != null) && (!mContext.isFinishing());
	}
	
	private void setTextTypeface() {
		if(!isAliveSearchResultsList()) {
			return;
		}
		((TextView)findViewById(R.id.showingResultsTitle)).setTypeface(Util.getRegularTypeFace(mContext));
		((TextView)findViewById(R.id.showingResultsText)).setTypeface(Util.getRegularTypeFace(mContext));
	}
	
	private void setupUI() {
		if(!isAliveSearchResultsList()) {
			return;
		}
		// These lookups must precede any padding or adapter use below, which dereference the
		// fields directly.
		lvRunners = (ListView)findViewById(R.id.lvSearchedResultsRunnersList);
		searchTextLabel = (TextView)findViewById(R.id.showingResultsText);
		rlmain = (RelativeLayout)findViewById(R.id.rlSearchResultsRunnermain);
		padder = new Padder(mContext);
		if (padder!=null) {
			rlmain.setPadding(0, 0, 0, padder.getAttribute(Padder.PROFILE_HEADER_AREA_LEFT_PADDING));
		}
		
		if (searchText != null) {
			searchTextLabel.setText(searchText);	
		}
		// A null or empty result list leaves the ListView without an adapter, so it shows no rows
		// rather than an empty adapter.
		if (searchedResultsRunnerList != null && searchedResultsRunnerList.size() > 0) {
			srrAdapter = new SearchResultsRunnerListView(mContext,searchedResultsRunnerList);
			srrAdapter.notifyDataSetChanged();
			lvRunners.setAdapter(srrAdapter);
		}
		if (padder!=null) {
			LinearLayout llsearchedTextLabel = (LinearLayout)findViewById(R.id.llsearchedTextLabel);
			llsearchedTextLabel.setPadding(padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING), 
					padder.getAttribute(Padder.HEADER_TEXT_TOP_PADDING), 
					padder.getAttribute(Padder.HEADER_AREA_RIGHT_PADDING), 
					padder.getAttribute(Padder.HEADER_TEXT_BOTTOM_PADDING));
			
		
			TextView showingResultsTitle = (TextView)findViewById(R.id.showingResultsTitle);
			// Text size is given in raw pixels, taking the Padder value as is without density
			// scaling.
			showingResultsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.TEXT_VIEW_BUTTONS_TOP_PADDING));
			TextView showingResultsText = (TextView)findViewById(R.id.showingResultsText);
			showingResultsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.TEXT_VIEW_BUTTONS_TOP_PADDING));
			
			lvRunners.setPadding(padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
                                 padder.getAttribute(Padder.LIST_TOGGLE_LEFT_PADDING), 
                                 padder.getAttribute(Padder.HEADER_AREA_RIGHT_PADDING), 
                                 padder.getAttribute(Padder.LIST_TOGGLE_LEFT_PADDING));
			lvRunners.setDividerHeight(padder.getAttribute(Padder.LIST_DIVIDER_HEIGHT_PADDING));
		}
		setTextTypeface();
	}
	
	@Override
	public void onBackPressed() {
		// The default back handling finishes the activity, so onPause's guard would skip its save;
		// storing the language here covers that path.
		super.onBackPressed();
		try {
			Util.saveStringDataInPref(mContext, "PREVIOUS_LANGUAGE", locale_code);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.search_results_runner);
		
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		actionbar = getSupportActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setHomeButtonEnabled(true);
		
		actionbar.setTitle(mContext.getResources().getString(R.string.search_results_title));
		
		try {
			// Keeps only the first two characters of the language; a language string shorter than
			// two characters throws here, and the catch below then skips setupUI.
			locale_code = getResources().getConfiguration().locale.getLanguage().substring(0, 2);
			// If the Intent carries no extras bundle this throws, which also skips setupUI,
			// leaving the bare layout with its toolbar.
			if (mContext.getIntent().getExtras().getString("searchedString")!=null) {
				searchText = mContext.getIntent().getExtras().getString("searchedString");
			}
			if ((mContext.getIntent().getBundleExtra("runnerlistBundle")!=null)) {
				// Reads the "list" entry, so the sender must place the runners in a bundle under
				// "runnerlistBundle" with that key.
				searchedResultsRunnerList = mContext.getIntent().getBundleExtra("runnerlistBundle").getParcelableArrayList("list");
			}
			setupUI();
		} 	catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			// Any menu item, including the toolbar's home-as-up button, closes the screen; the
			// return of true marks the event as handled.
			finish();
		} catch(Exception e) {
		
		}
		// finish() makes the onPause check skip its save, so the language is stored here as well.
		try {
			Util.saveStringDataInPref(mContext, "PREVIOUS_LANGUAGE", locale_code);
		}catch(Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Skips the save when finishing, since the back and menu paths have already stored the
		// language themselves.
		if(!isAliveSearchResultsList()) {
			return;
		}
		try {
			Util.saveStringDataInPref(mContext, "PREVIOUS_LANGUAGE", locale_code);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The hit is sent on every resume, so returning to this screen from another one counts
		// again.
		if(!isAliveSearchResultsList()) {
			return;
		}
		try {
			Util.sendTrackerHit(mContext, "Android_Results_Search_Screen");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
