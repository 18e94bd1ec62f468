/*
 * Shows one runner's race profile. onCreate inflates the layout, and setupUI binds the views,
 * sizes them through Padder and copies the runner's details from the launching Intent's extras
 * into fields. setupUI then starts SearchResultProfileTask with the athleteID extra. The task
 * posts an XML request on a worker thread, parses the reply with RunnerParser and returns a status
 * code. onPostExecute uses that code to switch between the progress, error and profile panels, and
 * on success calls fillUI, which combines the parsed ranks with the intent fields to fill the
 * rows. Each UI step first checks isAliveSearchResultsProfile, so no views change once the
 * activity is finishing.
 */
package com.brimeria.marathon2014;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brimeria.marathon2014.beans.Runner;
import com.brimeria.marathon2014.beans.SplitDetails;
import com.brimeria.marathon2014.parsers.RunnerParser;
import com.brimeria.marathon2014.utility.Padder;
import com.brimeria.marathon2014.utility.Util;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Extends the support-library ActionBarActivity so the layout's Toolbar can be installed as the
 * action bar through setSupportActionBar.
 */
public class RunnerResult extends ActionBarActivity{
	
	private ActionBar actionbar;
	/**
	 * The task's callbacks switch these panels: prog while loading, error for codes 0, 1 and 2,
	 * and the profile areas and scroll view on success.
	 */
	private RelativeLayout prog;
	private RelativeLayout error;
	private RelativeLayout rlRunnerProfile; 
	private RelativeLayout rlRunnerProfileDetails;
	private ImageView ivRunnerImage; 
	private LinearLayout llRunnerInfoArea;
	private ScrollView scroll;
	private TextView txtRunnerName;
	private TextView	txtCategoryRank;
	private DisplayMetrics	metrics;
	private Padder padder;
	private LinearLayout llDisclaimer ;
	private TextView tvDisclaimerHead;	
	private	Toolbar	toolbar;
	/**
	 * These runner details are copied from Intent extras in setupUI. Each stays null when its
	 * extra is missing or empty, and fillUI then shows m_not_available for it.
	 */
	private	String runnerFirstName;
	private	String runnerBib;
	/**
	 * Sent as the athleteId of the request. It is null if the athleteID extra is absent, and then
	 * the request carries the text null.
	 */
	private	String runnerChipcode;
	/**
	 * Decides in fillUI which parsed rank is shown: the overall rank for events "2" and "5", and
	 * the gender rank otherwise.
	 */
	private	String runnerEventId;
	private	String runnerClub;
	private	String runnerEventName;
	private	String runnerGender;
	private	String runnerNationality;
	/**
	 * The gun time and time taken must be decimal integer strings, because fillUI passes them to
	 * Long.parseLong before formatting them.
	 */
	private	String runnerGuntime;
	private	String runnerTimeTaken;
	private	String runnerCategory;
	private	String runnerRank;
	private	String runnerLastName;
	/**
	 * Shown as given in the r_rank row. It comes from the categoryRank extra, not from the server
	 * reply.
	 */
	private	String	categoryRankFrom;
	/**
	 * The activity itself, assigned in onCreate. While it is null, isAliveSearchResultsProfile
	 * reports false.
	 */
	private	Activity	mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before setupUI, because every findViewById there depends on
		// it.
		setContentView(R.layout.search_result_profile);
		// Must be assigned before setupUI runs, since setupUI's guard returns false while mContext
		// is null and would skip the whole setup.
		mContext = this;
		setupUI();
	}

	/**
	 * Called only from onPostExecute on the main thread after a successful fetch. An exception
	 * thrown here, such as a non-numeric time string, is caught in onPostExecute and leaves the
	 * later rows unfilled.
	 */
	private void fillUI(Runner runner){
		
		if (isAliveSearchResultsProfile()) {
			
			String rank = null;
			String categoryRank = null;	
			String timeTaken = null;
			
			// The name goes through Html.fromHtml, so markup characters in it are read as tags or
			// entities rather than shown literally.
			if (Util.notEmpty(runnerFirstName)) {
				txtRunnerName.setText(Html.fromHtml(runnerFirstName));
			} else {
				txtRunnerName.setText(Html.fromHtml(mContext.getResources().getString(
						(R.string.m_not_available))));
			}
			
			SplitDetails	split	=	new SplitDetails();
			
			// split keeps the fresh empty instance unless the finish status equals "finished"
			// ignoring case and the list is non-empty. After the loop it holds the last entry, for
			// example the third of three.
			if (Util.notEmpty(runner.getFinishStatus()) && runner.getFinishStatus().equalsIgnoreCase("finished")) {
				if (runner.getSplitDetails() != null && runner.getSplitDetails().size() > 0) {
					for (int i = 0; i < runner.getSplitDetails().size(); i++) {
						split = runner.getSplitDetails().get(i);
					}
				}
			}
			
			// The ranks are read from the fields the IndividualResult parser sets (they were read
			// from rank fields it never sets, so none showed).
			if (Util.notEmpty(runnerEventId)) {
				// Event IDs are compared as strings ignoring case. eventId "5" with overRank "12"
				// gives rank "12". eventId "1", or no eventId, takes genRank instead. Each branch
				// reads the category rank from getCatRank.
				if (runnerEventId.equalsIgnoreCase("2") || runnerEventId.equalsIgnoreCase("5")) {
					if (Util.notEmpty(runner.getOverRank())) {
						rank = runner.getOverRank();
					} else {
						rank = mContext.getResources().getString(R.string.m_not_available);
					}					
					 if (Util.notEmpty(runner.getCatRank())) {
						 categoryRank = runner.getCatRank();
					 } else {
						 categoryRank = mContext.getResources().getString(R.string.m_not_available);
					 }
					 
				} else {
					if (Util.notEmpty(runner.getGenRank())) {
						rank = runner.getGenRank();
					} else {
						rank = mContext.getResources().getString(R.string.m_not_available);
					}
					if (Util.notEmpty(runner.getCatRank())) {
						categoryRank = runner.getCatRank();
					} else {
						categoryRank = mContext.getResources().getString(R.string.m_not_available);
					}
				}
			} else {
				if (Util.notEmpty(runner.getGenRank())) {
					rank = runner.getGenRank();
				} else {
					rank = mContext.getResources().getString(R.string.m_not_available);
				}
				if (Util.notEmpty(runner.getCatRank())) {
					categoryRank = runner.getCatRank();
				} else {
					categoryRank = mContext.getResources().getString(R.string.m_not_available);
				}				
				
			}
			
			// Builds a single line: the title_rank label in grey, the rank in a darker colour, a
			// separator bar (&#124;), then the title_cat_rank label and categoryRank, each joined
			// by non-breaking spaces.
			txtCategoryRank.setText(Html.fromHtml("<html><span><font  color=\"#686868\">"+mContext.getResources().getString(R.string.title_rank)+"&nbsp;</font>"
			+"<font  color=\"#353535\">"+rank+"&nbsp;</font>"+"<font  color=\"#686868\"> &#124; &nbsp;"+mContext.getResources().getString(R.string.title_cat_rank)+"&nbsp;</font>"
			+"<font  color=\"#353535\">"+categoryRank+"</font></span></html>"));
			
			
			// The composed line is set but then hidden with GONE, so it takes no space in the
			// layout.
			txtCategoryRank.setVisibility(View.GONE);
			
			// Padder values are applied as COMPLEX_UNIT_PX, so they are used as raw pixel sizes
			// with no further density scaling.
			if (padder != null) {
				txtRunnerName.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder
						.getAttribute(Padder.SUB_HEADING_TEXT_SIZE));
				txtCategoryRank.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder
						.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
			}
			
			((TextView) findViewById(R.id.r_rank)).setText(categoryRankFrom);
			
			if (Util.notEmpty(runnerGender)) {
				((TextView) findViewById(R.id.r_gender)).setText(runnerGender);
			} else {
				((TextView) findViewById(R.id.r_gender)).setText(mContext.getResources().getString(
						(R.string.m_not_available)));
			}
			
			if (Util.notEmpty(runnerBib)) {
				((TextView) findViewById(R.id.r_bib)).setText(runnerBib);
			} else {
				((TextView) findViewById(R.id.r_bib)).setText(mContext.getResources().getString(
						(R.string.m_not_available)));
			}
			
			if (Util.notEmpty(runnerEventName)) {
				
				((TextView) findViewById(R.id.r_event)).setText(runnerEventName);
			} else {
				((TextView) findViewById(R.id.r_event)).setText(mContext.getResources().getString(
						(R.string.m_not_available)));
			}
			
			if (Util.notEmpty(runnerNationality)) {
				
				((TextView) findViewById(R.id.r_nationality)).setText(runnerNationality);
			} else {
				((TextView) findViewById(R.id.r_nationality)).setText(mContext.getResources().getString(
						(R.string.m_not_available)));
			}
			
			if (Util.notEmpty(runnerCategory)) {
				((TextView) findViewById(R.id.r_category)).setText(runnerCategory);
			} else {
				((TextView) findViewById(R.id.r_category)).setText(mContext.getResources()
						.getString((R.string.m_not_available)));
			}
			
			if (Util.notEmpty(runnerTimeTaken)) {
				
				// Long.parseLong throws NumberFormatException for a value such as "3:15:02". That
				// ends fillUI at this row, leaving the net time, gross time and padding unset.
				Long lGuntime = Long.valueOf(Long.parseLong(runnerTimeTaken));
				// The display text comes from Util.MillisecondsToDateformat applied to the
				// original string, not from the parsed Long.
				timeTaken = Util.MillisecondsToDateformat(runnerTimeTaken);
				
				((TextView) findViewById(R.id.r_nettime)).setText(timeTaken);
			} else {
				((TextView) findViewById(R.id.r_nettime)).setText(mContext.getResources()
						.getString((R.string.m_not_available)));
			}
			
			// The gun time fills the gross time row and follows the same parse and format steps as
			// the net time.
			if (Util.notEmpty(runnerGuntime)) {
				String Gun;
				Long lGuntime = Long.valueOf(Long.parseLong(runnerGuntime));
				Gun = Util.MillisecondsToDateformat(runnerGuntime);
				((TextView) findViewById(R.id.r_grosstime)).setText(Gun);
			} else {
				((TextView) findViewById(R.id.r_grosstime)).setText(mContext.getResources()
						.getString((R.string.m_not_available)));
			}
			
			// Each of the eight rows has a value TextView and a _txt label, and both get the same
			// ROW_SUB_TEXTSIZE_NEW size. The value is padded left by BUTTON_MARGIN_BOTTOM_NEW and
			// right by LIST_TOGGLE_LEFT_PADDING. The label is padded left by MARGIN_LEFT_NEW.
			if (padder != null) {
				scroll.setPadding(0, padder.getAttribute(Padder.DEFAULT_PADDING_WEATHER), 0, padder
						.getAttribute(Padder.DEFAULT_PADDING));
				LinearLayout liContent = (LinearLayout) findViewById(R.id.content);
				liContent.setPadding(0, 0, 0, padder.getAttribute(Padder.HEADER_TEXT_BOTTOM_PADDING));
				
				((TextView) findViewById(R.id.r_rank)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
						padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
				((TextView) findViewById(R.id.r_rank_txt)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
						padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
				((TextView) findViewById(R.id.r_rank)).setPadding(
						padder.getAttribute(Padder.BUTTON_MARGIN_BOTTOM_NEW), 0, padder
								.getAttribute(Padder.LIST_TOGGLE_LEFT_PADDING), 0);
				((TextView) findViewById(R.id.r_rank_txt)).setPadding(
						padder.getAttribute(Padder.MARGIN_LEFT_NEW), 0, 0, 0);
				
				((TextView) findViewById(R.id.r_gender)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
						padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
				((TextView) findViewById(R.id.r_gender_txt)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
						padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
				((TextView) findViewById(R.id.r_gender)).setPadding(
						padder.getAttribute(Padder.BUTTON_MARGIN_BOTTOM_NEW), 0, padder
								.getAttribute(Padder.LIST_TOGGLE_LEFT_PADDING), 0);
				((TextView) findViewById(R.id.r_gender_txt)).setPadding(
						padder.getAttribute(Padder.MARGIN_LEFT_NEW), 0, 0, 0);				
				
				((TextView) findViewById(R.id.r_bib)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
						padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
				((TextView) findViewById(R.id.r_bib_txt)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
						padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
				((TextView) findViewById(R.id.r_bib)).setPadding(
						padder.getAttribute(Padder.BUTTON_MARGIN_BOTTOM_NEW), 0, padder
								.getAttribute(Padder.LIST_TOGGLE_LEFT_PADDING), 0);
				((TextView) findViewById(R.id.r_bib_txt)).setPadding(
						padder.getAttribute(Padder.MARGIN_LEFT_NEW), 0, 0, 0);				
	
				((TextView) findViewById(R.id.r_event)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
						padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
				((TextView) findViewById(R.id.r_event_txt)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
						padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
				((TextView) findViewById(R.id.r_event)).setPadding(
						padder.getAttribute(Padder.BUTTON_MARGIN_BOTTOM_NEW), 0, padder
								.getAttribute(Padder.LIST_TOGGLE_LEFT_PADDING), 0);
				((TextView) findViewById(R.id.r_event_txt)).setPadding(
						padder.getAttribute(Padder.MARGIN_LEFT_NEW), 0, 0, 0);
				
							
				
				((TextView) findViewById(R.id.r_category)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
						padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
				((TextView) findViewById(R.id.r_category_txt)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
						padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
				((TextView) findViewById(R.id.r_category)).setPadding(
						padder.getAttribute(Padder.BUTTON_MARGIN_BOTTOM_NEW), 0, padder
								.getAttribute(Padder.LIST_TOGGLE_LEFT_PADDING), 0);
				((TextView) findViewById(R.id.r_category_txt)).setPadding(
						padder.getAttribute(Padder.MARGIN_LEFT_NEW), 0, 0, 0);	
				
				
				((TextView) findViewById(R.id.r_nationality)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
						padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
				((TextView) findViewById(R.id.r_nationality_txt)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
						padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
				((TextView) findViewById(R.id.r_nationality)).setPadding(
						padder.getAttribute(Padder.BUTTON_MARGIN_BOTTOM_NEW), 0, padder
								.getAttribute(Padder.LIST_TOGGLE_LEFT_PADDING), 0);
				((TextView) findViewById(R.id.r_nationality_txt)).setPadding(
						padder.getAttribute(Padder.MARGIN_LEFT_NEW), 0, 0, 0);
				
				
				((TextView) findViewById(R.id.r_nettime)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
						padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
				((TextView) findViewById(R.id.r_nettime_txt)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
						padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
				((TextView) findViewById(R.id.r_nettime)).setPadding(
						padder.getAttribute(Padder.BUTTON_MARGIN_BOTTOM_NEW), 0, padder
								.getAttribute(Padder.LIST_TOGGLE_LEFT_PADDING), 0);
				((TextView) findViewById(R.id.r_nettime_txt)).setPadding(
						padder.getAttribute(Padder.MARGIN_LEFT_NEW), 0, 0, 0);
				
				((TextView) findViewById(R.id.r_grosstime)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
						padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
				((TextView) findViewById(R.id.r_grosstime_txt)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
						padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
				((TextView) findViewById(R.id.r_grosstime)).setPadding(
						padder.getAttribute(Padder.BUTTON_MARGIN_BOTTOM_NEW), 0, padder
								.getAttribute(Padder.LIST_TOGGLE_LEFT_PADDING), 0);
				((TextView) findViewById(R.id.r_grosstime_txt)).setPadding(
						padder.getAttribute(Padder.MARGIN_LEFT_NEW), 0, 0, 0);		
			}
		}
		
	}
	
	/**
	 * Returns true only when mContext is set and the activity is not finishing. Any exception is
	 * printed and counts as not alive. setupUI, setTextTypeFace, fillUI and all three task
	 * callbacks check it before touching state.
	 */
	private boolean isAliveSearchResultsProfile() {
		boolean isAlive = false;
		try {
			if (null != mContext && !mContext.isFinishing()) {
				isAlive = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isAlive;
	}
	
	/**
	 * Gives each row's value view the regular typeface and its _txt label the light one. The name,
	 * the rank line and the disclaimer header also get regular. tvDisclaimerHead must already be
	 * bound, which setupUI does before calling this.
	 */
	private void setTextTypeFace() {
		if(isAliveSearchResultsProfile()){
			
			((TextView) findViewById(R.id.r_rank)).setTypeface(Util.getRegularTypeFace(mContext));
			((TextView) findViewById(R.id.r_rank_txt)).setTypeface(Util.getLightTypeFace(mContext));
			
			((TextView) findViewById(R.id.r_gender)).setTypeface(Util.getRegularTypeFace(mContext));
			((TextView) findViewById(R.id.r_gender_txt)).setTypeface(Util.getLightTypeFace(mContext));
			
			((TextView) findViewById(R.id.r_bib)).setTypeface(Util.getRegularTypeFace(mContext));
			((TextView) findViewById(R.id.r_bib_txt)).setTypeface(Util.getLightTypeFace(mContext));
			
			((TextView) findViewById(R.id.r_event)).setTypeface(Util.getRegularTypeFace(mContext));
			((TextView) findViewById(R.id.r_event_txt)).setTypeface(Util.getLightTypeFace(mContext));

			((TextView) findViewById(R.id.r_category)).setTypeface(Util.getRegularTypeFace(mContext));
			((TextView) findViewById(R.id.r_category_txt)).setTypeface(Util.getLightTypeFace(mContext));		
			
			((TextView) findViewById(R.id.r_nationality)).setTypeface(Util.getRegularTypeFace(mContext));
			((TextView) findViewById(R.id.r_nationality_txt)).setTypeface(Util.getLightTypeFace(mContext));		
			
			((TextView) findViewById(R.id.r_nettime)).setTypeface(Util.getRegularTypeFace(mContext));
			((TextView) findViewById(R.id.r_nettime_txt)).setTypeface(Util.getLightTypeFace(mContext));	
			
			((TextView) findViewById(R.id.r_grosstime)).setTypeface(Util.getRegularTypeFace(mContext));
			((TextView) findViewById(R.id.r_grosstime_txt)).setTypeface(Util.getLightTypeFace(mContext));
			
			((TextView) findViewById(R.id.tPlayerName)).setTypeface(Util.getRegularTypeFace(mContext));
			((TextView) findViewById(R.id.tRank_CategoryRank)).setTypeface(Util.getRegularTypeFace(mContext));
			tvDisclaimerHead.setTypeface(Util.getRegularTypeFace(mContext));
		}
	}
	
	/**
	 * Runs once from onCreate. It binds views, applies Padder spacing and reads the extras, and it
	 * must start the task only after the fields that fillUI later reads are filled.
	 */
	private void setupUI(){
		
		if(isAliveSearchResultsProfile()){
			actionbar = getSupportActionBar();
			toolbar = (Toolbar) findViewById(R.id.toolbar);
			// Installs the layout's Toolbar as the action bar. This must happen before the bar is
			// configured below.
			setSupportActionBar(toolbar);
		
			padder = new Padder(mContext);
		
			// Read again after setSupportActionBar, so the title and up settings are applied to
			// the bar backed by the toolbar.
			actionbar = getSupportActionBar();
			// Shows the up arrow. onOptionsItemSelected finishes the activity for any item,
			// including this home button.
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setHomeButtonEnabled(true);
			actionbar.setTitle(mContext.getResources().getString(R.string.m_runners_profile));
		
			prog = (RelativeLayout) findViewById(R.id.prog);
			error = (RelativeLayout) findViewById(R.id.errorpart);
			rlRunnerProfile = (RelativeLayout) findViewById(R.id.rlRunnerProfile);
			rlRunnerProfileDetails = (RelativeLayout) findViewById(R.id.rlRunnerProfileDetails);
			ivRunnerImage = (ImageView) findViewById(R.id.ivRunnerImage);
			llRunnerInfoArea = (LinearLayout) findViewById(R.id.llRunnerInfoArea);	
			scroll = (ScrollView) findViewById(R.id.scroll1);
			
			txtRunnerName	=	(TextView)	findViewById(R.id.tPlayerName);
			txtCategoryRank	=	(TextView)	findViewById(R.id.tRank_CategoryRank);
			
			llDisclaimer	=	(LinearLayout)	findViewById(R.id.llDisc);
			tvDisclaimerHead	=	(TextView)	findViewById(R.id.tvDiscHeader);
			
			metrics = new DisplayMetrics();
			// Fills metrics with the default display's size and density.
			mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
			if (padder != null) {
				rlRunnerProfileDetails.setPadding(0,0,0,padder.getAttribute(Padder.PROFILE_HEADER_AREA_LEFT_PADDING));
				llDisclaimer.setPadding(0, padder.getAttribute(Padder.DEFAULT_PADDING), 0, padder.getAttribute(Padder.DEFAULT_PADDING));				
				tvDisclaimerHead.setPadding(padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING), padder.getAttribute(Padder.BODY_NEWS_SUBHEADING), padder.getAttribute(Padder.HEADER_AREA_RIGHT_PADDING), 1);
				tvDisclaimerHead.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.BODY_TEXT_TOP_PADDING));
			}
			
			// getExtras() returns null when the Intent has no extras, and the first getString then
			// throws. The catch skips the remaining extras, the task and the typefaces, so the
			// views stay as inflated.
			try {
				
				// Each extra is read twice and copied only when Util.notEmpty accepts it, so an
				// empty string leaves the field null, just like a missing key.
				if(Util.notEmpty(mContext.getIntent().getExtras().getString("firstname"))){
					runnerFirstName = mContext.getIntent().getExtras().getString("firstname");
					Log.d("runnerFirstName", runnerFirstName);
				}
	
				if(Util.notEmpty(mContext.getIntent().getExtras().getString("bibNo"))){
					runnerBib = mContext.getIntent().getExtras().getString("bibNo");
					Log.d("runnerBib", runnerBib);
				}
				if(Util.notEmpty(mContext.getIntent().getExtras().getString("athleteID"))){
					runnerChipcode = mContext.getIntent().getExtras().getString("athleteID");
					Log.d("runnerChipcode", runnerChipcode);
				}
				if(Util.notEmpty(mContext.getIntent().getExtras().getString("eventID"))){
					runnerEventId = mContext.getIntent().getExtras().getString("eventID");
					Log.d("runnerEventId", runnerEventId);
				}
				if(Util.notEmpty(mContext.getIntent().getExtras().getString("clubName"))){
					runnerClub = mContext.getIntent().getExtras().getString("clubName");
					Log.d("runnerClub", runnerClub);
				}
				if(Util.notEmpty(mContext.getIntent().getExtras().getString("eventDesc"))){
					runnerEventName = mContext.getIntent().getExtras().getString("eventDesc");
					Log.d("runnerEventName", runnerEventName);
				}
				if(Util.notEmpty(mContext.getIntent().getExtras().getString("gender"))){
					runnerGender = mContext.getIntent().getExtras().getString("gender");
					Log.d("runnerGender", runnerGender);
				}
				if(Util.notEmpty(mContext.getIntent().getExtras().getString("from"))){
					// The nationality is read from the extra keyed "from".
					runnerNationality = mContext.getIntent().getExtras().getString("from");
					Log.d("runnerNationality", runnerNationality);
				}
				if(Util.notEmpty(mContext.getIntent().getExtras().getString("guntime"))){
					runnerGuntime = mContext.getIntent().getExtras().getString("guntime");
					Log.d("runnerGuntime", runnerGuntime);
				}
				if(Util.notEmpty(mContext.getIntent().getExtras().getString("timeTaken"))){
					runnerTimeTaken = mContext.getIntent().getExtras().getString("timeTaken");
					Log.d("runnerTimeTaken", runnerTimeTaken);
				}
				if(Util.notEmpty(mContext.getIntent().getExtras().getString("category"))){
					runnerCategory = mContext.getIntent().getExtras().getString("category");
					Log.d("runnerCategory", runnerCategory);
				}
				if(Util.notEmpty(mContext.getIntent().getExtras().getString("rank"))){
					runnerRank = mContext.getIntent().getExtras().getString("rank");
					Log.d("runnerRank", runnerRank);
				}
				if(Util.notEmpty(mContext.getIntent().getExtras().getString("categoryRank"))){
					categoryRankFrom = mContext.getIntent().getExtras().getString("categoryRank");
					Log.d("categoryRankFrom", categoryRankFrom);
				}
				// Started after every extra is read, because the task receives runnerChipcode and
				// its success path calls fillUI, which reads the other fields. AsyncTask.execute
				// must be called on the main thread.
				new SearchResultProfileTask().execute(runnerChipcode);
				// Typefaces are applied while the request runs, because the views already exist
				// from the inflated layout.
				setTextTypeFace();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returns the superclass result after inflating R.menu.main into the toolbar-backed bar.
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Every selected item finishes the activity, and returning true marks the event as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			finish();
		} catch (Exception e) {
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (isAliveSearchResultsProfile()) {
			
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(isAliveSearchResultsProfile()){
			
		}
	}
	
			
	/**
	 * An inner class, so it reads the activity's fields and calls fillUI directly. doInBackground
	 * returns -1 on success, 0 when offline, 1 after an exception, 2 when the reply is null or
	 * does not parse, and null if the activity is finishing.
	 */
	class SearchResultProfileTask extends AsyncTask<String, Void, Integer> {

		/**
		 * Written in doInBackground and read in onPostExecute. AsyncTask makes the background
		 * write visible to the main-thread callback.
		 */
		private Runner runner;
		
		@Override
		protected Integer doInBackground(String... params) {
			
			// Checked on the worker thread too, so no request is sent for an activity that has
			// started finishing.
			if (isAliveSearchResultsProfile()) {
				
				// When Util.isOnline reports false, no request is made and the task returns 0, the
				// no-network message.
				if (Util.isOnline(mContext)) {
					try {
						
						String		sResult	=	null;
						
						// athlete id is escaped so it cannot alter the XML request
						String athleteId = params[0] != null ? TextUtils.htmlEncode(params[0]) : params[0];
						// Only athleteId varies between requests. The version, credentials,
						// clientId and raceId are fixed in the body.
						String reqStr = "<request><version>1.0</version><username>YOUR_USERNAME</username><password>YOUR_PASSWORD</password><clientId>1</clientId><raceId>1102</raceId><athleteId>" + athleteId + "</athleteId></request>";
						
						// A new client is created for each run of the task.
						HttpClient httpclient = new DefaultHttpClient();
						
						HttpPost httppost = new HttpPost("http://results.example/api/IndividualResult");
						// The XML body is sent as its UTF-8 bytes.
						ByteArrayEntity reqEntity = new ByteArrayEntity(reqStr.getBytes("UTF-8"));
						httppost.setEntity(reqEntity);
						// Blocks the worker thread until the server answers. An IOException here
						// jumps to the catch and yields code 1.
						HttpResponse response = httpclient.execute(httppost);
						HttpEntity resEntity = response.getEntity();
						// Reads the whole response body into one string.
						sResult	=	EntityUtils.toString(resEntity);
						if (null != sResult) {
							Log.d("Runner Result", sResult);
							RunnerParser parser = new RunnerParser();
							// A null result from parseTrackedRunnerResultsNew is reported as code
							// 2, no data found.
							Runner	run =	parser.parseTrackedRunnerResultsNew(sResult);
							if (run != null) {
								this.runner = run;
								// -1 is the success code that onPostExecute uses to reveal the
								// profile and call fillUI.
								return -1;
							} else {
								return 2;
							}
						} else {
							return 2;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Reached only after the catch, so network or parser exceptions all map to the
					// connection-error code 1.
					return 1;
				}
				return 0;
			}
			// A null result tells onPostExecute to do nothing, because the activity is finishing.
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (isAliveSearchResultsProfile()) {
				// Checked before the switch, because switching on a null Integer unboxes it and
				// throws NullPointerException.
				if (result == null) {
					return;
				}
				try {
					switch (result) {

					// Code 0 shows the no_net message and hides the progress, scroll and profile
					// panels.
					case 0:
						((TextView) findViewById(R.id.errorHeading)).setText(mContext
								.getString(R.string.error_string));
						((TextView) findViewById(R.id.errorMessage)).setText(mContext
								.getString(R.string.no_net));
						prog.setVisibility(View.GONE);
						error.setVisibility(View.VISIBLE);
						scroll.setVisibility(View.GONE);
						rlRunnerProfileDetails.setVisibility(View.GONE);
						rlRunnerProfile.setVisibility(View.GONE);
						break;

					// Code -1 reveals the scroll and profile panels before fillUI fills them.
					// fillUI runs only if a Runner was stored.
					case -1:
						prog.setVisibility(View.GONE);
						error.setVisibility(View.GONE);
						scroll.setVisibility(View.VISIBLE);
						rlRunnerProfileDetails.setVisibility(View.VISIBLE);
						rlRunnerProfile.setVisibility(View.VISIBLE);
						
						if (null != runner) {
							fillUI(runner);
						}						
						break;

					// Code 1 does not touch scroll, which stays hidden because onPreExecute hid
					// it.
					case 1:
						((TextView) findViewById(R.id.errorHeading)).setText(mContext
								.getString(R.string.error_string));
						((TextView) findViewById(R.id.errorMessage)).setText(mContext
								.getString(R.string.m_connection_error_message));
						prog.setVisibility(View.GONE);
						error.setVisibility(View.VISIBLE);
						rlRunnerProfileDetails.setVisibility(View.GONE);
						rlRunnerProfile.setVisibility(View.GONE);
						break;

					// Code 2 shows no_data_found with the same panel states as code 0.
					case 2:
						((TextView) findViewById(R.id.errorHeading)).setText(mContext
								.getString(R.string.error_string));
						((TextView) findViewById(R.id.errorMessage)).setText(mContext
								.getString(R.string.no_data_found));
						prog.setVisibility(View.GONE);
						error.setVisibility(View.VISIBLE);
						scroll.setVisibility(View.GONE);
						rlRunnerProfileDetails.setVisibility(View.GONE);
						rlRunnerProfile.setVisibility(View.GONE);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isAliveSearchResultsProfile()) {				
				prog.setVisibility(View.VISIBLE);
				error.setVisibility(View.GONE);
				scroll.setVisibility(View.GONE);
				rlRunnerProfile.setVisibility(View.GONE);
				rlRunnerProfileDetails.setVisibility(View.GONE);
			}
		}	
	}
}
