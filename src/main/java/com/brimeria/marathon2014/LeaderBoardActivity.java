/*
 * Shows the top men and women runners at one race checkpoint, loaded from a results server.
 * onCreate reads the starting checkpoint from the launching intent, and setUpUI builds the
 * toolbar, drawer and views, then starts GetCheckPointListTask. That task fills
 * checkpointArrayList, settles on a checkpoint and starts GetDataTask, which fetches one men's and
 * one women's list and passes them to fillData to build the rows. The checkpoint popup, the
 * category toggles and pull-to-refresh all restart these tasks. The tasks and handlers communicate
 * through shared fields such as checkpoint, category, selected_checkpoint_index and pullToRefresh.
 */
package com.brimeria.marathon2014;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimeria.marathon2014.adapters.NavigationDrawerAdapterNew;
import com.brimeria.marathon2014.beans.LeaderboardCheckpointBean;
import com.brimeria.marathon2014.beans.Runner;
import com.brimeria.marathon2014.beans.SplitDetails;
import com.brimeria.marathon2014.interfaces.ShowHideMenuListener;
import com.brimeria.marathon2014.parsers.RunnerParserNew;
import com.brimeria.marathon2014.utility.Codes;
import com.brimeria.marathon2014.utility.CustomException;
import com.brimeria.marathon2014.utility.Util;

import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The activity is its own click listener for the two category toggles. It is also a
 * ShowHideMenuListener, whose showMenu and hideMenu set the flag that onPrepareOptionsMenu reads.
 */
public class LeaderBoardActivity extends ActionBarActivity implements View.OnClickListener,ShowHideMenuListener{
	/**
	 * Decides whether the checkpoint menu item is visible. It is only changed through showMenu()
	 * and hideMenu(), which both invalidate the options menu so the change is applied.
	 */
	private boolean showMenu=false;
	SwipeRefreshLayout mPullRefreshScrollView;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private LinearLayout mDrawerLinear;
	private ActionBarDrawerToggle mDrawerToggle;
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	private ActionBar actionbar;
	Activity context;
	/**
	 * Both tasks are kept in fields so a running one can be cancelled before it is replaced. An
	 * AsyncTask instance can run only once, so every start creates a new instance.
	 */
	private GetDataTask gdt = new GetDataTask();
	private GetCheckPointListTask gcpl = new GetCheckPointListTask();
	/**
	 * The title used at drawer position 3, which is this screen's entry in mModuleNames;
	 * selectItem(3) and onPause also rely on that index.
	 */
	private boolean gotCheckpointList = false;
	private String[] mModuleNames;
	private RelativeLayout prog,error;
	private TextView tv_CategoryToggle, tv_GenderToggle, tv_RaceNameToggle, tv_CheckPoint,disLeaderboard,tvMenFinisherTitle,tvWomenFinisherTitle;
	private NavigationDrawerAdapterNew nDrawer;
	/**
	 * category is either "Overall" or "IND" and controls the filter in fillData. checkpoint holds
	 * the server form of the name ("time..." rather than "Checkpoint..."), which is used in
	 * request URLs and matched against split names.
	 */
	private String category, gender, raceName,checkpoint;
	/**
	 * Filled on the background thread by GetCheckPointListTask. A null or empty value makes the
	 * refresh and category handlers fetch the checkpoint list again instead of fetching runners.
	 */
	private ArrayList<LeaderboardCheckpointBean> checkpointArrayList ;
	private PopupMenu popUpMenu;
	private Toolbar toolbar;
	/**
	 * The popup item currently drawn in the highlight colour. It stays null until the first popup
	 * click.
	 */
	private MenuItem selected_checkpoint;
	private LinearLayout ll_container_men,ll_container_women;
	/**
	 * While true, onPreExecute leaves the existing rows on screen and the checkpoint task picks
	 * the server's current checkpoint. Each task clears it after a successful load.
	 */
	private boolean pullToRefresh = false;
	/**
	 * These three lists are replaced with new empty lists at the start of every fillData call.
	 */
	private ArrayList<Runner>  runnerListFinal = new ArrayList<Runner>();
	private ArrayList<Runner>  runnerListFinalMen = new ArrayList<Runner>();
	private ArrayList<Runner>  runnerListFinalWomen = new ArrayList<Runner>();
	private ArrayList<SplitDetails> splitDetails;
	private String relativeTime;
	private String checkpointNameToBeDisplay;
	private TextView categoryOverall,categoryIndian;
	private SpannableString s1,s2;
	/**
	 * An index into checkpointArrayList, not a position in the popup. The popup omits the start
	 * entry, so menuPosition converts one to the other.
	 */
	private int selected_checkpoint_index=0;
	/**
	 * Stored by onCreateOptionsMenu. The popup click listener uses it only to check that the
	 * options menu exists.
	 */
	private Menu menu;

	private MenuInflater menuInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before super.onCreate and setContentView add content,
		// or the request fails.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leaderboard_main_layout);
		context=this;
		raceName="Half Marathon"; category="Overall"; gender="M"; 
		// The launching intent must carry a "markerIcon" extra. If it is missing, checkpoint is
		// null and the contains call below throws outside the try block.
		checkpoint=context.getIntent().getExtras().getString("markerIcon");
		// Converts a display name to the server form. For example, "Checkpoint3" becomes "time3",
		// the form matched against original names in the checkpoint list.
		if(checkpoint.contains("Checkpoint")){
			checkpoint=checkpoint.replace("Checkpoint", "time");
		}
		Log.d("CHECJH",checkpoint);
		// Any exception during UI setup is only printed, so the activity can stay on screen only
		// partly wired.
		try {

			setUpUI();
			// Only on a fresh start is drawer entry 3 checked and the title set.
			if (savedInstanceState == null) {
				selectItem(3);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

		/** Marks the drawer entry as checked, sets the title and closes the drawer */
		private void selectItem(int position) {
			if (Util.isAlive(context)) {
				mDrawerList.setItemChecked(position, true);
				setTitle(mModuleNames[position]);
				// Close the drawer
				mDrawerLayout.closeDrawer(mDrawerLinear);
			}
		}

		private void setTypeFace() {
			// The same normal typeface is applied to both category toggles, the checkpoint label
			// and the leaderboard heading.
			if (Util.isAlive(context)) {
				categoryIndian.setTypeface(Util.getNormalTypeFace(context));
				categoryOverall.setTypeface(Util.getNormalTypeFace(context));
				tv_CheckPoint.setTypeface(Util.getNormalTypeFace(context));
				disLeaderboard.setTypeface(Util.getNormalTypeFace(context));
			}
		}

		/**
		 * The order matters here. Every view must be looked up before startCheckPointTask, because
		 * execute() runs onPreExecute immediately on this thread, and that method changes the
		 * visibility of the containers, titles, prog and error.
		 */
		private void setUpUI() {
			if (Util.isAlive(context)) {
				toolbar = (Toolbar) findViewById(R.id.toolbar);
				setSupportActionBar(toolbar);
				actionbar = getSupportActionBar();
				actionbar.setDisplayHomeAsUpEnabled(true);
				actionbar.setHomeButtonEnabled(true);
				// Codes.mModuleNames is shared with the drawer adapter, which is created with the
				// same index 3.
				mModuleNames = Codes.mModuleNames;
				mTitle = mModuleNames[3];
				mDrawerTitle = getString(R.string.app_name);
				mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
				mDrawerList = (ListView) findViewById(R.id.left_drawer);
				mDrawerLinear = (LinearLayout) findViewById(R.id.slidermenu);

				// set a custom shadow that overlays the main content when the drawer
				// opens
				mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
						GravityCompat.START);
				// set up the drawer's list view with its adapter

				nDrawer = new NavigationDrawerAdapterNew(context, 3);
				nDrawer.notifyDataSetChanged();
				mDrawerList.setAdapter(nDrawer);
				mDrawerLayout.bringChildToFront(mDrawerList);
				// The drawer callbacks keep the action bar consistent. Opening the drawer hides
				// the checkpoint menu item and shows the app name. Closing it restores mTitle, and
				// shows the menu item again only if checkpoints have loaded, since otherwise there
				// is nothing to choose.
				mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,null, R.string.drawer_open, R.string.drawer_close) {
					/** Called when a drawer has settled in a completely closed state. */
					@Override
					public void onDrawerClosed(View view) {
						if (nDrawer != null && mDrawerList != null) {
							// The adapter is refreshed and reattached on each drawer transition,
							// so the checked entry is redrawn.
							nDrawer.notifyDataSetChanged();
							mDrawerList.setAdapter(nDrawer);
						}
						if (checkpointArrayList != null && checkpointArrayList.size() > 0) {
							showMenu();
						}
						actionbar.setTitle(mTitle);
						// Invalidating makes onPrepareOptionsMenu run again with the new showMenu
						// value.
						ActivityCompat.invalidateOptionsMenu(context);
					}

					/** Called when a drawer has settled in a completely open state. */
					@Override
					public void onDrawerOpened(View drawerView) {
						// hideMenu sets the flag before the invalidate below, so the item is
						// hidden while the drawer is open.
						hideMenu();
						actionbar.setDisplayShowTitleEnabled(true);
						actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
						actionbar.setTitle(mDrawerTitle);
						if (nDrawer != null && mDrawerList != null) {
							nDrawer.notifyDataSetChanged();
							mDrawerList.setAdapter(nDrawer);
						}

						ActivityCompat.invalidateOptionsMenu(context);
					}
				};
				mDrawerLayout.setDrawerListener(mDrawerToggle);

				// prog and error are overlays that every task callback and fillData toggle against
				// the two result containers.
				mPullRefreshScrollView = (SwipeRefreshLayout) findViewById(R.id.pull_refresh_scrollview); 
				prog = (RelativeLayout) findViewById(R.id.prog); 
				error = (RelativeLayout) findViewById(R.id.error); 
				tvMenFinisherTitle=(TextView) findViewById(R.id.tvMenFinisherTitle);
				tvWomenFinisherTitle=(TextView) findViewById(R.id.tvWomenFinisherTitle);

				ll_container_men=(LinearLayout)findViewById(R.id.ll_container_men);
				ll_container_women=(LinearLayout)findViewById(R.id.ll_container_women);

				categoryOverall= (TextView)findViewById(R.id.categoryOverall);
				categoryIndian = (TextView)findViewById(R.id.categoryIndian);
				tv_CheckPoint = (TextView)findViewById(R.id.tv_checkoint); 
				disLeaderboard= (TextView)findViewById(R.id.disLeaderboard);
				setTypeFace();       
				// setPadding takes pixels, so these insets do not scale with screen density.
				tv_CheckPoint.setPadding(10, 5, 0, 5);
				tvMenFinisherTitle.setPadding(10, 5, 0, 5);
				// Both finisher titles stay hidden until fillData knows which gender lists have
				// rows.
				tvMenFinisherTitle.setVisibility(View.GONE);
				tvWomenFinisherTitle.setPadding(10, 5, 0, 5);
				tvWomenFinisherTitle.setVisibility(View.GONE);
				categoryOverall.setOnClickListener(this);
				categoryIndian.setOnClickListener(this);
				// Stays hidden until the checkpoint task has named a checkpoint.
				tv_CheckPoint.setVisibility(View.GONE);
				
				startCheckPointTask();
				// Disabled while the first load runs so a swipe cannot start a second fetch. The
				// onPostExecute of either task enables it again.
				mPullRefreshScrollView.setEnabled(false);

				mPullRefreshScrollView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						mPullRefreshScrollView.setRefreshing(true);
						pullToRefresh = true;
						if (checkpointArrayList == null) { 
							startCheckPointTask();
						} else if (checkpointArrayList != null && checkpointArrayList.size() == 0) {
							startCheckPointTask();
						} else {
							startDataTask(raceName, checkpoint);
						}
					}
				});
			}
		}


		public void startCheckPointTask(){
			// Public entry point with a fixed checkpoint-list endpoint. It does nothing once the
			// activity is no longer alive.
			if (Util.isAlive(context)) {
				startCheckPointTask("http://results.example/live_tcs/getCheckPoints.php?event=MARATHON");
			}
		}
		private void startCheckPointTask(String url) {
			if (Util.isAlive(context)) {
				// A running task is cancelled with interruption before a new instance starts. A
				// cancelled AsyncTask gets onCancelled instead of onPostExecute, so its stale
				// result never reaches the screen.
				if (gcpl != null) {
					if (gcpl.getStatus() != AsyncTask.Status.RUNNING) {
						gcpl = new GetCheckPointListTask();
						gcpl.execute(url);
					} else {
						gcpl.cancel(true);
						gcpl = new GetCheckPointListTask();
						gcpl.execute(url);
					}
				} else {
					gcpl = new GetCheckPointListTask();
					gcpl.execute();
				}
			}
		}

		/**
		 * Two requests are sent, one per gender, each asking for five leaders at the given
		 * checkpoint. The men's URL is passed first because doInBackground reads params[0] as men
		 * and params[1] as women.
		 */
		private void startDataTask(String raceName,String checkpoint) {
			if (Util.isAlive(context)) {
				String url_men= "http://results.example/live_tcs/search.php?result=leader&checkpoint="+checkpoint+"&count=5&gender=M";
				String url_women= "http://results.example/live_tcs/search.php?result=leader&checkpoint="+checkpoint+"&count=5&gender=F";
				if (gdt != null) {
					// The same cancel-then-replace pattern as the checkpoint task, so only the
					// latest checkpoint or category request can update the rows.
					if (gdt.getStatus() != AsyncTask.Status.RUNNING) {
						gdt = new GetDataTask();
						gdt.execute(url_men,url_women);
					} else {
						gdt.cancel(true);
						gdt = new GetDataTask();
						gdt.execute(url_men,url_women);
					}
				} else {
					gdt = new GetDataTask();
					gdt.execute(url_men,url_women);
				}
			}
		}
		/**
		 * list is the men's response and list1 the women's. list1 may be null and is treated as
		 * empty, but list must not be null. Each call clears both containers and rebuilds every
		 * row from scratch.
		 */
		public void fillData(ArrayList<Runner> list, ArrayList<Runner> list1) {		
			runnerListFinal = new ArrayList<Runner>();
			runnerListFinalMen = new ArrayList<Runner>();
			runnerListFinalWomen = new ArrayList<Runner>();
			if (list1 == null) {
				list1 = new ArrayList<Runner>();
			}
			if(Util.isAlive(context)){
				prog.setVisibility(View.GONE);
				error.setVisibility(View.GONE);				
				LayoutInflater inflater = (LayoutInflater)  context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				ll_container_men.removeAllViews();
				ll_container_women.removeAllViews();
				Runner maleTopRankedRunner = null,femaleTopRankedRunner = null; 
				// For "IND", a runner is kept only if its citizenship equals "IND" (ignoring case)
				// and its gender matches. Otherwise only gender is checked. For example, men
				// [A(IND,M), B(KEN,M)] gives [A] under IND and [A, B] under Overall.
				if (category.equalsIgnoreCase("IND")) {	
					for(int i=0;i< list.size();i++){
						if(list.get(i).getCitizenship().equalsIgnoreCase(category) && list.get(i).getGender().equalsIgnoreCase("M")){	
							// After the loop, this holds the last matching runner, not the first.
							// It is used only to carry the filtered list through setRunnerlist.
							maleTopRankedRunner = list.get(i); 
							
							runnerListFinalMen.add(maleTopRankedRunner);
						}
					}
					for(int i=0;i< list1.size();i++){
						if(list1.get(i).getCitizenship().equalsIgnoreCase(category) && list1.get(i).getGender().equalsIgnoreCase("F")){
							femaleTopRankedRunner = list1.get(i); 
							
							runnerListFinalWomen.add(femaleTopRankedRunner);
						}
					}
				} else{
					for(int i=0;i< list.size();i++){
						if(list.get(i).getGender().equalsIgnoreCase("M")){
							maleTopRankedRunner = list.get(i); 
							runnerListFinalMen.add(maleTopRankedRunner);
						}
					}
					for(int i=0;i< list1.size();i++){
						if(list1.get(i).getGender().equalsIgnoreCase("F")){
							femaleTopRankedRunner = list1.get(i); 
							runnerListFinalWomen.add(femaleTopRankedRunner);
						}
					}
				}
				
				// A null carrier means no runner matched, which decides which of the four display
				// branches below runs.
				if(maleTopRankedRunner !=null ){
					maleTopRankedRunner.setRunnerlist(runnerListFinalMen);
				}
				if(femaleTopRankedRunner !=null){
					femaleTopRankedRunner.setRunnerlist(runnerListFinalWomen);
				}				
				prog.setVisibility(View.GONE);
				
				// There are four outcomes: both genders have rows, only men, only women, or
				// neither. Each branch sets the visibility of the containers, titles and error
				// view to match.
				if ((maleTopRankedRunner != null && maleTopRankedRunner.getRunnerlist() != null && maleTopRankedRunner.getRunnerlist().size() > 0)
						&& (femaleTopRankedRunner != null && femaleTopRankedRunner.getRunnerlist() != null && femaleTopRankedRunner.getRunnerlist().size() > 0)) {
					error.setVisibility(View.GONE);
					tvMenFinisherTitle.setVisibility(View.VISIBLE);
					tvWomenFinisherTitle.setVisibility(View.VISIBLE);
					ll_container_men.setVisibility(View.VISIBLE);
					ll_container_women.setVisibility(View.VISIBLE);
					// The rank is the position in the filtered list plus one. Under IND, runners
					// at response positions 2 and 4 are therefore shown as ranks 1 and 2.
					for (int i = 0; i < maleTopRankedRunner.getRunnerlist().size(); i++) {
						// Reset for every runner so a time from the previous row cannot carry over
						// when this runner has no matching split.
						relativeTime = null;
						Runner runner=maleTopRankedRunner.getRunnerlist().get(i); 
						splitDetails = runner.getSplitDetails();
						// Every split is scanned and the last one whose name equals the checkpoint
						// ignoring case wins. If none match, relativeTime stays null and the row
						// shows the not-available text.
						for(int j=0;j<splitDetails.size();j++){
							if(checkpoint.equalsIgnoreCase(splitDetails.get(j).getCheckpointName())){
								relativeTime = splitDetails.get(j).getRelativeTime();
							}
						}

						final View pListItem = inflater.inflate(
								R.layout.past_results_leaderboard_item_layout,
								null);

						TextView tv_rank = (TextView) pListItem.findViewById(R.id.tv_rank);
						TextView tv_RunnerName = (TextView) pListItem.findViewById(R.id.tv_RunnerName);
						TextView tv_BibTitle = (TextView) pListItem.findViewById(R.id.tv_BibTitle); 
						TextView tv_BibValue = (TextView) pListItem.findViewById(R.id.tv_BibValue);
						TextView tv_Nationality = (TextView) pListItem.findViewById(R.id.tv_Nationality);
						TextView tv_FinishTime=(TextView) pListItem.findViewById(R.id.tv_FinishTime);

						// The typefaces are set per row because each row is inflated fresh from
						// the layout.
						tv_rank.setText("" + (i + 1));	
						tv_RunnerName.setTypeface(Util.getNormalTypeFace(context)); 
						tv_rank.setTypeface(Util.getMediumTypeFace(context)); 
						tv_BibValue.setTypeface(Util.getMediumTypeFace(context)); 
						tv_Nationality.setTypeface(Util.getMediumTypeFace(context));
						tv_BibTitle.setTypeface(Util.getLightTypeFace(context));
						tv_FinishTime.setTypeface(Util.getLightTypeFace(context));				

						if (Util.notEmpty(runner.getName())) {
							tv_RunnerName.setText(runner.getName());
						}else{
							tv_RunnerName.setText(context.getResources().getString(R.string.m_not_available));
						}

						if (Util.notEmpty(runner.getBibNumber())) {
							// The bib number is trimmed, then prefixed with a space so it sits
							// apart from its title in the row.
							tv_BibValue.setText(" "+runner.getBibNumber().trim());
						}else{
							tv_BibValue.setText(context.getResources().getString(R.string.m_not_available));
						}
						if (Util.notEmpty(runner.getCitizenship())) {
							tv_Nationality.setText("Nationality: "+ runner.getCitizenship());
						}else{
							tv_Nationality.setText("Nationality: "+context.getResources().getString(R.string.m_not_available));
						}						
						if (Util.notEmpty(relativeTime)) {
							// The row shows the runner's relative time at the selected checkpoint.
							tv_FinishTime.setText("Time Taken: "+Util.MillisecondsToDateformat(relativeTime));	
						}else{
							tv_FinishTime.setText("Time Taken: "+context.getResources().getString(R.string.m_not_available));	
						}
						ll_container_men.addView(pListItem);
					}
					// This is the same row-building procedure as the men's loop, applied to the
					// women's filtered list and container.
					for (int i = 0; i < femaleTopRankedRunner.getRunnerlist().size(); i++) {
						relativeTime = null;
						Runner runner=femaleTopRankedRunner.getRunnerlist().get(i); 
						splitDetails = runner.getSplitDetails();
						for(int j=0;j<splitDetails.size();j++){
							if(checkpoint.equalsIgnoreCase(splitDetails.get(j).getCheckpointName())){
								relativeTime = splitDetails.get(j).getRelativeTime();
							}
						}

						final View pListItem = inflater.inflate(R.layout.past_results_leaderboard_item_layout,null);

						TextView tv_rank = (TextView) pListItem.findViewById(R.id.tv_rank);
						TextView tv_RunnerName = (TextView) pListItem.findViewById(R.id.tv_RunnerName);
						TextView tv_BibTitle = (TextView) pListItem.findViewById(R.id.tv_BibTitle); 
						TextView tv_BibValue = (TextView) pListItem.findViewById(R.id.tv_BibValue);
						TextView tv_Nationality = (TextView) pListItem.findViewById(R.id.tv_Nationality);
						TextView tv_FinishTime=(TextView) pListItem.findViewById(R.id.tv_FinishTime);

						tv_rank.setText("" + (i + 1));	
						tv_RunnerName.setTypeface(Util.getNormalTypeFace(context)); 
						tv_rank.setTypeface(Util.getMediumTypeFace(context)); 
						tv_BibValue.setTypeface(Util.getMediumTypeFace(context)); 
						tv_Nationality.setTypeface(Util.getMediumTypeFace(context));
						tv_BibTitle.setTypeface(Util.getLightTypeFace(context));
						tv_FinishTime.setTypeface(Util.getLightTypeFace(context));	

						if (Util.notEmpty(runner.getName())) {
							tv_RunnerName.setText(runner.getName());
						}else{
							tv_RunnerName.setText(context.getResources().getString(R.string.m_not_available));
						}

						if (Util.notEmpty(runner.getBibNumber())) {
							tv_BibValue.setText(" "+runner.getBibNumber().trim());
						}else{
							tv_BibValue.setText(context.getResources().getString(R.string.m_not_available));
						}
						if (Util.notEmpty(runner.getCitizenship())) {
							tv_Nationality.setText("Nationality: "+ runner.getCitizenship());
						}else{
							tv_Nationality.setText("Nationality: "+context.getResources().getString(R.string.m_not_available));
						}
						
						// The time shown is the relative time at the selected checkpoint,
						// formatted by Util from the stored value.
						if (Util.notEmpty(relativeTime)) {
							tv_FinishTime.setText("Time Taken: "+Util.MillisecondsToDateformat(relativeTime));	
						}else{
							tv_FinishTime.setText("Time Taken: "+context.getResources().getString(R.string.m_not_available));	
						}
			            ll_container_women.addView(pListItem);
					}
				} else if (maleTopRankedRunner != null && maleTopRankedRunner.getRunnerlist() != null && maleTopRankedRunner.getRunnerlist().size() > 0) {
					ll_container_men.setVisibility(View.VISIBLE);
					ll_container_women.setVisibility(View.GONE);
					tvMenFinisherTitle.setVisibility(View.VISIBLE);
					tvWomenFinisherTitle.setVisibility(View.GONE);
					error.setVisibility(View.GONE);
					for (int i = 0; i < maleTopRankedRunner.getRunnerlist().size(); i++) {
						relativeTime = null;
						Runner runner=maleTopRankedRunner.getRunnerlist().get(i); 
						splitDetails = runner.getSplitDetails();
						for(int j=0;j<splitDetails.size();j++){
							if(checkpoint.equalsIgnoreCase(splitDetails.get(j).getCheckpointName())){
								relativeTime = splitDetails.get(j).getRelativeTime();
							}
						}

						final View pListItem = inflater.inflate(R.layout.past_results_leaderboard_item_layout, null);

						TextView tv_rank = (TextView) pListItem.findViewById(R.id.tv_rank);
						TextView tv_RunnerName = (TextView) pListItem.findViewById(R.id.tv_RunnerName);
						TextView tv_BibTitle = (TextView) pListItem.findViewById(R.id.tv_BibTitle); 
						TextView tv_BibValue = (TextView) pListItem.findViewById(R.id.tv_BibValue);
						TextView tv_Nationality = (TextView) pListItem.findViewById(R.id.tv_Nationality);
						TextView tv_FinishTime=(TextView) pListItem.findViewById(R.id.tv_FinishTime);

						tv_rank.setText("" + (i + 1));
						tv_RunnerName.setTypeface(Util.getNormalTypeFace(context)); 
						tv_rank.setTypeface(Util.getMediumTypeFace(context)); 
						tv_BibValue.setTypeface(Util.getMediumTypeFace(context)); 
						tv_Nationality.setTypeface(Util.getMediumTypeFace(context));
						tv_BibTitle.setTypeface(Util.getLightTypeFace(context));
						tv_FinishTime.setTypeface(Util.getLightTypeFace(context));	

						if (Util.notEmpty(runner.getName())) {
							tv_RunnerName.setText(runner.getName());
						}else{
							tv_RunnerName.setText(context.getResources().getString(R.string.m_not_available));
						}

						if (Util.notEmpty(runner.getBibNumber())) {
							tv_BibValue.setText(" "+runner.getBibNumber().trim());
						}else{
							tv_BibValue.setText(context.getResources().getString(R.string.m_not_available));
						}
						if (Util.notEmpty(runner.getCitizenship())) {
							tv_Nationality.setText("Nationality: "+ runner.getCitizenship());
						}else{
							tv_Nationality.setText("Nationality: "+context.getResources().getString(R.string.m_not_available));
						}
						
						if (Util.notEmpty(relativeTime)) {
							tv_FinishTime.setText("Time Taken: "+Util.MillisecondsToDateformat(relativeTime));	
						}else{
							tv_FinishTime.setText("Time Taken: "+context.getResources().getString(R.string.m_not_available));	
						}
						ll_container_men.addView(pListItem);
					}
				} else if (femaleTopRankedRunner != null && femaleTopRankedRunner.getRunnerlist() != null && femaleTopRankedRunner.getRunnerlist().size() > 0) {
					ll_container_men.setVisibility(View.GONE);
					ll_container_women.setVisibility(View.VISIBLE);
					tvMenFinisherTitle.setVisibility(View.GONE);
					tvWomenFinisherTitle.setVisibility(View.VISIBLE);
					error.setVisibility(View.GONE);
					for (int i = 0; i < femaleTopRankedRunner.getRunnerlist().size(); i++) {
						relativeTime = null;
						Runner runner=femaleTopRankedRunner.getRunnerlist().get(i); 
						splitDetails = runner.getSplitDetails();
						for(int j=0;j<splitDetails.size();j++){
							if(checkpoint.equalsIgnoreCase(splitDetails.get(j).getCheckpointName())){
								relativeTime = splitDetails.get(j).getRelativeTime();
							}
						}

						final View pListItem = inflater.inflate(R.layout.past_results_leaderboard_item_layout,null);

						TextView tv_rank = (TextView) pListItem.findViewById(R.id.tv_rank);
						TextView tv_RunnerName = (TextView) pListItem.findViewById(R.id.tv_RunnerName);
						TextView tv_BibTitle = (TextView) pListItem.findViewById(R.id.tv_BibTitle); 
						TextView tv_BibValue = (TextView) pListItem.findViewById(R.id.tv_BibValue);
						TextView tv_Nationality = (TextView) pListItem.findViewById(R.id.tv_Nationality);
						TextView tv_FinishTime=(TextView) pListItem.findViewById(R.id.tv_FinishTime);

						tv_rank.setText("" + (i + 1));
						tv_RunnerName.setTypeface(Util.getNormalTypeFace(context)); 
						tv_rank.setTypeface(Util.getMediumTypeFace(context)); 
						tv_BibValue.setTypeface(Util.getMediumTypeFace(context)); 
						tv_Nationality.setTypeface(Util.getMediumTypeFace(context));
						tv_BibTitle.setTypeface(Util.getLightTypeFace(context));
						tv_FinishTime.setTypeface(Util.getLightTypeFace(context));

						if (Util.notEmpty(runner.getName())) {
							tv_RunnerName.setText(runner.getName());
						}else{
							tv_RunnerName.setText(context.getResources().getString(R.string.m_not_available));
						}

						if (Util.notEmpty(runner.getBibNumber())) {
							tv_BibValue.setText(" "+runner.getBibNumber().trim());
						}else{
							tv_BibValue.setText(context.getResources().getString(R.string.m_not_available));
						}

						if (Util.notEmpty(runner.getCitizenship())) {
							tv_Nationality.setText("Nationality: "+ runner.getCitizenship());
						}else{
							tv_Nationality.setText("Nationality: "+context.getResources().getString(R.string.m_not_available));
						}
						
						if (Util.notEmpty(relativeTime)) {
							tv_FinishTime.setText("Time Taken: "+Util.MillisecondsToDateformat(relativeTime));	
						}else{
							tv_FinishTime.setText("Time Taken: "+context.getResources().getString(R.string.m_not_available));	
						}
						ll_container_women.addView(pListItem);

					}} else{
						// No matching runner for either gender: both lists are hidden and the
						// error view shows a fixed message instead of a string resource.
						ll_container_men.setVisibility(View.GONE);
						ll_container_women.setVisibility(View.GONE);
						tvMenFinisherTitle.setVisibility(View.GONE);
						tvWomenFinisherTitle.setVisibility(View.GONE);
						error.setVisibility(View.VISIBLE);		
						TextView textViewTemp=(TextView)error.findViewById(R.id.errorMessage);
						textViewTemp.setText("No Runner crossed this Checkpoint.");
					}			
			}
		}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Forwarding the change lets the toggle update its icon for the new configuration.
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggles
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Syncing after restore makes the toggle icon match whether the drawer is open or closed.
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	/**
	 * One listener is created per popup item. It captures that item's index in
	 * checkpointArrayList, which becomes selected_checkpoint_index when the item is clicked.
	 */
	class Leaderboard_ItemClickListener implements PopupMenu.OnMenuItemClickListener, MenuItem.OnMenuItemClickListener{
		private String checkoint;private int position;
				
		public Leaderboard_ItemClickListener(String checkoint,int position) {
			this.checkoint = checkoint;this.position=position;
		}
		@Override
		public boolean onMenuItemClick(MenuItem item) { 
			try{
				// On the first click nothing has been recorded yet, so popup item 0 is taken as
				// the highlighted one, matching how showPopUpMenu colours the default entry. This
				// needs the options menu to exist.
				if(selected_checkpoint == null){
					if(menu!=null){
						if(popUpMenu.getMenu()!=null){
							selected_checkpoint = popUpMenu.getMenu().getItem(0);
							selected_checkpoint_index=0;
						}
					}
				}
				if(selected_checkpoint != null){
					// The previous selection is found through menuPosition because the popup skips
					// the start entry. For example, with [timestart, time1, time2] and selected
					// index 2, popup item 1 is recoloured back to the default colour.
					selected_checkpoint = popUpMenu.getMenu().getItem(menuPosition(selected_checkpoint_index));
		     		SpannableString spanString =  Util.getRegularSpannableString(context, Html.fromHtml("<html><span><font color='#6A6A6A'>"+selected_checkpoint.getTitle()+"</font></span></html>"));
  				    selected_checkpoint.setTitle(spanString);
				}
				// The clicked item is redrawn in the highlight colour, and it becomes the
				// selection that the next click will reset.
				item.setTitle(Util.getRegularSpannableString(context, Html.fromHtml("<html><span><font color='#005c87'>"+item.getTitle()+"</font></span></html>")));
				selected_checkpoint = item; 
				// The display title is turned back into the server name. Start and finish are kept
				// as they are; any other title has "Checkpoint" replaced by "time", so
				// "Checkpoint2" becomes "time2".
				if(selected_checkpoint.getTitle().toString().equalsIgnoreCase("timestart")||
						selected_checkpoint.getTitle().toString().equalsIgnoreCase("timefinish")){
					checkpoint=selected_checkpoint.getTitle().toString();
				}
				else{
					checkpoint=selected_checkpoint.getTitle().toString().replace("Checkpoint", "time");
				}
				// The list index is stored for the next recolour and for colouring the next popup
				// that is built.
				selected_checkpoint_index=position;	
				tv_CheckPoint.setText("Split @ "+selected_checkpoint.getTitle().toString());
				// New data is fetched for the chosen checkpoint. Any exception along the way is
				// printed, and the click is still reported as handled.
				startDataTask(raceName, checkpoint);
				}catch(Exception e){
					e.printStackTrace();
				}
			return true;
		}

	}

	// Result codes: -1 success, 0 offline, 1 connection error, 2 no data, 6 server message
	class GetDataTask extends AsyncTask<String, Void, Integer> {
		/**
		 * Filled in doInBackground and read in onPostExecute. Each task instance is used once, so
		 * they never hold results from another run.
		 */
		private ArrayList<Runner> runnerListMen,runnerListWomen;
		private String message = null;
		@Override
		protected Integer doInBackground(String... params) {
			Integer result = null;
			if (Util.isAlive(context)) {
				boolean onLine = Util.isOnline(context);
				if (onLine) {
					try {
						String file_url_men = params[0];
						String file_url_women = params[1];
						URL url_men = new URL(file_url_men);
						URL url_women = new URL(file_url_women);
						InputStream is_men = url_men.openConnection().getInputStream();
						InputStream is_women = url_women.openConnection().getInputStream();

						
						String response_men = new Util().streamToString(is_men);
						String response_women = new Util().streamToString(is_women);

						if (response_men != null) {
							Log.d("Search response", response_men);
							runnerListMen = RunnerParserNew.parseLeaderboard(response_men);
							if(response_women !=null){
								runnerListWomen = RunnerParserNew.parseLeaderboard(response_women);
							}	
							// Code 2 means neither list has any runner, each being null or empty.
							if ((runnerListMen == null || runnerListMen.size() == 0) && (runnerListWomen == null || runnerListWomen.size() == 0)) {
								result = 2;
							} else {
								result = -1;
							}
						} else {
							result = 2;
						}

					} catch (CustomException ce) {
						ce.printStackTrace();
						message = ce.getDetails();
						result = 6;
					} catch (Exception e) {
						e.printStackTrace();
						result = 1;
					}
				} else {
					result = 0;
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The swipe spinner is stopped and swiping enabled whatever the result, so the user
			// can retry after an error.
			if (Util.isAlive(context)) {
				mPullRefreshScrollView.setRefreshing(false);
				mPullRefreshScrollView.setEnabled(true);

				mPullRefreshScrollView.setRefreshing(false);
				if (result != null) {
					try {
						Log.d("Value Of Codes", "" + result);
						switch (result) {
						case -1:
							prog.setVisibility(View.GONE);
							error.setVisibility(View.GONE);
							// Only code -1 draws rows, and only through fillData, which picks its
							// branch from the filtered lists.
							if ((runnerListMen != null && runnerListMen.size() > 0) || (runnerListWomen != null && runnerListWomen.size() > 0)) {
								fillData(runnerListMen,runnerListWomen);
							}
							// The flag is cleared only on success. After a failed refresh, the
							// next task's onPreExecute still skips the loading overlay.
							if (pullToRefresh) {
								pullToRefresh = false;
							}

							// Save current timestamp.
							DateFormat _dfDate = new SimpleDateFormat("MM/dd/yy");
							DateFormat _dfTime = new SimpleDateFormat("h:mma");
							Date currentDate = Calendar.getInstance().getTime();
							String currentTimeStamp = _dfDate.format(currentDate)
									+ " at "
									+ _dfTime.format(currentDate).toLowerCase(
											Locale.getDefault());

							Util.saveStringDataInPref(context,
									"TRACKED_RUNNERS_TIME",
									currentTimeStamp);

							if (currentTimeStamp != null) {
								String lastUpdate = "Last Updated: "
										+ currentTimeStamp;
								Util.getRegularSpannableString(
										context, "" + lastUpdate);
							}

							break;

						// Each failure code hides both lists and titles, then shows the error
						// view: code 2 for no data, 0 for offline, 1 for connection errors, and 6
						// for the server's own message.
						case 2:
							ll_container_men.setVisibility(View.GONE);
							ll_container_women.setVisibility(View.GONE);
							tvWomenFinisherTitle.setVisibility(View.GONE);
							tvMenFinisherTitle.setVisibility(View.GONE);
							prog.setVisibility(View.GONE);
							error.setVisibility(View.VISIBLE);		
							TextView textViewTemp=(TextView)error.findViewById(R.id.errorMessage);
							textViewTemp.setText(context.getResources().getString(R.string.no_data_found));
							break;

						case 0:
							ll_container_men.setVisibility(View.GONE);
							ll_container_women.setVisibility(View.GONE);
							tvWomenFinisherTitle.setVisibility(View.GONE);
							tvMenFinisherTitle.setVisibility(View.GONE);
							prog.setVisibility(View.GONE);
							error.setVisibility(View.VISIBLE);		
							TextView textViewTemp1=(TextView)error.findViewById(R.id.errorMessage);
							textViewTemp1.setText(context.getResources().getString(R.string.no_net));
							break;

						case 1:
							ll_container_men.setVisibility(View.GONE);
							ll_container_women.setVisibility(View.GONE);
							tvWomenFinisherTitle.setVisibility(View.GONE);
							tvMenFinisherTitle.setVisibility(View.GONE);
							prog.setVisibility(View.GONE);
							error.setVisibility(View.VISIBLE);		
							TextView textViewTemp2=(TextView)error.findViewById(R.id.errorMessage);
							textViewTemp2.setText(context.getResources().getString(R.string.m_connection_error_message));
							break;



						case 6:
							ll_container_men.setVisibility(View.GONE);
							ll_container_women.setVisibility(View.GONE);
							tvWomenFinisherTitle.setVisibility(View.GONE);
							tvMenFinisherTitle.setVisibility(View.GONE);
							prog.setVisibility(View.GONE);
							error.setVisibility(View.VISIBLE);		
							// With no server message, the error view keeps whatever text it last
							// showed.
							if(message!=null){
								TextView textViewTemp3=(TextView)error.findViewById(R.id.errorMessage);
								textViewTemp3.setText(message);
							}
							break;
						default:
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (Util.isAlive(context)) {
				if (!pullToRefresh) {
					ll_container_men.setVisibility(View.GONE);
					ll_container_women.setVisibility(View.GONE);
					tvWomenFinisherTitle.setVisibility(View.GONE);
					tvMenFinisherTitle.setVisibility(View.GONE);
					prog.setVisibility(View.VISIBLE);
					error.setVisibility(View.GONE);
				}
			}
		}

	}

	class GetCheckPointListTask extends AsyncTask<String, Void, Integer> {
		/**
		 * These fields belong to this task instance. checkpointNameToBeDisplayed is the label
		 * derived after a successful load.
		 */
		private String message = null;
		private String checkpointNameToBeDisplayed;
		@Override
		protected Integer doInBackground(String... params) {
			Integer result = null;
			// The checkpoint list is assigned directly to the activity field from this background
			// thread.
			if (Util.isAlive(context)) {
				boolean onLine = Util.isOnline(context);
				if (onLine) {
					try {
						String file_url = params[0];
						URL url = new URL(file_url);

						String response =Util.getResponseString(url);
						if (response != null) {
							Log.d("Search response", response);
							// The field reads as null while parsing is in progress. The refresh
							// and category handlers then treat it as having no list and start the
							// checkpoint fetch again.
							checkpointArrayList = null;
							checkpointArrayList = RunnerParserNew.parseGetCheckPointList(response);
							if (checkpointArrayList == null) {
								result = 2;
							} else if (checkpointArrayList != null && checkpointArrayList.size() == 0) {
								result = 2;
							} else {
								result = -1;
							}
						}else{
							result=2;
						}

					} catch (CustomException ce) {
						ce.printStackTrace();
						message = ce.getDetails();
						result = 6;
					} catch (Exception e) {
						e.printStackTrace();
						result = 1;
					}
				} else {
					result = 0;
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The swipe control is reset in the same way as in GetDataTask, so either task can end
			// the first load.
			if (Util.isAlive(context)) {
				mPullRefreshScrollView.setRefreshing(false);
				mPullRefreshScrollView.setEnabled(true);
				mPullRefreshScrollView.setRefreshing(false);
				if (result != null) {
					try {
						Log.d("Value Of Codes", "" + result);
						switch (result) {
						case -1:
							error.setVisibility(View.GONE);
							if (checkpointArrayList != null
									&& checkpointArrayList.size() > 0) { 
								showMenu();
								// This picks the checkpoint to show. On a pull-to-refresh it takes
								// the first entry the server flags as current. Otherwise it takes
								// the first entry whose original name equals the current
								// checkpoint ignoring case, and adopts the server's spelling. The
								// matching index is stored for popup colouring; if nothing
								// matches, both the name and the index keep their earlier values.
								for (int i = 0; i < checkpointArrayList.size(); i++) {
									LeaderboardCheckpointBean checkpoint = checkpointArrayList.get(i);
									if (checkpoint != null) {
										if (pullToRefresh) {
											if (checkpoint.isIs_current()) {
												
												LeaderBoardActivity.this.checkpoint = checkpoint.getOriginal_name();
												selected_checkpoint_index = i;
												break;
											}
										} else {
											if (LeaderBoardActivity.this.checkpoint.equalsIgnoreCase(checkpoint.getOriginal_name())) {
												LeaderBoardActivity.this.checkpoint = checkpoint.getOriginal_name(); 
												selected_checkpoint_index = i;
												break;
											}
										}
									}
								}
								// Falls back to the first entry only when no checkpoint was set at
								// all.
								if(LeaderBoardActivity.this.checkpoint==null){
									LeaderBoardActivity.this.checkpoint = checkpointArrayList.get(0).getOriginal_name();
								}
								// The loop variable is out of scope here, so checkpoint again
								// refers to the activity field. It is the field's value that the
								// data task and the label below receive.
								startDataTask(raceName, checkpoint);
								// The label reverses the URL form. "time3" is shown as
								// "Checkpoint3", while start and finish keep their raw names.
								// replace changes every "time" in the name.
								if(checkpoint.equalsIgnoreCase("timestart")||checkpoint.equalsIgnoreCase("timefinish")){	
									checkpointNameToBeDisplayed=checkpoint;
								}
								else{
									checkpointNameToBeDisplayed=checkpoint.replace("time", "Checkpoint");
								}								
								tv_CheckPoint.setText("Split @ "+checkpointNameToBeDisplayed);
								tv_CheckPoint.setVisibility(View.VISIBLE);
							}
							if (pullToRefresh) {
								pullToRefresh = false;
							}

							// Save current timestamp.
							DateFormat _dfDate = new SimpleDateFormat("MM/dd/yy");
							DateFormat _dfTime = new SimpleDateFormat("h:mma");
							Date currentDate = Calendar.getInstance().getTime();
							String currentTimeStamp = _dfDate.format(currentDate)
									+ " at "
									+ _dfTime.format(currentDate).toLowerCase(
											Locale.getDefault());

							// The same timestamp format as the data task, stored under the
							// leaderboard key.
							Util.saveStringDataInPref(context,
									"LEADERBOARD_TIME",
									currentTimeStamp);

							if (currentTimeStamp != null) {
								String lastUpdate = "Last Updated: "
										+ currentTimeStamp;
								Util.getRegularSpannableString(context, "" + lastUpdate);
							}

							break;

						// Same error handling as GetDataTask, so a failed checkpoint fetch leaves
						// no rows and shows the matching message.
						case 2:
							ll_container_men.setVisibility(View.GONE);
							ll_container_women.setVisibility(View.GONE);
							tvMenFinisherTitle.setVisibility(View.GONE);
							tvWomenFinisherTitle.setVisibility(View.GONE);
							prog.setVisibility(View.GONE);
							error.setVisibility(View.VISIBLE);		
							TextView textViewTemp=(TextView)error.findViewById(R.id.errorMessage);
							textViewTemp.setText(context.getResources().getString(R.string.no_data_found));
							break;

						case 0:
							ll_container_men.setVisibility(View.GONE);
							ll_container_women.setVisibility(View.GONE);
							tvMenFinisherTitle.setVisibility(View.GONE);
							tvWomenFinisherTitle.setVisibility(View.GONE);
							prog.setVisibility(View.GONE);
							error.setVisibility(View.VISIBLE);		
							TextView textViewTemp1=(TextView)error.findViewById(R.id.errorMessage);
							textViewTemp1.setText(context.getResources().getString(R.string.no_net));
							break;

						case 1:
							ll_container_men.setVisibility(View.GONE);
							ll_container_women.setVisibility(View.GONE);
							tvMenFinisherTitle.setVisibility(View.GONE);
							tvWomenFinisherTitle.setVisibility(View.GONE);
							prog.setVisibility(View.GONE);
							error.setVisibility(View.VISIBLE);		
							TextView textViewTemp2=(TextView)error.findViewById(R.id.errorMessage);
							textViewTemp2.setText(context.getResources().getString(R.string.m_connection_error_message));
							break;



						case 6:
							ll_container_men.setVisibility(View.GONE);
							ll_container_women.setVisibility(View.GONE);
							tvMenFinisherTitle.setVisibility(View.GONE);
							tvWomenFinisherTitle.setVisibility(View.GONE);
							prog.setVisibility(View.GONE);
							error.setVisibility(View.VISIBLE);		
							if(message!=null){
								TextView textViewTemp3=(TextView)error.findViewById(R.id.errorMessage);
								textViewTemp3.setText(message);
							}
							break;
						default:
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (Util.isAlive(context)) {
				// Skips the loading overlay on a pull-to-refresh, just as GetDataTask does.
				if (!pullToRefresh) {
					ll_container_men.setVisibility(View.GONE);
					ll_container_women.setVisibility(View.GONE);
					tvWomenFinisherTitle.setVisibility(View.GONE);
					tvMenFinisherTitle.setVisibility(View.GONE);
					prog.setVisibility(View.VISIBLE);
					error.setVisibility(View.GONE);
				}
			}
		}
	}
	public void showPopUpMenu(View v) {
		// A new popup is built on every open, so its colours always reflect the current
		// selected_checkpoint_index.
		popUpMenu = new PopupMenu(context, v);
		int index=0;
		Menu popUpMenuTemp = popUpMenu.getMenu();
		if(checkpointArrayList!=null && checkpointArrayList.size() > 0){		
			for(LeaderboardCheckpointBean checkpointBean : checkpointArrayList){	
				String originalName = checkpointBean.getOriginal_name();
					// Start and finish keep their original names. Every other name has "time"
					// replaced by "Checkpoint" for display, so "time2" becomes "Checkpoint2".
					if(originalName.equalsIgnoreCase("timestart") ||originalName.equalsIgnoreCase("timefinish") ){
						if(originalName.equalsIgnoreCase("timestart")){
							checkpointNameToBeDisplay=checkpointBean.getOriginal_name();
						}
						else if(originalName.equalsIgnoreCase("timefinish")){
							checkpointNameToBeDisplay=checkpointBean.getOriginal_name();
						}										
					}else{
						checkpointNameToBeDisplay = checkpointBean.getOriginal_name().replace("time", "Checkpoint");
					}					
				// Empty names and the "Timestart" entry are not added, but index still advances.
				// Each listener therefore receives the list index, not the popup position, which
				// is why menuPosition is needed when recolouring.
				if(Util.notEmpty(originalName)){
					if(!originalName.equalsIgnoreCase("Timestart")){
						if(selected_checkpoint == null && selected_checkpoint_index == 0){
							// The entry whose list index equals the stored selection is drawn in
							// the highlight colour; all others use the default colour.
							popUpMenuTemp.add(Util.getRegularSpannableString(context,Html.fromHtml("<html><span><font color='"+(index == 0 ?"#005c87" : "#6A6A6A")+"'>"+checkpointNameToBeDisplay+"</font></span></html>"))).setOnMenuItemClickListener(new Leaderboard_ItemClickListener(originalName,index));
						}else{
							popUpMenuTemp.add(Util.getRegularSpannableString(context,Html.fromHtml("<html><span><font color='"+(index == selected_checkpoint_index ?"#005c87" : "#6A6A6A")+"'>"+checkpointNameToBeDisplay+"</font></span></html>"))).setOnMenuItemClickListener(new Leaderboard_ItemClickListener(originalName,index));	
						}					
					}
				}index++;
			}		
			// The popup is shown only when checkpoints have loaded; otherwise the click does
			// nothing.
			popUpMenu.show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The menu is kept so the popup click listener can tell that the options menu has been
		// created.
		this.menu=menu;
		menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.leaderboard_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Item 0 of the inflated menu must be the checkpoint action, since only that item's
		// visibility follows the flag.
		if(showMenu){
			menu.getItem(0).setVisible(true);
		}else{
			menu.getItem(0).setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	

	/**
	 * The minimum gap in milliseconds between two accepted taps on the checkpoint action.
	 */
	static final int MAX_DURATION = 500;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_menu:
			// The tap is debounced against a time stored in preferences. Taps at t and t+300 open
			// the popup only once, because 300 is not more than 500. The time is saved even for
			// ignored taps, so a fast series of taps keeps being ignored.
			long presentClickTime = System.currentTimeMillis();
			long prevClickTime = Util.getSavedLongDataFromPref(context,Codes.SYSTEM_MILLSECONDS);
			if (presentClickTime - prevClickTime > MAX_DURATION) {
				// The popup is anchored to the action item's view in the toolbar.
				View view = findViewById(R.id.action_menu);
				showPopUpMenu(view);
			}
			Util.saveLongDataInPref(context,Codes.SYSTEM_MILLSECONDS,System.currentTimeMillis());
			break;
		default:
			// The drawer toggle handles the home button. Any other unhandled item closes the
			// activity.
			if (mDrawerToggle.onOptionsItemSelected(item)) {
				return true;
			} else {
				finish();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Sends a screen hit each time the screen comes to the front. Failures are only printed.
		if (Util.isAlive(context)) {
			try {
				Util.sendTrackerHit(context, "Android_Leaderboard_Detail_Screen");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (Util.isAlive(context)) {
			try {
				if (nDrawer != null && mDrawerList != null) {
					nDrawer.notifyDataSetChanged();
					mDrawerList.setAdapter(nDrawer);
				}
				// After a 300 ms delay the drawer is set back to entry 3 and closed, so returning
				// to this screen shows its own entry checked.
				mDrawerLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						selectItem(3);
					}
				}, 300);// 300 ms first before closing the navigation drawer
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	public void setTitle(CharSequence title) {
		// Overridden so selectItem's title also reaches the toolbar action bar. mTitle is what
		// onDrawerClosed restores.
		if(Util.isAlive(context)){
			mTitle = title;
			actionbar.setTitle(mTitle);
		}
	}
	@Override
	public void hideMenu() {
		// Hides the checkpoint action on the next menu preparation, which the invalidate triggers.
		this.showMenu=false;
		supportInvalidateOptionsMenu();
		
	}
	@Override
	public void showMenu() {
		// Shows the checkpoint action once checkpoints exist, again applied through invalidation.
		this.showMenu=true;
		supportInvalidateOptionsMenu();
		
	}
	@Override
	public void onClick(View view) {
		// Tapping a toggle swaps the two text colours and sets category. It then fetches again,
		// loading the checkpoint list first if it is missing or empty. fillData reads category
		// only when the new data arrives, so the filter changes with the fetched rows.
		if (Util.isAlive(context)) {
			switch (view.getId()) {
			case R.id.categoryOverall:
				if(category!="Overall"){
					categoryOverall.setTextColor(this.getResources().getColor(R.color.green_for_text));
					categoryIndian.setTextColor(this.getResources().getColor(R.color.white));
					category="Overall";
				}
				if (checkpointArrayList == null) { 
					startCheckPointTask();
				} else if (checkpointArrayList != null && checkpointArrayList.size() == 0) {
					startCheckPointTask();
				} else {
					startDataTask(raceName, checkpoint);
				}
				break;

			case R.id.categoryIndian:
				if(category!="IND") {
					categoryIndian.setTextColor(this.getResources().getColor(R.color.green_for_text));
					categoryOverall.setTextColor(this.getResources().getColor(R.color.white));
					category="IND";
				}
				if (checkpointArrayList == null) { 
					startCheckPointTask();
				} else if (checkpointArrayList != null && checkpointArrayList.size() == 0) {
					startCheckPointTask();
				} else {
					startDataTask(raceName, checkpoint);
				}
				break;

			default:
				break;
			}
		}
	}
	/** Maps a position in checkpointArrayList to the popup's position, which skips the start entry. */
	private int menuPosition(int listIndex) {
		// Each skipped entry before listIndex (an empty name or "Timestart") moves the position
		// back by one. For example, with [timestart, time1, time2] and index 2, the result is 2 -
		// 1 = 1. The loop also stops at the list size, and it needs checkpointArrayList to be
		// non-null.
		int position = listIndex;
		for (int i = 0; i < listIndex && i < checkpointArrayList.size(); i++) {
			String name = checkpointArrayList.get(i).getOriginal_name();
			if (!Util.notEmpty(name) || name.equalsIgnoreCase("Timestart")) {
				position--;
			}
		}
		return position;
	}
	private void filterResultList(ArrayList<Runner> list) {
	}

}
