/*
 * Shows a Facebook friend picker and turns the chosen friends into a progress comparison. onCreate
 * opens the cached Facebook session, reads the saved user id, builds the toolbar and disclaimer,
 * then adds or recovers the picker fragment and attaches its listeners. When Done is pressed, the
 * selected friends with both an id and a name are kept. If there are fewer than five, their ids
 * plus the user's own id go to GetComparisonData, which fetches and parses comparison JSON off the
 * UI thread and opens CompareBarGraphActivity. idNameList is written by the Done handler and read
 * later by the task's onPostExecute.
 */
package com.brimeria.marathon2014;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Request.GraphUserListCallback;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.facebook.widget.FriendPickerFragment;
import com.facebook.widget.PickerFragment;
import com.facebook.widget.PickerFragment.OnDoneButtonClickedListener;
import com.facebook.widget.PickerFragment.OnErrorListener;
import com.brimeria.marathon2014.beans.FitnessCompareBean;
import com.brimeria.marathon2014.beans.FitnessFbUserCompareBean;
import com.brimeria.marathon2014.beans.FitnessRunnerBean;
import com.brimeria.marathon2014.fitness.FitnessParser;
import com.brimeria.marathon2014.utility.Padder;
import com.brimeria.marathon2014.utility.Util;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class FitnessFriendListActivity extends ActionBarActivity {

	private Activity context;
	private String myUserId = "";
	
	private ActionBar actionbar;
	private Padder padder;
	
	private Session fragSession;

	private TextView txtdisc;
	private LinearLayout llDisclaimer;

	private SpannableString s1;
	private SpannableString s2;
	private FriendPickerFragment friendPickerFragment;
	private  String title="Friends";
	private Toolbar toolbar = null;
	private RelativeLayout prog;
	/**
	 * Rebuilt on every Done press that has a selection; a second Done before a running task
	 * finishes replaces the list that task will read.
	 */
	ArrayList<FitnessFbUserCompareBean> idNameList; 

	/**
	 * Only logs the message; the user sees nothing.
	 */
	private void onError(Exception error) {
		String text = getString(R.string.exception, error.getMessage());
		Log.d(getString(R.string.exception), text);
	}

	private void onFriendPickerDone(FriendPickerFragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		// Pops the back stack first; the selection is read afterwards from the same fragment
		// instance.
		fm.popBackStack();

		@SuppressWarnings("rawtypes")
		List<GraphUser> list = fragment.getSelection();
		if (list !=null && list.size()>0){
			idNameList = new ArrayList<FitnessFbUserCompareBean>();
			ArrayList<String> idList = new ArrayList<String>();
			for(GraphUser obj:list){
				// Friends missing an id or a name are skipped, so if every entry is skipped the
				// list stays empty and neither a task nor a toast follows.
				if(Util.notEmpty(obj.getId())&&Util.notEmpty(obj.getName())){
				FitnessFbUserCompareBean item = new FitnessFbUserCompareBean();
				item.setFbId(obj.getId());
				item.setFbName(obj.getName());
				idList.add(obj.getId());
				idNameList.add(item);
				}
			}
			if(idNameList!=null && idNameList.size()>0){
				// Counts only the kept friends: four are allowed, five or more give a toast. The
				// user's own id is appended afterwards, so ids "11" and "22" with myUserId "99"
				// send "11,22,99".
				if(idNameList.size()<5){
					String selectedIds = TextUtils.join(",", idList);
					if(Util.notEmpty(myUserId)){
						selectedIds = selectedIds+","+myUserId;
					}
					GetComparisonData comparisonTask = new GetComparisonData();
					comparisonTask.execute(selectedIds);
				}else{
					Util.displayCustomToast(context, context.getResources().getString(R.string.morethan5_friends_selected));
				}
			}
		}else{
			Util.displayCustomToast(context, context.getResources().getString(R.string.no_friends_selected));
		}
	}
	/**
	 * Needs fragSession to be set already, because the friend-count request below uses it; the
	 * whole setup is wrapped so that any failure is only printed.
	 */
	private void setupUI() {

		if(Util.isAlive(context)){
			try{
				toolbar = (Toolbar) findViewById(R.id.toolbar);
				setSupportActionBar(toolbar);
				actionbar = getSupportActionBar();
				SpannableString titleText = Util.getRegularSpannableString(context,title);
				actionbar.setTitle(titleText);
				actionbar.setDisplayHomeAsUpEnabled(true);
				actionbar.setHomeButtonEnabled(true);
				
				prog = (RelativeLayout) findViewById(R.id.progDialog);
				llDisclaimer =(LinearLayout)findViewById(R.id.llDisclaimer);
				txtdisc =(TextView)findViewById(R.id.txtDisclaimer);
				txtdisc.setTypeface(Util.getRegularTypeFace(context));
				
				padder = new Padder(context);
				if (padder != null) {
					txtdisc.setTextSize(
							TypedValue.COMPLEX_UNIT_PX,
							padder.getAttribute(Padder.HEADER_TEXT_SIZE_NEW));
					txtdisc.setPadding(
							padder.getAttribute(Padder.HEADER_TEXT_BOTTOM_PADDING),
							padder.getAttribute(Padder.ROW_HORIZONTAL_PADDING),
							padder.getAttribute(Padder.HEADER_TEXT_BOTTOM_PADDING),
							padder.getAttribute(Padder.ROW_HORIZONTAL_PADDING));
					
				}
				if(Util.isAlive(context)){
					if(Util.isOnline(context)){
						// The async friends request only picks the disclaimer text: exactly one
						// friend uses the singular string, more use the plural string formatted
						// with the count, and null or none use the no-friends string. In every
						// case the disclaimer container becomes visible.
						Request requestFriends = Request.newMyFriendsRequest(fragSession, new GraphUserListCallback() {
							@Override
							public void onCompleted(List<GraphUser> users, Response response) {
								if (users != null &&users.size()>0) {
									if(users.size()==1){
										txtdisc.setText(context.getResources().getString(R.string.single_friendlist_disclaimer));
									}else{
										txtdisc.setText(context.getResources().getString(R.string.multiple_friendlist_disclaimer,users.size()));
									}
									llDisclaimer.setVisibility(View.VISIBLE);
								}else{
									txtdisc.setText(context.getResources().getString(R.string.nofriends_friendlist_disclaimer));
									llDisclaimer.setVisibility(View.VISIBLE);
								}
							}
						});
						requestFriends.executeAsync();
					}else{
						// Offline, the text is hidden but its container is still shown, so the
						// space stays reserved.
						txtdisc.setVisibility(View.INVISIBLE);
						llDisclaimer.setVisibility(View.VISIBLE);
					}
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendlist_fitness);
		context = this;
		try {
			// Opened before setupUI, which passes this session to the friends request.
			fragSession = Session.openActiveSessionFromCache(context);
			String f_id = Util.getSavedStringDataFromPref(context,"Facebook_User_id");
			// Only a non-empty saved id replaces the empty default, so an empty myUserId later
			// keeps the own id out of the request.
			if(Util.notEmpty(f_id)){
				myUserId = Util.getSavedStringDataFromPref(context,"Facebook_User_id");
			}
			Log.d("Fb:", "FB user id in friendlist activity:"+myUserId);
			setupUI();
			FragmentManager fm = getSupportFragmentManager();
			// A saved state means the FragmentManager has already recreated the picker, so it is
			// looked up by container id instead of being added a second time.
			if (savedInstanceState == null) {
				// First time through, we create our fragment programmatically.
				Bundle args = getIntent().getExtras();
				friendPickerFragment = new FriendPickerFragment(args);
				fm.beginTransaction()
						.add(R.id.friend_picker_fragment, friendPickerFragment)
						.commit();
			} else {
				// Subsequent times, our fragment is recreated by the
				// FragmentManager
				// and we don't need to create it explicitly.
				friendPickerFragment = (FriendPickerFragment) fm
						.findFragmentById(R.id.friend_picker_fragment);
			}
			// Picker errors reach onError only while the activity is alive.
			friendPickerFragment.setOnErrorListener(new OnErrorListener() {
				@Override
				public void onError(PickerFragment<?> fragment,
						FacebookException error) {
					if(Util.isAlive(context)){
						try {
							FitnessFriendListActivity.this.onError(error);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			friendPickerFragment
					.setOnDoneButtonClickedListener(new OnDoneButtonClickedListener() {
						@Override
						public void onDoneButtonClicked(
								PickerFragment<?> fragment) {
							
							if(Util.isAlive(context)){
								try{
									// Exceptions from handling the selection are caught and
									// dropped without logging.
									onFriendPickerDone(friendPickerFragment);
								}catch(Exception e){
									
								}
								
							}
							
						}
					});
		} catch (Exception e) {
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
			// Every menu item, including the home/up button, closes the activity.
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		if(Util.isAlive(context)){
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			if(Util.isAlive(context)){
				if (friendPickerFragment != null) {
					// Reloads the picker data on each resume; on a normal start onStart has
					// already loaded it once.
					friendPickerFragment.loadData(true);
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	@Override
	protected void onStart() {
		super.onStart();
		try {
			if (Util.isAlive(context)) {
				@SuppressWarnings("rawtypes")
				List<GraphUser> list = friendPickerFragment.getSelection();
				if (list != null && (!list.isEmpty())) {
					friendPickerFragment.setSelection(list);
				}
				friendPickerFragment.loadData(true);
			}

		} catch (Exception error) {
			onError(error);
		}
	}
	
	
	// Result codes: -1 data found, 0 no connection, 1 connection error, 2 no data
	class GetComparisonData extends AsyncTask<String, Void, Integer>{
		private ArrayList<FitnessCompareBean> list = new ArrayList<FitnessCompareBean>();

		private GetComparisonData() {
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Stays null if the activity is no longer alive; onPostExecute then skips everything,
			// including hiding the progress view.
			Integer result = null;
			if (Util.isAlive(context)) {
				try {
					if (Util.isOnline(context)) {
				        // The configured base URL with the comma-joined ids appended directly
				        // after it.
				        String url= context.getResources().getString(R.string.url_fitness_data_progress_compare_url)+params[0];
				        Log.d("Request URL", url);
				        URL request = new URL(url);
				        String jsonString = Util.getResponseString(request);
						if (Util.notEmpty(jsonString)) {
							list = FitnessParser.getComaprisonData(jsonString);
							// A parse that yields no items counts as "no data" (2), the same as an
							// empty response.
							result =  (list !=null && list.size()>0)? -1: 2;
						} else {
							result = 2;
						}
					} else {
						result = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure while building the URL, fetching or parsing maps to connection
					// error (1).
					result = 1;
				}
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			if (Util.isAlive(context)) {
				if (result != null) {
					// Hidden for every non-null result before the case is handled.
					prog.setVisibility(View.GONE);
					switch (result) {
						case -1:
							if (list != null && list.size()>0) {
								ArrayList<String> notYetStartedList = new ArrayList<String>();
								if(idNameList!=null && idNameList.size()>0){
									for(int i=0;i<idNameList.size();i++){
										boolean startedRunning = false;
										// Only the first comparison item's getFrbean entries are
										// checked. A picked friend whose id matches none of their
										// getFb_id values is listed by name, so picking ids 11 and
										// 22 with only 11 present yields [name of 22]. If that
										// first item has no entries, nobody is listed.
										if(list.get(0).getFrbean()!=null&& list.get(0).getFrbean().size()>0){
											for(int j=0;j<list.get(0).getFrbean().size();j++){
												if(idNameList.get(i).getFbId().equals(list.get(0).getFrbean().get(j).getFb_id())) startedRunning = true;
											}
											if(!startedRunning){
												notYetStartedList.add(idNameList.get(i).getFbName());
											}
										}
									}
								}
								// CompareBarGraphActivity receives both lists inside the
								// "graphBundle" extra, under "compareList" and
								// "NotYetStartedList".
								Intent graphIntent = new Intent(context,CompareBarGraphActivity.class);
								Bundle bundl  =new Bundle();
								bundl.putParcelableArrayList("compareList", list);
								bundl.putStringArrayList("NotYetStartedList", notYetStartedList);
								graphIntent.putExtra("graphBundle", bundl);
								startActivity(graphIntent);
							}
							
							break;
						case 2:
							Util.displayCustomToast(context, context.getResources().getString(R.string.no_data_found));
							break;
						case 1:
							Util.displayCustomToast(context, context.getResources().getString(R.string.m_connection_error_message));
							break;
						case 0:
							Util.displayCustomToast(context, context.getResources().getString(R.string.no_internet_connectivity));
							break;
					}
				}
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(Util.isAlive(context)){
				try {
					// Shown on the UI thread before the background fetch starts, and hidden again
					// in onPostExecute.
					prog.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
    }
}
