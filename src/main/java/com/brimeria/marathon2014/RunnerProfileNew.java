/*
 * Shows one runner's race profile: the identity fields passed in the launching intent, a table of
 * split times, a pace chart, an estimated or actual finish time, and a bar showing progress across
 * checkpoints. onCreate builds the views in setupUI and reads the intent extras, and both onResume
 * and a swipe-to-refresh call startTask. startTask runs GetdataTask, which fetches the runner's
 * splits by bib number and parses them off the UI thread. The background step stores the parsed
 * runner, event tag and progress percentage in fields, and onPostExecute reads them to fill the
 * screen or to show one of three error messages. The pace chart is built only when its dropdown is
 * opened, from whichever runner was loaded last.
 */
package com.brimeria.marathon2014;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.brimeria.marathon2014.beans.RunnerNew;
import com.brimeria.marathon2014.beans.SplitDetailsNew;
import com.brimeria.marathon2014.interfaces.ShowHideMenuListener;
import com.brimeria.marathon2014.parsers.RunnerParserNew;
import com.brimeria.marathon2014.utility.Padder;
import com.brimeria.marathon2014.utility.Util;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * A single activity that also implements ShowHideMenuListener. showMenu and hideMenu toggle the
 * first options item through the showMenu flag, and each then calls supportInvalidateOptionsMenu
 * so that onPrepareOptionsMenu applies the change.
 */
public class RunnerProfileNew extends AppCompatActivity implements ShowHideMenuListener {

	private TextView tv_RunnerName, tv_BibLabel, tv_BibValue,
			tv_GenderLabel, tv_GenderValue,
			tv_eventLabel, tv_EventValue,
			tv_NationalityLable, tv_NationalityValue,
			tv_StartTimeLabel, tv_StartTimeValue,
			tv_EstFinTimeLabel, tv_EstFinTimeValue;
	private TextView tv_CheckpointNameTitle, tv_SplitTitle, tv_TimeTitle, tv_PaceTitle;
	private RelativeLayout error, progDialog;
	private LinearLayout ll_splitsTable;
	private LinearLayout ll_blueTitleStrip;
	private TextView checkpointsNotAvailable;
	private RelativeLayout help_screen;
	private ImageView mapForEstimation;
	private View view, progressBaseView;

	/**
	 * Stopwatch state. startTime is the uptime at which counting resumed, timeSwapBuff is the
	 * elapsed time already accounted for when it resumed, and updatedTime is their running total
	 * as recomputed by updateStopWatchThread.
	 */
	long startTime = 0;
	long timeInMilliseconds = 0;
	long timeSwapBuff = 0;
	long updatedTime = 0;

	/**
	 * The handler is created together with the activity on the main thread, so the stopwatch
	 * runnable posted to it runs on the main looper.
	 */
	Handler mClockHandler = new Handler();

	private RelativeLayout rl_dropdown_heading;
	private LinearLayout ll_dropDownlist;
	private TextView mDropdownTitle;

	private MenuItem item;
	private String Runner_Event ;
	private String Runner_Nationality ;

	private ActionBar actionbar;
	private ShowHideMenuListener menuListener;
	private Menu menu;
	private LinearLayout dropdown_layout;
	/**
	 * Set to this in onCreate before setupUI runs. Most methods check Util.isAlive(mContext)
	 * before touching any views.
	 */
	private Activity mContext;
	/**
	 * Read by onPrepareOptionsMenu to show or hide the first menu item. setupUI turns it on
	 * through showMenu().
	 */
	private boolean showMenu = false;
	private TextView help_long_press, help_single_tap, help_swipe_left_right, help_wheel_desc, help_text_hm, help_text_fm;
	private LinearLayout ll_help_content,ll_help_part_first, ll_help_part_third, ll_help_part_fourth;
	private RelativeLayout ll_help_part_second;

	private String Runner_Bib;
	private String Runner_IDParticipant, Runner_Name, Runner_Gender, Runner_Lastcheckpointcrossed, Runner_Cat;
	private String Runner_EventName, Runner_EstimationEnabled;

	private DisplayMetrics metrics;
	private int width;
	/**
	 * After a fetch this holds the race progress percentage returned by CheckupUI, not a pixel
	 * size. setupRunningMan reads it for both the label and the bar width.
	 */
	private int height;
	private Toolbar toolbar;

	private ArrayList<SplitDetailsNew> sp= new ArrayList<SplitDetailsNew>();
	private String half_marathon[] = {"timestart", "time1", "time2","time3", "time4", "time5","timefinish"};
	private String marathon[] = {"timestart", "time1", "time2","time3", "time4", "time5", "time6","time7","time8","timefinish"};
	private int checkpoint_marathon =9, checkpoint_half_marathon =7;
	private long checkpoint_at =0;
	private ArrayList<String> checkpointName_forHalf_Marathons =  new ArrayList<String>();
	/**
	 * Collects the split names for one progress computation. check appends to this list and
	 * CheckupUI clears it at the end, so each fetch starts from an empty list unless an exception
	 * skips the clear.
	 */
	private ArrayList<String> CheckpointName_forHalf_Marathon =  new ArrayList<String>();
	/**
	 * The last computed progress percentage. It is kept as a field, so a call that finds no
	 * matching name, or finds the list already cleared, returns the previous value instead of
	 * zero.
	 */
	private int finalper= 0;
	private double percent;
	private Padder padder;
	private LineChart mChart;
	/**
	 * startTask replaces this with a new task every time, because an AsyncTask instance can be
	 * executed only once.
	 */
	private GetdataTask gdt = new GetdataTask();
	SwipeRefreshLayout mPullRefreshScrollView; 
	/**
	 * Set by the swipe listener and consumed in onPreExecute, which uses it to decide whether to
	 * show the full-screen progress overlay.
	 */
	private boolean pullToRefresh = false;
	private LinearLayout ll_contentToBeRefresh;
	private LinearLayout ll_progress;
	private TextView txt_progressWeekPercents;
	/**
	 * Replaced by the background task on each successful parse. loadData and onPostExecute both
	 * read whichever object is current.
	 */
	private RunnerNew runner = new RunnerNew();
	/**
	 * Thirty percent of the display width in pixels, computed in setupUI.
	 */
	private int commonWidth;
	/**
	 * True only when the latest fetch produced a last-crossed split name. onPostExecute runs the
	 * progress animation only in that case.
	 */
	private boolean gotLastPoint = false;
	ScrollView sv;
	/**
	 * Recomputes the elapsed time from the uptime clock on every pass and reposts itself with no
	 * delay, so it keeps running until stopTimer removes it. For example, with timeSwapBuff at
	 * 60000 and 5000 ms since startTime, updatedTime is 65000, which gives 1 min and 5 s.
	 */
	private Runnable updateStopWatchThread = new Runnable() {

		public void run() {
			timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
			updatedTime = timeSwapBuff + timeInMilliseconds;
			int secs = (int) (updatedTime / 1000);
			int mins = secs / 60;
			int hrs = mins / 60;
			secs = secs % 60;
			mins = mins % 60;
			mClockHandler.postDelayed(this, 0);
		}

	};
	private int myLayoutHeight=0;
	private String evntName;
	private ResizeWidthAnimation anim;
	private static final int PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 1;
	/**
	 * Records that the share item started a permission request, so the permission callback shares
	 * only when the request came from that item.
	 */
	private boolean sharePressed = false;

	/**
	 * Rebuilds the split table from scratch with one inflated row per split, removing the old rows
	 * first so a refresh does not add duplicates. Each of the four cells falls back to a
	 * placeholder string. Colours follow one rule across all cells: estimated splits are blue,
	 * start and finish rows are white, and other real checkpoints are green.
	 */
	private void fillTable(ArrayList<SplitDetailsNew> splitDetails,
						   String finishStatus, String eventTag) {
		if (Util.isAlive(mContext)) {
			ll_splitsTable.setVisibility(View.VISIBLE);
			ll_blueTitleStrip.setVisibility(View.VISIBLE);
			int i;
			SplitDetailsNew sdn;
			View v;
			TextView checkpointName, relTime, absTime, pace;
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ll_splitsTable.removeAllViews();
			for (i = 0; i < splitDetails.size(); i++) {
				sdn = splitDetails.get(i);
				// Overwritten for every row, so after the loop this reflects only the last split.
				if (sdn.isStrEstimated()) {
					Runner_EstimationEnabled = mContext
							.getResources().getString(R.string.strtrue);
				} else {
					Runner_EstimationEnabled = mContext
							.getResources().getString(R.string.strfalse);
				}
				Log.d("runnerEstimationEnabled", Runner_EstimationEnabled
						+ "");
				v = vi.inflate(R.layout.profile_splitdetail_layout, null);
				// Rows 0, 2, 4 and so on get a translucent black background, which stripes the
				// table.
				if ((i % 2) == 0) {
					v.setBackgroundColor(Color.argb(80, 0, 0, 0));
				}
				checkpointName = (TextView) v
						.findViewById(R.id.tv_CheckpointName);
				relTime = (TextView) v.findViewById(R.id.tv_RelTime);
				absTime = (TextView) v.findViewById(R.id.tv_AbsTime);
				pace = (TextView) v.findViewById(R.id.tv_Pace);
				checkpointName.setTypeface(Util.getMediumTypeFace(mContext));
				relTime.setTypeface(Util.getNormalTypeFace(mContext));
				absTime.setTypeface(Util.getNormalTypeFace(mContext));
				pace.setTypeface(Util.getNormalTypeFace(mContext));
				if (sdn != null) {
					String strSplit, strRelTime = null, strAbsTime = null, strPace = null;
					strSplit = mContext.getResources().getString(R.string.na);

					// When the split name is missing, the not-available text stays and passes
					// through Util.toDisplayCase like a real name would.
					if (sdn.getSplitDetail() != null
							&& sdn.getSplitDetail() != ""
							&& sdn.getSplitDetail() != "null")
						strSplit = sdn.getSplitDetail();
					checkpointName.setText(Util.toDisplayCase(strSplit, mContext));
					if (sdn.isStrEstimated()) {
						checkpointName.setTextColor(mContext.getResources()
								.getColor(R.color.mumbai_background_blue));
					} else {
						if ((strSplit.equalsIgnoreCase("timestart") || strSplit
								.equalsIgnoreCase("timefinish"))) {
							checkpointName.setTextColor(mContext.getResources()
									.getColor(R.color.white));
							// A finish row shows the pace dropdown heading and a start row hides
							// it. Rows are handled in order, so the heading's final state comes
							// from the last non-estimated start or finish row. Estimated rows
							// never change it.
							if (strSplit.equalsIgnoreCase("timefinish")) {
								rl_dropdown_heading.setVisibility(View.VISIBLE);
							} else {
								rl_dropdown_heading.setVisibility(View.GONE);
							}
						} else {
							checkpointName.setTextColor(mContext.getResources()
									.getColor(R.color.green_for_text));
						}
					}
					checkpointName.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder
							.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));

					// The placeholder stays when the race time is missing or when
					// Util.MillisecondsToDateformat throws.
					strRelTime = mContext.getString(R.string.na);
					if (sdn.getRaceTime() != null) {

						if (sdn.getRaceTime() != null
								&& sdn.getRaceTime() != ""
								&& sdn.getRaceTime() != "null") {
							try{
							strRelTime = Util.MillisecondsToDateformat(sdn
									.getRaceTime());}
							catch(Exception e){
								strRelTime = mContext.getString(R.string.na);
							}
						}else
							strRelTime = mContext.getString(R.string.na);
					}
					relTime.setText(strRelTime);
					if (sdn.isStrEstimated()) {
						relTime.setTextColor(mContext.getResources().getColor(
								R.color.mumbai_background_blue));
					} else {
						if ((strSplit.equalsIgnoreCase("timestart") || strSplit
								.equalsIgnoreCase("timefinish"))) {
							relTime.setTextColor(mContext.getResources()
									.getColor(R.color.white));
						} else
							relTime.setTextColor(mContext.getResources()
									.getColor(R.color.green_for_text));
					}
					relTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder
							.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
					
					// An absolute time of "0" counts as missing. Otherwise the converted text is
					// parsed as HH:mm:ss and printed again in 12-hour form, so "14:05:00" becomes
					// "02:05 PM" in an English locale. Text in any other shape throws, and the
					// cell shows na.
					strAbsTime=mContext.getString(R.string.na);
					if (sdn.getAbsTime() != null) {
						if (sdn.getAbsTime() != null
								&& sdn.getAbsTime() != ""
								&& sdn.getAbsTime() != "null"
								&& !sdn.getAbsTime().equals("0")) {
							try {
								strAbsTime = Util
										.MillisecondsToDateformat(sdn
												.getAbsTime());
								SimpleDateFormat forInput = new SimpleDateFormat(
										"HH:mm:ss");
								SimpleDateFormat forOutput = new SimpleDateFormat(
										"hh:mm a");
								strAbsTime = forOutput.format(forInput
										.parse(strAbsTime));
							} catch (Exception e) {
								strAbsTime=mContext.getString(R.string.na);
							}
						} else{
							strAbsTime=mContext.getString(R.string.na);
						}
					}
					absTime.setText(strAbsTime);
					if (sdn.isStrEstimated()) {
						absTime.setTextColor(mContext.getResources().getColor(
								R.color.mumbai_background_blue));
					} else {
						if ((strSplit.equalsIgnoreCase("timestart") || strSplit
								.equalsIgnoreCase("timefinish"))) {
							absTime.setTextColor(mContext.getResources()
									.getColor(R.color.white));
						} else
							absTime.setTextColor(mContext.getResources()
									.getColor(R.color.green_for_text));
					}
					absTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder
							.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));

					// A null pace keeps m_not_available, and a pace that will not parse gives na.
					// A number is shown with two decimals in the default locale, so 5.6666 becomes
					// 5.67. The " min/km" suffix is added in every case, including the
					// placeholders.
					strPace = mContext.getString(R.string.m_not_available);
					if (sdn.getPace() != null) {
						if (sdn.getPace() != null && sdn.getPace() != ""
								&& sdn.getPace() != "null") {
							try{
							strPace = String.format("%.2f",
									Float.parseFloat(sdn.getPace()));}
						catch(Exception e){
									strPace=mContext.getString(R.string.na);
								}
						}else
							strPace = mContext.getString(R.string.na);
					}
					pace.setText(strPace + " min/km");
					if (sdn.isStrEstimated()) {
						pace.setTextColor(mContext.getResources().getColor(
								R.color.mumbai_background_blue));
					} else {
						if ((strSplit.equalsIgnoreCase("timestart") || strSplit
								.equalsIgnoreCase("timefinish"))) {
							pace.setTextColor(mContext.getResources().getColor(
									R.color.white));
						} else
							pace.setTextColor(mContext.getResources()
									.getColor(R.color.green_for_text));
					}
					pace.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder
							.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
				}
				ll_splitsTable.addView(v);
				ll_splitsTable.invalidate();
			}
		}
	}

	/**
	 * Copies the name, nationality, bib, gender and event supplied by the intent into the header,
	 * using the not-available string for any value Util.notEmpty rejects. Values go through
	 * Html.fromHtml, so any markup or entities in them are rendered instead of shown as text.
	 */
	private void fillUIRunnerBasicDetail() {
		if (Util.isAlive(mContext)) {
			if (Util.notEmpty(Runner_Name)) {
				tv_RunnerName.setText(Html.fromHtml(Util.toDisplayCase(Runner_Name,mContext)));
			} else
				tv_RunnerName.setText(Html.fromHtml(mContext.getResources().getString(
						R.string.m_not_available)));
			if (Util.notEmpty(Runner_Nationality)) {
				tv_NationalityValue.setText(Html.fromHtml(Runner_Nationality));
			} else
				tv_NationalityValue.setText(Html.fromHtml(mContext.getResources().getString(
						R.string.m_not_available)));
			if (Util.notEmpty(Runner_Bib)) {
				// The bib value is prefixed with a space, which separates it from its label.
				tv_BibValue.setText(" " + Html.fromHtml(Runner_Bib));
			} else
				tv_BibValue.setText(" " + Html.fromHtml(mContext.getResources().getString(
						R.string.m_not_available)));
			// Gender codes are normalised case-insensitively: M, male and men give "Male", and F,
			// w, female and women give "Female". Any other non-empty code shows the not-available
			// string.
			if (Util.notEmpty(Runner_Gender)) {
				if (Runner_Gender.equalsIgnoreCase("M")
						|| Runner_Gender.equalsIgnoreCase("male")
						|| Runner_Gender.equalsIgnoreCase("men")) {
					tv_GenderValue.setText("Male");
				} else if (Runner_Gender.equalsIgnoreCase("F")
						|| Runner_Gender.equalsIgnoreCase("w")
						|| Runner_Gender.equalsIgnoreCase("female")
						|| Runner_Gender.equalsIgnoreCase("women")) {
					tv_GenderValue.setText("Female");
				} else {
					tv_GenderValue.setText(Html.fromHtml(mContext.getResources().getString(
							R.string.m_not_available)));
				}
			} else
				tv_GenderValue.setText(Html.fromHtml(mContext.getResources().getString(
						R.string.m_not_available)));
			if (Util.notEmpty(Runner_Event)) {
				tv_EventValue.setText(Html.fromHtml(Runner_Event));
			} else
				tv_EventValue.setText(Html.fromHtml(mContext.getResources().getString(
						R.string.m_not_available)));
		}
	}

	/**
	 * Builds the pace chart each time the dropdown opens, so the chart reflects the runner from
	 * the latest fetch. Dragging is allowed but scaling is not. The axes and legend share one
	 * green colour, the right axis is hidden, and the left axis starts at zero with its labels
	 * drawn inside the chart.
	 */
	private void loadData() {
		mChart = (LineChart) findViewById(R.id.chart);
		mChart.setViewPortOffsets(0, 20, 0, 2);
		mChart.setBackgroundColor(Color.argb(80, 0, 0, 0));
		mChart.setDescription("");

		// enable touch gestures
		mChart.setTouchEnabled(true);
		// enable scaling and dragging
		mChart.setDragEnabled(true);
		mChart.setScaleEnabled(false);
		// if disabled, scaling can be done on x- and y-axis separately
		mChart.setPinchZoom(false);
		mChart.setDrawGridBackground(false);

		XAxis xAxis = mChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);

		Legend legend = mChart.getLegend();
		legend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_CENTER);
	 
		legend.setTextColor(Color.argb(255, 72, 163, 76));
		// The right axis is fetched here only so it can be disabled. The same variable is then
		// reused for the left axis below.
		YAxis leftAxis = mChart.getAxisRight();
		leftAxis.setEnabled(false);

		xAxis = mChart.getXAxis();
		xAxis.setTextColor(Color.argb(255, 72, 163, 76));
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
		xAxis.setDrawGridLines(false);
		xAxis.setAxisLineColor(Color.argb(255, 72, 163, 76));
		xAxis.disableGridDashedLine();

		leftAxis = mChart.getAxisLeft();
		leftAxis.setStartAtZero(true);
		leftAxis.setTextColor(Color.argb(255, 72, 163, 76));
		leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
		leftAxis.setDrawGridLines(false);
		leftAxis.setAxisLineColor(Color.argb(255, 72, 163, 76));
		leftAxis.setDrawAxisLine(false);

		ArrayList<SplitDetailsNew> splitDetails;
		splitDetails = runner.getSplitDetails();
		setData(splitDetails);
 
		// Both axes animate over 2000 ms each time the chart is rebuilt.
		mChart.animateXY(2000, 2000);

		mChart.invalidate();
	}
	/**
	 * Expands the list only when it is not already visible, and swaps the trailing arrow icon to
	 * the open state. The click handler calls loadData first, so the chart has its data before the
	 * list grows.
	 */
	private void openDropdown() {

		int visibility = ll_dropDownlist.getVisibility();
		/* when on click of titlebar
		 * 
		 * for opening dropdown
		 */
		if (visibility != View.VISIBLE) {
			expand(ll_dropDownlist);
			mDropdownTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pace_btn, 0, R.drawable.arrow_icon, 0);
		}
	}

	/**
	 * Makes one chart point per split. The x label is the split's distance and the y value is its
	 * pace, placed at x position i.
	 */
	private void setData(ArrayList<SplitDetailsNew> splitDetails) {

		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		SplitDetailsNew sdn;
		for (int i = 0; i < splitDetails.size(); i++) {

			sdn=splitDetails.get(i);
			xVals.add(sdn.getdistance());

			// A null, empty or "null" pace plots as 0, so the line drops to zero at that split.
			// Any other non-numeric pace makes Float.parseFloat throw NumberFormatException out of
			// this method.
			float val = 0f;
            if(sdn.getPace() != null
                    && !sdn.getPace().equals("")
                    && !sdn.getPace().equals("null"))
				val = Float.parseFloat(sdn.getPace());
			
			yVals.add(new Entry(val, i));
		}

		
		// create a dataset and give it a type
		LineDataSet set1 = new LineDataSet(yVals, "pace");

		// Draws a smoothed line with cubic intensity 0.2 and no point circles, in the same green
		// as the axes.
		set1.setDrawCubic(true);
		 set1.setCubicIntensity(0.2f);
		 set1.setDrawCircles(false);
		 set1.setLineWidth(1.8f);
		 set1.setCircleSize(4f);
		 set1.setCircleColor(Color.argb(255, 72, 163, 76));
		 set1.setHighLightColor(Color.argb(255, 72, 163, 76));
		 set1.setColor(Color.argb(255, 72, 163, 76));
		 set1.setFillColor(Color.argb(255, 72, 163, 76));
		 set1.setValueTextColor(Color.argb(255, 72, 163, 76));
		set1.setFillAlpha(100);
		set1.setDrawHorizontalHighlightIndicator(false);
		 
		// create a data object with the datasets
 
		 LineData data = new LineData(xVals, set1);
		 // Value labels are switched off, so the numbers on the points do not show.
		 data.setValueTextSize(9f);
		 data.setDrawValues(false);
		mChart.setData(data);
 

	}

	/**
	 * Every header label and value listed here gets the Padder REGULAR size, given in pixels.
	 */
	private void setTextSize() {
		tv_BibValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.REGULAR));
		tv_NationalityValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.REGULAR));
		tv_GenderValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.REGULAR));
		tv_StartTimeValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.REGULAR));
		tv_EstFinTimeValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.REGULAR));
		tv_RunnerName.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.REGULAR));

		tv_BibLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.REGULAR));
		tv_NationalityLable.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.REGULAR));
		tv_eventLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.REGULAR));
		tv_GenderLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.REGULAR));
		tv_StartTimeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.REGULAR));
		tv_EstFinTimeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.REGULAR));
	}

	/**
	 * Values use the medium face, labels the light face, table titles the normal face and help
	 * text the light face. The disclaimer view is looked up here because no field holds it.
	 */
	private void setTypeFace() {
		if(Util.isAlive(mContext)){
		tv_BibValue.setTypeface(Util.getMediumTypeFace(mContext));
		tv_NationalityValue.setTypeface(Util.getMediumTypeFace(mContext));
		tv_GenderValue.setTypeface(Util.getMediumTypeFace(mContext));
		tv_EventValue.setTypeface(Util.getMediumTypeFace(mContext));
		tv_StartTimeValue.setTypeface(Util.getMediumTypeFace(mContext));
		tv_EstFinTimeValue.setTypeface(Util.getMediumTypeFace(mContext));
		tv_RunnerName.setTypeface(Util.getMediumTypeFace(mContext));
		tv_BibLabel.setTypeface(Util.getLightTypeFace(mContext));
		tv_NationalityLable.setTypeface(Util.getLightTypeFace(mContext));
		tv_eventLabel.setTypeface(Util.getLightTypeFace(mContext));
		tv_GenderLabel.setTypeface(Util.getLightTypeFace(mContext));
		tv_StartTimeLabel.setTypeface(Util.getLightTypeFace(mContext));
		tv_EstFinTimeLabel.setTypeface(Util.getLightTypeFace(mContext));
		tv_CheckpointNameTitle.setTypeface(Util.getNormalTypeFace(mContext));
		tv_SplitTitle.setTypeface(Util.getNormalTypeFace(mContext));
		tv_TimeTitle.setTypeface(Util.getNormalTypeFace(mContext));
		tv_PaceTitle.setTypeface(Util.getNormalTypeFace(mContext));
		TextView disclaimer = (TextView) findViewById(R.id.tvDiscliamer);
		disclaimer.setTypeface(Util.getNormalTypeFace(mContext));

		help_long_press.setTypeface(Util.getLightTypeFace(mContext));
		help_single_tap.setTypeface(Util.getLightTypeFace(mContext));
		help_wheel_desc.setTypeface(Util.getLightTypeFace(mContext));
		help_text_hm.setTypeface(Util.getLightTypeFace(mContext));
		help_text_fm.setTypeface(Util.getLightTypeFace(mContext));}
	}

	/**
	 * Shows the progress percentage held in height and sizes the bar for the screen density. LDPI,
	 * MDPI and HDPI use a 400 px base and 4 px per percent, XHDPI uses 500 and 5, and every other
	 * density uses 900 and 9. For example, 33% on an XHDPI screen gives a 165 px target inside a
	 * 500 px base. The animation is only built here, and onPostExecute starts it.
	 */
	private void setupRunningMan() {
		txt_progressWeekPercents.setText(height + "%");
		if (getScreenType(RunnerProfileNew.this).equals("LDPI")
				|| getScreenType(RunnerProfileNew.this).equals("MDPI")) {
			progressBaseView.setLayoutParams(new LinearLayout.LayoutParams(400,
					1));
			anim = new ResizeWidthAnimation(ll_progress, (height * 4));
		} else if (getScreenType(RunnerProfileNew.this).equals("HDPI")) {
			progressBaseView.setLayoutParams(new LinearLayout.LayoutParams(400,
					1));
			anim = new ResizeWidthAnimation(ll_progress, (height * 4));
		} else if (getScreenType(RunnerProfileNew.this).equals("XHDPI")) {
			progressBaseView.setLayoutParams(new LinearLayout.LayoutParams(500,
					1));
			anim = new ResizeWidthAnimation(ll_progress, (height * 5));
		} else if (getScreenType(RunnerProfileNew.this).equals("XXHDPI")) {
			progressBaseView.setLayoutParams(new LinearLayout.LayoutParams(900,
					1));
			anim = new ResizeWidthAnimation(ll_progress, (height * 9));
		} else {
			progressBaseView.setLayoutParams(new LinearLayout.LayoutParams(900,
					1));
			anim = new ResizeWidthAnimation(ll_progress, (height * 9));
		}
		anim.setDuration(6000);
	}

	/**
	 * Wires up every view, the toolbar, the dropdown, the help overlay, swipe-to-refresh and the
	 * estimation button, and reads the runner's details from the intent. It runs once from
	 * onCreate, after setContentView, because every findViewById here needs the inflated layout.
	 */
	private void setupUI() { 
		if(Util.isAlive(mContext)){
		 
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		actionbar = getSupportActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setHomeButtonEnabled(true);
		SpannableString s = com.brimeria.marathon2014.utility.Util.getRegularSpannableString(mContext,"Runner Profile");
		actionbar.setTitle(s); 
		
		// The Padder must exist before any of the setTextSize calls below, since they read their
		// sizes from it.
		padder = new Padder(mContext);
		
		tv_RunnerName = (TextView) findViewById(R.id.tv_RunnerName);
		tv_BibLabel = (TextView) findViewById(R.id.tv_RunnerBibLabel);
		tv_BibValue = (TextView) findViewById(R.id.tv_RunnerBibValue);
		tv_GenderLabel = (TextView) findViewById(R.id.tv_GenderLabel);
		tv_GenderValue = (TextView) findViewById(R.id.tv_GenderValue);
		tv_EventValue = (TextView) findViewById(R.id.tv_eventValue);
		tv_eventLabel=(TextView) findViewById(R.id.tv_eventLabel);
		tv_NationalityLable = (TextView) findViewById(R.id.tv_NationalityLabel);
		tv_NationalityValue = (TextView) findViewById(R.id.tv_NationalityValue);
		tv_StartTimeLabel = (TextView) findViewById(R.id.tv_StartTimeLabel);
		tv_StartTimeValue = (TextView) findViewById(R.id.tv_StartTimeValue);
		tv_EstFinTimeLabel = (TextView) findViewById(R.id.tv_EstFinLabel);
		tv_EstFinTimeValue = (TextView) findViewById(R.id.tv_EstFinValue);
		tv_CheckpointNameTitle = (TextView) findViewById(R.id.tv_CheckPointTitle);
		tv_SplitTitle= (TextView) findViewById(R.id.tv_SplitTitle);
		tv_TimeTitle= (TextView)findViewById(R.id.tv_TImeTitle);
		tv_PaceTitle= (TextView)findViewById(R.id.tv_PaceTitle);
		checkpointsNotAvailable = (TextView) findViewById(R.id.tv_CheckpointsNotAvailable);
		ll_splitsTable = (LinearLayout) findViewById(R.id.ll_table_SplitTimes);
		ll_blueTitleStrip =(LinearLayout) findViewById(R.id.ll_blueTitleStrip);
		ll_contentToBeRefresh = (LinearLayout) findViewById(R.id.ll_contentToBeRefresh);
		progDialog = (RelativeLayout) findViewById(R.id.prog);
		error = (RelativeLayout) findViewById(R.id.error);
		mapForEstimation = (ImageView) findViewById(R.id.ibimgIcon);
		help_screen = (RelativeLayout) findViewById(R.id.help);
		help_long_press = (TextView) findViewById(R.id.help_long_press);
		help_single_tap = (TextView) findViewById(R.id.help_single_tap);
		help_wheel_desc = (TextView) findViewById(R.id.help_wheel_desc);
		help_text_hm = (TextView) findViewById(R.id.help_text_hm);
		help_text_fm= (TextView) findViewById(R.id.help_text_fm);
		
		ll_help_content=(LinearLayout)findViewById(R.id.ll_help_content);
		ll_help_part_first=(LinearLayout)findViewById(R.id.ll_part_first);
		ll_help_part_third=(LinearLayout)findViewById(R.id.ll_part_third);
		ll_help_part_fourth=(LinearLayout)findViewById(R.id.ll_part_fourth);
		
		help_long_press.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
		help_single_tap.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
		help_wheel_desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
		help_text_hm.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
		help_text_fm.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
		help_screen.setClickable(true);
		
		progressBaseView = findViewById(R.id.progressBaseView);
		txt_progressWeekPercents = (TextView) findViewById(R.id.txt_progressWeekPercents);
		ll_progress = (LinearLayout) findViewById(R.id.ll_seekbar);
			
		 

		rl_dropdown_heading = (RelativeLayout) findViewById(R.id.rl_dropdown_heading);
		ll_dropDownlist = (LinearLayout) findViewById(R.id.dropdown_foldout_menu);	
		mDropdownTitle=(TextView)findViewById(R.id.dropdown_textview);
		mDropdownTitle.setText("View Pace Summary");
		
		// The fold-out list starts hidden and is raised above its siblings, so it can cover the
		// content below when expanded.
		ll_dropDownlist.bringToFront();
		ll_dropDownlist.setVisibility(View.GONE);


		/**
		 * on click of titlebar for dropdown
		 */
		mDropdownTitle.setOnClickListener(new View.OnClickListener() {
			@Override	
			public void onClick(View v) {
				// The click toggles the list. Opening it rebuilds the chart first, and closing it
				// only animates the list away.
				if (ll_dropDownlist.getVisibility()==View.GONE) {
					 loadData();
					openDropdown();
				} else {
					closeDropdown();
				}
			}
		});
		
		showMenu(); 
			// The help overlay appears automatically only the first time, because a preference
			// flag records that it was shown.
			if(!Util.getSavedBooleanDataFromPref(mContext, "RUNNERPROFILE_HELP_SHOWN"))
			{
				showHelp();
				Util.saveBooleanDataInPref(mContext, "RUNNERPROFILE_HELP_SHOWN", true);
		}
		setTypeFace();
		setTextSize();
		if(com.brimeria.marathon2014.utility.Util.isAlive(mContext)){
		// Example: a 1080 px wide display gives commonWidth = round(1080 * 0.30) = 324.
		metrics = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	    Display display = wm.getDefaultDisplay();
		width=display.getWidth();
		commonWidth=(int) Math.round(width*.30);}
		// If the intent carries no extras, getExtras() returns null and the first read throws. The
		// catch then skips the rest of this block, including the swipe listener and the estimation
		// listener.
		try {
			
			if(Util.notEmpty(mContext.getIntent().getExtras().getString("name") ))
			{
				Runner_Name = mContext.getIntent().getExtras().getString("name");
				Log.d("runnerName",Runner_Name);
			}
			if(Util.notEmpty(mContext.getIntent().getExtras().getString("nationality") ))
			{
				Runner_Nationality = mContext.getIntent().getExtras().getString("nationality");
				Log.d("runnerFrom",Runner_Nationality );
			}
			if(Util.notEmpty(mContext.getIntent().getExtras().getString("bibNo")))
			{
				Runner_Bib = mContext.getIntent().getExtras().getString("bibNo");
				Log.d("runnerBib", Runner_Bib);
			}
			if(Util.notEmpty(mContext.getIntent().getExtras().getString("Gender")))
			{
				Runner_Gender= mContext.getIntent().getExtras().getString("Gender");
				Log.d("Runner_Gender", Runner_Gender);
			}
			// The "event" extra fills Runner_Event here for the header. It is read again below
			// into Runner_EventName, which CheckupUI compares against event names and which the
			// estimation screen receives.
			if(Util.notEmpty(mContext.getIntent().getExtras().getString("event")))
				{
					Runner_Event= mContext.getIntent().getExtras().getString("event");
					Log.d("Runner_Event", Runner_Event );
				}
			// The chip code is kept only to forward to the estimation screen. The fetch itself
			// uses the bib number.
			if(Util.notEmpty(mContext.getIntent().getExtras().getString("chipcode")))
			{
				Runner_IDParticipant = mContext.getIntent().getExtras().getString("chipcode");
				Log.d("runnerChipcode", Runner_IDParticipant);
			}

			if(Util.notEmpty(mContext.getIntent().getExtras().getString("event")))
			{
				Runner_EventName = mContext.getIntent().getExtras().getString("event");
				Log.d("runnerEventId", Runner_EventName);
			}
			if(Util.notEmpty(mContext.getIntent().getExtras().getString("Cat")))
			{
				Runner_Cat = mContext.getIntent().getExtras().getString("Cat");
				Log.d("Runner_Cat", Runner_Cat);
			}
			
			fillUIRunnerBasicDetail();
				mPullRefreshScrollView = (SwipeRefreshLayout) findViewById(R.id.pull_refresh);
				sv = (ScrollView) findViewById(R.id.scrollview_main);
				// Swipe-to-refresh is enabled only while the scroll view is at the top, so a
				// downward drag in scrolled content scrolls the content instead of refreshing.
				// Returning false lets the scroll view still handle the touch.
				sv.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {

						if (sv.getScrollY() != 0) {
							mPullRefreshScrollView.setEnabled(false);
						} else {
							mPullRefreshScrollView.setEnabled(true);
						}
						return false;
					}
				});  
			// The spinner is shown from the start and stays until onPostExecute turns it off after
			// the first fetch, which onResume starts.
			mPullRefreshScrollView.setRefreshing(true);
			// The flag is set before startTask, so onPreExecute sees a swipe and leaves the
			// full-screen overlay hidden.
			mPullRefreshScrollView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					pullToRefresh = true;
					if(com.brimeria.marathon2014.utility.Util.notEmpty(Runner_Bib))
						startTask(Runner_Bib);
				}
			});	
			setUpEstimationListener(); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	}

	/**
	 * Starts a fresh task for the given bib on every call, cancelling a running one first. A
	 * cancelled AsyncTask does not deliver onPostExecute, so only the newest task updates the
	 * screen.
	 */
	private void startTask(String chipCode) {

		if (com.brimeria.marathon2014.utility.Util.isAlive(mContext)) {
			if (gdt != null) {
				if (gdt.getStatus() != AsyncTask.Status.RUNNING) {
					gdt = new GetdataTask();
					gdt.execute(chipCode);
				} else {
					gdt.cancel(true);
					gdt = new GetdataTask();
					gdt.execute(chipCode);
				}

			} else {
				gdt = new GetdataTask();
				gdt.execute(chipCode);
			}
		}
	}

	/**
	 * Turns the last crossed checkpoint into a percentage of the way through the split list. For
	 * marathon-type and half-marathon events, both branches find the index of the matching name
	 * and divide by the last index; any other event counts as 100. Example: with ten names and a
	 * match at index 3, 3 * 100 / 9 gives 33 by integer division. A null event name or last
	 * checkpoint throws into the catch and leaves finalper unchanged, and so does a one-name list
	 * whose only name matches.
	 */
	public int CheckupUI(ArrayList<String> CheckpointName_forHalf_Marathon) {

		try {
			if (Runner_EventName
					.equalsIgnoreCase("Marathon")
					|| Runner_EventName
							.equalsIgnoreCase("MARATHON EARLY START")
					|| Runner_EventName
							.contains("OPEN 25K")) {
				for (int i = 0; i < CheckpointName_forHalf_Marathon.size(); i++) {
					 
					// The split names are renamed ("time2" is "Checkpoint2"); the last point
					// crossed keeps its raw key, so it is renamed the same way to match.
					if (CheckpointName_forHalf_Marathon.get(i)
							.equalsIgnoreCase(Runner_Lastcheckpointcrossed) || CheckpointName_forHalf_Marathon.get(i)
							.equalsIgnoreCase(Runner_Lastcheckpointcrossed.replace("time", "Checkpoint"))) {
						checkpoint_at = i;
						finalper = Math.round(checkpoint_at * 100
								/ (CheckpointName_forHalf_Marathon.size() - 1));
					}
				}

			} else if (Runner_EventName
					.equalsIgnoreCase("Half Marathon")
					|| Runner_EventName
							.equalsIgnoreCase("Half")) {
				for (int i = 0; i < CheckpointName_forHalf_Marathon.size(); i++) {
					 
					// The split names are renamed ("time2" is "Checkpoint2"); the last point
					// crossed keeps its raw key, so it is renamed the same way to match.
					if (CheckpointName_forHalf_Marathon.get(i)
							.equalsIgnoreCase(Runner_Lastcheckpointcrossed) || CheckpointName_forHalf_Marathon.get(i)
							.equalsIgnoreCase(Runner_Lastcheckpointcrossed.replace("time", "Checkpoint"))) {
						checkpoint_at = i;
						finalper = Math.round(checkpoint_at * 100
								/ (CheckpointName_forHalf_Marathon.size() - 1));
					}

				}
			} else {
				finalper = 100;
			}
			// This empties the shared field list, because check passes that same list in. The
			// second call made by GetdataTask therefore loops over nothing and returns the
			// percentage from the first call.
			CheckpointName_forHalf_Marathon.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return finalper;

	}

	/**
	 * Gathers the split names into the shared list, computes progress once through CheckupUI, and
	 * returns the same list object, which CheckupUI has just emptied.
	 */
	public ArrayList check(ArrayList<SplitDetailsNew> sp) {
		try {
			if (checkpointName_forHalf_Marathons != null)
				checkpointName_forHalf_Marathons = null;
			SplitDetailsNew sdn;
			for (int i = 0; i < sp.size(); i++) {		 
				sdn = sp.get(i);
				if (sdn.getSplitDetail() != null
						&& sdn.getSplitDetail() != ""
						&& sdn.getSplitDetail() != "null") {
					CheckpointName_forHalf_Marathon.add(sdn.getSplitDetail());

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		CheckupUI(CheckpointName_forHalf_Marathon);
		return CheckpointName_forHalf_Marathon;
	}

	public void closeDropdown() {
		/* when on click of titlebar
		 * 
		 * for closing dropdown
		 */
		int visibility = ll_dropDownlist.getVisibility();

		if (visibility == View.VISIBLE) {
			collapse(ll_dropDownlist);
			mDropdownTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pace_btn, 0, R.drawable.arrow_down, 0);
		}
	}
	
	/**
	 * Shrinks the view from its measured height to zero over 500 ms and marks it GONE on the last
	 * frame. For example, starting at 400 px, the halfway frame sets 200 px. willChangeBounds
	 * returns true so the parent lays out again on every frame.
	 */
	public void collapse(final View v) {
		final int initialHeight = v.getMeasuredHeight();

		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				if (interpolatedTime == 1) {
					v.setVisibility(View.GONE);
				} else {
					v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
					v.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		animation.setDuration(500);
		v.startAnimation(animation);
	}

	/**
	 * Measures the content height, then grows the view from zero to that height over 500 ms. For
	 * example, a 300 px target is 150 px at the halfway frame.
	 */
	public void expand(final View v) {
		v.measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		final int targtetHeight = v.getMeasuredHeight();

		// The height is set to 0 before the view becomes visible, so it does not flash at full
		// size on the first frame.
		v.getLayoutParams().height = 0;
		v.setVisibility(View.VISIBLE);
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// The last frame switches to WRAP_CONTENT instead of the measured number, so the
				// list can still resize later if its content changes.
				v.getLayoutParams().height = interpolatedTime == 1 ? LayoutParams.WRAP_CONTENT : (int) (targtetHeight * interpolatedTime);
				v.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		animation.setDuration(500);
		v.startAnimation(animation);
	}
	 
	/**
	 * Formats the split's race time, given in milliseconds, as HH:MM:SS; for example, 3723000
	 * gives 01:02:03. If the split is a finish that is not estimated, the stopwatch is stopped.
	 * Long.parseLong throws on a race time that is not numeric.
	 */
	public void fillLastPointCrossedDetails(SplitDetailsNew sd) {
		
		if (Util.isAlive(mContext) && Util.notEmpty(sd.getRaceTime())) {
			//elapsed time
			long lastCheckPointTime = Long.parseLong(sd.getRaceTime());
			String checktime = String.format("%02d:%02d:%02d",
					TimeUnit.MILLISECONDS.toHours(lastCheckPointTime),
					TimeUnit.MILLISECONDS.toMinutes(lastCheckPointTime)
							- TimeUnit.HOURS
									.toMinutes(TimeUnit.MILLISECONDS
											.toHours(lastCheckPointTime)),
					TimeUnit.MILLISECONDS.toSeconds(lastCheckPointTime)
							- TimeUnit.MINUTES
									.toSeconds(TimeUnit.MILLISECONDS
											.toMinutes(lastCheckPointTime)));
			

			// The finish check is a case-insensitive substring test, so any split name containing
			// "timefinish" qualifies.
			if (sd.getSplitDetail().toLowerCase()
					.contains("timefinish")) {
				if (sd.isStrEstimated()) {
				} else {
					stopTimer();
					long raceTimeFinal = Long.parseLong(sd
							.getRaceTime());
					checktime = String.format("%02d:%02d:%02d",
							TimeUnit.MILLISECONDS
									.toHours(raceTimeFinal),
							TimeUnit.MILLISECONDS
									.toMinutes(raceTimeFinal)
									- TimeUnit.HOURS
											.toMinutes(TimeUnit.MILLISECONDS
													.toHours(raceTimeFinal)),
							TimeUnit.MILLISECONDS
									.toSeconds(lastCheckPointTime)
									- TimeUnit.MINUTES
											.toSeconds(TimeUnit.MILLISECONDS
													.toMinutes(raceTimeFinal)));
					

				}
			} 
		}

	}

	/**
	 * Fills the finish-time row. An estimated finish time that is present and not "0" is converted
	 * and shown in 12-hour form. Its label becomes "Finish Time:" only when there are more than
	 * three splits, the last split's name contains "finish", and that split is not estimated. With
	 * three or fewer splits the value is replaced by na, and a parse failure or a missing estimate
	 * also shows na.
	 */
	public void fillRunnerDetail(RunnerNew runner) {

		String  estimatedFinishTime = null;
		SimpleDateFormat formatt;
		if (Util.isAlive(mContext)) { 
			if (Util.notEmpty(Runner_EventName)) {
				if (Runner_EventName.equalsIgnoreCase("Marathon")) {
				}
			}
			if (com.brimeria.marathon2014.utility.Util.notEmpty(runner.getEstimatedFinishTime()) && !runner.getEstimatedFinishTime().equals("0")) {
				try {
					estimatedFinishTime = com.brimeria.marathon2014.utility.Util.MillisecondsToDateformat(runner.getEstimatedFinishTime());
				
					tv_EstFinTimeValue.setVisibility(View.VISIBLE);
					tv_EstFinTimeLabel.setText(getResources().getString(R.string.est_finish_time));
					formatt = new SimpleDateFormat("HH:mm:ss");
					SimpleDateFormat format2 = new SimpleDateFormat("hh:mm a");
					tv_EstFinTimeValue.setText(format2.format(formatt.parse(estimatedFinishTime)));
					//for race finish status
					if (runner.getSplitDetails().size()  > 3) {
						if (runner
								.getSplitDetails()
								.get(runner.getSplitDetails().size() - 1)
								.getSplitDetail().toLowerCase().contains("finish")) {
							if (runner
									.getSplitDetails()
									.get(runner.getSplitDetails().size() - 1)
									.isStrEstimated()) {

								tv_EstFinTimeLabel
										.setText(getResources()
												.getString(
														R.string.est_finish_time));
								
							} else {
								tv_EstFinTimeLabel.setText("Finish Time:");
								
							}
						} else {
							tv_EstFinTimeLabel.setText(getResources().getString(
									R.string.est_finish_time));
						
						}
					} else {
						tv_EstFinTimeLabel.setText(getResources().getString(
								R.string.est_finish_time));
						tv_EstFinTimeValue.setText(mContext.getResources().getString(R.string.na));
					}
				} catch (ParseException e) {
					e.printStackTrace();
					tv_EstFinTimeValue.setVisibility(View.VISIBLE);
					tv_EstFinTimeValue.setText(mContext.getResources().getString(R.string.na));
				}
			}else
			{
				tv_EstFinTimeValue.setVisibility(View.VISIBLE);
				tv_EstFinTimeValue.setText(mContext.getResources().getString(R.string.na));
			}
		}
		if (Util.notEmpty(runner.getCurrTime())) {
			String raceStatusType = runner.getCurrTime();
		} 
		SplitDetailsNew startSplitDetail = null;
		boolean StartTimeFound = false;
		// Finds the first split whose absolute time is present and is neither "null" nor
		// "00:00:00". The flag stops any later split from replacing it.
		for (int i = 0; i < runner.getSplitDetails().size(); i++) {
			if (!StartTimeFound) {
				if (runner.getSplitDetails().get(i) != null
						&& runner.getSplitDetails().get(i).getAbsTime() != null
						&& runner.getSplitDetails().get(i).getAbsTime().length() != 0
						&& !runner.getSplitDetails().get(i).getAbsTime().equals("null")
						&& !runner.getSplitDetails().get(i).getAbsTime().equals("00:00:00")) {
					String startTime = runner.getSplitDetails().get(i).getAbsTime();
					StartTimeFound = true;
					startSplitDetail = runner.getSplitDetails().get(i);
				}
			}
		}
	}

	/**
	 * Maps the screen's densityDpi to a bucket name used by setupRunningMan. The method casts its
	 * argument to Activity, so it needs an activity context.
	 */
	public String getScreenType(Context context) {
	    String result=null;

	    DisplayMetrics dm =new DisplayMetrics();
	    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

	    switch(dm.densityDpi) {
	    case DisplayMetrics.DENSITY_LOW:
	            result="LDPI";
	            break;

	      case DisplayMetrics.DENSITY_MEDIUM:
	            result="MDPI";
	            break;

	      case DisplayMetrics.DENSITY_HIGH:
	            result="HDPI";
	            break;

	      case DisplayMetrics.DENSITY_XHIGH:
	            result="XHDPI";
	            break;

	      case DisplayMetrics.DENSITY_XXHIGH:
	            result="XXHDPI";
	            break;

	      // Any density without its own case, including values between or above the listed ones,
	      // is treated as XXHDPI.
	      default:
	            result="XXHDPI";
	            break;
	}

		return result;
	}

	public void hideEstimation() {
		mapForEstimation.setVisibility(View.GONE);
	}

	public void hideHelp() {
		if(Util.isAlive(mContext))
			help_screen.setVisibility(View.GONE);
	}

	@Override
	public void hideMenu() {
		showMenu = false;
		supportInvalidateOptionsMenu();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.runner_profile_main_new_layout);
		// mContext must be set before setupUI, because setupUI checks Util.isAlive(mContext) and
		// uses it throughout.
		mContext=this;
		setupUI();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Keeps a reference to the menu after inflating it. Visibility is applied later, in
		// onPrepareOptionsMenu.
		this.menu=menu;
		getMenuInflater().inflate(R.menu.runnerprofilemenu, menu);
		return true;
	}

	/*********************************** ******Function to deal with hard key********************************************
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If the help overlay is showing, Back closes it and consumes the key. Otherwise the
		// default handling runs, which leaves the activity.
		try {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (help_screen.getVisibility() == View.VISIBLE) {
					help_screen.setVisibility(View.GONE);
					return true;
				} else
					return super.onKeyDown(keyCode, event);
			default:
				return super.onKeyDown(keyCode, event);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Share needs READ_EXTERNAL_STORAGE on API 23 and later. Without it, a request is made and
	 * sharing continues in onRequestPermissionsResult. The help item reopens the overlay. Any
	 * other item, including the toolbar's up button, finishes the activity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 
		if (Util.isAlive(mContext)) {
			try {
				switch (item.getItemId()) {
				case R.id.share:
					sharePressed=true;
					if (Build.VERSION.SDK_INT >= 23) {
						if (mContext.checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
								!= PackageManager.PERMISSION_GRANTED) {

							requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
									PERMISSIONS_REQUEST_EXTERNAL_STORAGE);

						} else {
							share();
						}
					}else
						share();
					break;
				case R.id.tracking_menu:
					showHelp();
					break;
				default:
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(com.brimeria.marathon2014.utility.Util.isAlive(mContext)){}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Only the first item of the inflated menu is toggled. Its visibility follows the showMenu
		// flag.
		if(showMenu){
			menu.getItem(0).setVisible(true);
		}else{
			menu.getItem(0).setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Shares only if the share item started this request. A denied or cancelled request shows a
	 * toast instead of sharing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
			case PERMISSIONS_REQUEST_EXTERNAL_STORAGE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if(sharePressed)
						 share();
				} else {
         if(sharePressed)
					Util.displayCustomToast(mContext, "Permission is required sharing Image");
				}
				return;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	@Override
	protected void onResume() {
 		// A fetch starts on every resume, so the first load after onCreate and any return from the
 		// estimation screen both reload the data. A failed tracker hit is caught and does not
 		// block the fetch.
 		super.onResume(); 
		if (Util.isAlive(mContext)) {
			try {
				Util.sendTrackerHit(mContext, "Android_Tracking_Split_Screen"); 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(Runner_Bib!=null&&!Runner_Bib.equalsIgnoreCase(""))
			startTask(Runner_Bib);
	}

	/**
	 * Hides the help overlay. It takes a View argument, which gives it the signature of a click
	 * handler.
	 */
	public void onTouchme(View view) {
		help_screen.setVisibility(View.GONE);
	}
	
	/**
	 * Used when the runner has no splits, so a refresh does not leave old start and finish times
	 * on screen.
	 */
	public void resetData() {
		if (Util.isAlive(mContext)) {
			tv_StartTimeValue.setText(mContext.getResources().getString(R.string.na));
			tv_EstFinTimeValue.setText(mContext.getResources().getString(R.string.na));
		}
	}

	/**
	 * Opens the estimation screen. Only the non-empty runner fields are forwarded as extras, plus
	 * a parserMode of 0.
	 */
	public void setUpEstimationListener() {
		mapForEstimation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,EstimationActivityNew.class);

				if(Util.notEmpty(Runner_Name)){
				intent.putExtra("name",Runner_Name );
				}
				if(Util.notEmpty(Runner_Bib)){
				intent.putExtra("bibNo",Runner_Bib);
				}
				if(Util.notEmpty(Runner_EventName)){
					intent.putExtra("event", Runner_EventName);
				}
				if(Util.notEmpty(Runner_IDParticipant)){
					intent.putExtra("chipcode",Runner_IDParticipant );
				}
				if(Util.notEmpty(Runner_Nationality )){
					intent.putExtra("nationality",Runner_Nationality );
				}
				intent.putExtra("parserMode",0);
				mContext.startActivity(intent);
			}
		});
	}
	/**
	 * Captures the screen as a bitmap and writes it to a file. The bitmap is freed once it is
	 * saved, and the file is then sent through a chooser as an image stream.
	 */
	public void share() {
		Bitmap bitmap = Util.takeScreenShot(mContext);
		File file = Util.saveImage(bitmap, null, mContext);
		bitmap.recycle();
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		shareIntent.setType("image/*");
		startActivity(Intent.createChooser(shareIntent, "Share Runner Statistics :"));
	}
	public void showEstimation() {
		mapForEstimation.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the help overlay and brings it in front of the scrolling content so it receives the
	 * touches.
	 */
	public void showHelp() {
		if(Util.isAlive(mContext)){
		help_screen.setVisibility(View.VISIBLE);}
		help_screen.bringToFront();
	}

	@Override
	public void showMenu() {
		showMenu = true;
		supportInvalidateOptionsMenu();
	}
	
	/**
	 * Seeds the stopwatch with the elapsed time between a checkpoint time and the live time. Both
	 * are parsed as UTC HH:mm:ss, so "01:00:00" reads as 3600000 ms. live_start_time must hold the
	 * time as its second space-separated token; with fewer tokens, the
	 * ArrayIndexOutOfBoundsException thrown is not one of the caught types.
	 */
	public void startTimer(String chkPointTime, String live_start_time) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss",
				Locale.ENGLISH);
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

		String delims = " ";
		String[] liveDataStartTimewithRaceStatus = live_start_time
				.split(delims);
		try {

			Date startTime = formatter.parse(chkPointTime);
			String startTimeStamp = liveDataStartTimewithRaceStatus[1];
			Date endTime = formatter.parse(startTimeStamp);
			// 19800000 ms = UTC+5:30 offset
			long diff = endTime.getTime() + 19800000 - startTime.getTime();

			// Example: a checkpoint at 00:30:00 and a live time of 00:45:00 give 900000 ms plus
			// the fixed offset. The uptime is recorded next, so the runnable counts on from that
			// point.
			timeSwapBuff = diff;
			this.startTime = SystemClock.uptimeMillis();
			mClockHandler.postDelayed(updateStopWatchThread, 0);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
			stopTimer();
		}
	}

	/**
	 * Clears the seeded elapsed time and removes the runnable from the handler, which ends the
	 * self-reposting loop.
	 */
	public void stopTimer() {
		timeSwapBuff = 0;
		mClockHandler.removeCallbacks(updateStopWatchThread);
	}
	
	/**
	 * Fetches and parses one runner's splits by bib number. The fields it writes in the background
	 * (runner, height, evntName, the last checkpoint name and gotLastPoint) are then read by
	 * onPostExecute on the UI thread.
	 */
	class GetdataTask extends AsyncTask<String, Void, Integer> {
		Dialog d;
		private GetdataTask() {
		}
		/**
		 * Returns -1 when a runner was parsed, 0 when offline, 1 when the request or parsing
		 * threw, and 2 when the stream came back as null. It returns null when the activity is no
		 * longer alive, and onPostExecute then changes nothing.
		 */
		@Override
		protected Integer doInBackground(String... chipCodeBlock) {
			InputStream inputStream;
			Integer result = null;
			if (com.brimeria.marathon2014.utility.Util.isAlive(mContext)) {
				if (com.brimeria.marathon2014.utility.Util.isOnline(mContext)) {
					Log.d("Chip Code in Background",
								chipCodeBlock[0]);
					// The bib is appended to the base URL exactly as given, with no encoding.
					String url = mContext.getResources().getString(R.string.new_url_timingAPI_production)+"search.php?bib="+chipCodeBlock[0]+"&result=estimate";
					Log.d("Specific player url", "+++++" + url);
					try {

						inputStream = new URL(url).openConnection()
								.getInputStream();
						String res = new Util().streamToString(inputStream);
						// These are reset before parsing, so a failed or empty parse does not
						// carry the previous runner's checkpoint or progress state forward.
						Runner_Lastcheckpointcrossed = null;
						gotLastPoint = false;
						if (res != null) {
							RunnerParserNew parser = new RunnerParserNew();
							RunnerNew profileSplitDetailsBlock = parser
									.parseTrackedRunnerResultsNew(res);
							Runner_Lastcheckpointcrossed = profileSplitDetailsBlock
									.getLastSplitName();

							// Progress is computed only when the parse gave a last split name. The
							// percentage is stored in height for setupRunningMan.
							if(Util.notEmpty(Runner_Lastcheckpointcrossed)){
								height = CheckupUI(check(
										profileSplitDetailsBlock
												.getSplitDetails()));
								gotLastPoint = true;
							}else{
								gotLastPoint = false;
							}

							if (profileSplitDetailsBlock != null) {
								evntName = profileSplitDetailsBlock
									.getEvent_tag();
								// The parsed runner replaces the field only here, so the error
								// paths keep the previous runner for the chart.
								runner = profileSplitDetailsBlock;
								result = -1;
							}else {
								result = 2;
							}
						} else
							result = 2;
					} catch (Exception e) {
						e.printStackTrace();
						result = 1;
					}
				}else {
					result = 0;
				}
			}
			return result;
		}
		/**
		 * Stops the swipe spinner, hides the loading overlay and switches the screen according to
		 * the result code.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			if(com.brimeria.marathon2014.utility.Util.isAlive(mContext)) {
				mPullRefreshScrollView.setRefreshing(false);
		 
			if (result != null) {
				progDialog.setVisibility(View.GONE);
				switch (result) {
				// ---data exist---
				case -1:
					error.setVisibility(View.GONE);
					ll_contentToBeRefresh.setVisibility(View.VISIBLE);
					if (runner != null
							&& runner.getSplitDetails() != null
							&& runner.getSplitDetails().size() > 0) {
						fillTable(
								runner.getSplitDetails(),
								runner.getFinishStatus(),
								evntName);
						fillRunnerDetail(runner);
						// The progress across the checkpoints, computed in the background, was
						// never shown: its label and bar are set and started here.
						if (gotLastPoint) {
							setupRunningMan();
							ll_progress.startAnimation(anim);
						}
						checkpointsNotAvailable.setVisibility(View.GONE);
						boolean estimatedCheckeFound = false;
						SplitDetailsNew sdn;
						// A split whose name contains "start" sets the start-time field; if two
						// splits match, the later one wins. The first estimated split marks where
						// the real data ends, so the split just before it goes to
						// fillLastPointCrossedDetails. If no split is estimated, the last split is
						// used.
						for (int i = 0; i < runner.getSplitDetails().size(); i++) {
							if (runner.getSplitDetails().get(i)
									.getSplitDetail().toLowerCase()
									.contains("start")) {
								sdn = runner.getSplitDetails().get(i);
								if (Util.notEmpty(sdn.getAbsTime()) && !sdn.getAbsTime().equals("0")) {
									try {
										String startTime = Util
												.MillisecondsToDateformat(sdn
														.getAbsTime());

										SimpleDateFormat forInput = new SimpleDateFormat(
												"HH:mm:ss");
										SimpleDateFormat forOutput = new SimpleDateFormat(
												"hh:mm a");
										tv_StartTimeValue.setText(forOutput
												.format(forInput
														.parse(startTime)));
									} catch (ParseException e) {
										e.printStackTrace();
										tv_StartTimeValue.setText(mContext.getResources().getString(R.string.na));
									}
								}else{
									tv_StartTimeValue.setText(mContext.getResources().getString(R.string.na));

								}
							}
							// Only the first estimated split is handled here. After it, the flag
							// blocks both this branch and the last-split fallback below.
							if (!estimatedCheckeFound)
								if (runner.getSplitDetails()
										.get(i).isStrEstimated()) {
									estimatedCheckeFound = runner
											.getSplitDetails().get(i)
											.isStrEstimated();
									// the first split has no previous point
									sdn = i > 0 ? runner
											.getSplitDetails().get(i - 1) : null;
									if (sdn != null) {
										fillLastPointCrossedDetails(sdn);
									}
								}
							if (!estimatedCheckeFound
									&& i == runner.getSplitDetails()
											.size() - 1) {
								fillLastPointCrossedDetails(runner
										.getSplitDetails().get(i));
							}
						}
						// The estimation button is shown only when splits exist.
						showEstimation();
					} else {
						// With no splits, the table is hidden, the stopwatch stops and the start
						// and finish values go back to na, so nothing from an earlier fetch stays
						// on screen.
						checkpointsNotAvailable.setVisibility(View.VISIBLE);
						checkpointsNotAvailable.setTypeface(Util.getRegularTypeFace(mContext));
						ll_splitsTable.setVisibility(View.GONE);
						stopTimer();
						resetData();
						checkpointsNotAvailable.setPadding(
								padder.getAttribute(Padder.BUTTON_MARGIN_BOTTOM_NEW), 
								padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING), 
								0, 
								padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING));
					}
					break;
				// ---error----
				case 1:
					// The three error cases hide the content and reuse one error panel, differing
					// only in the message string.
					ll_contentToBeRefresh.setVisibility(View.GONE);					
					error.setVisibility(View.VISIBLE);
					((TextView) error.findViewById(R.id.errorMessage))
							.setText(mContext.getResources().getString(
									R.string.m_connection_error_message));
					((TextView) error.findViewById(R.id.errorMessage))
							.setTypeface(Util.getRegularTypeFace(mContext));
					break;
				// ----no internet ----
				case 0:
					ll_contentToBeRefresh.setVisibility(View.GONE);	
					error.setVisibility(View.VISIBLE);
					((TextView) error.findViewById(R.id.errorMessage))
							.setText(mContext.getResources().getString(
									R.string.no_internet_connectivity));
					((TextView) error.findViewById(R.id.errorMessage))
							.setTypeface(Util.getRegularTypeFace(mContext));
					break;
				// data not found
				case 2:
					ll_contentToBeRefresh.setVisibility(View.GONE);	
					error.setVisibility(View.VISIBLE);
					((TextView) error.findViewById(R.id.errorMessage))
							.setText(mContext.getResources().getString(
									R.string.no_data_found));
					((TextView) error.findViewById(R.id.errorMessage))
							.setTypeface(Util.getRegularTypeFace(mContext));
					break;
				}
			}
			}
		}

		/**
		 * Shows the full-screen progress overlay and hides old content and errors only for fetches
		 * not started by a swipe. A swipe has its own spinner.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(com.brimeria.marathon2014.utility.Util.isAlive(mContext)){
				// The flag is copied and cleared at once, so each swipe affects only the task it
				// started.
				boolean fromSwipe = pullToRefresh;
				pullToRefresh = false;
				if(!fromSwipe){
					progDialog.setVisibility(View.VISIBLE);
					ll_contentToBeRefresh.setVisibility(View.GONE);	
					error.setVisibility(View.GONE);
				}
			}
		}
	}
}
