/*
 * Shows a Facebook-linked runner's monthly fitness results as a bar chart, with a floating month
 * menu and three buttons that switch the charted value between calories, distance and pace.
 * startTask must run after the view exists: with a stored Facebook user id it loads the profile
 * picture and starts GetComparisonData, which parses month-by-month comparison data into list,
 * builds the month menu and clicks the calorie button. Each button click or month choice calls
 * loadGraph, whose Drawgraphclass task turns the chosen month's runners into per-day values in
 * gList, then drawGraph builds one bar data set per runner. Tapping a bar maps it back through
 * dataSetRunners to that runner's run on that day and fills the summary panel. Facebook session
 * events go through a UiLifecycleHelper that each lifecycle method forwards to.
 */
package com.brimeria.marathon2014.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.beans.FitnessBean;
import com.brimeria.marathon2014.beans.FitnessCompareBean;
import com.brimeria.marathon2014.beans.FitnessRunnerBean;
import com.brimeria.marathon2014.beans.GraphBean;
import com.brimeria.marathon2014.beans.GraphDayValueBean;
import com.brimeria.marathon2014.fitness.FitnessParser;
import com.brimeria.marathon2014.utility.Codes;
import com.brimeria.marathon2014.utility.Util;
import com.rey.material.widget.ProgressView;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;

/**
 * The fragment is its own click listener for the three value buttons and the chart's
 * value-selection listener, so both routes end in loadGraph or setFitnessData on the same shared
 * fields.
 */
public class Fitness_MyProgress extends Fragment implements View.OnClickListener,
		OnChartValueSelectedListener {

	// Default Constructor
	public Fitness_MyProgress() {

	}

	// the fragment initialization parameters
	private static final String ARG_PARAM1 = "param1";
	/**
	 * Argument keys read in onCreate into mParam1 and mParam2.
	 */
	private static final String ARG_PARAM2 = "param2";
	private static final int RESULT_SETTINGS = 121;
	public static GraphUser user;

	// Public Constants
	public static final String UPDATE_FBID = "update_fbId";

	// TextView
	private TextView tvWelcomeText, tvUserName, txtCaloriesVal, txtDistanceVal,
			txtDurationVal, txtPaceVal, txtFitnessDate, txtDurationLabel,
			txtDistanceLabel, txtPaceLabel, txtCaloriesLabel;

	private BarChart mChartBargraph;

	// Context
	private Activity ctx;

	RelativeLayout progDialog;

	RelativeLayout errorPart, rl_fb_login;

	// Image Views
	private ImageView facebookDp;

	int tab_number;


	// FACEBOOK SESSION
	private Session facebookSession;

	/* FACEBOOK CONSTANTS */
	public static final String TAG = "Android SCMS2015";
	public static final String METHOD_POST = "POST";
	private final String PENDING_ACTION_BUNDLE_KEY = "com.brimeria.marathon2014";
	private String mParam1;
	private String mParam2;

	enum PendingAction {
		NONE, POST_PHOTO, POST_STATUS_UPDATE
	}

	/**
	 * Which Facebook action waits on a permission result; saved by enum name in
	 * onSaveInstanceState, restored with valueOf in onCreate, and reset to NONE when the session
	 * reports a cancel or an authorization failure.
	 */
	private PendingAction pendingAction = PendingAction.NONE;
	private UiLifecycleHelper uiHelper;

	/* Tab Selection Logic */
	public static int PARA_CAL = 0;
	/**
	 * Tab indices stored in selected_tab_no and passed to Drawgraphclass, where 0 charts calories,
	 * 1 distance and 2 pace; any other index sets no chart value.
	 */
	public static int PARA_DIST = 1;
	public static int PARA_PACE = 2;

	/**
	 * Handed to UiLifecycleHelper in onCreate, so every session state change reaches
	 * onSessionStateChange.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	private View view;

	private LinearLayout ll_fitnessData, chartContainer;
	private ImageView cal_btn, distance_btn, pace_btn;
	private RelativeLayout rl_campare;
	/**
	 * Month currently charted; set from list.get(0) after loading and by the month buttons, then
	 * passed to loadGraph and read again by onValueSelected.
	 */
	private FitnessCompareBean selected_compare_bean;
	/**
	 * Month title of selected_compare_bean; createMonthMenu colours the button with this title
	 * green_for_text and the rest toolbar_blue.
	 */
	private String selected_monthYear = "";

	//FAB Logic:
	private FloatingActionMenu floatingActionMenu;
	/**
	 * Buttons this fragment added to floatingActionMenu, kept so removeFabFromMenu can take out
	 * exactly those before the menu is rebuilt.
	 */
	private ArrayList<FloatingActionButton> addedFabList = new ArrayList<FloatingActionButton>();
	private FitnessCompareBean bean;
	/**
	 * Bar data sets of the last drawGraph call, one per runner with a name and day values; cleared
	 * at the start of each draw together with dataSetRunners.
	 */
	private ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
	// Index i holds the runner position (in gList) of data set i.
	private ArrayList<Integer> dataSetRunners = new ArrayList<Integer>();
	int run = 1;
	/**
	 * Bar colour for all data sets; drawGraph assigns it only when selected_tab_no is 0, so
	 * distance and pace charts use whatever colour it last held, 0 before any calorie draw.
	 */
	private int c;
	/**
	 * Data-set label written by Drawgraphclass on its background thread ("CALORIES", "DISTANCE" or
	 * "PACE") and read by drawGraph on the UI thread afterwards.
	 */
	private String yTitle = "";

	/**
	 * Per-runner day values built by Drawgraphclass.doInBackground and consumed by its
	 * onPostExecute and drawGraph; replaced by a new list on every load.
	 */
	private ArrayList<GraphBean> gList;
	/**
	 * Month titles from list, in list order, that feed createMonthMenu; the month buttons reuse it
	 * to rebuild the menu.
	 */
	private ArrayList<String> monthList = new ArrayList<String>();

	/**
	 * X-axis labels whose index equals the day of month: index 0 holds "0" and indexes 1 to 31
	 * hold "01" to "31", so a bar at x index 7 sits under "07".
	 */
	private String[] mDaysNumerical = {"0","01", "02", "03",
			"04", "05", "06", "07", "08", "09", "10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31"};
	private ArrayList<FitnessBean> completeFitnessList;
	private ProgressView progress_pv_circular_colors;

	/**
	 * Called from Drawgraphclass.onPostExecute only after some runner has day values. A runner
	 * needs a non-empty name and values to get a data set, and its position in gList is recorded
	 * in dataSetRunners so a tapped data set index leads back to it. Example: runners 0 (no name),
	 * 1 and 2 give data sets 0 and 1, mapped to runners 1 and 2.
	 */
	private void drawGraph(ArrayList<GraphBean> gList) {

		if (Util.isAlive(ctx) && gList != null && gList.size() > 0) {

			if (gList != null && gList.size() > 0) {

				if (gList != null && gList.size() > 0) {
					dataSets.clear();
					dataSetRunners.clear();
					if (gList != null && gList.size() > 0) {
						// A fresh label list copied from mDaysNumerical on every draw, giving
						// BarData 32 x positions.
						ArrayList<String> mDaysNumericals = new ArrayList<String>();
						for (int j = 0; j < mDaysNumerical.length; j++) {

							mDaysNumericals.add(mDaysNumerical[j]);

						}
						
						for (int i = 0; i < gList.size(); i++) {
							
							if (selected_tab_no == 0) {
								c=ctx.getResources().getColor(R.color.my_progress_graph_blue);
							}
							GraphBean bean = gList.get(i);
							ArrayList<BarEntry> xVals = new ArrayList<BarEntry>();
							
							if (bean != null) {
								if (Util.notEmpty(bean.getName())) {
									if (bean.getgValue() != null && bean.getgValue().size() > 0) {
										for (int j = 0; j < bean.getgValue().size(); j++) {
											GraphDayValueBean dayBean = bean.getgValue().get(j);
											if (Util.notEmpty(dayBean.getDate())) {
												// The day string becomes the x index: "07" parses to
												// 7, under label "07". A non-numeric day throws
												// NumberFormatException, which the try in
												// Drawgraphclass.onPostExecute catches, leaving the
												// chart undrawn.
												xVals.add(new BarEntry((float) dayBean.getValue(), Integer.parseInt(dayBean.getDate())));
												
											}

										}
										if (xVals != null && xVals.size() > 0) {
											BarDataSet ySet = new BarDataSet(xVals, yTitle);
											ySet.setColor(c);
											ySet.setDrawValues(false);
											dataSets.add(ySet);
											dataSetRunners.add(i);
		
										}
									}
								}
							}
						}

						// The chart data is replaced only when at least one data set exists;
						// otherwise the chart keeps its previous content.
						if (dataSets != null && dataSets.size() > 0) {

							BarData data = new BarData(mDaysNumericals,dataSets);
						
							data.setBarWidth(80f);
							mChartBargraph.setData(data); // set the bar chart data
							mChartBargraph.setPinchZoom(true);

							mChartBargraph.setDrawBarShadow(false);
							mChartBargraph.setDrawGridBackground(false);
							mChartBargraph.getAxisRight().setEnabled(false);
							mChartBargraph.animateXY(1500, 1500);
							mChartBargraph.getLegend().setEnabled(false);
							mChartBargraph.setDescription("");
							// Registering this fragment routes bar taps to onValueSelected, which
							// depends on the dataSetRunners built above.
							mChartBargraph.setOnChartValueSelectedListener(this);
							
							XAxis xl = mChartBargraph.getXAxis();
							xl.setPosition(XAxis.XAxisPosition.BOTTOM);
							xl.setTextColor(Color.parseColor("#ffffff"));
							xl.setDrawGridLines(false);
							xl.setLabelCount(2);
							
							YAxis leftAxis = mChartBargraph.getAxisLeft();
							leftAxis.setLabelCount(8);
							leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
							leftAxis.setTextColor(Color.parseColor("#ffffff"));
							leftAxis.setDrawGridLines(false);
							leftAxis.setSpaceTop(15f);
							
							
							mChartBargraph.invalidate();
						}
					}



				}

			} else {
				displayErrorMsg();
			}

		}
	}

	// Loads the graph for the selected data type (calories, distance or pace).
	public void loadGraph(int selected_tab_no,  FitnessCompareBean item) {
		// A new Drawgraphclass is made on each call because an AsyncTask instance can be executed
		// only once; nothing starts while ctx is not alive or item is null, and any exception is
		// printed and dropped.
		try {
			
			
			if (Util.isAlive(ctx) && item != null) {
				Drawgraphclass drawgraph = new Drawgraphclass(item);
				drawgraph.execute(selected_tab_no);
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Turns one FitnessCompareBean into gList for one value type: onPreExecute shows the spinner
	 * and hides chart and error panel, doInBackground builds the day values off the UI thread, and
	 * onPostExecute calls drawGraph or shows the no-data message. Its single argument is the tab
	 * index.
	 */
	public class Drawgraphclass extends
	AsyncTask<Integer, Void, Void> {

		/**
		 * Outcome read by onPostExecute; false after an exception or when gList ends up empty, and
		 * left true when item has no runners, in which case gList is empty and onPostExecute
		 * neither draws nor shows the message.
		 */
		private boolean suc = true;
		private FitnessCompareBean item;

		private Drawgraphclass() {

		}
		private Drawgraphclass(FitnessCompareBean item) {
			this.item = item;

		}

		@Override
		protected Void doInBackground(Integer... graph) {
			try {
				if (Util.isAlive(ctx)) {
					
					ArrayList<FitnessRunnerBean> glist = new ArrayList<FitnessRunnerBean>();
					
					if (item != null && item.getFrbean() != null && item.getFrbean().size() > 0) {
						glist = item.getFrbean();

						
					}

					// A new list discards the previous load's values; as a fragment field it is
					// what onPostExecute and drawGraph read.
					gList = new ArrayList<GraphBean>();
					gList.clear();
					if (glist != null && glist.size() > 0) {
						for (int i = 0; i < glist.size(); i++) {
							GraphBean bean = new GraphBean();

							// The runner's Facebook name becomes the GraphBean name; drawGraph
							// skips runners without one.
							if (Util.notEmpty(glist.get(i).getFb_name())) {
								bean.setName(glist.get(i).getFb_name());
							}
							FitnessRunnerBean runnerItem = glist.get(i);
							if (runnerItem != null && runnerItem.getArray_ftb() != null && runnerItem.getArray_ftb().size() > 0) {
								ArrayList<GraphDayValueBean> arratlist = new ArrayList<GraphDayValueBean>();
								
								//Iterate the runner's fitness entries
								for (int j = 0; j < runnerItem.getArray_ftb().size(); j++) {
									
									FitnessBean ftbBean = runnerItem.getArray_ftb().get(j);
									
									GraphDayValueBean item = new GraphDayValueBean();
									
									if (Util.notEmpty(ftbBean.getDate())) {
										// Only the last "-" segment is kept as the day:
										// "2015-03-07" gives "07", and a date with no "-" keeps
										// the whole string.
										String[] datearray = ftbBean.getDate().split("-");
										for (int k = 0; k < datearray.length; k++) {
											if (k == datearray.length-1) {
												item.setDate(datearray[k]);
												
											}
										}
										
									}
									
									// graph => Which type of data user have selected from CAL, PACE, DIST
									if (graph[0] == 0) {
										if (Util.notEmpty(ftbBean.getCalories())) {
											item.setValue(Double.parseDouble(ftbBean.getCalories()));
										} else {
											item.setValue(0.0);
										}
										yTitle = "CALORIES";

									} else if (graph[0] == 1) {
										if (Util.notEmpty(ftbBean.getDistance())) {
											item.setValue(Double.parseDouble(ftbBean.getDistance()));
										} else {
											item.setValue(0.0);
										}
										yTitle="DISTANCE";
										
									} else if(graph[0] == 2){
										if (Util.notEmpty(ftbBean.getPace())) {
											item.setValue(Double.parseDouble(ftbBean.getPace()));
										} else {
											item.setValue(0.0);
										}

										yTitle="PACE";
									}

									if (item != null) {
										arratlist.add(item);
									}
								}
								// A runner without fitness entries still gets a GraphBean, but
								// with no values, so drawGraph skips it.
								if (arratlist != null && arratlist.size()>0) {
									bean.setgValue(arratlist);
								}
								


							}

							if (bean != null) {
								gList.add(bean);
							}
						}


						if (gList != null && gList.size() > 0) {
							suc = true;
						} else {
							suc = false;
						}
					} 
				}
			} catch (Exception e) {
				// Any parse failure ends here, which makes onPostExecute show the no-data message
				// instead of a graph.
				suc = false;
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (Util.isAlive(ctx)) {
					// The spinner started in onPreExecute is hidden and stopped before either
					// outcome.
					progDialog.setVisibility(View.GONE);
					progress_pv_circular_colors.stop();
					if (suc) {
						
						mChartBargraph.setVisibility(View.VISIBLE);
						mChartBargraph.setBackgroundColor(Color.TRANSPARENT);
						errorPart.setVisibility(View.GONE);
						// canDraw turns true as soon as any runner has at least one day value;
						// only then is drawGraph called.
						boolean canDraw = false;

						
						if (gList != null && gList.size() > 0) {
							if (gList != null && gList.size() > 0) {
								for (int i = 0; i < gList.size(); i++) {
									if (gList.get(i).getgValue() != null
											&& gList.get(i).getgValue().size() > 0) {
										canDraw = true;

									}
								}

							}

							if (canDraw) {
								drawGraph(gList);
							} else {

								mChartBargraph.setVisibility(View.GONE);
								errorPart.setVisibility(View.VISIBLE);
								((TextView)errorPart.findViewById(R.id.errorMessage)).setText("No data available for drawing graph");
								((TextView)errorPart.findViewById(R.id.errorMessage)).setTypeface(Util.getRegularTypeFace(ctx));
							}
						}

					} else {
						mChartBargraph.setVisibility(View.GONE);
						errorPart.setVisibility(View.VISIBLE);
						
						((TextView)errorPart.findViewById(R.id.errorMessage)).setText("No data available for drawing graph");
						((TextView)errorPart.findViewById(R.id.errorMessage)).setTypeface(Util.getRegularTypeFace(ctx));

					}


				}
			} catch (Exception e) {

				e.printStackTrace();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				if (Util.isAlive(ctx)) {
					// Chart and error panel are hidden while loading so the previous graph or
					// message does not show under the spinner.
					progDialog.setVisibility(View.VISIBLE);
					progress_pv_circular_colors.start();
					mChartBargraph.setVisibility(View.GONE);
					errorPart.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Shows a cancelled dialog and clears pendingAction when a pending Facebook action fails
	 * because the user cancelled or refused permission; other state changes have no effect here.
	 */
	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		if (pendingAction != PendingAction.NONE
				&& (exception instanceof FacebookOperationCanceledException || exception instanceof FacebookAuthorizationException)) {
			new AlertDialog.Builder(ctx)
			.setTitle(R.string.cancelled)
			.setMessage(R.string.permission_not_granted)
			.setPositiveButton(R.string.ok, null).show();
			pendingAction = PendingAction.NONE;
		} else if (state == SessionState.OPENED_TOKEN_UPDATED) {

		}
	}

	/**
	 * Passed to uiHelper.onActivityResult; a completed Facebook dialog logs and shows a short
	 * toast, while errors are ignored.
	 */
	private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
		@Override
		public void onError(FacebookDialog.PendingCall pendingCall,
				Exception error, Bundle data) {

		}

		@Override
		public void onComplete(FacebookDialog.PendingCall pendingCall,
				Bundle data) {
			Log.d("HelloFacebook", "Success!");
			Toast.makeText(ctx, "Login_succesful", Toast.LENGTH_SHORT).show();
		}
	};


	private View.OnClickListener rlListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (Util.isAlive(ctx)) {


			}

		}
	};



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
		// ctx is the hosting activity, captured once here and used by every later UI and task
		// call; the UiLifecycleHelper gets onCreate before any other lifecycle call is forwarded
		// to it.
		ctx = getActivity();
		uiHelper = new UiLifecycleHelper(ctx, callback);
		uiHelper.onCreate(savedInstanceState);
		// Restores the pending action that onSaveInstanceState stored under
		// PENDING_ACTION_BUNDLE_KEY.
		if (savedInstanceState != null) {
			String name = savedInstanceState.getString(PENDING_ACTION_BUNDLE_KEY);
			pendingAction = PendingAction.valueOf(name);
		}

	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fitness_my_progess_layout, container,
				false);

		// setupUI runs before the view is returned, so every view field is set before startTask or
		// any click can use it.
		setupUI(view);
		return view;

	}

	private void setTextTypeface() {
		tvUserName.setTypeface(Util.getMediumTypeFace(ctx));
		tvWelcomeText.setTypeface(Util.getLightTypeFace(ctx));
		txtCaloriesVal.setTypeface(Util.getLightTypeFace(ctx));
		txtDistanceVal.setTypeface(Util.getLightTypeFace(ctx));
		txtDurationVal.setTypeface(Util.getLightTypeFace(ctx));
		txtPaceVal.setTypeface(Util.getLightTypeFace(ctx));
		txtFitnessDate.setTypeface(Util.getLightTypeFace(ctx));
		txtDurationLabel.setTypeface(Util.getLightTypeFace(ctx));
		txtDistanceLabel.setTypeface(Util.getLightTypeFace(ctx));
		txtPaceLabel.setTypeface(Util.getLightTypeFace(ctx));
		txtCaloriesLabel.setTypeface(Util.getLightTypeFace(ctx));
		((TextView) errorPart.findViewById(R.id.errorMessage))
		.setTypeface(Util.getRegularTypeFace(ctx));
	}

	/**
	 * Looks up the views, wires the three value buttons to this fragment's onClick and starts the
	 * spinner, so the screen shows loading until GetComparisonData or showFbLogin replaces it. The
	 * name text is the username saved in preferences under Codes.USER_SETTING_USERNAME.
	 */
	public void setupUI(View v) {

		tvWelcomeText = (TextView) v.findViewById(R.id.tvWelcomeText);
		tvUserName = (TextView) v.findViewById(R.id.tvUserName);
		chartContainer = (LinearLayout) v.findViewById(R.id.completeBarGraph);
		txtCaloriesVal = (TextView) v.findViewById(R.id.txtCaloriesValue);
		txtDistanceVal = (TextView) v.findViewById(R.id.txtDistanceValue);
		txtDurationVal = (TextView) v.findViewById(R.id.txtDurationValue);
		txtPaceVal = (TextView) v.findViewById(R.id.txtPaceValue);
		txtDurationLabel = (TextView) v.findViewById(R.id.txtDurationLabel);
		txtDistanceLabel = (TextView) v.findViewById(R.id.txtDistanceLabel);
		txtPaceLabel = (TextView) v.findViewById(R.id.txtPaceLabel);
		txtCaloriesLabel = (TextView) v.findViewById(R.id.txtCaloriesLabel);
		txtFitnessDate = (TextView) v.findViewById(R.id.txtFitnessDate);

		// These lookups use the view field set in onCreateView rather than v; both refer to the
		// same inflated layout when called from there.
		cal_btn = (ImageView) view.findViewById(R.id.calburn_btn);
		distance_btn = (ImageView) view.findViewById(R.id.distance_btn);
		pace_btn = (ImageView) view.findViewById(R.id.pace_btn);
		ll_fitnessData = (LinearLayout) view.findViewById(R.id.ll_fitnessData);
		mChartBargraph = (BarChart) view.findViewById(R.id.llgraph);
		cal_btn.setOnClickListener(this);
		distance_btn.setOnClickListener(this);
		pace_btn.setOnClickListener(this);


		rl_fb_login = (RelativeLayout) view.findViewById(R.id.rl_loginToFb);
		progDialog = (RelativeLayout) view.findViewById(R.id.progDialog);
		progress_pv_circular_colors = (ProgressView) progDialog.findViewById(R.id.progress_pv_circular_colors);
		progDialog.setVisibility(View.VISIBLE);
		progress_pv_circular_colors.start();
		
		floatingActionMenu = (FloatingActionMenu) v.findViewById(R.id.floatingActionMenu);
		

		errorPart = (RelativeLayout) view.findViewById(R.id.rl_errorPart);
		
		facebookDp = (ImageView) view.findViewById(R.id.imgProfilePic);

		tvUserName.setText(Util.getSavedStringDataFromPref(ctx, Codes.USER_SETTING_USERNAME));
		setTextTypeface();

	}

	/**
	 * Hides the month menu and closes it with animation; does nothing before setupUI has found the
	 * menu.
	 */
	public void closeFABMenu() {
		if (floatingActionMenu != null ) {
			floatingActionMenu.setVisibility(View.GONE);
			floatingActionMenu.close(true);	
		}
		
	}
	/**
	 * Adds one small button per month title, labelled with the full title and drawn with its first
	 * three characters, so each title needs at least three. The selected month gets
	 * green_for_text, others toolbar_blue, and each button a FAB_ClickListener for its title. Call
	 * removeFabFromMenu first when rebuilding, or buttons are added twice; a null or empty list
	 * leaves the menu untouched.
	 */
	public void createMonthMenu(ArrayList<String> monthlist) {
		
		if (monthlist != null && monthlist.size() > 0) {
			for (int i = 0; i < monthlist.size(); i++) {
				String title = monthlist.get(i);
				FloatingActionButton fab = new FloatingActionButton(ctx);
				fab.setButtonSize(0);
				fab.setLabelText(title);

				fab.setColorRipple(ctx.getResources().getColor(R.color.ripple_color));
				fab.setColorPressed(ctx.getResources().getColor(R.color.green_for_text));
				// The month bitmap's text size grows with screen density: 60, 90 and 120 for
				// xhdpi, xxhdpi and xxxhdpi, and 30 for any other type.
				if (Util.getScreenType(ctx) == "xhdpi") {
					fab.setImageBitmap(getTextBitmap(title.substring(0, 3), 60, "#FFFFFF"));
				} else if (Util.getScreenType(ctx) == "xxhdpi"){
					fab.setImageBitmap(getTextBitmap(title.substring(0, 3), 90, "#FFFFFF"));
				} else if (Util.getScreenType(ctx) == "xxxhdpi"){
					fab.setImageBitmap(getTextBitmap(title.substring(0, 3), 120, "#FFFFFF"));
				} else {
					fab.setImageBitmap(getTextBitmap(title.substring(0, 3), 30, "#FFFFFF"));
				}
				
				
				if (selected_monthYear.equals(title)) {
					fab.setColorNormal(ctx.getResources().getColor(R.color.green_for_text));
				} else {
					fab.setColorNormal(ctx.getResources().getColor(R.color.toolbar_blue));
				}

				floatingActionMenu.addMenuButton(fab);
				addedFabList.add(fab);
				fab.setOnClickListener(new FAB_ClickListener(title));
			}
			floatingActionMenu.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Removes only the buttons recorded in addedFabList, then empties the list so the next
	 * createMonthMenu starts from none.
	 */
	public void removeFabFromMenu(){
		if (addedFabList != null && addedFabList.size() > 0) {
			for (int j = 0; j < addedFabList.size(); j++) {
				FloatingActionButton item = addedFabList.get(j);
				floatingActionMenu.removeMenuButton(item);
			}
		}
		addedFabList.clear();
	}


	/**
	 * Hides spinner, chart, error panel and month menu and shows the Facebook login panel, for
	 * when no Facebook user id is stored.
	 */
	public void showFbLogin () {
		
		progDialog.setVisibility(View.GONE);
		mChartBargraph.setVisibility(View.GONE);
		errorPart.setVisibility(View.GONE);
		floatingActionMenu.setVisibility(View.GONE);
		rl_fb_login.setVisibility(View.VISIBLE);
	}

	/**
	 * Loading starts here: the saved "Facebook_User_id" preference decides between fetching data
	 * and showing the login panel.
	 */
	public void startTask() {

		if (Util.getSavedStringDataFromPref(ctx, "Facebook_User_id") != null && Util.getSavedStringDataFromPref(ctx, "Facebook_User_id") != "") {
			String FacebookDpUrl = "https://graph.facebook.com/"+Util.getSavedStringDataFromPref(ctx, "Facebook_User_id")+"/picture?type=large";
			// Invalidating first drops Picasso's memory-cached copy so a changed profile picture
			// is reloaded; online loads skip the cache, offline loads read only from it, and
			// default_user shows while loading or on failure.
			Picasso.with(ctx).invalidate(FacebookDpUrl);
			Picasso.with(ctx).
			load(FacebookDpUrl).
			placeholder(R.drawable.default_user).
			error(R.drawable.default_user).
			networkPolicy(Util.isOnline(ctx) ? NetworkPolicy.NO_CACHE : NetworkPolicy.OFFLINE).into(facebookDp);

			// The user id goes to GetComparisonData, which appends it to the comparison URL.
			new GetComparisonData().execute(Util.getSavedStringDataFromPref(ctx, "Facebook_User_id"));
		} else {
			showFbLogin();
		}
	}

	/**
	 * Click handler for one month button, holding the month title it was built with.
	 */
	class FAB_ClickListener implements View.OnClickListener{

		private String monthTitle;

		public FAB_ClickListener(String title) {
			monthTitle = title;
		}

		@Override
		public void onClick(View v) {
			// Picks the last list entry whose month equals the title, rebuilds the menu so the new
			// selection is highlighted, shows the first run of the first runner and redraws for
			// the current tab. If no entry matches, selected_compare_bean keeps the previous
			// month.
			floatingActionMenu.close(true);
			selected_monthYear = monthTitle;
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					if (selected_monthYear.equals(list.get(i).getMonth())) {
						selected_compare_bean = list.get(i);
						
					} 
				}
				removeFabFromMenu();
				createMonthMenu(monthList);
				if (selected_compare_bean.getFrbean() != null && selected_compare_bean.getFrbean().size() > 0 && selected_compare_bean.getFrbean().get(0).getArray_ftb() != null && selected_compare_bean.getFrbean().get(0).getArray_ftb().size() > 0) {
					FitnessBean myFitnessData = selected_compare_bean.getFrbean().get(0).getArray_ftb().get(0);
					ll_fitnessData.setVisibility(View.VISIBLE);
					setFitnessData(myFitnessData);
				} else {
					ll_fitnessData.setVisibility(View.GONE);
				}
				Fitness_MyProgress.this.loadGraph(selected_tab_no, selected_compare_bean);
				
			}


		}

	}

	/**
	 * Fills the summary panel from one run. Numbers are parsed as float and formatted to two
	 * decimals in the default locale, so "12.3456" shows "12.35"; empty values show "NA" and an
	 * empty or "0" duration shows "00:00:00". A non-numeric value throws NumberFormatException to
	 * the caller.
	 */
	public void setFitnessData(FitnessBean item) {

		if (Util.notEmpty(item.getDate())){
			txtFitnessDate.setText("My Fitness Data: "+item.getDate());
		} else {
			txtFitnessDate.setText("NA");
		}
		if (Util.notEmpty(item.getTimetakenString()) && !item.getTimetakenString().equals("0")){
			txtDurationVal.setText(item.getTimetakenString()+"");
		} else {
			txtDurationVal.setText("00:00:00");
		}
		if (Util.notEmpty(item.getCalories())){
			txtCaloriesVal.setText(
					String.format("%.2f", Float.parseFloat(item.getCalories())));
		} else {
			txtCaloriesVal.setText("NA");
		}
		if (Util.notEmpty(item.getPace())) {
			txtPaceVal.setText(
					String.format("%.2f", Float.parseFloat(item.getPace())));
		} else {
			txtPaceVal.setText("NA");
		}
		if (Util.notEmpty(item.getDistance())) {
			txtDistanceVal.setText(
					String.format("%.2f", Float.parseFloat(item.getDistance())));
		} else {
			txtDistanceVal.setText("NA");
		}
	}


	/**
	 * With a stored Facebook id and loaded data, highlights the pressed button, stores its tab
	 * index in selected_tab_no and reloads the graph for selected_compare_bean. Without data it
	 * shows "Fitness Data Not Available" only once the spinner is gone, so taps during loading do
	 * nothing; without an id it shows the login panel. cal_btn.performClick also lands here after
	 * data loads.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {

		if (Util.getSavedStringDataFromPref(ctx, "Facebook_User_id") != null && Util.getSavedStringDataFromPref(ctx, "Facebook_User_id") != "" ) {
			if (list != null && list.size() != 0) {
				errorPart.setVisibility(View.GONE);
				mChartBargraph.setVisibility(View.VISIBLE);
				switch (v.getId()) {

				case R.id.calburn_btn:
					cal_btn.setImageResource(R.drawable.calburn_btn_selected);
					distance_btn.setImageResource(R.drawable.distance_btn);
					pace_btn.setImageResource(R.drawable.pace_btn);
					selected_tab_no = PARA_CAL;
					loadGraph(selected_tab_no, selected_compare_bean);
					break;
				case R.id.distance_btn:
					cal_btn.setImageResource(R.drawable.calburn_btn);
					distance_btn.setImageResource(R.drawable.distance_btn_selected);
					pace_btn.setImageResource(R.drawable.pace_btn);
					selected_tab_no = PARA_DIST;
					loadGraph(selected_tab_no, selected_compare_bean);
					break;
				case R.id.pace_btn:
					cal_btn.setImageResource(R.drawable.calburn_btn);
					distance_btn.setImageResource(R.drawable.distance_btn);
					pace_btn.setImageResource(R.drawable.pace_btn_selected);
					selected_tab_no = PARA_PACE;
					loadGraph(selected_tab_no, selected_compare_bean);
					break;

				default:
					break;
				}
			} else {
				if (progDialog.getVisibility() == View.GONE) {
					Util.setErrorMessage(errorPart,"", "Fitness Data Not Available");
					errorPart.setVisibility(View.VISIBLE);
					mChartBargraph.setVisibility(View.GONE);
					
				}
			}


		} else {
			showFbLogin();
		}



	}

	/**
	 * Forwards the pause to the Facebook helper and stops app event logging; failures are printed
	 * and ignored.
	 */
	@Override
	public void onPause() {
		super.onPause();
		try {			
			uiHelper.onPause();
			AppEventsLogger.deactivateApp(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Exceptions from the helper are swallowed without logging.
			uiHelper.onDestroy();
		} catch (Exception e) {
		}
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			uiHelper.onSaveInstanceState(outState);
			// Stored by enum name so onCreate can rebuild it with PendingAction.valueOf.
			outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Passes the activity result to the Facebook UI helper and reopens
	 * the cached Facebook session.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		try {
			// dialogCallback receives the result of a Facebook dialog that returns to this
			// fragment.
			uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
			facebookSession = Session.openActiveSessionFromCache(ctx);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads "<username>.png" from the SCMM_FB_DP folder on external storage and decodes it through
	 * Util.decodeFile.
	 */
	public Bitmap fetchImage(String username){
		
		String extr= Environment.getExternalStorageDirectory().toString();
	    File myDir=new File(extr+"/SCMM_FB_DP/");
	    String fname=username+".png";
		File user_dp = new File(myDir,fname);
		
        Bitmap myBitmap = Util.decodeFile(user_dp.getAbsolutePath(), 1);
        
		return myBitmap;
	}
	
	/**
	 * Months of comparison data, replaced in GetComparisonData.doInBackground and read on the UI
	 * thread by onClick and the month buttons; whether it is empty decides if a button tap draws a
	 * graph.
	 */
	private ArrayList<FitnessCompareBean> list = new ArrayList<FitnessCompareBean>();
	/**
	 * Current tab index, passed to every loadGraph call and checked by drawGraph for the bar
	 * colour.
	 */
	private int selected_tab_no = 0;

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Forwards the resume to the Facebook helper, sends a screen hit and marks the app
			// active for event logging.
			uiHelper.onResume();
			Util.sendTrackerHit(ctx, "Android_Fitness_MyProgress_Screen");
			AppEventsLogger.activateApp(ctx);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches comparison data for one Facebook user id: onPreExecute clears the old month buttons
	 * and shows the spinner, doInBackground downloads and parses, and onPostExecute shows an error
	 * or selects the first month and starts the calorie graph.
	 */
	class GetComparisonData extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... fb_id) {

			// Status for onPostExecute: -1 data parsed, 2 empty response or no months, 0 offline,
			// 1 exception; it stays null when ctx is not alive, and onPostExecute then does
			// nothing.
			Integer status = null;
			if (Util.isAlive(ctx)) {

				try {
					if (Util.isOnline(ctx)) {
						// The id is appended directly to the URL from the
						// url_fitness_data_progress_compare_url resource.
						String url = ctx.getResources().getString(R.string.url_fitness_data_progress_compare_url)+fb_id[0];
						String data = Util.getResponseString(new URL(url));
						if (Util.notEmpty(data)) {
							list.clear();
							// list is reassigned on the background thread; UI-thread readers see
							// the parsed months once onPostExecute runs.
							list = FitnessParser.getComaprisonData(data);

							if (list != null && list.size() > 0) {
								status = -1;
							} else {
								status = 2;
							}
						} else {
							status = 2;
						}

					} else {
						status = 0;
					}

				} catch (Exception e) {			

					e.printStackTrace();
					status = 1;
				}


			} 
			return status;
		}

		@Override
		protected void onPostExecute(Integer result) {

			if (Util.isAlive(ctx) && result != null) {
				progDialog.setVisibility(View.GONE);
				switch (result) {
				
				case 0:
					mChartBargraph.setVisibility(View.GONE);
					errorPart.setVisibility(View.VISIBLE);
					
					floatingActionMenu.setVisibility(View.GONE);

					((TextView)errorPart.findViewById(R.id.errorMessage)).setText(ctx.getResources().getString(R.string.no_internet_connectivity));

					break;
				case 1:
					mChartBargraph.setVisibility(View.GONE);
					errorPart.setVisibility(View.VISIBLE);
					
					floatingActionMenu.setVisibility(View.GONE);

					((TextView)errorPart.findViewById(R.id.errorMessage)).setText(ctx.getResources().getString(R.string.m_connection_error_message));

					break;
				case 2:
					
					mChartBargraph.setVisibility(View.GONE);
					errorPart.setVisibility(View.VISIBLE);
					
					floatingActionMenu.setVisibility(View.GONE);
					
					((TextView)errorPart.findViewById(R.id.errorMessage)).setText(ctx.getResources().getString(R.string.no_data_found));

					break;
				case -1:
					
					
					// The first month becomes the selection, and the month menu appears only when
					// there is more than one month. selected_compare_bean must be set before
					// performClick, because the click handler passes it to loadGraph.
					if (list != null && list.size() > 0) {
						
						selected_compare_bean = list.get(0);
						selected_monthYear = list.get(0).getMonth();
						
						if (list.size() == 1) {
							floatingActionMenu.setVisibility(View.GONE);
						} else {
							monthList.clear();
							for (int i = 0; i < list.size(); i++) {
								monthList.add(list.get(i).getMonth());
							}
							createMonthMenu(monthList);
						}
						
						cal_btn.performClick();
						if (selected_compare_bean.getFrbean() != null
								&& selected_compare_bean.getFrbean().size() > 0
								&& selected_compare_bean.getFrbean().get(0).getArray_ftb() != null 
								&& selected_compare_bean.getFrbean().get(0).getArray_ftb().size() > 0) {
							
							// The summary starts with the last run of the first runner in the
							// first month, whereas the month buttons show that runner's first run.
							FitnessBean currentFitnessData = selected_compare_bean.getFrbean().get(0).getArray_ftb().get(selected_compare_bean.getFrbean().get(0).getArray_ftb().size() - 1);
							ll_fitnessData.setVisibility(View.VISIBLE);
							setFitnessData(currentFitnessData);
							
						} else {
							ll_fitnessData.setVisibility(View.GONE);
						}
						
						// Records in preferences that a Facebook id produced comparison data.
						Util.saveBooleanDataInPref(ctx, "GOT_FACEBOOK_FBID", true);
					} 
					break;

				default:
					break;
				}

			}
			
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (Util.isAlive(ctx)) {
				try {
					mChartBargraph.setVisibility(View.GONE);
					errorPart.setVisibility(View.GONE);
					progDialog.setVisibility(View.VISIBLE);
					floatingActionMenu.setVisibility(View.GONE);
					
					rl_fb_login.setVisibility(View.GONE);
					removeFabFromMenu();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}
	
	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
		// Reads the selected runner's run on the bar's day (the last "-" part of its date).
		FitnessBean fitnessItem = null;
		// dataSetRunners turns the data set index into a runner position, since runners skipped by
		// drawGraph shift data set indexes; the first matching run wins, and x index 7 matches
		// "2015-03-07". selected_compare_bean must still be the bean the chart was drawn from.
		for (FitnessBean run : selected_compare_bean.getFrbean().get(dataSetRunners.get(dataSetIndex)).getArray_ftb()) {
			if (Util.notEmpty(run.getDate())
					&& Integer.parseInt(run.getDate().substring(run.getDate().lastIndexOf("-") + 1)) == e.getXIndex()) {
				fitnessItem = run;
				break;
			}
		}
		if (fitnessItem == null) {
			return;
		}
		ll_fitnessData.setVisibility(View.VISIBLE);
		setFitnessData(fitnessItem);
	}

	@Override
	public void onNothingSelected() {
		
	}

	/**
	 * Shows the error panel with the no-data text; chart visibility is left as it was.
	 */
	public void displayErrorMsg() {
		errorPart.setVisibility(View.VISIBLE);
		((TextView)errorPart.findViewById(R.id.errorMessage)).setText("No data available for drawing graph");
		((TextView)errorPart.findViewById(R.id.errorMessage)).setTypeface(Util.getRegularTypeFace(ctx));
	}

	/**
	 * Draws text into a bitmap 50 px wider and 40 px taller than its measured bounds, used as a
	 * month button icon. Example: bounds 40 by 20 give a 90 by 60 bitmap, startX (90-40)/2 = 25
	 * and baseline (60+20)/2 = 40, so the text spans about y 20 to 40. mTextColor must be a string
	 * Color.parseColor accepts.
	 */
	public Bitmap getTextBitmap(String mText, int mTextSize, String mTextColor) {
		Paint mTextPaint = new Paint();
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setColor(Color.parseColor(mTextColor));
		mTextPaint.setTypeface(Util.getMediumTypeFace(ctx));
		mTextPaint.setTextSize(Util.pixelToDp(ctx, mTextSize));
		mTextPaint.setTextAlign(Paint.Align.LEFT);
		// measure the text bounds
		Rect mTextBounds = new Rect();
		mTextPaint.getTextBounds(mText, 0, mText.length(), mTextBounds);

		// create the bitmap and canvas for drawing the text
		Bitmap.Config conf = Bitmap.Config.ARGB_8888;
		Bitmap bitmap = Bitmap.createBitmap(mTextBounds.width()+50, mTextBounds.height()+40, conf); // Create bitmap
		Canvas canvas = new Canvas(bitmap);

		// draw the text roughly centred in the bitmap
		int startX = (bitmap.getWidth()-mTextBounds.width())/2;
		int startY = bitmap.getHeight();
		canvas.drawText(mText, startX, (startY+mTextBounds.height())/2, mTextPaint);

		return bitmap;
	}
}
