/*
 * Runs the runner-tracking screen, which switches between a text search for runners and a fragment
 * listing the runners stored as favourites in a local database. Setup wires the toolbar, the
 * navigation drawer and the search views, and on each resume showTrackedRunners reads the
 * database: it shows the favourites fragment when there are rows and the search panel otherwise.
 * The search button's listener checks the query, builds a request URL and starts SearchRunnerTask.
 * That task's background result code is turned by onPostExecute into either a result list or an
 * error toast. The perform_search flag makes the same button alternate between starting a search
 * and returning to the tracked list, while showMenu decides whether the help item appears in the
 * options menu.
 */
package com.brimeria.marathon2014;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.brimeria.marathon2014.adapters.NavigationDrawerAdapterNew;
import com.brimeria.marathon2014.adapters.SearchRunnerListView;
import com.brimeria.marathon2014.beans.RunnerNew;
import com.brimeria.marathon2014.fragments.TrackedRunnersFragmentNew;
import com.brimeria.marathon2014.interfaces.ShowHideMenuListener;
import com.brimeria.marathon2014.parsers.RunnerParserNew;
import com.brimeria.marathon2014.push.GCMServerUtils;
import com.brimeria.marathon2014.utility.Codes;
import com.brimeria.marathon2014.utility.CustomException;
import com.brimeria.marathon2014.utility.DataFavouritesHelpersNew;
import com.brimeria.marathon2014.utility.Padder;
import com.brimeria.marathon2014.utility.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements ShowHideMenuListener so the tracked-runners fragment, which receives this activity as
 * its listener, can call showMenu and hideMenu to toggle the help item.
 */
public class TrackingActivity extends ActionBarActivity implements ShowHideMenuListener {
    /**
     * Set to this activity in onCreate before setupUI runs. It is used for liveness checks,
     * resources, preferences, the database helpers and the Toast calls.
     */
    private Activity context;
    private ListView lSearchResults;
    private ListView mDrawerList;
    private View view;
    private RelativeLayout rlSearch;
    private RelativeLayout ll_searchRunnerArea;
    private LinearLayout ll_InfoArea, ll_ResultArea, ll_HeadingArea;
    private LinearLayout mDrawerLinear;

    private Toolbar toolbar;
    private EditText eSearchField;
    private TextView txtSearch;
    private TextView help_long_press, help_single_tap, help_swipe_left_right, help_wheel_desc, help_text_hm, help_text_fm;
    private TextView tHeading, tInformation, tSubInformation;
    private RelativeLayout progDialog, help_screen;

    /**
     * A new instance is created each time the tracked list is shown, and it replaces whatever
     * occupies ll_replaceArea.
     */
    private TrackedRunnersFragmentNew tracked_runner_fragment;
    private FrameLayout ll_replaceArea;

    private ActionBar actionbar;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private Menu menu;
    private LinearLayout ll_help_content, ll_help_part_first, ll_help_part_second, ll_help_part_third, ll_help_part_fourth;
    private NavigationDrawerAdapterNew nDrawer;
    /**
     * Title of the current drawer section, saved by setTitle so onDrawerClosed can restore it
     * after the drawer showed mDrawerTitle.
     */
    private CharSequence mTitle;
    private CharSequence mDrawerTitle;

    /**
     * Drawer section names shared from Codes. Position 2 is used for this screen throughout, so
     * the array needs at least three entries.
     */
    private String[] mModuleNames;

    /**
     * Supplies pixel sizes and paddings by key. Every size that comes from it is applied with
     * COMPLEX_UNIT_PX.
     */
    private Padder padder;
    /**
     * perform_search true means the search button runs a query, and false means it acts as "done"
     * and goes back to the tracked list. isValidSearch is set only after the query passes
     * validation. showMenu drives the visibility of menu item 0 in onPrepareOptionsMenu.
     */
    private boolean perform_search = false, isValidSearch = false, showMenu = false;

    /**
     * Log tag used only by SearchRunnerTask when the background request fails.
     */
    private static final String FINAL_TAG = "Hekko";

    /**
     * Hides the help overlay, but only while the activity is not finishing.
     */
    public void hideHelp() {

        if (Util.isAlive(context))
            help_screen.setVisibility(View.GONE);
    }


    /**
     * Before leaving, pushes the current favourites' bib numbers to the push server so
     * notifications match the stored list.
     */
    @Override
    public void onBackPressed() {

        if (Util.isAlive(context)) {
            try {
                // All three preferences must agree: the push flag must equal 1, the favourites
                // flag must be set and notifications must not be switched off. Otherwise nothing
                // is posted.
                if (Util.getSavedIntDataFromPref(context, "PUSH_NOTIF_FLAG") == 1 && Util.getSavedBooleanDataFromPref(context, "FLAG_FAVOURITES")) {
                    if (!Util.getSavedBooleanDataFromPref(context, "NOTIFICATIONS_STATE_ISOFF")) {
                        // Each getRunnersFromDB call opens the database and reads it again, so
                        // this branch can read it up to three times. An empty or unreadable list
                        // posts null instead of an empty list.
                        if (getRunnersFromDB() != null && getRunnersFromDB().size() > 0) {
                            List<String> list = new ArrayList<String>();
                            for (RunnerNew rn : getRunnersFromDB())
                                list.add(rn.getBibNumber());

                            GCMServerUtils.postFavourites(context, list);
                        } else {
                            GCMServerUtils.postFavourites(context, null);//POST EMPTY
                        }
                    }
                }
            } catch (Exception e) {
                // A failure while posting is only logged, so the back navigation below still
                // happens.
                e.printStackTrace();
            }
        }
        // Runs whether or not the post succeeded. onKeyDown may already have consumed Back while
        // the help overlay was showing, in which case this method is not reached.
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration mNewConfig) {
        super.onConfigurationChanged(mNewConfig);
        // Keeps the drawer toggle's icon state in step with the new configuration. It relies on
        // setupUI having created mDrawerToggle.
        mDrawerToggle.onConfigurationChanged(mNewConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupUI, because setupUI looks up every view by id from
        // it.
        setContentView(R.layout.tracking_layout);
        context = TrackingActivity.this;
        try {
            setupUI();
            // On a fresh start the drawer row and title are set here. After a restore, the
            // onResume path re-selects them after a delay instead.
            if (savedInstanceState == null) {

                selectItem(2);
            }
            // Puts the search panel into its initial info state: the hint text is shown, results
            // are hidden and the progress view is gone.
            fillData(0, null);

        } catch (Exception e) {

            e.printStackTrace();
            // Any failure during setup closes the screen instead of leaving it with uninitialised
            // views.
            context.finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps a reference to the menu, and inflating tracking_menu supplies the item at index 0
        // that onPrepareOptionsMenu toggles.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.tracking_menu, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Keys other than Back get default handling.
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return super.onKeyDown(keyCode, event);
            }
            // Back with the help overlay hidden also gets default handling, which leads to
            // onBackPressed.
            if (help_screen.getVisibility() != View.VISIBLE) {
                return super.onKeyDown(keyCode, event);
            }
            // Back while help is showing only hides the overlay. Returning true consumes the key
            // so the screen stays open and no favourites are posted. An exception here also ends
            // in the key being consumed.
            help_screen.setVisibility(RelativeLayout.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (Util.isAlive(context)) {
            try {
                switch (item.getItemId()) {
                    // The single tracking_menu item opens the help overlay.
                    case R.id.tracking_menu:
                        showHelp();
                        break;
                    default:
                        // Any other item, including the home icon, is offered to the drawer toggle
                        // first. If the toggle does not handle it, the activity finishes.
                        if (mDrawerToggle.onOptionsItemSelected(item)) {
                            return true;
                        } else {
                            finish();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onPause() {

        super.onPause();
        if (Util.isAlive(context)) {
            try {
                // Pairs with activateApp in onResume so the events logger sees the app go to the
                // background.
                AppEventsLogger.deactivateApp(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the hamburger indicator with the drawer's restored open or closed state once the
        // activity's own restore is done.
        mDrawerToggle.syncState();

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Item 0 follows showMenu. showMenu() and hideMenu() change the flag and invalidate the
        // menu so this method runs again.
        if (showMenu)
            menu.getItem(0).setVisible(true);
        else
            menu.getItem(0).setVisible(false);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {

        super.onResume();
        // Hides the cursor until the user taps the search field, whose click listener turns it
        // back on.
        eSearchField.setCursorVisible(false);
        AppEventsLogger.activateApp(context);
        // The rest of the refresh only runs while the activity is not finishing.
        if (isAliveSearchRunner()) {
            Log.d("Search Runner refreshed", "Search Runner refreshed");
            try {
                Util.sendTrackerHit(context, "Android_Tracking_Screen");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Re-attaching the adapter makes the drawer rows redraw with current data after
                // returning from another screen.
                if (nDrawer != null && mDrawerList != null) {
                    nDrawer.notifyDataSetChanged();
                    mDrawerList.setAdapter(nDrawer);
                }
                // The drawer row and title for position 2 are set again after 300 ms instead of at
                // once.
                mDrawerLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        selectItem(2);

                    }
                }, 300);
                // Decides, from the current database contents, whether the tracked-runners
                // fragment or the search panel is shown.
                showTrackedRunners();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Hides the help overlay when a view invokes it. The view argument is not read.
     */
    public void onTouchme(View view) {
        help_screen.setVisibility(View.GONE);
    }

    /**
     * Clears the query text, provided the activity is not finishing and the field exists.
     */
    public void resetEditbox() {

        try {
            if (isAliveSearchRunner()) {
                if (eSearchField != null)
                    eSearchField.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the search panel to its initial info state through fillData with status 0.
     */
    public void resetUI() {

        try {
            if (isAliveSearchRunner()) {
                fillData(0, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overrides Activity.setTitle so the text goes to the support action bar, and stores it in
     * mTitle for the drawer-close callback.
     */
    @Override
    public void setTitle(CharSequence title) {

        if (Util.isAlive(context)) {
            mTitle = title;
            actionbar.setTitle(mTitle);
        }
    }

    public void showHelp() { // used in tracking

        // Only the visibility change depends on the liveness check.
        if (Util.isAlive(context))
            help_screen.setVisibility(View.VISIBLE);
        // bringToFront runs either way, so the overlay is drawn above the search and fragment
        // areas.
        help_screen.bringToFront();

    }

    @Override
    public void showMenu() {

        // Sets the flag and invalidates the menu so the help item appears.
        showMenu = true;
        supportInvalidateOptionsMenu();
    }

    /**
     * Chooses between two panels based on whether the favourites table has any rows.
     */
    public void showTrackedRunners() { // used in tracking

        if (Util.isAlive(context)) {
            if (getRunnersFromDB() != null && getRunnersFromDB().size() > 0) {
                // A new transaction is used for each call because a committed transaction cannot
                // be reused.
                FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
                if (mFragmentTransaction != null) {
                    // The sequence is updated before the fragment is built, so the new fragment
                    // reads data after setSequence has run.
                    updateDBSequence(); // UPDATE SEQUENCE
                    ll_searchRunnerArea.setVisibility(View.GONE);
                    ll_replaceArea.setVisibility(View.VISIBLE);
                    // The fragment gets this activity as its ShowHideMenuListener, so it can
                    // toggle the help item later.
                    tracked_runner_fragment = new TrackedRunnersFragmentNew();
                    tracked_runner_fragment.setShowhidemenuListener(this);
                    mFragmentTransaction.replace(R.id.ll_replaceArea, tracked_runner_fragment);
                    mFragmentTransaction.commit();
                    showMenu();
                    // The help overlay is shown automatically only the first time the list
                    // appears. The tracking_help preference then remembers that it was shown.
                    if (!Util.getSavedBooleanDataFromPref(context, "tracking_help")) {
                        showHelp();
                        Util.saveBooleanDataInPref(context, "tracking_help", true);
                    }
                }

            } else {
                // With no favourites, the search panel comes back in its info state and the help
                // item is removed.
                ll_searchRunnerArea.setVisibility(View.VISIBLE);
                ll_replaceArea.setVisibility(View.GONE);
                resetUI();
                hideMenu();
            }
        }
    }

    @Override
    public void hideMenu() {

        // Clears the flag and invalidates the menu so onPrepareOptionsMenu hides item 0.
        showMenu = false;
        supportInvalidateOptionsMenu();
    }

    /**
     * argStatus 0 shows the info text, and any other value shows the results area filled from
     * argDetails. Nothing happens while the activity is finishing.
     */
    private void fillData(int argStatus, ArrayList<RunnerNew> argDetails) {

        boolean visibility = isAliveSearchRunner();
        try {
            if (visibility) {
                // Info state: the info text is visible, the result list and count are hidden, the
                // progress view is gone and the heading is hidden.
                if (argStatus == 0) {
                    tHeading.setText(context.getResources().getString(R.string.tab_search_runner) + " ");
                    tInformation.setVisibility(View.VISIBLE);
                    ll_InfoArea.setVisibility(View.VISIBLE);
                    ll_ResultArea.setVisibility(View.GONE);
                    tSubInformation.setVisibility(View.GONE);
                    tInformation.setText(context.getResources().getString(R.string.search_runner_info2));
                    progDialog.setVisibility(View.GONE);
                    tHeading.setVisibility(View.GONE);

                } else {
                    // Results state: the info area is hidden and the result list and its count
                    // line are shown. The heading text is set but kept INVISIBLE, so it still
                    // takes up its space.
                    tInformation.setVisibility(View.GONE);
                    ll_InfoArea.setVisibility(View.GONE);
                    tSubInformation.setVisibility(View.VISIBLE);
                    ll_ResultArea.setVisibility(View.VISIBLE);
                    tHeading.setText(context.getResources().getString(R.string.search_results_title) + " ");
                    tHeading.setVisibility(View.INVISIBLE);
                    // With a null list the previous adapter and count text stay as they were.
                    if (argDetails != null) {
                        SearchRunnerListView mAdapter = new SearchRunnerListView(context, argDetails);
                        lSearchResults.setAdapter(mAdapter);
                        // For German the count comes first, as in "12 " followed by the displaying
                        // string. Other languages get the displaying string, then 12, then the
                        // records string. Language codes have at least two letters, so
                        // substring(0, 2) is in range.
                        if (context.getResources().getConfiguration().locale.getLanguage().substring(0, 2).equalsIgnoreCase("de")) {
                            tSubInformation.setText(mAdapter.getCount() + " " + context.getResources().getString(R.string.displaying));
                        } else {
                            tSubInformation.setText(context.getResources().getString(R.string.displaying) + " " + mAdapter.getCount() + " " + context.getResources().getString(R.string.tab_results_records));
                        }
                        tSubInformation.setSelected(true);

                    }
                }

                // List padding and a 1-pixel grey divider are applied every time, whatever the
                // status.
                if (padder != null) {
                    lSearchResults.setPadding(0, padder.getAttribute(Padder.DEFAULT_PADDING), 0, padder.getAttribute(Padder.DEFAULT_PADDING));
                    ColorDrawable mColor = new ColorDrawable(getResources().getColor(R.color.grey_light));
                    lSearchResults.setDivider(mColor);
                    lSearchResults.setDividerHeight(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every stored favourite, or null when the activity is finishing or the read fails.
     * Callers check for both null and an empty list.
     */
    private ArrayList<RunnerNew> getRunnersFromDB() {

        ArrayList<RunnerNew> runnersList = null;

        if (Util.isAlive(context)) {
            try {
                // A new helper is opened and closed on each call, so no database handle is kept on
                // the activity.
                DataFavouritesHelpersNew dfhn = new DataFavouritesHelpersNew(context);
                dfhn.open();
                runnersList = dfhn.getAllRunners();
                dfhn.close();
            } catch (Exception e) {
                e.printStackTrace();
                runnersList = null;
            }
        }

        return runnersList;
    }

    private void hideKeyboard() {

        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus can be null when no view has focus. The exception that follows is
            // caught, so the call then does nothing.
            imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only while context is set and the activity is not finishing. It guards UI work that can
     * arrive late, such as AsyncTask callbacks.
     */
    private boolean isAliveSearchRunner() {

        boolean flag = false;
        try {
            if (context != null && !context.isFinishing()) {
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Checks the drawer row, sets the action bar title from mModuleNames and closes the drawer
     * panel. Callers only pass 2.
     */
    private void selectItem(int position) {

        if (Util.isAlive(context)) {
            mDrawerList.setItemChecked(position, true);
            setTitle(mModuleNames[position]);
            mDrawerLayout.closeDrawer(mDrawerLinear);
        }
    }

    private void setTypeFace() {

        // Applies the app's fonts. Help texts use the light face, the search button uses medium,
        // and the heading and count use normal.
        if (Util.isAlive(context)) {
            try {
                tHeading.setTypeface(Util.getNormalTypeFace(context));
                tSubInformation.setTypeface(Util.getNormalTypeFace(context));
                tInformation.setTypeface(Util.getRegularTypeFace(context));
                txtSearch.setTypeface(Util.getMediumTypeFace(context));
                help_long_press.setTypeface(Util.getLightTypeFace(context));
                help_single_tap.setTypeface(Util.getLightTypeFace(context));
                help_swipe_left_right.setTypeface(Util.getLightTypeFace(context));
                help_wheel_desc.setTypeface(Util.getLightTypeFace(context));
                help_text_hm.setTypeface(Util.getLightTypeFace(context));
                help_text_fm.setTypeface(Util.getLightTypeFace(context));
                eSearchField.setTypeface(Util.getRegularTypeFace(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setupUI() {

        try {
            if (isAliveSearchRunner()) {

                // The toolbar becomes the support action bar, so getSupportActionBar returns an
                // action bar for it.
                toolbar = (Toolbar) findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);
                actionbar = getSupportActionBar();
                // Showing the home/up affordance gives the drawer toggle an icon to handle in
                // onOptionsItemSelected.
                actionbar.setDisplayHomeAsUpEnabled(true);
                actionbar.setHomeButtonEnabled(true);


                //DRAWER
                mModuleNames = Codes.mModuleNames;
                // The starting title is section 2, matching selectItem(2) in onCreate and
                // onResume.
                mTitle = mModuleNames[2];
                mDrawerTitle = getString(R.string.app_name);
                mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                mDrawerList = (ListView) findViewById(R.id.left_drawer);
                mDrawerLinear = (LinearLayout) findViewById(R.id.slidermenu);
                mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

                // The adapter is built with position 2, the same position this screen selects in
                // the drawer list.
                nDrawer = new NavigationDrawerAdapterNew(context, 2);
                nDrawer.notifyDataSetChanged();
                mDrawerList.setAdapter(nDrawer);
                mDrawerLayout.bringChildToFront(mDrawerList);

                // No toolbar is passed to the toggle, so taps on the home icon reach it through
                // onOptionsItemSelected.
                mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, null, R.string.drawer_open, R.string.drawer_close) {

                    @Override
                    public void onDrawerClosed(View view) {

                        // On close, the rows are refreshed, the section title replaces the app
                        // name and the options menu is rebuilt.
                        if (nDrawer != null && mDrawerList != null) {
                            nDrawer.notifyDataSetChanged();
                            mDrawerList.setAdapter(nDrawer);
                        }
                        actionbar.setTitle(mTitle);
                        ActivityCompat.invalidateOptionsMenu(context);
                    }

                    @Override
                    public void onDrawerOpened(View drawerView) {

                        // On open, the help item and the keyboard are hidden and the app name is
                        // shown as the title. This is reversed in onDrawerClosed.
                        hideMenu();
                        hideKeyboard();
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
                // Without this listener the toggle would never receive open or close events, and
                // its icon and the titles would not update.
                mDrawerLayout.setDrawerListener(mDrawerToggle);


                actionbar = getSupportActionBar();
                actionbar.setDisplayHomeAsUpEnabled(true);
                actionbar.setDisplayShowHomeEnabled(true);
                tHeading = (TextView) findViewById(R.id.tHeading);
                tInformation = (TextView) findViewById(R.id.tInformation);
                tSubInformation = (TextView) findViewById(R.id.tSubInformation);
                progDialog = (RelativeLayout) findViewById(R.id.prog);
                lSearchResults = (ListView) findViewById(R.id.lSearchResults);
                eSearchField = (EditText) findViewById(R.id.eSearchField);
                rlSearch = (RelativeLayout) findViewById(R.id.ibSearch);
                txtSearch = (TextView) findViewById(R.id.txtSearch);
                ll_InfoArea = (LinearLayout) findViewById(R.id.llInfoArea);
                ll_ResultArea = (LinearLayout) findViewById(R.id.llResultArea);
                ll_HeadingArea = (LinearLayout) findViewById(R.id.llHeadingArea);
                ll_searchRunnerArea = (RelativeLayout) findViewById(R.id.ll_searchRunnerArea);
                ll_replaceArea = (FrameLayout) findViewById(R.id.ll_replaceArea);
                help_screen = (RelativeLayout) findViewById(R.id.help);

                help_long_press = (TextView) findViewById(R.id.help_long_press);
                help_single_tap = (TextView) findViewById(R.id.help_single_tap);
                help_swipe_left_right = (TextView) findViewById(R.id.help_swipe_left_right);
                help_wheel_desc = (TextView) findViewById(R.id.help_wheel_desc);
                help_text_hm = (TextView) findViewById(R.id.help_text_hm);
                help_text_fm = (TextView) findViewById(R.id.help_text_fm);


                ll_help_content = (LinearLayout) findViewById(R.id.ll_help_content);
                ll_help_part_first = (LinearLayout) findViewById(R.id.ll_part_first);
                ll_help_part_second = (LinearLayout) findViewById(R.id.ll_part_second);
                ll_help_part_third = (LinearLayout) findViewById(R.id.ll_part_third);
                ll_help_part_fourth = (LinearLayout) findViewById(R.id.ll_part_fourth);
                // Created before setTypeFace and the size calls that follow, since each of them
                // reads pixel values from it.
                padder = new Padder(context);
                // SETTING TYPEFACE
                setTypeFace();


                // Sizes are raw pixels from Padder, so the display density does not scale them
                // again.
                tHeading.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.HEADING_TEXT_SIZE));
                help_long_press.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
                help_single_tap.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
                help_swipe_left_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
                help_wheel_desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
                help_text_hm.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));
                help_text_fm.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.ROW_SUB_TEXTSIZE_NEW));


                tSubInformation.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.HEADER_RIGHT_INFO_TEXT_SIZE));
                eSearchField.setText("");

                // The search container, not an ImageButton, carries the click listener. Its id
                // ibSearch is the case that ibListner handles.
                rlSearch.setOnClickListener(ibListner);

                eSearchField.setOnEditorActionListener(new OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                        boolean handled = false;
                        // The keyboard's search action sets perform_search first, so the click
                        // that follows always runs a query instead of acting as "done".
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            perform_search = true;
                            rlSearch.performClick();
                            // Returning true tells the editor the action was handled. Other
                            // actions return false and keep their default behaviour.
                            handled = true;
                        }
                        return handled;
                    }
                });

                DisplayMetrics metrics = new DisplayMetrics();
                // Density is read only to choose the hint size below.
                context.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                tHeading.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.HEADING_TEXT_SIZE));
                tSubInformation.setTextSize(TypedValue.COMPLEX_UNIT_PX, padder.getAttribute(Padder.HEADER_RIGHT_INFO_TEXT_SIZE));
                if (padder != null)
                    txtSearch.setPadding(padder.getAttribute(Padder.PROFILE_HEADER_AREA_LEFT_PADDING), padder.getAttribute(Padder.PROFILE_HEADER_AREA_LEFT_PADDING), padder.getAttribute(Padder.PROFILE_HEADER_AREA_LEFT_PADDING), padder.getAttribute(Padder.PROFILE_HEADER_AREA_LEFT_PADDING));

                // smaller hint text on lower screen densities
                if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
                    // Each nested small tag shrinks the hint one more step. Medium density gets
                    // three steps, high density two, and every other density one.
                    eSearchField.setHint((Html.fromHtml("<small><small><small>" + getString(R.string.search_hint) + "</small></small></small>")));

                } else if (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH) {
                    eSearchField.setHint((Html.fromHtml("<small><small>" + getString(R.string.search_hint) + "</small></small>")));

                } else {
                    eSearchField.setHint((Html.fromHtml("<small>" + getString(R.string.search_hint) + "</small>")));

                }


                // Taps on the heading, the info text, the count line or the empty search area only
                // dismiss the keyboard.
                tHeading.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (isAliveSearchRunner()) {
                            hideKeyboard();
                        }
                    }
                });

                tInformation.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (isAliveSearchRunner()) {
                            hideKeyboard();
                        }
                    }
                });
                tSubInformation.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (isAliveSearchRunner()) {
                            hideKeyboard();
                        }
                    }
                });

                ll_searchRunnerArea.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (isAliveSearchRunner()) {
                            hideKeyboard();
                        }
                    }
                });
            }
            eSearchField.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Tapping the field puts the screen back in search mode, so after "DONE" the
                    // button runs a new query again.
                    eSearchField.setCursorVisible(true);
                    perform_search = true;
                    txtSearch.setText("SEARCH");
                }
            });

            eSearchField.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    // Losing focus hides the cursor, so it only blinks while the field is in use.
                    if (!hasFocus) {
                        eSearchField.setCursorVisible(false);
                    }
                }
            });
            // A clickable overlay consumes touches, so taps on the help screen do not reach the
            // views behind it.
            help_screen.setClickable(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the favourites helper and calls setSequence on it. Callers run this right before
     * creating a new TrackedRunnersFragmentNew.
     */
    private void updateDBSequence() {

        if (Util.isAlive(context)) {
            try {
                DataFavouritesHelpersNew dfh = new DataFavouritesHelpersNew(context);
                dfh.open();
                dfh.setSequence();
                dfh.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


    //LISTENERS
    private OnClickListener ibListner = new OnClickListener() {
        // Button handler. With perform_search true it validates the text and starts a search. With
        // it false it swaps in the tracked-runners fragment and posts favourites.
        @Override
        public void onClick(View v) {
            if (isAliveSearchRunner()) {

                switch (v.getId()) {
                    case R.id.ibSearch:
                        Util.sendTrackerHit(context, "Android_Tracking_SearchRunner_Button");

                        // A new task is created for each click, because an AsyncTask instance can
                        // only be executed once.
                        SearchRunnerTask mRunnerTask = new SearchRunnerTask();

                        if (eSearchField.getText() != null) {
                            // Whitespace-only text counts as empty and is handled by the final
                            // else branch.
                            if (!eSearchField.getText().toString().trim().equals("")) {

                                String key = eSearchField.getText().toString().trim();
                                // Rejected queries clear the field and show a toast without any
                                // network call. A 51-character name fails the length check, while
                                // 50 characters pass.
                                if (Util.containSpecialCharacter(key)) {
                                    eSearchField.setText("");
                                    isValidSearch = false;
                                    hideKeyboard();
                                    Toast.makeText(context, context.getResources().getString(R.string.e_special_chars), Toast.LENGTH_SHORT).show();
                                } else if (key.length() > 50) {
                                    eSearchField.setText("");
                                    isValidSearch = false;
                                    hideKeyboard();
                                    Toast.makeText(context, context.getResources().getString(R.string.e_50_chars), Toast.LENGTH_SHORT).show();
                                } else {
                                    hideKeyboard();
                                    try {
                                        key = eSearchField.getText().toString().trim();
                                        isValidSearch = true;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // The query is URL-encoded as UTF-8 and the count is fixed
                                        // at 50. For example, "anna maria" becomes
                                        // search.php?q=anna+maria&count=50 after the configured
                                        // base URL.
                                        String url = context.getResources().getString(R.string.new_url_timingAPI_production) + "search.php?q=" + URLEncoder.encode(key, "UTF-8") + "&count=" + "50";
                                        Log.d("search runner url", "++++" + url);
                                        // Search path: the search panel replaces the fragment, the
                                        // button reads DONE and perform_search is cleared, so the
                                        // next button press takes the else branch.
                                        if (perform_search && isValidSearch) {
                                            eSearchField.setCursorVisible(false);
                                            ll_replaceArea.setVisibility(View.GONE);
                                            ll_searchRunnerArea.setVisibility(View.VISIBLE);
                                            mRunnerTask.execute(url, key);
                                            perform_search = false;
                                            txtSearch.setText("DONE");
                                            hideMenu();
                                        } else {
                                            // "Done" path, reached when perform_search is false
                                            // and the field still holds text, as after a
                                            // successful search.
                                            FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
                                            if (mFragmentTransaction != null) {
                                                updateDBSequence(); // UPDATE SEQUENCE  BEFORE ADDING A FRAGMENT
                                                ll_searchRunnerArea.setVisibility(View.GONE);
                                                ll_replaceArea.setVisibility(View.VISIBLE);
                                                tracked_runner_fragment = new TrackedRunnersFragmentNew();
                                                tracked_runner_fragment.setShowhidemenuListener(TrackingActivity.this);
                                                mFragmentTransaction.replace(R.id.ll_replaceArea, tracked_runner_fragment);
                                                mFragmentTransaction.commit();
                                                showMenu();
                                                if (!Util.getSavedBooleanDataFromPref(context, "tracking_help")) {
                                                    showHelp();
                                                    Util.saveBooleanDataInPref(context, "tracking_help", true);
                                                }
                                                // Clearing the field means another press before
                                                // typing takes the empty-field branch instead.
                                                eSearchField.setText(null);
                                                // Uses the same preference checks as onBackPressed,
                                                // so the server gets the favourites list right after
                                                // the user leaves the results.
                                                if (Util.getSavedIntDataFromPref(context, "PUSH_NOTIF_FLAG") == 1 && Util.getSavedBooleanDataFromPref(context, "FLAG_FAVOURITES")) {
                                                    if (!Util.getSavedBooleanDataFromPref(context, "NOTIFICATIONS_STATE_ISOFF")) {
                                                        if (getRunnersFromDB() != null && getRunnersFromDB().size() > 0) {
                                                            List<String> list = new ArrayList<String>();
                                                            for (RunnerNew rn : getRunnersFromDB())
                                                                list.add(rn.getBibNumber());

                                                            GCMServerUtils.postFavourites(context, list);
                                                        } else {
                                                            GCMServerUtils.postFavourites(context, null);//POST EMPTY
                                                        }
                                                    }
                                                }
                                            }
                                            // Resets the button to search mode for the next query.
                                            txtSearch.setText("SEARCH");
                                            perform_search = true;

                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // An empty field returns to whichever panel the database calls for
                                // and shows an empty-query toast.
                                hideKeyboard();
                                eSearchField.setText("");
                                txtSearch.setText("SEARCH");
                                showTrackedRunners();
                                Toast.makeText(context, context.getResources().getString(R.string.e_empty_search_field), Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    default:
                        break;
                }


            }
        }
    };

    /**
     * Runs one search request off the main thread. doInBackground returns a status code, and
     * onPostExecute maps it to UI changes.
     */
    class SearchRunnerTask extends AsyncTask<String, Void, Integer> {

        private Dialog d;
        /**
         * Filled with the details of a CustomException and shown as the toast text for status 6.
         */
        private String message = null;
        /**
         * Parsed result, written in the background and read in onPostExecute once the code is -1.
         */
        private ArrayList<RunnerNew> runnerList;
        private boolean specialCharacter = false;

        @Override
        protected Integer doInBackground(String... params) {
            // Stays null when the activity is already finishing, and onPostExecute then does
            // nothing.
            Integer error = null;
            HttpURLConnection urlConnection = null;
            InputStream in = null;
            try {
                if (isAliveSearchRunner()) {
                    // Offline gives status 0 without opening a connection.
                    if (Util.isOnline(context)) {

                        URL url = new URL(params[0]);
                        urlConnection = (HttpURLConnection) url.openConnection();
                        in = urlConnection.getInputStream();
                        Util util = new Util();
                        // The whole response body is read into one string before parsing.
                        String result = util.streamToString(in);
                        if (result != null && !result.equals("")) {
                            Log.d("Response is", "+++" + result);
                            runnerList = RunnerParserNew.parseSearchJson(result);
                            // An empty body or an empty parsed list gives 2. Any other parse
                            // result, a null list included, gives -1.
                            if (runnerList != null && runnerList.size() == 0) {
                                error = 2;
                            } else {
                                error = -1;
                            }
                        } else {
                            error = 2;
                        }
                    } else {
                        error = 0;
                    }
                }
            } catch (CustomException e) {
                Log.d(FINAL_TAG, "doInBackground " + e.getMessage());
                error = 6;
                message = e.getDetails();
            } catch (Exception e) {
                Log.d(FINAL_TAG, "doInBackground D " + e.getMessage());
                error = 1;
            } finally {
                // The connection is disconnected and the stream closed on every path, and a
                // failure while closing is ignored.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
            return error;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (isAliveSearchRunner()) {
                // A null result, from a task that found the activity finishing, leaves the screen
                // untouched.
                if (result != null) {
                    try {
                        switch (result) {
                            // Each failure case hides the progress view, clears the query, resets
                            // the button to SEARCH and lets showTrackedRunners pick the panel
                            // again.
                            case 0: // NO INTERNET
                                progDialog.setVisibility(View.GONE);
                                eSearchField.setText("");
                                txtSearch.setText("SEARCH");
                                showTrackedRunners();
                                showTrackedRunners();
                                Toast.makeText(context, context.getResources().getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                                break;
                            case 1: // EXCEPTION
                                progDialog.setVisibility(View.GONE);
                                eSearchField.setText("");
                                txtSearch.setText("SEARCH");
                                showTrackedRunners();
                                Toast.makeText(context, context.getResources().getString(R.string.m_connection_error_message), Toast.LENGTH_SHORT).show();
                                break;
                            case 2: // EMPTY
                                progDialog.setVisibility(View.GONE);
                                eSearchField.setText("");
                                txtSearch.setText("SEARCH");
                                showTrackedRunners();
                                if (specialCharacter) {
                                    Toast.makeText(context, context.getResources().getString(R.string.e_special_chars), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, context.getResources().getString(R.string.no_runner_data), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case 3://INVALID QUERY STRING
                                progDialog.setVisibility(View.GONE);
                                eSearchField.setText("");
                                txtSearch.setText("SEARCH");
                                showTrackedRunners();
                                Toast.makeText(context, context.getResources().getString(R.string.e_special_chars), Toast.LENGTH_SHORT).show();
                                break;
                            case 6:
                                progDialog.setVisibility(View.GONE);
                                eSearchField.setText("");
                                txtSearch.setText("SEARCH");
                                // Status 6 shows the server's own message when it has one, and
                                // shows no toast otherwise.
                                if (message != null) {
                                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                }
                                showTrackedRunners();
                                break;
                            // On success the query and the DONE label stay, so the next button
                            // press switches back to the tracked list. fillData with status 1
                            // fills the result list.
                            case -1: // FINAL
                                txtSearch.setText("DONE");
                                progDialog.setVisibility(View.GONE);
                                fillData(1, runnerList);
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
            if (isAliveSearchRunner()) {
                try {
                    progDialog.setVisibility(View.VISIBLE);
                    ll_InfoArea.setVisibility(View.GONE);
                    ll_ResultArea.setVisibility(View.GONE);
                    ll_HeadingArea.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
