/*
 * Fetches charity causes from the network and shows the NGOs of one chosen cause, with a drop-down
 * to switch cause. onCreate keeps the hosting activity, and onCreateView inflates the layout,
 * binds views through setUpUI, shows the loading or offline state and then calls getData, which
 * requests the cause list asynchronously with Retrofit over OkHttp. On success the causes are
 * copied into main, setupDropDown wires the heading, createEventsList fills the rows, and the
 * cause matching selected_event goes to setCharityAdapter; on failure showError replaces the
 * content. The show and hide helpers switch the progress, error and content panels by changing
 * their visibility.
 */
package com.brimeria.marathon2014.charity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.interfaces.CharityService;
import com.brimeria.marathon2014.utility.Codes;
import com.brimeria.marathon2014.utility.Util;
import com.squareup.okhttp.logging.HttpLoggingInterceptor;

import java.io.IOException;
import java.util.ArrayList;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class CharityFragment extends Fragment {

    private RelativeLayout prog, errorpart, rlcharitymain;
    private RecyclerView rvCharity;
    private LinearLayoutManager linearLayoutManager;
    private CharityAdapter charityAdapter;
    private TextView errorMessage;
    private View view;
    private Activity context;
    private LinearLayout ll_dropDownlist;
    /**
     * Holds the causes from the last successful response; onResponse clears and refills it, and
     * createEventsList and its row listeners read it.
     */
    ArrayList<CharityMain> main = new ArrayList<CharityMain>();
    ArrayList<String> temp = new ArrayList<String>();
    int run;
    /**
     * Starts true, so the first build of the rows leaves their colours as inflated; the first tap
     * sets it false, after which the selected row is blue and the others grey.
     */
    private boolean setlist = true;
    /**
     * Name of the cause whose NGOs are shown, compared ignoring case; a tap replaces it with the
     * tapped row's text.
     */
    private String selected_event = "Animal Welfare";
    private TextView category;
    private ImageView imgarrow;
    ViewGroup parent;
    private int i;

    /**
     * Shows the content panels and hides the progress view; the error views keep whatever
     * visibility they had.
     */
    private void hideLoading() {

        prog.setVisibility(View.GONE);
        rlcharitymain.setVisibility(View.VISIBLE);
        rvCharity.setVisibility(View.VISIBLE);

    }

    /**
     * Relies on context set in onCreate; before then, or once the activity is finishing, it
     * returns false and setUpUI binds no views.
     */
    private boolean isAlive() {

        if (context == null || context.isFinishing()) {
            return false;
        } else {
            return true;
        }
    }

    private void openDropdown() {


        if (ll_dropDownlist.getVisibility() != View.VISIBLE) {
            // X scale stays 1 while Y grows from 0 to 1 about the default top-left pivot, so the
            // list unfolds downward; it is made visible right after the start so the growth is
            // seen.
            ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
            animation.setDuration(getResources().getInteger(R.integer.dropdown_amination_time));
            ll_dropDownlist.startAnimation(animation);
            ll_dropDownlist.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new layout manager and adapter on each call instead of updating the old adapter, so
     * the shown rows are exactly ngoLists; it also hides the progress and error views.
     */
    private void setCharityAdapter(Context con, ArrayList<NgoList> ngoLists) {
        rvCharity.setVisibility(View.VISIBLE);
        rlcharitymain.setVisibility(View.VISIBLE);
        prog.setVisibility(View.GONE);
        errorMessage.setVisibility(View.GONE);
        errorpart.setVisibility(View.GONE);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rvCharity.setLayoutManager(linearLayoutManager);
        charityAdapter = new CharityAdapter(con, ngoLists);
        rvCharity.setAdapter(charityAdapter);
    }


    /**
     * The message is set on every call, so one panel serves for both the offline and the
     * connection-error text.
     */
    private void showError(String errormsg) {
        errorMessage.setVisibility(View.VISIBLE);
        errorpart.setVisibility(View.VISIBLE);
        errorMessage.setText(errormsg);
        prog.setVisibility(View.GONE);
        rvCharity.setVisibility(View.GONE);
        rlcharitymain.setVisibility(View.GONE);
    }

    private void showLoading() {
        prog.setVisibility(View.VISIBLE);
        errorMessage.setVisibility(View.GONE);
        errorpart.setVisibility(View.GONE);
        rvCharity.setVisibility(View.GONE);
        rlcharitymain.setVisibility(View.GONE);
    }

    public void closeDropdown() {
        if (ll_dropDownlist.getVisibility() == View.VISIBLE) {
            // Y shrinks from 1 to 0; the list turns GONE only in onAnimationEnd, so it stays
            // VISIBLE while shrinking, and a tap on the arrow during that time starts another
            // close rather than an open.
            ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f);
            animation.setDuration(getResources().getInteger(R.integer.dropdown_amination_time));
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ll_dropDownlist.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            ll_dropDownlist.startAnimation(animation);
        }
    }

    /**
     * Rebuilds every drop-down row from eventList after removing the old ones, colours them by
     * selected_event once setlist is false, and ends by closing the list.
     */
    public void createEventsList(final ArrayList<CharityMain> eventList) {



        ll_dropDownlist.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < eventList.size(); i++) {
            final CharityMain eventCategoryObj = eventList.get(i);

            View rowView = inflater.inflate(R.layout.dropdown_list_item, null);
            TextView eventCategory = (TextView) rowView.findViewById(R.id.dropdowncat);
            eventCategory.setText(eventCategoryObj.getCause());

            Log.d("data in event",selected_event + " >" + eventCategoryObj.getCause());

            if (!setlist) {
                if (selected_event.equalsIgnoreCase((eventCategoryObj.getCause()))) {
                    eventCategory.setTextColor(context.getResources().getColor(R.color.blue));
                } else {
                    eventCategory.setTextColor(context.getResources().getColor(R.color.grey));
                }
            }

            rowView.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onClick(View view) {
                    // The tapped row's text becomes the selection and the rows are rebuilt with
                    // setlist false so the highlight moves; the cause whose name matches, ignoring
                    // case, sets the heading text and supplies the NGO list.
                    for (CharityMain obj : eventList) {
                        String category = ((TextView) view.findViewById(R.id.dropdowncat))
                                .getText().toString();

                        selected_event = category;
                        setlist = false;
                        createEventsList(eventList);
                        if (selected_event.equalsIgnoreCase(obj.getCause())) {
                            CharityFragment.this.category.setText(selected_event);
                            setCharityAdapter(context, obj.getNgoList());
                        }
                        closeDropdown();

                    }
                }
            });
            ll_dropDownlist.addView(rowView);
        }
        // On the first build the list is already GONE from setupDropDown, so this animates only
        // when the rows are rebuilt while open, as after a tap.
        closeDropdown();

    }

    /**
     * Creates a new OkHttpClient and Retrofit instance on each call and enqueues the request, so
     * the result arrives later in a callback that checks the fragment's state itself.
     */
    public void getData() {

        OkHttpClient okhttpclient = new OkHttpClient();
        HttpLoggingInterceptor logIntactorTemp = new HttpLoggingInterceptor();


        // BODY logs headers and bodies of both requests and responses.
        logIntactorTemp.setLevel(HttpLoggingInterceptor.Level.BODY);
        okhttpclient.interceptors().add(logIntactorTemp);

        // Rebuilds each request with its own method and body before proceeding
        okhttpclient.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {

                Request original = chain.request();
                Request.Builder requestBuilder = original.newBuilder()
                        .method(original.method(), original.body());
                Request request = requestBuilder.build();
                return chain.proceed(request);


            }
        });


        Retrofit.Builder builder = new Retrofit.Builder();
        // The paths declared on CharityService resolve against Codes.URL_CHARITY, and the Gson
        // converter maps the JSON body to a list of CharityMain.
        builder.baseUrl(Codes.URL_CHARITY)
                .client(okhttpclient)
                .addConverterFactory(GsonConverterFactory.create());
        Retrofit retrofit = builder.build();
        CharityService githubService = retrofit.create(CharityService.class);
        Call<ArrayList<CharityMain>> charitymain = githubService.getCharity();



        charitymain.enqueue(new Callback<ArrayList<CharityMain>>() {
            @Override
            public void onResponse(retrofit.Response<ArrayList<CharityMain>> response, Retrofit retrofit) {

                try {
                    if (response.isSuccess()) {
                        // The fragment may have been detached, or its activity closed, while the
                        // request ran; the views are then left alone and only the response message
                        // is logged.
                        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                            hideLoading();
                            ArrayList<CharityMain> main = response.body();

                            // An empty list leaves the content panel visible but sets up no
                            // drop-down and attaches no adapter.
                            if (main.size() > 0) {

                                CharityFragment.this.main.clear();
                                for (int i = 0; i < main.size(); i++) {
                                    final CharityMain eventCategoryObj = main.get(i);
                                    // Appends to the fragment's list, cleared above so a reload
                                    // does not duplicate causes.
                                    CharityFragment.this.main.add(eventCategoryObj);
                                }
                                // Runs before createEventsList because it looks up ll_dropDownlist
                                // again from the root view and hides it, so the rows are added to
                                // a hidden list.
                                setupDropDown(view, true);
                                createEventsList(CharityFragment.this.main);
                                // The cause named by selected_event is shown until one is tapped.
                                for (CharityMain obj : main) {
                                    // If no cause matches, the heading text and the list stay as
                                    // they were until a cause is tapped.
                                    if (selected_event.equalsIgnoreCase(obj.getCause())) {
                                        category.setText(selected_event);
                                        setCharityAdapter(context, obj.getNgoList());
                                    }
                                }
                            }
                        } else {
                            response.raw();
                            response.headers();
                            Log.d("Android SAP GCM Error ", response.message());
                        }

                    } else if (isAdded()) {
                        // isAdded guards getResources, which throws once the fragment is detached.
                        showError(getResources().getString(R.string.connection_error_message));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t) {

                // Connectivity is checked when the failure arrives, not when the request was made;
                // exceptions here are printed rather than propagated.
                try {
                    // Offline failures show the no-connectivity message; other failures show the
                    // connection error message.
                    if (!Util.isOnline(context)) {
                        showError(getResources().getString(R.string.no_internet_connectivity));
                    } else {
                        showError(getResources().getString(R.string.connection_error_message));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // getActivity is set by onCreate, since attach comes first; the value serves isAlive,
            // the colour lookups and the adapter's Context.
            context = getActivity();
            this.run = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);

        if (container == null) {
            // Currently in a layout without a container, so no
            // reason to create our view.
            return null;
        }
        Log.d("onCreateView of", "@@@@@@@@@ onCreateView of Charity @@@@@@@@@@");

        view = inflater.inflate(R.layout.charity_fragment, container, false);
        setUpUI(view);


        if (Util.isOnline(context)) {
            showLoading();
        } else {

            showError(getResources().getString(R.string.no_internet_connectivity));
        }


        // The request is made even when offline; if the device is still offline when it fails,
        // onFailure shows the offline message again.
        getData();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Binds views only while the activity is alive; the show and hide helpers and the drop-down
     * code read these fields.
     */
    public void setUpUI(View view) {

        if (isAlive()) {
            prog = (RelativeLayout) view.findViewById(R.id.prog);
            errorpart = (RelativeLayout) view.findViewById(R.id.errorpart);
            errorMessage = (TextView) view.findViewById(R.id.errorMessage);
            rlcharitymain = (RelativeLayout) view.findViewById(R.id.rlcharitymain);

            rvCharity = (RecyclerView) view.findViewById(R.id.rvCharity);
            ll_dropDownlist = (LinearLayout) view.findViewById(R.id.dropdown_foldout_menu);
            category = (TextView) view.findViewById(R.id.category);
            imgarrow = (ImageView) view.findViewById(R.id.imgarrow);
        }
    }

    /**
     * With visibility true the heading shows with the list collapsed and the arrow toggles it;
     * false hides both. bringToFront draws the list above its siblings so the opened list covers
     * the content.
     */
    public void setupDropDown(View rootView, boolean visibility) {

        ll_dropDownlist = (LinearLayout) rootView.findViewById(R.id.dropdown_foldout_menu);
        RelativeLayout rl_dropdown_heading = (RelativeLayout) rootView.findViewById(R
                .id.rl_dropdown_heading);

        if (visibility) {
            ll_dropDownlist.setVisibility(View.GONE);
            rl_dropdown_heading.setVisibility(View.VISIBLE);
            ll_dropDownlist.bringToFront();

            // The arrow opens the list only when it is GONE; while it is VISIBLE, including
            // mid-close, a tap closes it.
            imgarrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ll_dropDownlist.getVisibility() == View.GONE) {
                        openDropdown();

                    } else {

                        closeDropdown();
                    }
                }
            });


        } else {
            ll_dropDownlist.setVisibility(View.GONE);
            rl_dropdown_heading.setVisibility(View.GONE);
        }
    }
}
