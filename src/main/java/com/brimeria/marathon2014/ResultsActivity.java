/*
 * Shows a three-tab results screen (current results, past results, records) inside a navigation
 * drawer, and runs a runner search from the toolbar. initialize() builds the fragment and tab-name
 * lists that MyPagerAdapter reads, so onCreate calls it before setUpUI() attaches the pager. Page
 * changes and drawer events set the showFirst/showSecond/showNothing flags, and
 * onPrepareOptionsMenu turns them into the visibility of the first two toolbar items. A submitted
 * query is checked, URL-encoded and handed to SearchRunnerTask, which fetches and parses results
 * in the background and then opens the search results screen or shows a toast based on its status
 * code. The calendar item opens a popup of years from the past results tab; clicking a year
 * highlights it and tells that tab to change year.
 */
package com.brimeria.marathon2014;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.brimeria.marathon2014.adapters.NavigationDrawerAdapterNew;
import com.brimeria.marathon2014.beans.Runner;
import com.brimeria.marathon2014.fragments.PastResults_Fragment;
import com.brimeria.marathon2014.fragments.Records_Fragment;
import com.brimeria.marathon2014.fragments.Results2015_Fragment;
import com.brimeria.marathon2014.interfaces.MediaCommon;
import com.brimeria.marathon2014.interfaces.ShowHideMenuListener;
import com.brimeria.marathon2014.parsers.RunnerParser;
import com.brimeria.marathon2014.utility.Codes;
import com.brimeria.marathon2014.utility.CustomException;
import com.brimeria.marathon2014.utility.OnTabChange;
import com.brimeria.marathon2014.utility.PagerSlidingTabStrip;
import com.brimeria.marathon2014.utility.Util;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Serves as its own search-query listener, tab-change listener and show/hide menu listener for the
 * past results fragment, so all the callbacks below run on this activity.
 */
public class ResultsActivity extends ActionBarActivity implements SearchView.OnQueryTextListener, View.OnClickListener, View.OnTouchListener,ShowHideMenuListener, OnTabChange {
    private Toolbar toolbar;
    private ActionBar actionbar;
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    private ListView mDrawerList;
    private String[] mModuleNames;
    private MenuInflater menuInflater;
    private MenuItem searchItem;
    private DrawerLayout mDrawerLayout;
    private LinearLayout mDrawerLinear;
    private NavigationDrawerAdapterNew nDrawer;
    private ActionBarDrawerToggle mDrawerToggle;
    private ViewPager pager;
    private MyPagerAdapter adapter;
    private PagerSlidingTabStrip tabs;
    private Menu menu;
    private PopupMenu popUpMenu;
    private String resultQuery;
    private SpannableString s1, s2;
    private ProgressDialog proDialog;
    private SearchView mSearchView;
    private ArrayList<String> tabNames;
    Activity context;
    Results2015_Fragment  current_results_frag;
    Records_Fragment records_frag;
    PastResults_Fragment past_results_frag;
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * showFirstMenu, showSecondMenu and hideMenu each set all three flags so that exactly one is
     * true, then invalidate the menu so onPrepareOptionsMenu reads them.
     */
    private boolean showMenu = false, showFirst = true, showSecond = false, showNothing = false;
    /**
     * startTask() replaces this task and cancels it first if it is still running.
     */
    private SearchRunnerTask srt = new SearchRunnerTask();
    /**
     * Minimum gap in milliseconds between calendar taps for the popup to open again; it is
     * compared against the tap time stored in preferences.
     */
    static final int MAX_DURATION = 500;
    /**
     * The highlighted popup item and its index. The item is null until the first click in a popup.
     * The index carries over when a new popup is built, so the same position keeps the highlight.
     */
    private MenuItem selected_year;
    private ArrayList<String> yearList = new ArrayList<String>();
    private boolean isOpened = false;
    private int selected_year_index;
    
    /**
     * Fills fragments and tabNames in the same order, so index i of one names index i of the
     * other; the pager adapter and onPageSelected index both lists by position. Clearing fragments
     * first stops repeated calls from adding duplicate tabs. Only the past results fragment gets
     * this activity as its show/hide menu listener.
     */
    private void initialize() {
        if (!Util.isAlive(context)) {
            return;
        }

        fragments.clear();
        tabNames = new ArrayList<String>();
        // If a step throws, the lists stay partly filled and the pager shows only the tabs added
        // up to that point.
        try {
            tabNames.add(context.getResources().getString(R.string.results_2017));
            current_results_frag = new Results2015_Fragment ();
            fragments.add(current_results_frag);

            tabNames.add(context.getResources().getString(R.string.past_results));
            past_results_frag = new PastResults_Fragment();
            past_results_frag.setShowHideMenuListner(this);
            fragments.add(past_results_frag);


            tabNames.add(context.getResources().getString(R.string.records));
            records_frag = new Records_Fragment();
            fragments.add(records_frag);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Matches only the URI path, ignoring case, against the two codes; any other path leaves the
     * pager on its first tab.
     */
    private void openDeepLink(Uri data) {
        String path = data.getPath();
        // Tab order follows initialize(): current results, past results, records
        if (path.equalsIgnoreCase(Codes.past_results_indexing)) {
            pager.setCurrentItem(1);
        } else if (path.equalsIgnoreCase(Codes.records_indexing)) {
            pager.setCurrentItem(2);
        }
    }

    @Override
    public boolean onQueryTextChange(final String newText) {

        return false;
    }

    /**
     * Checks the query in this order: null, blank, special characters, more than 50 characters
     * after trimming. Each failure except null shows a toast and returns false. A valid query is
     * URL-encoded and passed, with the trimmed text, to a new SearchRunnerTask, which reads index
     * 0 as the URL and index 1 as the display string. Returning false lets the SearchView keep its
     * default submit handling.
     */
    @Override
    public boolean onQueryTextSubmit(String newText) {
        if (!Util.isAlive(context)) {
            return false;
        }
        resultQuery = newText;
        // The action view collapses before validation, so it closes even when the query is then
        // rejected.
        MenuItem itemSearchView = menu.findItem(R.id.action_search);
        if (itemSearchView != null) {
            itemSearchView.collapseActionView();
        }
        // Each submit builds a fresh task, because an AsyncTask can be executed only once.
        SearchRunnerTask srt = new SearchRunnerTask();
        if (resultQuery == null) {
            return false;
        }
        // An empty string, or one made only of whitespace, is caught here.
        if (resultQuery.trim().equals("")) {
            try {
                // getCurrentFocus() can return null when no view has focus; the catch lets the
                // toast still appear if hiding the keyboard throws.
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(context.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            Toast.makeText(context, context.getResources().getString(R.string.e_empty_search_field), Toast.LENGTH_SHORT).show();

            return false;
        }

        String trimmedQuery = resultQuery.trim();

        if (Util.containSpecialCharacter(trimmedQuery)) {
            Toast.makeText(context, context.getResources().getString(R.string.e_special_chars), Toast.LENGTH_SHORT).show();
            return false;
        }
        // Example: a name of 51 characters after trimming is rejected, while spaces around it do
        // not count toward the limit.
        if (trimmedQuery.length() > 50) {
            Toast.makeText(context, context.getResources().getString(R.string.e_50_chars), Toast.LENGTH_SHORT).show();

            return false;
        }
        try {
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(context.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Falls back to the raw trimmed text if encoding throws. Example: "a b" encodes to "a+b".
        String encodedString = trimmedQuery;
        try {
            encodedString = URLEncoder.encode(trimmedQuery, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The encoded text is the q parameter of the request URL.
        String searchUrl = "http://results.example/live_tcs/search.php?result=final&q=" + encodedString + "&count=10";

        try {
            // Calling execute a second time on the same task throws; the catch keeps that from
            // crashing the activity.
            srt.execute(searchUrl, trimmedQuery);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Checks the drawer row at position, sets the title from the module name list and closes the
     * drawer. position must be a valid index into Codes.mModuleNames.
     */
    private void selectItem(int position) {
        if (!Util.isAlive(context)) {
            return;
        }

        mDrawerList.setItemChecked(position, true);

        setTitle(mModuleNames[position]);

        mDrawerLayout.closeDrawer(mDrawerLinear);
    }

    /**
     * Must run after initialize(), because MyPagerAdapter reads fragments and tabNames and the
     * last step starts the task of current_results_frag, which initialize() creates.
     */
    private void setUpUI() {
        if (!Util.isAlive(context)) {
            return;
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setHomeButtonEnabled(true);
        actionbar.setTitle(Util.getRegularSpannableString(context, "Results"));

        mModuleNames = Codes.mModuleNames;
        // Index 5 of the module list is this screen's entry; the drawer adapter and selectItem use
        // the same position.
        mTitle = mModuleNames[5];
        mDrawerTitle = getString(R.string.app_name);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        mDrawerLinear = (LinearLayout) findViewById(R.id.slidermenu);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        nDrawer = new NavigationDrawerAdapterNew(this.context, 5);
        nDrawer.notifyDataSetChanged();
        mDrawerList.setAdapter(nDrawer);
        mDrawerLayout.bringChildToFront(mDrawerList);
        // On close, restores the menu flags for the current tab (0 shows the first item, 1 the
        // second, 2 neither) and puts back the module title. On open, hides both items and shows
        // the app name. Both callbacks reset the drawer adapter so its rows redraw, then
        // invalidate the menu.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, null, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View view) {
                if (pager.getCurrentItem() == 0) {
                    showFirstMenu();
                } else if (pager.getCurrentItem() == 1) {
                    showSecondMenu();
                } else if (pager.getCurrentItem() == 2) {
                    hideMenu();
                }

                if (nDrawer != null && mDrawerList != null) {
                    nDrawer.notifyDataSetChanged();
                    mDrawerList.setAdapter(nDrawer);
                }
                actionbar.setTitle(mTitle);
                ActivityCompat.invalidateOptionsMenu(context);
            }

            public void onDrawerOpened(View drawerView) {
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
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);

        // Converts 4dp to pixels for the current screen. Example: at density 2.0 the margin is 8
        // pixels.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        tabs.setViewPager(pager);
        // A limit of 3 keeps all three tab fragments alive next to the current page, so switching
        // tabs does not rebuild them.
        pager.setOffscreenPageLimit(3);
        tabs.setOntablistener(this);


        showFirstMenu();
        current_results_frag.startTask();

    }

    /**
     * Replaces srt with a new task for the parameter. A running task is cancelled first; a
     * finished or pending one is simply dropped.
     */
    private void startTask(String parameter) {

        if (!Util.isAlive(context)) {
            return;
        }

        if (srt != null) {
            if (srt.getStatus() != AsyncTask.Status.RUNNING) {
                srt = new SearchRunnerTask();
                srt.execute(parameter);
            } else {
                srt.cancel(true);
                srt = new SearchRunnerTask();
                srt.execute(parameter);
            }
        } else {
            srt = new SearchRunnerTask();
            srt.execute(parameter);
        }
    }

    /**
     * Serves tabs straight from the activity's fragments and tabNames lists, so tab count, order
     * and titles all come from initialize().
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public CharSequence getPageTitle(int position) {
            return tabNames.get(position);
        }
    }

    /**
     * Called by the drawer, by page changes and by the past results fragment through
     * ShowHideMenuListener. It raises only showNothing and asks for onPrepareOptionsMenu to run
     * again.
     */
    @Override
    public void hideMenu() {
        if (!Util.isAlive(context)) {
            return;
        }

        showFirst = false;
        showSecond = false;
        showNothing = true;
        supportInvalidateOptionsMenu();

    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Keeps the drawer toggle in step with the new configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * context is set before anything else, because every Util.isAlive check and initialize() use
     * it. selectItem(5) runs only on a fresh start, not on a restore. A VIEW intent with data
     * opens the tab its path names. The whole sequence sits in one try, so an exception skips
     * every step after it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.results_main_layout);

        context = this;
        try {
            initialize();
            setUpUI();
            if (savedInstanceState == null) {
                selectItem(5);
            }

            Intent intent = getIntent();
            String action = intent.getAction();
            Uri data = intent.getData();
            data.toString();
            if (Intent.ACTION_VIEW.equals(action) && data != null) {
                openDeepLink(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        if (!Util.isAlive(context)) {
            return false;
        }

        this.menu = menu;

        menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.result_menus, menu);

        this.searchItem = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) searchItem.getActionView();
        mSearchView.setOnQueryTextListener(this);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (!Util.isAlive(context)) {
            return super.onOptionsItemSelected(item);
        }

        try {
            switch (item.getItemId()) {

                case R.id.action_search:

                    return true;

                case R.id.action_calender:

                    // Ignore taps that follow the previous one too quickly
                    if (System.currentTimeMillis() - Util.getSavedLongDataFromPref(context, Codes.SYSTEM_MILLSECONDS) > MAX_DURATION) {
                        View menuItemView = findViewById(R.id.action_calender);
                        showPopUpMenu(menuItemView);
                    }

                    // The time is saved even when the popup was skipped, so a burst of rapid taps
                    // keeps moving the window forward.
                    Util.saveLongDataInPref(context, Codes.SYSTEM_MILLSECONDS, System.currentTimeMillis());

                    break;

                default:

                    if (mDrawerToggle.onOptionsItemSelected(item)) {
                        return true;
                    }
                    finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Starts the selected fragment's loading through MediaCommon, so every fragment in the list
     * must implement it or the cast throws. It then sets the menu flags for the tab and collapses
     * the search view on tabs 1 and 2.
     */
    @Override
    public void onPageSelected(int position) {
        if (!Util.isAlive(context)) {
            return;
        }

        ((MediaCommon) fragments.get(position)).startTask();
        if (pager.getCurrentItem() == 0) {
            showFirstMenu();
        } else if (pager.getCurrentItem() == 1) {
            showSecondMenu();
            searchItem.collapseActionView();
        } else if (pager.getCurrentItem() == 2) {
            hideMenu();
            searchItem.collapseActionView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (!Util.isAlive(context)) {
            return;
        }

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator with the drawer's open or closed state once onCreate has
        // finished.
        mDrawerToggle.syncState();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        if (!Util.isAlive(context)) {
            return super.onPrepareOptionsMenu(menu);
        }

        try {

            if (showFirst) {

                menu.getItem(0).setVisible(true);
                menu.getItem(1).setVisible(false);

            } else if (showSecond) {

                menu.getItem(0).setVisible(false);
                menu.getItem(1).setVisible(true);

            } else if (showNothing) {

                menu.getItem(0).setVisible(false);
                menu.getItem(1).setVisible(false);

            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Refreshes the drawer rows, then after 300 ms selects position 5 again to reapply the drawer
     * check and title, and sends a screen hit to the tracker.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!Util.isAlive(context)) {
            return;
        }

        if (nDrawer != null && mDrawerList != null) {
            nDrawer.notifyDataSetChanged();
            mDrawerList.setAdapter(nDrawer);
        }

        mDrawerLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                selectItem(5);
            }
        }, 300);

        try {
            Util.sendTrackerHit(context, "Android_Results_Screen");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true, so every touch given to this listener counts as consumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        event.getAction();

        view.getId();

        return true;
    }

    /**
     * Reports every touch that reaches the activity as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        event.getAction();

        return true;
    }

    /**
     * Also keeps the title in mTitle, which onDrawerClosed puts back on the action bar.
     */
    @Override
    public void setTitle(CharSequence title) {

        if (!Util.isAlive(context)) {
            return;
        }

        mTitle = title;
        actionbar.setTitle(mTitle);
    }

    public void showFirstMenu() {
        if (!Util.isAlive(context)) {
            return;
        }

        showFirst = true;
        showSecond = false;
        showNothing = false;
        supportInvalidateOptionsMenu();
    }

    @Override
    public void showMenu() {

    }

    /**
     * Rebuilds the year popup on each call from the past results fragment's year list, skipping
     * entries that fail Util.notEmpty. Before any year has been picked, the first added item gets
     * the highlight color; after that, the item at selected_year_index gets it. Each item's
     * listener holds its year and menu index. Nothing is shown when the list is null or empty.
     */
    public void showPopUpMenu(View menuItemView) {

        if (!Util.isAlive(context)) {
            return;
        }
        if (past_results_frag != null) {
            yearList = past_results_frag.getYearList();
        }
        popUpMenu = new PopupMenu(context, menuItemView);
        final Menu menu = popUpMenu.getMenu();

        if (yearList != null && yearList.size() > 0) {
            for (int i = 0; i < yearList.size(); i++) {
                String year = yearList.get(i);
                SpannableString title;
                if (Util.notEmpty(year)) {
                    // The index is the menu size before the add, so it counts only years actually
                    // shown. Example: entries [a, "", b] give a index 0 and b index 1.
                    int index = menu.size();
                    if (selected_year == null) {
                        if (index == 0) {
                            title = Util.getRegularSpannableString(context,
                                    Html.fromHtml("<html><span><font color='#005c87'>" + year + "</font></span></html>"));

                        } else {
                            title = Util.getRegularSpannableString(context,
                                    Html.fromHtml("<html><span><font color='#6A6A6A'>" + year + "</font></span></html>"));

                        }
                        // Until a year has been clicked, the first shown year is treated as the
                        // selected one.
                        menu.add(title).setOnMenuItemClickListener(new PastResultsCalender_ItemClickListener(year, index));
                    } else {
                        if (index == selected_year_index) {
                            title = Util.getRegularSpannableString(
                                    context,
                                    Html.fromHtml("<html><span><font color='#005c87'>" + year
                                            + "</font></span></html>"));
                        } else {
                            title = Util.getRegularSpannableString(
                                    context,
                                    Html.fromHtml("<html><span><font color='#6A6A6A'>" + year
                                            + "</font></span></html>"));
                        }
                        menu.add(title).setOnMenuItemClickListener(new PastResultsCalender_ItemClickListener(year, index));

                    }
                }

            }
            popUpMenu.show();
        }

    }

    /**
     * Keeps the clicked year and its menu index. On click, it un-highlights the previous pick,
     * highlights this one, records it and passes the year to the past results tab.
     */
    class PastResultsCalender_ItemClickListener implements MenuItem.OnMenuItemClickListener, PopupMenu.OnMenuItemClickListener {
        private String year;
        private int position;

        public PastResultsCalender_ItemClickListener(String year, int position) {
            this.year = year;
            this.position = position;
        }

        /**
         * If nothing was picked yet, item 0 counts as the previous pick. The previous item is
         * fetched again by index from the current popup, because the saved MenuItem may belong to
         * an earlier popup. That item goes back to the plain color, the clicked item gets the
         * highlight color, and its index is stored for the next popup. Returns true to consume the
         * click.
         */
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (!Util.isAlive(context)) {
                return true;
            }
            try {
                if (selected_year == null) {
                    // menu here is the activity's options menu field, not the popup's menu.
                    if (menu != null && popUpMenu.getMenu() != null) {
                        selected_year = popUpMenu.getMenu().getItem(0);
                        selected_year_index = 0;

                    }
                }
                if (selected_year != null) {
                    selected_year = popUpMenu.getMenu().getItem(selected_year_index);
                    SpannableString str2 = Util
                            .getRegularSpannableString(
                                    context,
                                    Html.fromHtml("<html><span><font color='#6A6A6A'>"
                                            + selected_year.getTitle() + "</font></span></html>"));
                    selected_year.setTitle(str2);
                }
                SpannableString str2 = Util.getRegularSpannableString(context,
                        Html.fromHtml("<html><span><font color='#005c87'>" + item.getTitle() + "</font></span></html>"));
                item.setTitle(str2);
                selected_year = item;
                selected_year_index = position;
                if (past_results_frag != null) {

                    past_results_frag.changeYear(year);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }
    }

    public void showSecondMenu() {
        if (!Util.isAlive(context)) {
            return;
        }
        showFirst = false;
        showSecond = true;
        showNothing = false;
        supportInvalidateOptionsMenu();
    }

    /**
     * Runs the search request off the main thread and turns the outcome into a status code: -1
     * runners found, 2 empty or missing response, 6 parser error with a message, 1 any other
     * failure, 0 offline, and null if the activity is gone. onPostExecute dismisses the progress
     * dialog and acts on the code. params[0] must be the URL and params[1] the query text.
     */
    class SearchRunnerTask extends AsyncTask<String, Void, Integer> {
        private ArrayList<Runner> runnerList;
        private String message = null;
        private String searchString = null;
        /**
         * Progress dialog created in onPreExecute; cancelling it cancels this task.
         */
        private Dialog d;

        private SearchRunnerTask() {
        }

        @Override
        protected Integer doInBackground(String... params) {

            if (!Util.isAlive(context)) {
                return null;
            }

            Integer status = null;

            if (Util.isOnline(context)) {
                try {
                    searchString = params[1];
                    String urlString = params[0];
                    URL urlToRequest = new URL(urlString);

                    URLConnection connection;
                    connection = urlToRequest.openConnection();
                    InputStream input = connection.getInputStream();
                    Util util = new Util();
                    // Reads the whole response body into one string before parsing.
                    String responseData = util.streamToString(input);

                    if (responseData != null) {
                        Log.d("Search response", responseData);

                        // A CustomException thrown here supplies the details that status 6 shows
                        // as a toast.
                        runnerList = RunnerParser.parseResultSearchJson(responseData);
                        if (runnerList.size() == 0) {
                            status = 2;

                        } else {
                            status = -1;
                        }

                    } else {

                        status = 2;

                    }

                } catch (CustomException customException) {
                    customException.printStackTrace();
                    message = customException.getDetails();
                    status = 6;

                } catch (Exception e) {
                    e.printStackTrace();
                    status = 1;
                }
            } else {
                status = 0;
            }
            return status;
        }

        /**
         * Does nothing when the activity is gone or the status is null. On success, the runner
         * list goes into a Bundle under "list" and is sent with the searched text to
         * SearchResultsListNew, and the search field is cleared. Runner must be Parcelable for the
         * bundle.
         */
        @Override
        protected void onPostExecute(Integer status) {

            if (!Util.isAlive(context)) {
                return;
            }

            if (status == null) {
                return;
            }

            try {
                Log.d("Value Of Codes", "" + status);
                switch (status) {

                    case -1:
                        if (d.isShowing()) {
                            d.dismiss();
                        }
                        if (runnerList != null && runnerList.size() > 0 && searchString != null) {
                            Intent searchIntent = new Intent(context, SearchResultsListNew.class);
                            Bundle runnerListBundle = new Bundle();
                            runnerListBundle.putParcelableArrayList("list", runnerList);
                            // Add Bundle data to the intent
                            searchIntent.putExtra("runnerlistBundle", runnerListBundle);
                            searchIntent.putExtra("searchedString", searchString);
                            mSearchView.setQuery("", false);
                            startActivity(searchIntent);
                        }
                        break;

                    case 1:
                        if (d.isShowing()) {
                            d.dismiss();
                        }

                        Toast.makeText(context, context.getResources().getString(R.string.m_connection_error_message),
                                Toast.LENGTH_SHORT).show();
                        break;

                    case 6:
                        if (d.isShowing()) {
                            d.dismiss();
                        }
                        if (message != null) {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case 2:
                        if (d.isShowing()) {
                            d.dismiss();
                        }
                        Toast.makeText(context, context.getResources().getString(R.string.no_runner_data), Toast.LENGTH_SHORT).show();

                        break;

                    case 0:
                        if (d.isShowing()) {
                            d.dismiss();
                        }
                        Toast.makeText(context, context.getResources().getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                        break;

                    case 3:
                        if (d.isShowing()) {
                            d.dismiss();
                        }
                        Toast.makeText(context, context.getResources().getString(R.string.e_special_chars), Toast.LENGTH_SHORT).show();

                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!Util.isAlive(context)) {
                return;
            }

            try {
                d = Util.progressDialog(context);
                d.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        // cancel(true) may interrupt the network read in doInBackground.
                        SearchRunnerTask.this.cancel(true);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
