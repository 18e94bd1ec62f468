/*
 * Shows a list of news items fetched from an RSS feed, with a loading spinner, an error panel and
 * pull-to-refresh. onCreateView inflates the layout, setUpUI binds the views, and fillUI() starts
 * a GetDatasTask. That task downloads the feed off the main thread, parses it with a SAX handler
 * into the newsBeanList field and returns a status code. onPostExecute switches on that code to
 * either show the list through fillUI(list) or fill the error panel with a matching message. Every
 * step uses the activity captured in onCreate and first checks through isAlive that it still
 * exists and is not finishing.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.adapters.NewsRecyclerAdapter;
import com.brimeria.marathon2014.beans.NewsBean;
import com.brimeria.marathon2014.parsers.NewsXmlHandler;
import com.brimeria.marathon2014.utility.Padder;
import com.brimeria.marathon2014.utility.Util;
import com.rey.material.widget.ProgressView;

import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import unnamed.FeedItemAnimator;
import unnamed.InnerAdapterWrapper;
import unnamed.OuterAdapterWrapper;

/**
 * @InnerClass      GetDatasTask
 * This class is used to provide UI X-M-L news screen
 */
public class News_Material extends Fragment {

    /**
     * Written by the background task after a parse and read on the main thread in onPostExecute,
     * so it holds the most recently parsed feed.
     */
    private ArrayList<NewsBean> newsBeanList;
    private RecyclerView cardList;
    /**
     * progloading holds the spinner panel and errorpage the error panel; the task callbacks toggle
     * them against the list container.
     */
    private RelativeLayout progloading, errorpage;
    private RelativeLayout rlnews;
    private View view;
    private ProgressView progress_pv_circular_colors;
    /**
     * Set once in onCreate from getActivity(); each UI and network step uses it and is skipped
     * when isAlive reports it gone.
     */
    private Activity context;
    /**
     * Rebuilt on every startTask call from the saved or default keywords.
     */
    String strUrl;
    int run;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Fallback search terms, already joined with '+' for the query string, used when no keywords
     * are saved in preferences under NEWS_KEYWORDS.
     */
    String news_keywords = "standard+Chartered+mumbai+marathon+2016";
    /**
     * Starts as an unexecuted task so startTask and stopTask can query its status before any load;
     * startTask replaces it with a fresh instance every time, since an AsyncTask can only be
     * executed once.
     */
    private GetDatasTask task = new GetDatasTask();
    /**
     * Set by a swipe; while true, onPreExecute leaves the current content on screen instead of
     * swapping in the full-screen spinner. Nothing in this class sets it back to false.
     */
    private boolean isRefresh = false;

    //--------------------------------------------------------------------------------//

    /**
     * @MethodName isAlive
     * This method is used to check Activity is Alive or not.
     */
    private boolean isAlive() {
        // A null context (before onCreate) and a finishing activity both count as not alive.
        return context != null && !context.isFinishing();
    }

    //--------------------------------------------------------------------------------//

    /**
     * @MethodName fillUI
     * This method is used to start loading the news.
     */
    public void fillUI() {
        // Takes no data: it only starts a load, and the task later calls fillUI(list) with the
        // parsed items.
        startTask();
    }

    //--------------------------------------------------------------------------------//

    /**
     * @MethodName fillUI
     * This method is used to Set News Adapter.
     */
    public void fillUI(ArrayList<NewsBean> newsBeanList) {
        if (isAlive()) {
            // A new adapter is built on each load, so a refresh replaces the whole list rather
            // than merging items into it.
            NewsRecyclerAdapter rcAdapter = new NewsRecyclerAdapter(context, newsBeanList);

            cardList.setVisibility(View.VISIBLE);
            rlnews.setVisibility(View.VISIBLE);
            rcAdapter.notifyDataSetChanged();
            cardList.setItemAnimator(new FeedItemAnimator());
            // The adapter is wrapped twice before it reaches the RecyclerView; the outer wrapper,
            // not rcAdapter, is what the list holds.
            InnerAdapterWrapper lIA = new InnerAdapterWrapper(rcAdapter);
            OuterAdapterWrapper adapter = new OuterAdapterWrapper(lIA);
            cardList.setAdapter(adapter);
        }
    }

    //--------------------------------------------------------------------------------//

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    //--------------------------------------------------------------------------------//

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Captured here rather than in onAttach, so the view setup in onCreateView relies on
            // this having run first.
            context = getActivity();
            run = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //--------------------------------------------------------------------------------//

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = null;
        super.onSaveInstanceState(savedInstanceState);

        // With no container nothing is inflated and null is returned, so the fragment shows no
        // view and no load starts.
        if (container != null) {
            try {
                Log.d("onCreateView of", "@@@@@@@@@ onCreateView of News @@@@@@@@@@");

                view = inflater.inflate(
                        R.layout.new_material_layout, container, false);

                setUpUI(view);

                // Must follow setUpUI because the task callbacks touch the views it binds.
                fillUI();

                result = view;
            } catch (Exception ex) {
                // Any failure while building the screen closes the hosting activity instead of
                // leaving a half-built fragment.
                if(getActivity() != null){ getActivity().finish();}
            }
        }
        return result;
    }

    //--------------------------------------------------------------------------------//

    @Override
    public void onDetach() {
        super.onDetach();
    }

    //--------------------------------------------------------------------------------//

    @Override
    public void onPause() {
        super.onPause();
    }

    //--------------------------------------------------------------------------------//

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reports a screen view on every resume, so returning to this fragment counts again; a
            // tracking failure is only logged.
            Util.sendTrackerHit(context, "Android_News_Screen");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //--------------------------------------------------------------------------------//

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    //--------------------------------------------------------------------------------//

    @Override
    public void onStart() {
        super.onStart();
    }

    //--------------------------------------------------------------------------------//

    /**
     * @param view 		A inflated view
     * @MethodName setUpUI
     * This method is used to initialize view object and attache listener.
     */
    public void setUpUI(View view) {
        /*-------------------------------------------------------------------*/
        if (isAlive()) {
            /*-------------------------------------------------------------------*/
            cardList = (RecyclerView) view.findViewById(R.id.cardList);
            progloading = (RelativeLayout) view.findViewById(R.id.prog);
            errorpage = (RelativeLayout) view.findViewById(R.id.errorpart);
            rlnews = (RelativeLayout) view.findViewById(R.id.rlnews);
            progress_pv_circular_colors = (ProgressView) view.findViewById(R.id.progress_pv_circular_colors);
            /*-------------------------------------------------------------------*/
            cardList.setHasFixedSize(true);

            LinearLayoutManager llm = new LinearLayoutManager(context);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            cardList.setLayoutManager(llm);
            /*-------------------------------------------------------------------*/
            progress_pv_circular_colors.start();
            /*-------------------------------------------------------------------*/
            Padder mPadder = new Padder(context);
            if(mPadder != null){
                // The same padding attribute is applied to all four sides of the list container.
                rlnews.setPadding(mPadder.getAttribute(Padder.HEADER_AREA_RIGHT_PADDING), mPadder.getAttribute(Padder.HEADER_AREA_RIGHT_PADDING),
                        mPadder.getAttribute(Padder.HEADER_AREA_RIGHT_PADDING), mPadder.getAttribute(Padder.HEADER_AREA_RIGHT_PADDING));
            }
            /*-------------------------------------------------------------------*/
            mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
            // The refresh indicator starts spinning before the first load; onPostExecute turns it
            // off whatever the result.
            mSwipeRefreshLayout.setRefreshing(true);
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Marking the load as a refresh keeps the existing content visible during the
                    // reload; see onPreExecute.
                    isRefresh = true;
                    startTask();
                }
            });
            /*-------------------------------------------------------------------*/
        }
    }

    //--------------------------------------------------------------------------------//

    /**
     * start GetDatasTask
     */
    public void startTask() {
        try {
            if (isAlive()) {
                // Saved keywords take precedence over the defaults; either way the URL is built as
                // base string resource + keywords + '&um=1&ie=UTF-8&output=rss&time='.
                if (Util.notEmpty(Util.getSavedStringDataFromPref(context, "NEWS_KEYWORDS"))) {
                    strUrl = getString(R.string.url_news) + Util.getSavedStringDataFromPref(context, "NEWS_KEYWORDS") + "&um=1&ie=UTF-8&output=rss&time=";
                } else {
                    strUrl = getString(R.string.url_news) + news_keywords + "&um=1&ie=UTF-8&output=rss&time=";
                }

                try {
                    URL url = new URL(strUrl);

                    // Every branch starts a new task; a still-running one is cancelled first so
                    // only the newest load delivers results, while a pending or finished one is
                    // simply replaced.
                    if (task != null) {
                        if (task.getStatus() != AsyncTask.Status.RUNNING) {
                            task = new GetDatasTask();
                            task.execute(url);
                        } else {
                            task.cancel(true);
                            task = new GetDatasTask();
                            task.execute(url);
                        }
                    } else {
                        task = new GetDatasTask();
                        task.execute(url);
                    }

                } catch (MalformedURLException e1) {
                    // A malformed URL is only logged; no task starts and the screen keeps its
                    // current state.
                    e1.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //--------------------------------------------------------------------------------//

    /**
     * stop GetDatasTask
     */
    public void stopTask() {
        try {
            if (isAlive()) {
                // Only running or pending tasks are cancelled; on a finished task this does
                // nothing.
                if (task.getStatus() == AsyncTask.Status.RUNNING || task.getStatus() == AsyncTask.Status.PENDING) {
                    task.cancel(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //--------------------------------------------------------------------------------//

    /**
     * @ClassName GetDatasTask
     * This class connects to specified url and get the data in url through <b>Internet</b>. Parse the data (<b>XML format</b>) and extract the data value
     */
    class GetDatasTask extends AsyncTask<URL, Void, Integer> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the download. On a first load it shows the spinner
            // panel and hides both the list container and the error panel; on a refresh it leaves
            // them as they are.
            if (isAlive() && !isRefresh) {
                progloading.setVisibility(View.VISIBLE);
                rlnews.setVisibility(View.GONE);
                errorpage.setVisibility(View.GONE);
            }
        }

        //--------------------------------------------------------------//

        @Override
        protected Integer doInBackground(URL... arg0) {
            // Returns a status code read by onPostExecute: 0 offline, 1 parser setup, XML or I/O
            // failure, 2 no response or no parsed list, -1 success; null is returned when the
            // activity is gone.
            if (isAlive()) {
                if (!Util.isOnline(context)) {
                    return 0;
                }

                try {
                    Log.d("URL news", "" + arg0[0]);

                    // Only the first argument is used, rebuilt from its string form.
                    URL url = new URL(arg0[0].toString());

                    String r = Util.getResponseString(url);
                    Log.d("News Response", "" + r);

                    // Each run creates its own parser and handler, so repeated loads share no
                    // parsing state.
                    SAXParserFactory sp = SAXParserFactory.newInstance();
                    SAXParser sax;
                    sax = sp.newSAXParser();
                    XMLReader xmlReader = sax.getXMLReader();
                    NewsXmlHandler xmlHandler = new NewsXmlHandler();
                    xmlReader.setContentHandler(xmlHandler);
                    InputSource inStream = new InputSource();
                    // A SAX parser reads a character stream directly, so this encoding hint is not
                    // used to decode the response String.
                    inStream.setEncoding("UTF-8");

                    // A null response is reported as code 2, the cannot-read-data case, rather
                    // than as a connection error.
                    if (r != null) {
                        inStream.setCharacterStream(new StringReader(r));
                    } else {
                        return 2;
                    }
                    xmlReader.parse(inStream);

                    if(xmlHandler != null){
                        // Stores the list in the outer field from this background thread for
                        // onPostExecute to read. Any non-null list counts as success, even an
                        // empty one.
                        newsBeanList = xmlHandler.getNewsList();

                        if (newsBeanList != null) {
                            return -1;
                        } else {
                            return 2;
                        }
                    }

                } catch (ParserConfigurationException e) {
                    // Parser setup failure maps to the same code as XML and I/O errors, so the
                    // user sees the connection error message for all three.
                    return 1;
                } catch (SAXException e) {
                    e.printStackTrace();
                    return 1;
                } catch (IOException e) {
                    e.printStackTrace();
                    return 1;
                }
            }
            return null;
        }

        //--------------------------------------------------------------//

        @Override
        protected void onPostExecute(Integer result) {

            try {
                if (isAlive()) {
                    // Stops the pull-to-refresh spinner for every status before choosing what to
                    // show.
                    mSwipeRefreshLayout.setRefreshing(false);
                    switch (result) {
                        // No connectivity: the error panel shows the no-internet message, and both
                        // the RecyclerView and its container are hidden.
                        case 0:
                            if (context != null) {
                                ((TextView) view.findViewById(R.id.errorHeading)).setText(getString(R.string.error_string));
                                ((TextView) view.findViewById(R.id.errorMessage)).setText(getString(R.string.no_internet_connectivity));
                                ((TextView) view.findViewById(R.id.errorHeading)).setTypeface(Util.getRegularTypeFace(context));
                                ((TextView) view.findViewById(R.id.errorMessage)).setTypeface(Util.getRegularTypeFace(context));
                                progloading.setVisibility(View.GONE);
                                errorpage.setVisibility(View.VISIBLE);
                                cardList.setVisibility(View.GONE);
                                rlnews.setVisibility(View.GONE);
                            }
                            break;
                        // Success: hides the spinner and error panel and looks up the list again
                        // if it was never bound. It then hands the parsed items to fillUI, which
                        // makes the list visible.
                        case -1:
                            progloading.setVisibility(View.GONE);
                            errorpage.setVisibility(View.GONE);

                            if (cardList == null) {
                                cardList = (RecyclerView) view.findViewById(R.id.cardList);
                            }

                            fillUI(newsBeanList);
                            break;
                        // Parse or network failure: shows the connection error message. Unlike
                        // code 0, only the list container is hidden, not the RecyclerView itself.
                        case 1:
                            progloading.setVisibility(View.GONE);
                            if (context != null) {
                                ((TextView) view.findViewById(R.id.errorHeading)).setText(getString(R.string.error_string));
                                ((TextView) view.findViewById(R.id.errorMessage)).setText(getString(R.string.connection_error_message));
                                ((TextView) view.findViewById(R.id.errorHeading)).setTypeface(Util.getRegularTypeFace(context));
                                ((TextView) view.findViewById(R.id.errorMessage)).setTypeface(Util.getRegularTypeFace(context));
                                progloading.setVisibility(View.GONE);
                                errorpage.setVisibility(View.VISIBLE);
                                rlnews.setVisibility(View.GONE);
                            }
                            break;
                        // No data: shows the cannot-read-data message and hides the list
                        // container.
                        case 2:
                            if (context != null) {
                                ((TextView) view.findViewById(R.id.errorHeading)).setText(getString(R.string.error_string));
                                ((TextView) view.findViewById(R.id.errorMessage)).setText(getString(R.string.not_able_to_read_Data));
                                ((TextView) view.findViewById(R.id.errorHeading)).setTypeface(Util.getRegularTypeFace(context));
                                ((TextView) view.findViewById(R.id.errorMessage)).setTypeface(Util.getRegularTypeFace(context));
                                progloading.setVisibility(View.GONE);
                                errorpage.setVisibility(View.VISIBLE);
                                rlnews.setVisibility(View.GONE);
                            }
                            break;
                        // Any other code leaves the screen as it is, apart from the stopped
                        // refresh indicator.
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                // Exceptions thrown while updating views are only logged.
                e.printStackTrace();
            }
        }
    }


}
