/*
 * Shows the user's tracked runners, which are stored in a local favourites database, refreshes
 * their race data from a remote timing service, and lets the user reorder or remove them. On
 * resume or pull-to-refresh, updateData reads the runners from the database, joins their bib
 * numbers into a comma-separated string and starts a GetDatasTask. That task fetches and parses
 * JSON off the UI thread, and its onPostExecute merges the result into runnerDetailList by bib
 * number before rebuilding the list adapter. The edit toggle switches between view mode, where a
 * tap opens a runner profile, and edit mode, where rows can be dragged or swiped away; leaving
 * edit mode commits the removals and may post the bib list for push alerts. Each adapter is built
 * over the shared runnerDetailList, remove and positionsList, and registers dataSetObserver, which
 * switches to the empty-state layout once the database holds no runners.
 */
package com.brimeria.marathon2014.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.mobeta.android.dslv.DragSortListView;
import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.RunnerProfileNew;
import com.brimeria.marathon2014.adapters.TrackedRunnerAdapterNew;
import com.brimeria.marathon2014.beans.RunnerNew;
import com.brimeria.marathon2014.interfaces.ShowHideMenuListener;
import com.brimeria.marathon2014.parsers.RunnerParserNew;
import com.brimeria.marathon2014.push.GCMServerUtils;
import com.brimeria.marathon2014.utility.Codes;
import com.brimeria.marathon2014.utility.CustomException;
import com.brimeria.marathon2014.utility.DataFavouritesHelpersNew;
import com.brimeria.marathon2014.utility.Padder;
import com.brimeria.marathon2014.utility.Util;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

import com.mobeta.android.dslv.DragSortController;

/**
 * Fragment that owns the tracked-runner list. Several code paths (the toggle listener, showUI, the
 * offline branch of updateData and each onPostExecute outcome) create a new
 * TrackedRunnerAdapterNew rather than reusing one, so the adapter field always refers to the one
 * most recently built.
 */
public class TrackedRunnersFragmentNew extends Fragment {
	private java.util.Map<String, String> parameters;
	private View view;
	private Padder padder = null;
	private Activity context;
	private ToggleButton tbEdit;
	private ProgressDialog proDialog;
	private ProgressBar pushProgressBar;
	/**
	 * Set by updateData just before it unchecks the edit toggle, so that the programmatic uncheck
	 * does not run the removal commit in tbListener. tbListener sets it back to false at the end
	 * of every call.
	 */
	private boolean isResumeMode = false;
	private TextView tHeading, tSubInformation;
	private TrackedRunnerAdapterNew adapter;
	LinearLayout llHeadingArea;
	private int type = 0;
	/**
	 * Passed to every adapter built here. It is replaced with a fresh list after a committed
	 * removal and at the start of updateData, so adapters created after that start with no pending
	 * marks.
	 */
	private ArrayList<String> remove = new ArrayList<String>();
	/**
	 * Shared with each adapter in the same way as remove, and reset at the same points.
	 */
	private ArrayList<RunnerNew> positionsList = new ArrayList<RunnerNew>();
	private DragSortController controller;
	private DragSortListView ltrackedRunners;
	private RelativeLayout progDialog, rl_parent_trackedfragment;
	private ShowHideMenuListener showhidemenuListener;
	private LinearLayout.LayoutParams linearparams;
	private LinearLayout.LayoutParams lastlineparams;
	/**
	 * An AsyncTask can execute only once, so startTask always builds a new GetDatasTask. This
	 * initial instance stays PENDING and is only replaced, never run.
	 */
	private GetDatasTask task = new GetDatasTask();
	/**
	 * Set when a swipe refresh starts and cleared in onPostExecute, so a second swipe made while a
	 * refresh is in progress does not call updateData again.
	 */
	private boolean pullToRefresh = false;
	private boolean fromDone = false;
	private LinearLayout llinfo;
	/**
	 * In-memory runners in display order. The field is null until it is first filled from the
	 * database, and merges in onPostExecute and updateSavedList replace its entries in place.
	 */
	private ArrayList<RunnerNew> runnerDetailList;
	SwipeRefreshLayout mPullRefreshScrollView;
	private View lastHorizontalLine;
	
	/**
	 * Minimum gap, in milliseconds, between two row taps for the second tap to open a profile.
	 */
	static final int MAX_DURATION = 500;
	
	private String lastpointcrossedservice;
	/**
	 * Opens RunnerProfileNew for the tapped runner in view mode. The runner's gender is sent under
	 * both the "Gender" and the "gender" keys.
	 */
	AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			if(Util.isAlive(context)){
			try {
				// Elapsed time since the last tap saved in preferences. For example, with a saved
				// time of 1000 and a tap at 1300, the gap is 300, which is not above 500, so that
				// tap opens nothing.
				long stClickTime=System.currentTimeMillis() - Util.getSavedLongDataFromPref(context, Codes.SYSTEM_MILLSECONDS);
				if (stClickTime > MAX_DURATION) {
					final RunnerNew runner = (RunnerNew) parent.getItemAtPosition(position);
					Intent intent = new Intent(context, RunnerProfileNew.class);
					intent.putExtra("bibNo", runner.getBibNumber());
					intent.putExtra("name", runner.getName());
					intent.putExtra("Gender", runner.getGender());
					intent.putExtra("Cat", runner.getCategory());
					intent.putExtra("chipcode", runner.getChipCode());
					intent.putExtra("gender", runner.getGender());
					intent.putExtra("event", runner.getRaceTitle());
					intent.putExtra("nationality", runner.getCitizenship());
					intent.putExtra("lastcheckpoint",runner.getLastSplitName());
					context.startActivity(intent);
				
				}
				// The timestamp is saved on every tap, including ignored ones, so a fast run of
				// taps keeps pushing the 500 ms window forward.
				Util.saveLongDataInPref(context, Codes.SYSTEM_MILLSECONDS, System.currentTimeMillis());

			} catch (Exception e) {
				e.printStackTrace();
			}
			}
		}

	};

	// .....................Drop Listner for drag a runner from one position
	// to another position...........//

	private DragSortListView.DragSortListener onDragSort = new DragSortListView.DragSortListener() {
		// Applies a finished drag: the runner is moved within the adapter and its new position is
		// written to the database as a 1-based sequence. Only the moved runner's row is updated;
		// the stored sequence of the other runners is left as it was.
		@Override
		public void drop(int from, int to) {
			if(Util.isAlive(context)){
			try {

				RunnerNew item = adapter.getItem(from);
				adapter.remove(item);
				adapter.insert(item, to);
				DataFavouritesHelpersNew dataHelper = new DataFavouritesHelpersNew(
						context);
				dataHelper.open();
				// The sequence is to + 1, so dropping a runner on the first row stores 1 and
				// dropping it on the third row stores 3.
				dataHelper.updateListSequence(item.getBibNumber(), to + 1);
				dataHelper.close();
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
		}

		@Override
		public void drag(int from, int to) {

		}

		// ...........................Using which we can remove a runner
		// ............................//
		@Override
		public void remove(int which) {
			if(Util.isAlive(context)){
			try {

				// The swiped index is looked up in runnerDetailList, not in the adapter. The
				// runner is only handed to the adapter's remove list; the actual removal happens
				// in removeRunners when edit mode is switched off.
				adapter.addToRemoveList(getRunnerDetailList().get(which));
				adapter.notifyDataSetChanged();
				// When the adapter reports no rows left, the edit toggle is clicked
				// programmatically. That unchecks it and runs tbListener's commit path, so the
				// pending removals are applied.
				if (adapter != null) {
					if (adapter.getCount() == 0)
						tbEdit.performClick();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
		}
	};

	/**
	 * Returns the field as it is. It can be null, and callers test for null before using it.
	 */
	private ArrayList<RunnerNew> getRunnerDetailList() {
		if (runnerDetailList != null) {

		}
		return runnerDetailList;
	}

	/**
	 * Runs after every notifyDataSetChanged on any adapter built here. It reads the database
	 * again, and when no runners are left it shows the empty-state text, stores a runner_count of
	 * 0 and asks the menu listener, if one is set, to hide its menu.
	 */
	DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			if(Util.isAlive(context)){
			try {

				{
					// getRunnersFromDB opens the database on each call, so this condition can read
					// the table twice.
					if (getRunnersFromDB() == null
							|| getRunnersFromDB().size() == 0) {

						{
							llHeadingArea.setVisibility(View.GONE);
							tSubInformation
									.setText(getString(R.string.search_runner_info2));
							tSubInformation.setVisibility(View.VISIBLE);
							llinfo.setVisibility(View.VISIBLE);
							ltrackedRunners.setVisibility(View.GONE);
							lastHorizontalLine.setVisibility(View.GONE);
							Util.saveIntDataInPref(context,
									"runner_count", 0);
							if(showhidemenuListener!=null)
							showhidemenuListener.hideMenu();

						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
		}
	};

	/**
	 * Runs whenever the edit toggle changes, whether from a user tap, performClick in remove, or
	 * setChecked in updateData. It rebuilds the adapter with the new edit flag and switches the
	 * listeners to match it.
	 */
	private CompoundButton.OnCheckedChangeListener tbListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton,
				boolean isToggleON) {
			if(Util.isAlive(context)){
			try {
				switch (compoundButton.getId()) {
				case R.id.tbEdit:
					// The keyboard hiding has its own try block, so an exception here, for example
					// when no view has focus and getCurrentFocus returns null, does not stop the
					// adapter rebuild below.
					try {
						// Hiding Keyboard
						InputMethodManager imm = (InputMethodManager) context
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(context
								.getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);

					} catch (Exception e) {
						e.printStackTrace();
					}
					// The in-memory list, which may hold freshly fetched data, is preferred; the
					// database is used only when that list is null.
					if (getRunnerDetailList() != null) {
						adapter = new TrackedRunnerAdapterNew(context,
								getRunnerDetailList(),
								isToggleON, remove, positionsList);
						adapter.registerDataSetObserver(dataSetObserver);
						adapter.notifyDataSetChanged();
						ltrackedRunners.setAdapter(adapter);
						ltrackedRunners.setVisibility(View.VISIBLE);
						lastHorizontalLine.setVisibility(View.VISIBLE);
						llinfo.setVisibility(View.GONE);

					} else if (getRunnersFromDB() != null) {
						adapter = new TrackedRunnerAdapterNew(context,
								getRunnersFromDB(),
								isToggleON, remove, positionsList);
						adapter.registerDataSetObserver(dataSetObserver);
						adapter.notifyDataSetChanged();
						ltrackedRunners.setAdapter(adapter);
						ltrackedRunners.setVisibility(View.VISIBLE);
						lastHorizontalLine.setVisibility(View.VISIBLE);
						llinfo.setVisibility(View.GONE);
					}

					// In edit mode, drag sorting and swipe removal are on and a row tap goes to the
					// adapter, which marks the runner for removal instead of opening a profile.
					controller.setRemoveEnabled(isToggleON);
					if (isToggleON) {

						tbEdit.setCompoundDrawablesWithIntrinsicBounds(null,
								null,
								context.getResources().getDrawable(
										R.drawable.dustbin_icon), null);
						controller.setSortEnabled(true);
						ltrackedRunners.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
								adapter.rowClick(position, adapter.getItem(position));
							}
						});
					} else {
						tbEdit.setCompoundDrawablesWithIntrinsicBounds(null,
								null,
								context.getResources().getDrawable(
										R.drawable.edit), null);
						controller.setSortEnabled(false);
						ltrackedRunners
								.setOnItemClickListener(listItemClickListener);

					}

					/*
					 * For Removing a tracked runner
					 */
					if (!tbEdit.isChecked()) {

						// The commit is skipped when the uncheck came from updateData. In that
						// case isResumeMode is still true, and the pending marks were already
						// discarded there.
						if (!isResumeMode) {
							// FLAG_FAVOURITES is set before removeRunners so that the push block
							// below sends the changed list. The shared lists are then replaced, so
							// the next adapter starts with no marks.
							if (adapter.getRemoveRunnerList() != null) {
								Util.saveBooleanDataInPref(context,
										"FLAG_FAVOURITES", true);
								adapter.removeRunners();
								adapter.notifyDataSetChanged();
								remove = new ArrayList<String>();
								positionsList = new ArrayList<RunnerNew>();
							}
							if (getRunnersFromDB() == null
									|| getRunnersFromDB().size() == 0) {
								llHeadingArea.setVisibility(View.GONE);
								tSubInformation
										.setText(getString(R.string.search_runner_info2));
								tSubInformation.setVisibility(View.VISIBLE);
								llinfo.setVisibility(View.VISIBLE);
								ltrackedRunners.setVisibility(View.GONE);
								lastHorizontalLine.setVisibility(View.GONE);
							}
						}
						// The bib list is posted only when PUSH_NOTIF_FLAG equals 1,
						// FLAG_FAVOURITES is set and notifications are not turned off. It sends
						// every bib in runnerDetailList, or null when that list is null or empty.
						if (Util.getSavedIntDataFromPref(context,
								"PUSH_NOTIF_FLAG") == 1)
							if (Util.getSavedBooleanDataFromPref(context,
									"FLAG_FAVOURITES")) {
								if (!Util.getSavedBooleanDataFromPref(
										getActivity(),
										"NOTIFICATIONS_STATE_ISOFF")) {
									if (runnerDetailList != null
											&& runnerDetailList.size() > 0) {

										List<String> alertList = new ArrayList<String>();
										for (RunnerNew rn : runnerDetailList) {
											alertList.add(rn.getBibNumber());
										}

										GCMServerUtils.postFavourites(context,
												alertList);
									} else
										GCMServerUtils.postFavourites(context,
												null);
								}

							}

					}
					// Cleared here so that only one toggle change after an updateData skips the
					// commit.
					isResumeMode = false;
					break;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
		}
	};

	/**
	 * True only while the fragment is attached to an activity that is not finishing. An exception
	 * during the check counts as not alive.
	 */
	private boolean isAliveTrackedRunner() {
		try {
			if (getActivity() != null && !getActivity().isFinishing()) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	private void setRunnerDetailList(ArrayList<RunnerNew> runnerDetailList) {
		this.runnerDetailList = runnerDetailList;
	}

	public ShowHideMenuListener getShowhidemenuListener() {
		return showhidemenuListener;
	}

	public void setShowhidemenuListener(
			ShowHideMenuListener showhidemenuListener) {
		this.showhidemenuListener = showhidemenuListener;
	}

	/**
	 * Opens the helper, reads all runners and closes it on every call. It returns null when the
	 * context is not alive or when the read throws, so callers must handle null as well as an
	 * empty list.
	 */
	private ArrayList<RunnerNew> getRunnersFromDB() {
		if (Util.isAlive(context)) {
			try {

				ArrayList<RunnerNew> favourites = null;
				DataFavouritesHelpersNew dataHelper = new DataFavouritesHelpersNew(
						context);
				dataHelper.open();
				favourites = dataHelper.getAllRunners();
				dataHelper.close();

				return favourites;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else
			return null;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is cached here, and the listeners, helpers and task use this field rather
		// than calling getActivity again.
		context = getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Without a container the fragment has no UI, and setpUI is not run, so the view fields
		// stay null.
		if (container == null) {
			return null;
		}
		view = inflater.inflate(R.layout.tracked_runner, container, false);
		try {
			// Only Resources.NotFoundException is caught inside setpUI. Any other exception thrown
			// there reaches this catch, which finishes the hosting activity.
			setpUI(view);

		} catch (Exception e) {
			e.printStackTrace();
			getActivity().finish();

		}
		return view;
	}

	private void setTextTypeface() {
		if (isAliveTrackedRunner()) {
			try {
				((TextView) view.findViewById(R.id.tHeading))
						.setTypeface(Util.getNormalTypeFace(context));
				((TextView) view.findViewById(R.id.tInformation))
						.setTypeface(Util.getNormalTypeFace(context));
				((TextView) view.findViewById(R.id.tSubInformation))
						.setTypeface(Util.getRegularTypeFace(context));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Binds the views, applies the pixel sizes from Padder to paddings, margins and text size, and
	 * wires the drag-sort controller. It must run before showUI or updateData, because both use
	 * the view fields it sets.
	 */
	private void setpUI(View view) {
		if (isAliveTrackedRunner())
			try {
				padder = new Padder(context);
				tHeading = (TextView) view.findViewById(R.id.tHeading);
				ltrackedRunners = (DragSortListView) view
						.findViewById(R.id.ltrackedRunners);
				tbEdit = (ToggleButton) view.findViewById(R.id.tbEdit);
				mPullRefreshScrollView = (SwipeRefreshLayout) view.findViewById(R.id.pull_refresh_scrollview);
				ltrackedRunners.setOnScrollListener(new AbsListView.OnScrollListener() {
					
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
					}
					
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						// Swipe-to-refresh is allowed only when the list is at its very top,
						// meaning the first visible item is row 0 and that row's top is at least
						// 0. For example, if row 0 is scrolled 10 px up, its top is -10 and
						// refresh is disabled.
						if(ltrackedRunners !=null && ltrackedRunners.getChildCount() > 0) {
						int topPositionList = ltrackedRunners == null || ltrackedRunners.getChildCount() == 0 ? 0 : ltrackedRunners.getChildAt(0).getTop();
						mPullRefreshScrollView.setEnabled((firstVisibleItem == 0 && topPositionList >= 0));
						}
					}
				});
				progDialog = (RelativeLayout) view.findViewById(R.id.prog);
				rl_parent_trackedfragment = (RelativeLayout) view
						.findViewById(R.id.trackedfragment);
				tSubInformation = (TextView) view
						.findViewById(R.id.tSubInformation);
				tHeading.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						padder.getAttribute(Padder.HEADING_TEXT_SIZE));
				llinfo = (LinearLayout) view
						.findViewById(R.id.llInformation);
				llHeadingArea = (LinearLayout) view
						.findViewById(R.id.llHeadingArea);
				lastHorizontalLine = view
						.findViewById(R.id.horizontalSeparation);
				DisplayMetrics metrics = new DisplayMetrics();
				context.getWindowManager().getDefaultDisplay()
						.getMetrics(metrics);
		
					// Refresh starts disabled. It is enabled by the scroll callback above or when
					// a fetch finishes in onPostExecute.
					mPullRefreshScrollView.setEnabled(false);
				
				mPullRefreshScrollView
						.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

							@Override
							public void onRefresh() {
								// A swipe made while pullToRefresh is still set is ignored. The
								// flag is cleared only in onPostExecute.
								if (!pullToRefresh) {
									mPullRefreshScrollView.setRefreshing(true);
									pullToRefresh = true;
									updateData();
								}
							}
						});

				// A single controller works as the list's touch listener and as the switch for
				// sorting and removal. tbListener turns those features on and off later.
				controller = new DragSortController(ltrackedRunners);
				ltrackedRunners.setDragSortListener(onDragSort);
				// On first creation the adapter is still null at this point; showUI or updateData
				// sets the real one.
				ltrackedRunners.setAdapter(adapter);
				controller.setSortEnabled(false);
				// start dragging on long press
				controller
						.setDragInitMode(2);
				ltrackedRunners.setOnTouchListener(controller);
				ltrackedRunners.setOnItemClickListener(listItemClickListener);
				// The edit toggle stays hidden until showUI or updateData finds at least one
				// runner.
				tbEdit.setVisibility(View.INVISIBLE);

				tSubInformation
						.setText(getString(R.string.search_runner_info2));
				tHeading.setText(getString(R.string.h_my_tracked_runners) + " ");
				tSubInformation.setVisibility(View.VISIBLE);
				tHeading.setVisibility(View.VISIBLE);
				llinfo.setVisibility(View.VISIBLE);
				linearparams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lastlineparams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 1);
				setTextTypeface();
				tbEdit.setCompoundDrawablesWithIntrinsicBounds(null, null,
						context.getResources().getDrawable(R.drawable.edit),
						null);
				if (padder != null) {
					view.findViewById(R.id.llHeadingArea).setPadding(
							padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
							0,
							padder.getAttribute(Padder.HEADER_AREA_RIGHT_PADDING),
							0);
					view.findViewById(R.id.llInformation).setPadding(
							padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
							padder.getAttribute(Padder.HEADER_AREA_RIGHT_PADDING),
							padder.getAttribute(Padder.HEADER_AREA_RIGHT_PADDING),
							padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING));

					view.findViewById(R.id.ltrackedRunners).setPadding(
							padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
							padder.getAttribute(Padder.DEFAULT_PADDING),
							padder.getAttribute(Padder.HEADER_AREA_RIGHT_PADDING),
							padder.getAttribute(Padder.DEFAULT_PADDING));

					ColorDrawable sage = new ColorDrawable(
							getResources().getColor(R.color.grey_light));
					((DragSortListView) view
							.findViewById(R.id.ltrackedRunners))
							.setDivider(sage);
					((DragSortListView) view
							.findViewById(R.id.ltrackedRunners))
							.setDividerHeight(1);
					rl_parent_trackedfragment
							.setPadding(
									0,
									0,
									0,
									padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING));

					linearparams.setMargins(
							padder.getAttribute(Padder.HEADER_AREA_RIGHT_PADDING),
							padder.getAttribute(Padder.HEADER_AREA_RIGHT_PADDING),
							padder.getAttribute(Padder.HEADER_AREA_RIGHT_PADDING),
							padder.getAttribute(Padder.HEADER_AREA_RIGHT_PADDING));
					llinfo.setLayoutParams(linearparams);
					view.findViewById(R.id.llHeadingArea).setLayoutParams(
							linearparams);
					lastlineparams.setMargins(
							padder.getAttribute(Padder.HEADER_AREA_LEFT_PADDING),
							0,
							padder.getAttribute(Padder.HEADER_AREA_RIGHT_PADDING),
							0);
					lastHorizontalLine.setLayoutParams(lastlineparams);
				}

			} catch (Resources.NotFoundException e) {
				e.printStackTrace();

			}

	}

	/**
	 * Sets the heading, then shows either the runner list or the empty state, depending on whether
	 * the database holds any runners. The first time, it seeds runnerDetailList from the database
	 * and overlays the last saved response through updateSavedList. On later calls it keeps the
	 * existing list and only builds a new view-mode adapter and binds the edit toggle's listener.
	 */
	private void showUI() {
		if (isAliveTrackedRunner()) {
			try {

				tHeading.setText(getString(R.string.h_my_tracked_runners)
						+ " ");
				tHeading.setSelected(true);
				// Check whether there are any favourites saved in the Database
				if (getRunnersFromDB() != null && getRunnersFromDB().size() > 0) {
					if (getRunnerDetailList() == null) {
						// Seeding happens only while the in-memory list is null, so merged network
						// data in the list is not overwritten by plain database rows.
						setRunnerDetailList(getRunnersFromDB());
						updateSavedList();
					}
					if (getRunnerDetailList() != null
							&& getRunnerDetailList().size() > 0) {
						adapter = new TrackedRunnerAdapterNew(context,
								getRunnerDetailList(),
								false, remove, positionsList);
						adapter.registerDataSetObserver(dataSetObserver);
						adapter.notifyDataSetChanged();
						ltrackedRunners.setAdapter(adapter);
						ltrackedRunners.setVisibility(View.VISIBLE);
						lastHorizontalLine.setVisibility(View.VISIBLE);
						tHeading.setVisibility(View.VISIBLE);
						tSubInformation.setVisibility(View.GONE);
						llinfo.setVisibility(View.GONE);
						llHeadingArea.setVisibility(View.VISIBLE);
						tbEdit.setVisibility(View.VISIBLE);
						tbEdit.setOnCheckedChangeListener(tbListener);
						boolean isDetail = false;
						for (Iterator<RunnerNew> iterator = getRunnerDetailList()
								.iterator(); iterator.hasNext();) {
							if (iterator.next().getSplitDetails() == null) {
								isDetail = false;
								break;

							} else
								isDetail = true;

						}
					}
				} else {
					tbEdit.setVisibility(View.INVISIBLE);
					tHeading.setVisibility(View.GONE);

					tSubInformation
							.setText(getString(R.string.search_runner_info2));

					tSubInformation.setVisibility(View.VISIBLE);
					llinfo.setVisibility(View.VISIBLE);
					ltrackedRunners.setVisibility(View.INVISIBLE);
					lastHorizontalLine.setVisibility(View.GONE);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Main refresh, called from onResume and from pull-to-refresh. Online, it reloads the runners
	 * from the database, unchecks the edit toggle and starts a fetch for their bib numbers.
	 * Offline, it shows the database list straight away. With no runners it shows the empty state.
	 */
	public void updateData() {
		if(Util.isAlive(context)){
		try {
			// For capturing whether the data is from refresh or pull down
			if (isAliveTrackedRunner()) {

				// Must be set before tbEdit.setChecked(false) below, so the listener that call
				// triggers does not commit removals.
				isResumeMode = true;

				// Pending removal marks and positions are discarded on each refresh.
				remove = new ArrayList<String>();
				positionsList = new ArrayList<RunnerNew>();

				if (Util.isOnline(context)) {
					DataFavouritesHelpersNew dataHelper = new DataFavouritesHelpersNew(
							context);
					dataHelper.open();
					ArrayList<RunnerNew> favourites = dataHelper.getAllRunners();
					
					Log.d("runnnnnjnj",""+favourites.size());
					dataHelper.close();

					if (favourites != null && favourites.size() > 0) {
																// The fresh database list replaces the in-memory
																// list, and its order is the order the merge in
																// onPostExecute keeps.
																setRunnerDetailList(favourites);
						tbEdit.setChecked(false);
					
						String athList = "";
						if (getRunnerDetailList().size() > 0) {
							try {
								
								for (int count = 0; count < getRunnerDetailList()
										.size(); count++) {
									if (getRunnerDetailList().get(count)
											.getBibNumber() != null) {
										// A comma is added after every bib except the one at the
										// last index. For example, bibs 101, 205 and 330 give
										// "101,205,330".
										athList += count == getRunnerDetailList()
												.size() - 1 ? getRunnerDetailList()
												.get(count).getBibNumber()
												: getRunnerDetailList()
														.get(count)
														.getBibNumber() + ",";
										lastpointcrossedservice=athList;
									}

								}
								// The task is started only while the fragment is attached to its
								// activity.
								if (isAdded()) {
									startTask(athList);
								}
							} catch (Exception e) {
								Log.d("itte ghuso", "hao");
								e.printStackTrace();
							}
						}
					} else {

						{
							llHeadingArea.setVisibility(View.GONE);
							tSubInformation
									.setText(getString(R.string.search_runner_info2));
							tSubInformation.setVisibility(View.VISIBLE);
							llinfo.setVisibility(View.VISIBLE);
							ltrackedRunners.setVisibility(View.GONE);
							lastHorizontalLine.setVisibility(View.GONE);

						}

					}
				}

				else {
					// If No Network Connectivity Available and A LIst already
					// exists, Use that List and remove option.
					if (isAdded())
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.no_net), Toast.LENGTH_SHORT)
								.show();

					// Offline path: the stored runners are shown without split data from the
					// network, and the edit toggle is re-bound so removals still work.
					DataFavouritesHelpersNew dataHelper = new DataFavouritesHelpersNew(
							context);
					dataHelper.open();
					ArrayList<RunnerNew> favourites = dataHelper.getAllRunners();
					dataHelper.close();

					if (favourites != null && favourites.size() > 0) {
						setRunnerDetailList(favourites);
						adapter = new TrackedRunnerAdapterNew(context,
								getRunnerDetailList(),
								false, remove, positionsList);
						adapter.registerDataSetObserver(dataSetObserver);
						adapter.notifyDataSetChanged();
						ltrackedRunners.setAdapter(adapter);
						ltrackedRunners.setVisibility(View.VISIBLE);
						lastHorizontalLine.setVisibility(View.VISIBLE);
						llHeadingArea.setVisibility(View.VISIBLE);
						tbEdit.setVisibility(View.VISIBLE);
						tSubInformation.setVisibility(View.GONE);
						llinfo.setVisibility(View.GONE);
						tHeading.setVisibility(View.VISIBLE);
						// The toggle is unchecked before the listener is set again. If a listener
						// from an earlier call is still attached, it runs here with isResumeMode
						// true and skips the commit.
						tbEdit.setChecked(false);
						tbEdit.setOnCheckedChangeListener(tbListener);

					} else {

						{
							llHeadingArea.setVisibility(View.GONE);
							tSubInformation
									.setText(getString(R.string.search_runner_info2));
							tSubInformation.setVisibility(View.VISIBLE);
							llinfo.setVisibility(View.VISIBLE);
							tHeading.setVisibility(View.GONE);
							ltrackedRunners.setVisibility(View.GONE);
							lastHorizontalLine.setVisibility(View.GONE);
						}

					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
	}

	@Override
	public void onResume() {

		super.onResume();
		if (isAliveTrackedRunner())
			try {
				// Every resume refreshes the data, so returning from a runner profile starts a new
				// fetch when the device is online.
				updateData();
			} catch (Exception e) {
				e.printStackTrace();
			}

	}

	@Override
	public void onPause() {
		super.onPause();
		if (Util.isAlive(context)) {
		}

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Cancels the current task if it is pending or running. As with any AsyncTask, a cancelled
	 * task does not reach onPostExecute.
	 */
	public void stoptask() {
		if (isAliveTrackedRunner())
			if (task != null) {
				if (task.getStatus() == AsyncTask.Status.RUNNING
						|| task.getStatus() == AsyncTask.Status.PENDING)
					task.cancel(true);
			}
	}

	/**
	 * @return the proDialog
	 */
	public ProgressDialog getProDialog() {
		return proDialog;
	}

	/**
	 * Always runs a new GetDatasTask with the given bib string. A running task is cancelled first,
	 * so only the newest fetch updates the UI.
	 */
	private void startTask(String athList) {
		try {
			if (isAliveTrackedRunner()) {
				Log.d("Comma Delimated AthleteIDs",
						athList);
				if (task != null) {
					if (task.getStatus() != AsyncTask.Status.RUNNING) {
						task = new GetDatasTask();
						task.execute(athList);
					} else {
						task.cancel(true);
						task = new GetDatasTask();
						task.execute(athList);
					}
				} else {
					task = new GetDatasTask();
					task.execute(athList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the runners for a comma-separated bib string and reports one of four result codes to
	 * onPostExecute. The parsed runners are kept in fetchedRunners, and the merge into
	 * runnerDetailList happens on the UI thread.
	 */
	class GetDatasTask extends AsyncTask<String, Void, Integer> {
		/**
		 * SUCCESS is used when a response was saved and the in-memory list exists, LOCAL_DATA when
		 * offline, FAIL for a JSONException or any other exception, and XML_ERROR for a null body,
		 * a CustomException or a missing in-memory list.
		 */
		private static final int SUCCESS = -1;
		private static final int LOCAL_DATA = 0;
		private static final int FAIL = 1;
		private static final int XML_ERROR = 2;
		/**
		 * Detail text taken from a CustomException. In the XML_ERROR branch it is shown in place
		 * of the generic no-data toast.
		 */
		private String message = null;
		private ArrayList<RunnerNew> fetchedRunners = null;

		private GetDatasTask() {
		}

		@SuppressWarnings("deprecation")
		@Override
		protected Integer doInBackground(String... params) {
			// The result stays null if the fragment was not alive when the task ran.
			Integer result = null;

			if (isAliveTrackedRunner()) {
				boolean connectionStatus = Util.isOnline(context);
				if (connectionStatus) {
					try {
						
						Log.d("Profile.GetDatasTask-doInBackground",
								"AthleteId String = " + params[0]);

						String entityARChCd = params[0];

						StringBuilder authUrl = new StringBuilder(
								context.getResources()
										.getString(
												R.string.new_url_timingAPI_production));

						// The bib string is URL-encoded, so its commas become %2C. For example,
						// "101,205" is sent as bib=101%2C205 after the base URL and search.php.
						authUrl.append("search.php?"+"bib=" + URLEncoder.encode(entityARChCd, "UTF-8"));

						URL url = new URL(authUrl.toString());

						InputStream urlStream = url.openConnection()
								.getInputStream();
						String str = new Util().streamToString(urlStream);
						
						// A null body skips parsing and caching and goes straight to XML_ERROR.
						if(str==null){
							return XML_ERROR;
						}
						Util.saveStringDataInPref(context,
								"TRACKEDRUNNER_CACHED_DATA", str);

						RunnerParserNew rp = new RunnerParserNew();
						
						ArrayList<RunnerNew> runners = rp.parseTrackedRunnerJsonModified(str, context);

						// Fetched runners are kept here and merged into runnerDetailList on the UI
						// thread in onPostExecute.
						fetchedRunners = runners;

						// This key holds the cached response that updateSavedList parses again
						// when showUI seeds the list from the database.
						Util.saveStringDataInPref(context,
								"trackedRunnersData", str);

						// The code depends only on whether runnerDetailList exists, not on how
						// many runners were parsed; updateData sets that list before starting the
						// task.
						if (getRunnerDetailList() == null)
							result = XML_ERROR;
						else
							result = SUCCESS;

					} catch (JSONException e) {
						e.printStackTrace();
						result = FAIL;
					}catch (CustomException ce) {
						ce.printStackTrace();
						message=ce.getDetails();
						result = XML_ERROR;
					} catch (Exception e) {
						e.printStackTrace();
						result = FAIL;
					}

				} else {
					result = LOCAL_DATA;

				}

			}
			return result;
		}

		@Override
		@SuppressLint("CommitTransaction")
		protected void onPostExecute(Integer result) {

			// Liveness is checked again here, because the fragment may have been detached while
			// the fetch ran.
			boolean status = isAliveTrackedRunner();
			try {

				if (status) {
					// Stops the refresh spinner and re-enables the swipe gesture for every result
					// code.
					mPullRefreshScrollView.setRefreshing(false);
					mPullRefreshScrollView.setEnabled(true);
					mPullRefreshScrollView.setRefreshing(false);

					switch (result) {
					case SUCCESS:
						progDialog.setVisibility(View.GONE);
						if (getRunnerDetailList() != null) {
							// Fetched runners replace existing entries by bib number in place, so
							// the user's order is kept. Runners missing from the response keep
							// their old data.
							if (fetchedRunners != null) {
								// Each entry whose bib appears in the fetched list is replaced at
								// the same index, so the user's order is kept. For example, with a
								// list of 101, 205 and 330 and fetched runners 330 and 101,
								// indexes 0 and 2 get the fetched objects and 205 keeps its old
								// one.
								for (int index = 0; index < getRunnerDetailList()
										.size(); index++) {
									for (int j = 0; j < fetchedRunners.size(); j++) {
										if (fetchedRunners
												.get(j)
												.getBibNumber()
												.equals(getRunnerDetailList().get(
														index).getBibNumber())) {
											getRunnerDetailList().remove(index);
											getRunnerDetailList().add(index,
													fetchedRunners.get(j));
										}
									}
								}
							}
							adapter = new TrackedRunnerAdapterNew(context,
									getRunnerDetailList(), false, remove,
									positionsList);
							adapter.registerDataSetObserver(dataSetObserver);
							adapter.notifyDataSetChanged();
							ltrackedRunners.setAdapter(adapter);
							ltrackedRunners.setVisibility(View.VISIBLE);
							lastHorizontalLine.setVisibility(View.VISIBLE);
							llinfo.setVisibility(View.GONE);
							// showUI then shows the heading and the edit toggle, binds the
							// toggle's listener and builds the adapter once more over the same
							// list, because that list is no longer null.
							showUI();
						}

						break;

					case FAIL:
						progDialog.setVisibility(View.GONE);

						// On failure the plain database rows are shown, without network data, and
						// a connection-error toast is shown in both branches.
						if (getRunnersFromDB() != null
								&& getRunnersFromDB().size() > 0) {
							adapter = new TrackedRunnerAdapterNew(context,
									getRunnersFromDB(), false, remove, positionsList);
							adapter.registerDataSetObserver(dataSetObserver);
							adapter.notifyDataSetChanged();
							ltrackedRunners.setAdapter(adapter);
							ltrackedRunners.setVisibility(View.VISIBLE);
							lastHorizontalLine.setVisibility(View.VISIBLE);
							tbEdit.setVisibility(View.VISIBLE);
							tSubInformation.setVisibility(View.GONE);
							llinfo.setVisibility(View.GONE);
							tbEdit.setOnCheckedChangeListener(tbListener);
						} else {
							{
								llHeadingArea.setVisibility(View.GONE);
								tSubInformation
										.setText(getString(R.string.search_runner_info2));
								tSubInformation.setVisibility(View.VISIBLE);
								llinfo.setVisibility(View.VISIBLE);
								ltrackedRunners.setVisibility(View.INVISIBLE);
								lastHorizontalLine.setVisibility(View.GONE);

							}

						}
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.m_connection_error_message),
								Toast.LENGTH_SHORT).show();

						break;

					case XML_ERROR:
						progDialog.setVisibility(View.GONE);

						// Split details and time are cleared on the runner objects themselves, so
						// the list shows runners without race data. The saved response is also
						// cleared, so updateSavedList will not overlay it later.
						if (getRunnerDetailList() != null) {
							ArrayList<RunnerNew> modRunnerList = new ArrayList<RunnerNew>();
							for (RunnerNew runner : getRunnerDetailList()) {
								runner.setSplitDetails(null);
								runner.setStrTime(null);
								modRunnerList.add(runner);
							}
							setRunnerDetailList(modRunnerList);
							adapter = new TrackedRunnerAdapterNew(context,
									getRunnerDetailList(), false, remove,
									positionsList);
							adapter.registerDataSetObserver(dataSetObserver);
							adapter.notifyDataSetChanged();
							llHeadingArea.setVisibility(View.VISIBLE);
							tbEdit.setVisibility(View.VISIBLE);
							tbEdit.setOnCheckedChangeListener(tbListener);
							ltrackedRunners.setAdapter(adapter);
							ltrackedRunners.setVisibility(View.VISIBLE);
							lastHorizontalLine.setVisibility(View.VISIBLE);
							llinfo.setVisibility(View.GONE);
							Util.saveStringDataInPref(context,
									"trackedRunnersData", null);

						} else {
							{
								// With no in-memory list, only a toast is shown: the
								// CustomException detail if there is one, otherwise the generic
								// no-data text.
								if(message==null) Toast.makeText(context,
										context.getResources().getString(
												R.string.no_data_found),
												Toast.LENGTH_SHORT).show();
								else{
									
									Toast.makeText(context,
											message,
											Toast.LENGTH_SHORT).show();
									
								}
							
							}

						}

						break;
					case LOCAL_DATA:
						progDialog.setVisibility(View.GONE);
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.no_net),
								Toast.LENGTH_SHORT).show();
						break;

					}
					// Cleared here so the next swipe can start a new refresh.
					if (pullToRefresh) {
						pullToRefresh = false;
					}
					// The timestamp is the date in month/day/year form, then " at ", then the time
					// in lower case; for example a time of 9:05 PM becomes 9:05pm. It is saved
					// under TRACKED_RUNNERS_TIME for each result code.
					DateFormat sdf1 = new SimpleDateFormat("MM/dd/yy");
					DateFormat sdf = new SimpleDateFormat("h:mma");
					Calendar cal = Calendar.getInstance();
					String crntDate = sdf1.format(cal.getTime());
					String timeStamp = crntDate
							+ " at "
							+ sdf.format(cal.getTime()).toLowerCase(
									Locale.getDefault());
					Util.saveStringDataInPref(context, "TRACKED_RUNNERS_TIME",
							timeStamp);
					if (timeStamp != null) {
						String dateString = "Last Updated: " + timeStamp;
						Util.getRegularSpannableString(context,
								"" + dateString);
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected void onPreExecute() {
			// Hides the list, the edit toggle and the empty-state text, and raises the progress
			// overlay above them until onPostExecute runs.
			if (isAliveTrackedRunner()) {
				progDialog.setVisibility(View.VISIBLE);
				progDialog.bringToFront();
				tbEdit.setVisibility(View.INVISIBLE);
				ltrackedRunners.setVisibility(View.INVISIBLE);
				lastHorizontalLine.setVisibility(View.GONE);
				llinfo.setVisibility(View.GONE);
				tSubInformation.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * @return the fromDone
	 */
	public boolean isFromDone() {
		return fromDone;
	}

	/**
	 * @param fromDone
	 *            the fromDone to set
	 */
	public void setFromDone(boolean fromDone) {
		this.fromDone = fromDone;
	}

	/**
	 * Runs updateData only when online; otherwise it shows the no-network toast.
	 */
	private View.OnClickListener ibListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Util.isOnline(context)) {
				updateData();
			} else
				Toast.makeText(
						context,
						context.getResources()
								.getString(R.string.no_net),
						Toast.LENGTH_SHORT).show();

		}
	};

	/**
	 * Overlays the last saved network response on runnerDetailList, replacing entries by matching
	 * bib number in place with set. Entries with no match keep their database data. If parsing
	 * throws, the saved response is cleared, so the same data is not parsed again on the next
	 * seed.
	 */
	private void updateSavedList() {
		if (isAliveTrackedRunner())
			if (getRunnerDetailList() != null) {
				// update data anyhow
				try {
					RunnerParserNew runnerParserNew = new RunnerParserNew();
					String data = Util.getSavedStringDataFromPref(context,
							"trackedRunnersData");
					if (data != null) {
						ArrayList<RunnerNew> newRunnerList = runnerParserNew
								.parseTrackedRunnerJsonModified(data, context);
						for (int index = 0; index < getRunnerDetailList()
								.size(); index++) {

							for (int j = 0; j < newRunnerList.size(); j++) {

								if (getRunnerDetailList().get(index)
										.getBibNumber()
										.equals(newRunnerList.get(j)
												.getBibNumber())) {
									runnerDetailList.set(index, newRunnerList
											.get(j));
								}

							}

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("abcde", "" + getRunnerDetailList().size());
					Util.saveStringDataInPref(context, "trackedRunnersData",
							null);
				}
			}

	}

	/*
	 * **********************************************************
	 * START: METHOD USED DETACH THE SOFT KEY BOARD
	 * **********************************************************
	 */
	public void detachSoftKeyBoard() {
		// Uses the fragment's root view token, so it works even when no view has focus.
		if (isAliveTrackedRunner())
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
	}

	/**
	 * Reports whether a refresh is due. That is the case when the app's versionName differs from
	 * the saved app_version, or when more than two days have passed since GCM_LASTUPDATED.
	 */
	boolean isRefreshNeeded(Context context) {
		boolean isRefreshRequired = false;
		try {
			String oldName = Util.getSavedStringDataFromPref(context,
					"app_version");
			String appName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			Calendar c = Calendar.getInstance();
			long curTime = c.getTimeInMillis();
			long lastTime = Util.getSavedLongDataFromPref(context,
					"GCM_LASTUPDATED");
			// Two days is 60 × 60 × 24 × 2 × 1000 = 172,800,000 ms. For example, an update three
			// days earlier gives a gap of 259,200,000 ms, which is over the limit.
			long timePassed = 60 * 60 * 24 * 2 * 1000; // Every 2 days

			if (!appName.equals(oldName) || ((curTime - lastTime) > timePassed))
				isRefreshRequired = true;

		} catch (Exception e) {
			// Any failure, such as a missing package entry, counts as a refresh being due.
			isRefreshRequired = true;
			e.printStackTrace();

		}
		return isRefreshRequired;
	}
}
