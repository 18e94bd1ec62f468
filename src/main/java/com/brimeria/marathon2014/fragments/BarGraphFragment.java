/*
 * Shows a month of per-day figures for compared runners as a bar chart, with a five-row table
 * legend above or beside it. A host calls loadGraph with a tab number and a FitnessCompareBean.
 * Drawgraphclass turns the bean's runners into GraphBean day lists off the UI thread, picking
 * calories, distance or pace by tab, and its onPostExecute passes them to drawGraph, which fills
 * the legend through drawLegends and builds one BarDataSet per runner. Views are bound in setUpUI,
 * so a load that arrives before onCreateView is held in bean and drawn from there.
 */
package com.brimeria.marathon2014.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.beans.FitnessBean;
import com.brimeria.marathon2014.beans.FitnessCompareBean;
import com.brimeria.marathon2014.beans.FitnessRunnerBean;
import com.brimeria.marathon2014.beans.GraphBean;
import com.brimeria.marathon2014.beans.GraphDayValueBean;
import com.brimeria.marathon2014.utility.Padder;
import com.brimeria.marathon2014.utility.Util;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarGraphFragment extends Fragment {


	/**
	 * Bound in setUpUI and reused for every load, so each new BarData replaces the one drawn
	 * before.
	 */
	private BarChart mChart;

	private int num;
	private Activity context;

	/**
	 * Supplies the pixel sizes for legend text and row padding in setUpUI.
	 */
	private Padder padder;
	private LinearLayout llmain;

	private RelativeLayout prog;
	private RelativeLayout errorLayout;
	private TextView t1, t2, t3, t4, t5;
	private TableRow tr1, tr2, tr3, tr4, tr5;
	private ProgressView progress_pv_circular_colors;
	private TableLayout tLayout;

	private View view;
	int tab_number;

	/**
	 * Holds a month passed to loadGraph before the view existed; setUpUI draws it once, on tab 0.
	 */
	private FitnessCompareBean bean;
	private int barColor;
	/**
	 * Stays 1 until the held bean is drawn, so later setUpUI calls do not start a second load for
	 * it.
	 */
	int run = 1;

	/**
	 * Label given to each BarDataSet; copied from the finished task just before drawGraph runs.
	 */
	private String yTitle = "";

	/**
	 * X-axis labels, one per day of the month. Each bar's x index is its parsed day number less one, so a
	 * date "2014-01-07" gives "07" and x index 6.
	 */
	private String[] mDaysNumerical = new String[] { "01", "02", "03", "04",
			"05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15",
			"16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26",
			"27", "28", "29", "30", "31" };

	/**
	 * Keeps the last non-empty month from a loaded bean; an empty month leaves the previous value
	 * in place.
	 */
	private String monthYear = "";

	/**
	 * Legend names rebuilt on every draw: first the runners with day values, then the
	 * not-yet-started names.
	 */
	private ArrayList<String> userNameList = new ArrayList<String>();

	/**
	 * Cleared at the start of each draw so sets from an earlier tab or month do not pile up.
	 */
	private ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();

	/**
	 * Stays an empty list unless newInstance was given at least one name.
	 */
	private ArrayList<String> notYetStartedNameList = new ArrayList<String>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		Log.d("onCreate of", "@@@@@@ onCreate of BarGraph @@@@@@@");
		
		if(getArguments()!=null){
			Log.d("onCreate of", "@@@@@@ onCreate of BarGraph @@@@@@@"+getArguments());
			// Arguments exist only when newInstance received a non-empty list, so this replaces
			// the empty default only in that case.
			notYetStartedNameList = getArguments().getStringArrayList("NotYetStartedList");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onSaveInstanceState(savedInstanceState);
		// With no container no layout is inflated, view stays null, and loadGraph keeps any later
		// month in bean instead of drawing it.
		if (container == null) {
			return null;
		}

		try {
			Log.d("onCreateView of", "@@@@@ onCreateView of BarGraph @@@@@");
			view = inflater.inflate(R.layout.bargraphview_fragment, container,
					false);
			
			// If inflation throws, the catch still returns this.view, which may be null.
			setUpUI(view);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this.view;
	}

	private void setUpUI(View view) {

		// When the host is not alive, no view fields are bound, and the later chart and legend
		// calls reach the catch blocks.
		if (Util.isAlive(context)) {

			mChart = (BarChart) view.findViewById(R.id.llgraph);

			prog = (RelativeLayout) view.findViewById(R.id.prog);

			errorLayout = (RelativeLayout) view.findViewById(R.id.error);

			tLayout = (TableLayout) view.findViewById(R.id.tableLayout1);

			llmain = (LinearLayout) view.findViewById(R.id.llMainGraph);
			
			t1 = (TextView) view.findViewById(R.id.textView1);
			t2 = (TextView) view.findViewById(R.id.textView2);
			t3 = (TextView) view.findViewById(R.id.textView3);
			t4 = (TextView) view.findViewById(R.id.textView4);
			t5 = (TextView) view.findViewById(R.id.textView5);

			tr1 = (TableRow) view.findViewById(R.id.tableRow1);
			tr2 = (TableRow) view.findViewById(R.id.tableRow2);
			tr3 = (TableRow) view.findViewById(R.id.tableRow3);
			tr4 = (TableRow) view.findViewById(R.id.tableRow4);
			tr5 = (TableRow) view.findViewById(R.id.tableRow5);

			padder = new Padder(context);

			progress_pv_circular_colors = (ProgressView) prog
					.findViewById(R.id.progress_pv_circular_colors);

			// The spinner runs from view creation until a task's onPostExecute stops it.
			progress_pv_circular_colors.start();

			if (padder != null) {

				// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size from padder is used as raw
				// pixels.
				t1.setTextSize(0,
						padder.getAttribute(Padder.SUB_HEADER_TEXT_SIZE_NEW));
				t2.setTextSize(0,
						padder.getAttribute(Padder.SUB_HEADER_TEXT_SIZE_NEW));
				t3.setTextSize(0,
						padder.getAttribute(Padder.SUB_HEADER_TEXT_SIZE_NEW));
				t4.setTextSize(0,
						padder.getAttribute(Padder.SUB_HEADER_TEXT_SIZE_NEW));
				t5.setTextSize(0,
						padder.getAttribute(Padder.SUB_HEADER_TEXT_SIZE_NEW));

				t1.setTypeface(Util.getRegularTypeFace(context));
				t2.setTypeface(Util.getRegularTypeFace(context));
				t3.setTypeface(Util.getRegularTypeFace(context));
				t4.setTypeface(Util.getRegularTypeFace(context));
				t5.setTypeface(Util.getRegularTypeFace(context));

				// Left and right padding use the text-size value; top and bottom use the header
				// left padding value.
				tr1.setPadding(
						padder.getAttribute(Padder.SUB_HEADER_TEXT_SIZE_NEW),
						padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
						padder.getAttribute(Padder.SUB_HEADER_TEXT_SIZE_NEW),
						padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING));

				tr2.setPadding(
						padder.getAttribute(Padder.SUB_HEADER_TEXT_SIZE_NEW),
						padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
						padder.getAttribute(Padder.SUB_HEADER_TEXT_SIZE_NEW),
						padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING));

				tr3.setPadding(
						padder.getAttribute(Padder.SUB_HEADER_TEXT_SIZE_NEW),
						padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
						padder.getAttribute(Padder.SUB_HEADER_TEXT_SIZE_NEW),
						padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING));

				tr4.setPadding(
						padder.getAttribute(Padder.SUB_HEADER_TEXT_SIZE_NEW),
						padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
						padder.getAttribute(Padder.SUB_HEADER_TEXT_SIZE_NEW),
						padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING));

				tr5.setPadding(
						padder.getAttribute(Padder.SUB_HEADER_TEXT_SIZE_NEW),
						padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
						padder.getAttribute(Padder.SUB_HEADER_TEXT_SIZE_NEW),
						padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING));

				if (run == 1) {
					if (bean != null) {
						// Re-enters loadGraph now that view is set, so the held month goes through
						// Drawgraphclass like any other.
						loadGraph(context, 0, bean);
						run++;
					}
				}
			}
		}
	}

	/**
	 * Builds the fragment, passing the names of runners who have not started so they can be listed
	 * in the legend with no bar colour.
	 */
	public static BarGraphFragment newInstance(ArrayList<String> notYetStartedNames) {
		BarGraphFragment f = new BarGraphFragment();
		if(notYetStartedNames!=null && notYetStartedNames.size()>0){
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("NotYetStartedList", notYetStartedNames);
			Log.d("@@@@@", ""+notYetStartedNames.get(0));
			// Arguments are set only for a non-empty list; a null or empty list sets none, and
			// onCreate keeps its empty default.
			f.setArguments(bundle);
		}else{
			f.setArguments(null);
		}
		return f;
	}

	@Override
	public void onStart() {
		super.onStart();

		if (Util.isAlive(context)) {

		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Swaps the chart area for the error panel with a fixed message.
	 */
	public void displayErrorMsg() {
		llmain.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		TextView error = (TextView) errorLayout.findViewById(R.id.errorMessage);
		error.setText("No data available for drawing graph");
		error.setTypeface(Util.getRegularTypeFace(context));
	}

	/**
	 * Starts drawing one month of comparison data for the given tab (0 calories, 1 distance, 2
	 * pace) in the background.
	 */
	public void loadGraph(Activity activity, int tab_number,
			FitnessCompareBean item) {

		try {
			// Replaces the stored activity, which later liveness checks and resource lookups use.
			context = activity;
			// A month loaded before the fragment's view exists (the first tab on opening) was
			// drawn into a detached layout and never shown: it is kept for setUpUI to draw.
			if (view == null) {
				bean = item;
				return;
			}
			if (Util.isAlive(context)) {
				// Here the view exists but its chart was not bound; a new layout is inflated with
				// no parent and the fields are rebound to that copy.
				if (mChart == null || llmain == null) {

					LayoutInflater curInflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					view = curInflater.inflate(R.layout.bargraphview_fragment,
							null);

					setUpUI(view);
				}

				// A null item starts no task, so the spinner and panels keep their current state.
				if (item != null) {
					
					// An empty month keeps the previous monthYear.
					if(Util.notEmpty(item.getMonth())){
						monthYear = item.getMonth();
					}

					// Each task fills its own gList and yTitle, and onPostExecute hands them to the
					// chart on the UI thread.
					new Drawgraphclass(item).execute(new Integer[] {
							Integer.valueOf(tab_number), });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs one load: onPreExecute shows the spinner, doInBackground builds gList, and
	 * onPostExecute shows the chart or the error panel.
	 */
	public class Drawgraphclass extends AsyncTask<Integer, Void, Void> {

		/**
		 * Starts true, and is set false only when parsing throws or no GraphBean is built.
		 */
		private boolean suc = true;
		private FitnessCompareBean item;
		private ArrayList<GraphBean> gList;
		/**
		 * The task's own title; it replaces the fragment's yTitle only when data is drawn.
		 */
		private String yTitle = "";

		private Drawgraphclass() {
		}

		private Drawgraphclass(FitnessCompareBean item) {

			this.item = item;
		}

		@Override
		protected Void doInBackground(Integer... params) {

			try {
				if (Util.isAlive(context)) {

					// Defaults to an empty list, so a null bean or one with no runners builds an
					// empty gList.
					ArrayList<FitnessRunnerBean> frList = new ArrayList<FitnessRunnerBean>();
					if (item != null && item.getFrbean() != null
							&& item.getFrbean().size() > 0) {
						frList = item.getFrbean();
					}
					gList = new ArrayList<GraphBean>();
					gList.clear();
					if (frList != null && frList.size() > 0) {
						for (int i = 0; i < frList.size(); i++) {

							GraphBean mGraph = new GraphBean();

							// A runner with an empty name keeps the GraphBean's default name.
							if (Util.notEmpty(frList.get(i).getFb_name())) {
								mGraph.setName(frList.get(i).getFb_name());
							}

							FitnessRunnerBean frBean = frList.get(i);

							// A runner without day entries still adds a GraphBean with no values;
							// it counts toward gList but not toward the isData check.
							if (frBean != null && frBean.getArray_ftb() != null
									&& frBean.getArray_ftb().size() > 0) {

								ArrayList<GraphDayValueBean> list = new ArrayList<GraphDayValueBean>();

								for (int j = 0; j < frBean.getArray_ftb()
										.size(); j++) {

									FitnessBean fb = frBean.getArray_ftb().get(
											j);

									GraphDayValueBean item = new GraphDayValueBean();

									// The day of month is the last part of the date
									if (Util.notEmpty(fb.getDate())) {
										String[] temp = fb.getDate()
												.split("-");

										// Only the last part is kept; a date with no "-" is kept
										// whole.
										for (int k = 0; k < temp.length; k++) {

											if (k == (temp.length - 1)) {
												item.setDate(temp[k]);
											}
										}
									}

									// The tab picks the field: 0 is calories, 1 is distance and 2
									// is pace. An empty string counts as 0, and a value
									// Double.parseDouble cannot read throws, so the catch marks
									// the whole load as failed.
									if (params[0] == 0) {

										if (Util.notEmpty(fb.getCalories())) {
											item.setValue(Double
													.parseDouble(fb
															.getCalories()));
										} else {
											item.setValue(0);
										}

										yTitle = "CALORIES";

									} else if (params[0] == 1) {

										if (Util.notEmpty(fb.getDistance())) {
											item.setValue(Double
													.parseDouble(fb
															.getDistance()));
										} else {
											item.setValue(0);
										}

										yTitle = "DISTANCE";
									} else if (params[0] == 2) {

										if (Util.notEmpty(fb.getPace())) {
											item.setValue(Double
													.parseDouble(fb.getPace()));
										} else {
											item.setValue(0);
										}

										yTitle = "PACE";

									}

									if (item != null) {
										list.add(item);
									}

								}

								// A value list is set only when the runner has at least one day.
								if (list != null && list.size() > 0) {
									mGraph.setgValue(list);
								}

							}

							if (mGraph != null) {
								gList.add(mGraph);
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
				// Any exception while building, including a bad number, leads onPostExecute to the
				// error panel.
				suc = false;
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);

			try {
				if (Util.isAlive(context)) {

					// The spinner is hidden and stopped on both success and failure.
					prog.setVisibility(View.GONE);

					progress_pv_circular_colors.stop();

					if (suc) {
						llmain.setVisibility(View.VISIBLE);

						mChart.setVisibility(View.VISIBLE);

						errorLayout.setVisibility(View.GONE);

						if (gList != null && gList.size() > 0) {

							boolean isData = false;

							if (gList != null && gList.size() > 0) {

								// isData becomes true as soon as any runner has at least one day
								// value.
								for (int i = 0; i < gList.size(); i++) {
									if ((gList.get(i).getgValue() != null)
											&& (gList.get(i).getgValue().size() > 0)) {
										isData = true;
									}
								}

							}

							if (isData) {
								// Copied before drawGraph because drawGraph labels each BarDataSet
								// with the fragment's field.
								BarGraphFragment.this.yTitle = yTitle;
								drawGraph(gList);
							} else {
								// Every runner lacked day values, so the error panel is shown in
								// place of the chart.
								mChart.setVisibility(View.GONE);
								llmain.setVisibility(View.GONE);
								errorLayout.setVisibility(View.VISIBLE);

								TextView error = (TextView) errorLayout
										.findViewById(R.id.errorMessage);
								error.setText("No data available for drawing graph");
								error.setTypeface(Util
										.getRegularTypeFace(context));
							}

						}

					}

					else {
						// Failed build: hide the chart and show the fixed error message.
						mChart.setVisibility(View.GONE);
						llmain.setVisibility(View.GONE);
						errorLayout.setVisibility(View.VISIBLE);

						TextView error = (TextView) errorLayout
								.findViewById(R.id.errorMessage);
						error.setText("No data available for drawing graph");
						error.setTypeface(Util.getRegularTypeFace(context));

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
				if (Util.isAlive(context)) {

					// Runs on the UI thread before doInBackground; it relies on the views bound in
					// setUpUI.
					llmain.setVisibility(View.GONE);

					prog.setVisibility(View.VISIBLE);
					progress_pv_circular_colors.start();

					mChart.setVisibility(View.GONE);
					errorLayout.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Turns the built runner lists into the legend and bar data sets, then configures and redraws
	 * the chart.
	 */
	private void drawGraph(ArrayList<GraphBean> gList) {

		if (Util.isAlive(context)) {
			if (gList != null) {
				try {
					if (gList.size() > 0) {

						if (gList != null && gList.size() > 0) {
							userNameList.clear();
							for (int i = 0; i < gList.size(); i++) {

								if (gList.get(i).getgValue() != null
										&& gList.get(i).getgValue().size() > 0) {

									// Uses the same filter and order as the colour counter c
									// below, so legend row n matches the bar colour of data set n.
									userNameList.add(gList.get(i).getName());

								}
							}
							
							if(notYetStartedNameList!=null && notYetStartedNameList.size()>0){
								for(int i=0; i<notYetStartedNameList.size(); i++){
									String tempName = notYetStartedNameList.get(i);
									// The suffix is what drawLegends checks to leave these rows
									// without a colour marker.
									userNameList.add(tempName+" (Not yet started)");
								}
							}

							drawLegends(userNameList);

							dataSets.clear();

							if (gList != null && gList.size() > 0) {

								// Always 31 labels, whatever the month's length.
								ArrayList<String> xVals = new ArrayList<String>();

								for (int i = 0; i < mDaysNumerical.length; i++) {
									xVals.add(mDaysNumerical[i]);
								}

								// Starts at -1 so the first runner with values gets colour 0;
								// runners without values are skipped before it increments.
								int c = -1;
								for (int i = 0; i < gList.size(); i++) {

									if (gList.get(i).getgValue() == null
											|| gList.get(i).getgValue().size() == 0) {
										continue;
									}
									c++;

									// Colours follow the legend position of runners with day values,
									// in the same order as the legend markers. Runners after the
									// fifth keep the previous colour.
									if (c == 0) {
										barColor = context.getResources()
												.getColor(R.color.compare_red);
									} else if (c == 1) {
										barColor = context
												.getResources()
												.getColor(R.color.compare_yellow);
									} else if (c == 2) {
										barColor = context.getResources()
												.getColor(R.color.compare_green);
									} else if (c == 3) {
										barColor = context
												.getResources()
												.getColor(R.color.compare_purple);
									} else if (c == 4) {
										barColor = context.getResources()
												.getColor(R.color.compare_blue);
									}

									GraphBean g = gList.get(i);

									ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

									// A runner with values but an empty name still advances c and
									// has a legend row, so colours stay aligned, yet it adds no
									// bars.
									if (g != null && Util.notEmpty(g.getName())
											&& g.getgValue() != null
											&& g.getgValue().size() > 0) {

										for (int j = 0; j < g.getgValue()
												.size(); j++) {

											GraphDayValueBean item = g
													.getgValue().get(j);

											if (Util.notEmpty(item
													.getDate())) {

												// The day string becomes the x index, so "07"
												// becomes 6, under the label "07". Non-numeric days throw here, and the
												// catch leaves the chart partly built.
												yVals1.add(new BarEntry(
														(float) item
																.getValue(),
														Integer
																.parseInt(item
																		.getDate()) - 1));
											}

										}

										if (yVals1 != null && yVals1.size() > 0) {

											BarDataSet set1 = new BarDataSet(
													yVals1, yTitle);

											set1.setColor(barColor);
											set1.setDrawValues(false);
											dataSets.add(set1);
										}

									}
								}

								if (dataSets != null && dataSets.size() > 0) {

									BarData data = new BarData(xVals,
											dataSets);

									data.setBarWidth(80f);

									mChart.setData(data);

									// Opens zoomed 4x on the x axis and unscaled on y; the user
									// zoom gestures are turned off below.
									mChart.setScaleMinima(4f, 1f);
									mChart.setPinchZoom(false);
									mChart.setDoubleTapToZoomEnabled(false);
									mChart.setDrawBarShadow(false);
									mChart.setHighlightEnabled(false);
									mChart.setScaleEnabled(false);

									mChart.setDrawGridBackground(false);
									mChart.getAxisRight().setEnabled(false);
									// Animates both axes over 1500 ms each.
									mChart.animateXY(1500, 1500);
									// The chart's own legend is off because the table rows act as
									// the legend.
									mChart.getLegend().setEnabled(false);
									mChart.setDescription("");

									XAxis xl = mChart.getXAxis();
									xl.setPosition(XAxis.XAxisPosition.BOTTOM);
									xl.setTextColor(Color.parseColor("#ffffff"));
									xl.setDrawGridLines(false);
									xl.setLabelCount(2);

									YAxis yl = mChart.getAxisLeft();
									yl.setLabelCount(8);
									yl.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
									yl.setTextColor(Color.parseColor("#ffffff"));
									yl.setDrawGridLines(false);
									// Leaves 15 percent headroom above the tallest bar.
									yl.setSpaceTop(15f);

									// Forces a redraw with the new data and settings.
									mChart.invalidate();
								}

							}
						} else {
							displayErrorMsg();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Fills legend rows in order, and names after the fifth are ignored. Rows 1 to 5 are hidden
	 * first, so a shorter list leaves those unused rows hidden.
	 */
	private void drawLegends(ArrayList<String> names) {

		try {
			// An empty or null list leaves the rows exactly as the last draw left them.
			if (names != null && names.size() > 0) {

				tr1.setVisibility(View.GONE);
				tr2.setVisibility(View.GONE);
				tr3.setVisibility(View.GONE);
				tr4.setVisibility(View.GONE);
				tr5.setVisibility(View.GONE);

				t1.setVisibility(View.GONE);
				t2.setVisibility(View.GONE);
				t3.setVisibility(View.GONE);
				t4.setVisibility(View.GONE);
				t5.setVisibility(View.GONE);

				for (int i = 0; i < names.size(); i++) {

					if (i == 0) {

						tr1.setVisibility(View.VISIBLE);
						t1.setText(names.get(0));
						t1.setVisibility(View.VISIBLE);
						// Row 1 gets the red marker, matching colour 0 in drawGraph; rows 2 to 5
						// follow yellow, green, purple and blue.
						if(!names.get(0).contains("(Not yet started)")){
							t1.setCompoundDrawablesWithIntrinsicBounds(context.getResources()
									.getDrawable(R.drawable.compare_red), null,
									null, null);
							t1.setCompoundDrawablePadding(10);
						}else{
							// Clears a marker left from an earlier draw when this row now holds a
							// not-yet-started name.
							t1.setCompoundDrawables(null, null,
									null, null);
						}

					} else if (i == 1) {

						tr2.setVisibility(View.VISIBLE);
						t2.setText(names.get(1));
						t2.setVisibility(View.VISIBLE);
						if(!names.get(1).contains("(Not yet started)")){
							t2.setCompoundDrawablesWithIntrinsicBounds(context.getResources()
									.getDrawable(R.drawable.compare_yellow), null,
									null, null);
							t2.setCompoundDrawablePadding(10);
						}else{
							t2.setCompoundDrawables(null, null,
									null, null);
						}

					} else if (i == 2) {

						tr3.setVisibility(View.VISIBLE);
						t3.setText(names.get(2));
						t3.setVisibility(View.VISIBLE);
						if(!names.get(2).contains("(Not yet started)")){
							t3.setCompoundDrawablesWithIntrinsicBounds(context.getResources()
									.getDrawable(R.drawable.compare_green), null,
									null, null);
							t3.setCompoundDrawablePadding(10);
						}else{
							t3.setCompoundDrawables(null, null,
									null, null);
						}

					} else if (i == 3) {

						tr4.setVisibility(View.VISIBLE);
						t4.setText(names.get(3));
						t4.setVisibility(View.VISIBLE);
						if(!names.get(3).contains("(Not yet started)")){
							t4.setCompoundDrawablesWithIntrinsicBounds(context.getResources()
									.getDrawable(R.drawable.compare_purple), null,
									null, null);
							t4.setCompoundDrawablePadding(10);
						}else{
							t4.setCompoundDrawables(null, null,
									null, null);
						}

					}
					else if(i == 4){
						tr5.setVisibility(View.VISIBLE);
						t5.setText(names.get(4));
						t5.setVisibility(View.VISIBLE);
						
						if(!names.get(4).contains("(Not yet started)")){
							t5.setCompoundDrawablesWithIntrinsicBounds(context.getResources()
									.getDrawable(R.drawable.compare_blue), null,
									null, null);
							t5.setCompoundDrawablePadding(10);
						}else{
							t5.setCompoundDrawables(null, null,
									null, null);
						}
						
						
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
