/*
 * Loads a Facebook post feed in a background task and shows it in a vertical RecyclerView, with a
 * loading page, an error page and pull to refresh. onCreate keeps the host activity, onCreateView
 * inflates the layout, and setUpUI wires the views and calls startTask, which runs a fresh
 * FeedTask. FeedTask fetches the configured posts URL and stores the raw reply and a time stamp in
 * preferences. When offline, or when the request or parse fails, it falls back to the stored
 * reply. Its integer result chooses, in onPostExecute, between fillUI and one of three error
 * messages. The flags pullToRefresh and processcompleted are shared by the swipe listener,
 * startTask and the task, and decide whether a new fetch may start and whether the loading page
 * appears.
 */
package com.brimeria.marathon2014.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.adapters.FacebookRecyclerAdapter;
import com.brimeria.marathon2014.beans.FBStatus_2015;
import com.brimeria.marathon2014.facebook.FBFeedHelper;
import com.brimeria.marathon2014.interfaces.MediaCommon;
import com.brimeria.marathon2014.utility.Response;
import com.brimeria.marathon2014.utility.Util;
import com.rey.material.widget.ProgressView;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.FeedItemAnimator;
import unnamed.InnerAdapterWrapper;
import unnamed.OuterAdapterWrapper;

/**
 * Fragment that shows the Facebook feed in a RecyclerView with pull to refresh, a loading page and
 * an error page. The feed is fetched once per fragment view unless the user pulls to refresh.
 */
public class FacebookFragment_Material extends Fragment implements MediaCommon {

    /**
     * Host activity captured in onCreate; the UI steps and the task check it through isAlive or
     * Util.isAlive before touching views.
     */
    private Activity context;

    /**
     * Layout view available in screen
     */
    private View view;

    /**
     * true while a pull to refresh is in progress
     */
    private boolean pullToRefresh = false;
    /**
     * true once the feed has been loaded successfully
     */
    private boolean processcompleted = false;
    /**
     * This initial instance is never executed; startTask always replaces it with a new FeedTask,
     * because an AsyncTask can be executed only once.
     */
    private FeedTask ftask = new FeedTask();

    /**
     * will hold the List of Status Object
     */
    List<FBStatus_2015> statuslist;
    /**
     * Adapter for the facebook feed
     */
    private FacebookRecyclerAdapter fbnewListAdapter;

    String urlString;

    /**
     * Layout view available in screen
     */
    private RelativeLayout errorpage;
    /**
     * Layout view available in screen
     */
    private View progLoading;
    RecyclerView fbFeedsListView;
    /**
     * will hold the circular progress view
     */
    private ProgressView progress_pv_circular_colors;

    /**
     * SwipeRefreshLayout to enable pull down to refresh
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * True only when the activity is set and not finishing; fillUI uses it to avoid building an
     * adapter for a closing screen.
     */
    private boolean isAlive() {
        return context != null && !context.isFinishing();
    }

    public FacebookFragment_Material() {
    }

    /**
     * setup the instances
     *
     * @param view
     */
    private void setUpUI(final View view) {
        // When the activity is gone, all setup is skipped, so the views stay null and no fetch
        // starts.
        if (Util.isAlive(context)) {
            // Lookups below use both the parameter and this.view; these are the same object only
            // because onCreateView assigns the field before calling here.
            progLoading = (RelativeLayout) view.findViewById(R.id.prog);

            // initiate progress view
            progress_pv_circular_colors = (ProgressView) this.view.findViewById(R.id.progress_pv_circular_colors);
            ((TextView)this.view.findViewById(R.id.errorHeading)).setTypeface(
                    Util.getRegularTypeFace(context));
            ((TextView)this.view.findViewById(R.id.errorMessage)).setTypeface(
                    Util.getRegularTypeFace(context));
            errorpage = (RelativeLayout) view.findViewById(R.id.errorpart);
            ((TextView)this.view.findViewById(R.id.errorMessage)).setTextColor(getResources().getColor(R.color.background_material_light));
            errorpage.setGravity(Gravity.CENTER);
            ((TextView)this.view.findViewById(R.id.errorMessage)).setTextColor(getResources().getColor(R.color.tab_blue));
            fbFeedsListView = (RecyclerView) view.findViewById(R.id.listV_main);
            fbFeedsListView.setHasFixedSize(true);
            // Items are laid out in one vertical column.
            LinearLayoutManager llm = new LinearLayoutManager(context);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            fbFeedsListView.setLayoutManager(llm);
            // The circular animation runs on the loading page until onPostExecute hides that page.
            progress_pv_circular_colors.start();
            // initiate swipe to refresh
            mSwipeRefreshLayout = (SwipeRefreshLayout) this.view.findViewById(R.id.swipe_container);
            // The swipe spinner also shows during the first load; onPostExecute clears it whatever
            // the result.
            mSwipeRefreshLayout.setRefreshing(true);
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Set before startTask so that its guard lets a new fetch through even after a
                    // successful load, and so that onPreExecute leaves the loading page hidden.
                    pullToRefresh = true;
                    startTask();
                }
            });

            // start facebook feed fetch operation
            processcompleted = false;
            // Because processcompleted is reset first, each newly created view fetches once, even
            // if an earlier view of this fragment loaded fine.
            startTask();
        }
    }

    /**
     * Fetches the facebook feed, falling back to the cached copy when the
     * network is unavailable or the request fails.
     * Result: -1 success, 0 offline without cache, 1 request failed without
     * cache, 2 empty response without cache, null when the activity is gone.
     */
    public class FeedTask extends AsyncTask<Void, Void, Integer> {
        /**
         * Task-local list that shadows the fragment's statuslist field; onPostExecute passes this
         * list to fillUI.
         */
        public ArrayList<FBStatus_2015> statuslist = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // During a pull to refresh the swipe spinner already shows progress, so the full
            // loading page and the error page are left as they are.
            if (Util.isAlive(context) && !pullToRefresh) {
                // show loading page
                progLoading.setVisibility(View.VISIBLE);
                errorpage.setVisibility(View.GONE);
            }

        }

        @Override
        protected Integer doInBackground(Void... param) {
            // Starts as success, and each branch only overwrites it with an error code, so any
            // path that parses live or saved data returns -1.
            int result = -1;
            if (Util.isAlive(context)) {
                // Offline runs skip the network and go straight to the saved copy in the else
                // branch.
                if (Util.isOnline(context)) {
                    try {
                        String urlString = context.getResources().getString(
                                R.string.FB_POSTS_URL);

                        URL url = new URL(urlString);
                        Response response = new Response();

                        String responseFromServer = response
                                .getResponse(url);
                        if (Util.notEmpty(responseFromServer)) {
                            // The raw reply is saved once it parses so later offline runs or
                            // failed requests can reuse it. If parsing throws, the catch below
                            // parses the previously saved copy.
                            statuslist = FBFeedHelper.getandParseFBFeed(responseFromServer);
                            // Reached only after parsing succeeded; if getandParseFBFeed throws,
                            // the previously saved reply stays in place.
                            Util.saveStringDataInPref(
                                    context,
                                    "FACEBOOK_DATA",
                                    responseFromServer);

                            // The stamp reads as the date, then " at ", then the time with its
                            // am/pm marker lowercased, so a time formatted as 4:07PM is stored as
                            // 4:07pm; onPostExecute later reads it back as FACEBOOK_TIME.
                            SimpleDateFormat stampDate = new SimpleDateFormat(
                                    "MM/dd/yy");
                            SimpleDateFormat stampTime = new SimpleDateFormat(
                                    "h:mma");
                            Calendar cal = Calendar.getInstance();
                            Date date = cal.getTime();
                            String stamp = stampDate.format(date) + " at "
                                    + stampTime.format(date).toLowerCase(Locale.getDefault());
                            Util.saveStringDataInPref(context, "FACEBOOK_TIME",
                                    stamp);

                        } else if (Util.notEmpty(Util
                                .getSavedStringDataFromPref(context, "FACEBOOK_DATA"))) {
                            // An empty reply with a saved copy still counts as success and shows
                            // the last stored feed.
                            statuslist = FBFeedHelper.getandParseFBFeed(Util
                                    .getSavedStringDataFromPref(context,
                                            "FACEBOOK_DATA"));

                        } else {
                            // Code 2 occurs only when the server returned nothing and no reply was
                            // ever saved.
                            result = 2;
                        }
                    } catch (Exception e) {
                        // Reached on a malformed URL, a failed request, a parse error in the live
                        // reply or a failed save; the saved reply is tried instead.
                        if (Util.notEmpty(Util.getSavedStringDataFromPref(
                                context, "FACEBOOK_DATA"))) {

                            String ampitheatreResponse = Util
                                    .getSavedStringDataFromPref(context,
                                            "FACEBOOK_DATA");
                            try {
                                statuslist = FBFeedHelper
                                        .getandParseFBFeed(ampitheatreResponse);
                            } catch (Exception e1) {

                                // A cache parse failure is reported as a failed request.
                                e1.printStackTrace();
                                result = 1;
                            }

                        } else {
                            // With no saved copy, the result is reported as a failed request.
                            result = 1;
                        }
                    }
                } else {

                    if (Util.notEmpty(Util.getSavedStringDataFromPref(context,
                            "FACEBOOK_DATA"))) {

                        String ampitheatreResponse = Util
                                .getSavedStringDataFromPref(context,
                                        "FACEBOOK_DATA");
                        try {
                            statuslist = FBFeedHelper
                                    .getandParseFBFeed(ampitheatreResponse);
                        } catch (Exception e) {

                            e.printStackTrace();
                            // Offline with an unreadable saved copy gives the same no-connection
                            // result as having no copy at all.
                            result = 0;
                        }


                    } else {
                        result = 0;
                    }
                }
                return result;
            } else {
                // Null tells onPostExecute that the activity went away during the fetch.
                return null;
            }
        }

        /**
         * hides the loading page, then shows the feed if result is -1,
         * else displays the matching error message
         */
        @Override
        protected void onPostExecute(Integer result) {
            try {
                // check if activity is alive
                if (Util.isAlive(context)) {

                    // Runs for every result, so the loading page is hidden before any case below
                    // shows the feed or the error page.
                    progLoading.setVisibility(View.GONE);
                    // stop swipe to refresh spinner when task completes
                    mSwipeRefreshLayout.setRefreshing(false);
                    pullToRefresh = false;

                    // Guards the switch, since switching on a null Integer would throw when it is
                    // unboxed.
                    if (result != null) {
                        switch (result) {
                            case -1:
                                progLoading.setVisibility(View.GONE);
                                errorpage.setVisibility(View.GONE);
                                processcompleted = true;

                                // if pull to refresh true - set false
                                if (pullToRefresh) {
                                    pullToRefresh = false;
                                }
                                if (Util.notEmpty(Util
                                        .getSavedStringDataFromPref(context,
                                                "FACEBOOK_TIME"))) {
                                    String lastUpdatedText = "Last Updated: "
                                            + Util.getSavedStringDataFromPref(context, "FACEBOOK_TIME");
                                    Util.getRegularSpannableString(context, ""
                                            + lastUpdatedText);
                                }
                                // A success while offline means saved data is being shown, so a
                                // toast tells the user the connection is missing.
                                if (!Util.isOnline(context)) {
                                    Util.displayCustomToast(
                                            context,
                                            getResources()
                                                    .getString(
                                                            R.string.no_internet_connectivity));
                                }

                                // statuslist here is the task's own list, not the fragment field.
                                fillUI(statuslist);

                                break;
                            // Offline with no usable saved feed: the error page gets the
                            // no-connection text.
                            case 0:
                                if (context != null) {


                                    ((TextView) view.findViewById(R.id.errorHeading)).setText(getString(R.string.error_string));
                                    ((TextView) view.findViewById(R.id.errorMessage)).setText(getString(R.string.no_internet_connectivity));
                                    ((TextView) view.findViewById(R.id.errorHeading)).setTypeface(Util.getRegularTypeFace(context));
                                    ((TextView) view.findViewById(R.id.errorMessage)).setTypeface(Util.getRegularTypeFace(context));
                                    progLoading.setVisibility(View.GONE);
                                    errorpage.setVisibility(View.VISIBLE);
                                }
                                break;
                            // Request or saved-copy parse failed with no fallback: the error page
                            // gets the connection error text.
                            case 1:
                                ((TextView) view.findViewById(R.id.errorHeading)).setText(getString(R.string.error_string));
                                ((TextView) view.findViewById(R.id.errorMessage)).setText(getString(R.string.connection_error_message));
                                ((TextView) view.findViewById(R.id.errorHeading)).setTypeface(Util.getRegularTypeFace(context));
                                ((TextView) view.findViewById(R.id.errorMessage)).setTypeface(Util.getRegularTypeFace(context));
                                errorpage.setVisibility(View.VISIBLE);

                                break;
                            // no elements to show
                            case 2:
                                ((TextView) view.findViewById(R.id.errorHeading)).setText(getString(R.string.error_string));
                                ((TextView) view.findViewById(R.id.errorMessage)).setText(getString(R.string.no_data_found));
                                ((TextView) view.findViewById(R.id.errorHeading)).setTypeface(Util.getRegularTypeFace(context));
                                ((TextView) view.findViewById(R.id.errorMessage)).setTypeface(Util.getRegularTypeFace(context));
                                errorpage.setVisibility(View.VISIBLE);

                                break;
                            default:
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                // Exceptions while updating views are only logged, so a view in a bad state does
                // not crash the callback.
                e.printStackTrace();
            }
        }

    }

    /**
     * fillUI
     *
     * @param statuslist
     */
    public void fillUI(ArrayList<FBStatus_2015> statuslist) {
        if (isAlive()) {
            // A new adapter is built on every call, so a refresh replaces the whole list instead
            // of updating the previous adapter.
            FacebookRecyclerAdapter fbnewListAdapter = new FacebookRecyclerAdapter(context, statuslist);
            fbFeedsListView.setVisibility(View.VISIBLE);
            fbnewListAdapter.notifyDataSetChanged();
            fbFeedsListView.setItemAnimator(new FeedItemAnimator());
            // The adapter is wrapped twice before it is set, and the RecyclerView sees only the
            // outer wrapper.
            InnerAdapterWrapper test = new InnerAdapterWrapper(fbnewListAdapter);
            OuterAdapterWrapper otest = new OuterAdapterWrapper(test);
            fbFeedsListView.setAdapter(otest);
        }
    }

    int run = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {
            // Later steps read the attached activity from context rather than calling getActivity
            // again.
            context = getActivity();
            run = 1;
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // With no container, nothing is inflated and no fetch starts.
        if (container == null)
            return null;
        try {
            Log.d("onCreateView of", "@@@@@@@@@ onCreateView of Facebook@@@@@@@@@@");
            view = inflater.inflate(
                    R.layout.activity_view_feed, container, false);
            // setUpUI reads some views through this.view, so the field must be assigned before
            // this call.
            setUpUI(view);
        } catch (Exception e) {
            e.printStackTrace();

        }
        // This may be null if inflation or setup threw before view was assigned.
        return view;

    }

    @Override
    public void onStart() {

        /**
         * Screen view tracking
         */
        super.onStart();
        if (Util.isAlive(context)) {
            // One tracking hit is sent each time the fragment starts, so returning to the screen
            // counts again.
            Util.sendTrackerHit(context, "Android_Facebook_Screen");
        }
    }

    @Override
    public void startTask() {

        // A fetch runs only when nothing has loaded yet or the user pulled to refresh; otherwise
        // the current list stays.
        if ((!processcompleted || pullToRefresh)) {
            if (Util.isAlive(context)) {
                try {
                    if (ftask != null) {
                        // A finished or pending task is replaced by a new instance, because
                        // calling execute on a used AsyncTask throws IllegalStateException.
                        if (ftask.getStatus() != AsyncTask.Status.RUNNING) {
                            ftask = new FeedTask();
                            ftask.execute();
                        } else {
                            // A running fetch is cancelled with interruption and a fresh one is
                            // started, so the newest request drives the UI; a cancelled AsyncTask
                            // does not reach onPostExecute.
                            ftask.cancel(true);
                            ftask = new FeedTask();
                            ftask.execute();
                        }
                    } else {
                        ftask = new FeedTask();
                        ftask.execute();
                    }

                } catch (Exception e) {
                    ((TextView) view.findViewById(R.id.errorMessage)).setText(getString(R.string.no_internet_connectivity));
                    // If starting the task throws, the error page with the no-connection text
                    // replaces the loading page.
                    progLoading.setVisibility(View.GONE);
                    errorpage.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Empty body, so a running FeedTask keeps going.
     */
    @Override
    public void stopTask() {


    }

    @Override
    public boolean backPressed() {
        // Returns false and takes no other action.
        return false;
    }

    static final int MAX_DURATION = 500;

    /**
     * Empty body; nothing happens when this is called.
     */
    @Override
    public void closeWeather() {

    }

}
