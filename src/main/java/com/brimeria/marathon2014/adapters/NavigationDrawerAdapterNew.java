/*
 * Fills the navigation drawer's rows from Codes.mModuleNames and turns position 16 into a switch
 * for push notifications. getView inflates each row, sets a plain or selected icon by position,
 * highlights the row at current_position, and gives each row's content area one shared
 * SCMSDrawerListener with the position as tag. Tapping the toggle sets the adapter fields type and
 * parameters, then starts a RegisterTask, which reads them on a background thread, fetches a GCM
 * token when registering, and sends a GET request to the push server. Its errorCode drives
 * onPostExecute, which saves NOTIFICATIONS_STATE_ISOFF, posts favourite runners and restores the
 * icon.
 */
package com.brimeria.marathon2014.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.beans.RunnerNew;
import com.brimeria.marathon2014.push.GCMServerUtils;
import com.brimeria.marathon2014.utility.Codes;
import com.brimeria.marathon2014.utility.DataFavouritesHelpersNew;
import com.brimeria.marathon2014.utility.Padder;
import com.brimeria.marathon2014.utility.SCMSDrawerListener;
import com.brimeria.marathon2014.utility.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * ListView adapter over the module names; it also owns the push toggle's background task, which
 * reads this adapter's fields.
 */
public class NavigationDrawerAdapterNew extends BaseAdapter
{
    /**
     * The hosting activity, used for resources, preferences and liveness checks; RegisterTask also
     * reads it from its background thread.
     */
    private Activity context;
    /**
     * Created lazily on the first styled row and then shared by every row; rows are told apart by
     * the position tag set on rlContent.
     */
    private SCMSDrawerListener listener;
    private String[] mModules;
    private LayoutInflater inflater;
    /**
     * Supplies the drawer font size applied to positions 0 to 15 and to any position past 16.
     */
    private Padder padder;
    /**
     * Position of the module on screen; that row gets green text and its _selected icon.
     */
    private int current_position;
    /**
     * Codes.REGISTER or Codes.DEREGISTER for the task last started; onPreExecute, doInBackground
     * and onPostExecute all branch on it, so it must hold the right value before execute.
     */
    private int type = 0;
    /**
     * Query parameters for the task's request; replaced on each toggle click and, when
     * registering, updated in doInBackground with a freshly fetched token.
     */
    private Map<String, String> parameters;
    /**
     * Holder for the row being built; overwritten on every getView call, so it only refers to the
     * latest row.
     */
    private ViewHolder holder;
    
    public NavigationDrawerAdapterNew(Activity context, int current_position)
    {
    	//initiating drawer module names
        this.context = context;
        // The row count and labels come from this array; position n in getView shows label n.
        mModules = Codes.mModuleNames;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        padder = new Padder(context);
        this.current_position = current_position;
    }

    @Override
    public int getCount()
    {
        return mModules.length;
    }

    @Override
    public Object getItem(int position)
    {
        return mModules[position];
    }

    @Override
    public long getItemId(int position)
    {
        // Every position reports id 0; rows are identified by position instead, which getView
        // stores as the rlContent tag.
        return 0;
    }
    
    @Override
    public View getView(int position, View v, ViewGroup parent)
    {
        // Stays null for positions above 16, or when the styling block is skipped, so such a row
        // shows no left icon.
        Drawable drawable = null;
        try
        {
            String name = mModules[position];
            // A new row is inflated on every call and the passed-in view is not reused, so no
            // state carries over from an earlier row.
            v = inflater.inflate(R.layout.drawer_row, null);
            holder = new ViewHolder();
            holder.mName = (TextView)v.findViewById(R.id.mName);
            holder.line = v.findViewById(R.id.line);
            // The divider starts hidden; only position 11 shows it below.
            holder.line.setVisibility(View.GONE);
            holder.rlContent = (RelativeLayout)v.findViewById(R.id.rlContent);
            holder.pb = (ProgressBar)v.findViewById(R.id.pbLoading);
            holder.pb.setBackgroundColor(context.getResources().getColor(
					R.color.transparent));
			// Tints the spinning indicator blue by multiplying its colours.
			holder.pb.getIndeterminateDrawable().setColorFilter(
					context.getResources()
							.getColor(R.color.mumbai_background_blue),
					PorterDuff.Mode.MULTIPLY);
            holder.pb.setVisibility(View.GONE);
            holder.mPic = (ImageView)v.findViewById(R.id.mPic);
            v.setTag(holder);
            Log.d("Adapter Position ----", position+" ---------------");
            // Styling and click wiring are skipped when the activity is finishing; the size switch
            // below still runs.
            if(context != null && !context.isFinishing())
            {
            	if(position == 11)
            	{
            		holder.line.setVisibility(View.VISIBLE);
            	}
            	else{
            		holder .line.setVisibility(View.GONE);
            	}
            	
            	 // Picks the plain icon for each of positions 0 to 16; it is set on the label at
            	 // once and then chosen again in the selected or unselected branch below.
            	 if(position == 0)
                 	drawable = context.getResources().getDrawable(R.drawable.home_sidemenu);
                 else if(position == 1)
                 	drawable = context.getResources().getDrawable(R.drawable.race_info_sidemenu);
                 else if(position == 2)
                 	drawable = context.getResources().getDrawable(R.drawable.tracking_icon);
                 else if(position == 3)
                 	drawable = context.getResources().getDrawable(R.drawable.leader_icon);
                 else if(position == 4)
                 	drawable = context.getResources().getDrawable(R.drawable.fitness_sidemenu);
                 else if(position == 5)
                 	drawable = context.getResources().getDrawable(R.drawable.results_sidemenu);
                 else if(position == 6)
                 	drawable = context.getResources().getDrawable(R.drawable.news_sidemenu);
                 else if(position == 7)
                 	drawable = context.getResources().getDrawable(R.drawable.social_sidemenu);
                 else if(position == 8)
                 	drawable = context.getResources().getDrawable(R.drawable.expo_icon);
                 else if(position == 9)
                 	drawable = context.getResources().getDrawable(R.drawable.charity_sidemenu);
                 else if(position == 10)
                 	drawable = context.getResources().getDrawable(R.drawable.partner_sidemenu);
                 else if(position == 11)
                 	drawable = context.getResources().getDrawable(R.drawable.edu_sidemenu);
                 else if(position == 12)
                 	drawable = context.getResources().getDrawable(R.drawable.gallery_sidemenu);
                 else if(position == 13)
                 	drawable = context.getResources().getDrawable(R.drawable.weather_sidemenu);
                 else if(position == 14)
                 	drawable = context.getResources().getDrawable(R.drawable.faq_sidemenu);
                 else if(position == 15)
                 	drawable = context.getResources().getDrawable(R.drawable.about_sidemenu);
                 else if (position == 16)
                 	drawable = context.getResources().getDrawable(R.drawable.alert_icon);
                 
                 // One listener serves every row, created on the first row styled while the
                 // activity is alive.
                 if(listener == null)
	                 listener = new SCMSDrawerListener(context,null);
                   
                 holder.mName.setPadding(0, 0, 0, 0);
                 holder.mName.setText(name);
                 holder.mName.setTextColor(Color.WHITE);
                 
                 holder.mName.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                 holder.mName.setCompoundDrawablePadding(30);
                 holder.mName.setTypeface(Util.getRegularTypeFace(context));
                 
                 // setCurv receives the selected row's content view; it is called again inside the
                 // selected branch below.
                 if(position == current_position)
                 	listener.setCurv(holder.rlContent);
                 
                 // The shared listener reads this tag to know which module was tapped.
                 holder.rlContent.setTag(position);
                 holder.rlContent.setOnClickListener(listener);
            
            
                 // Selected row: transparent background, green text and the _selected icon. For
                 // example, with current_position 3, row 3 gets leader_selected while every other
                 // row keeps its plain icon.
                 if(position == current_position)
                 {
                	holder.rlContent.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                	holder.mName.setTextColor(context.getResources().getColor(R.color.singapore_results_highlight_green));
                	listener.setCurv(holder.rlContent);
                	
                	// Inside this branch position equals current_position, so testing either picks
                	// the same icon; position 16 shows alert_icon in both states.
                	if(current_position == 0)
                    	drawable = context.getResources().getDrawable(R.drawable.home_sidemenu_selected);
                    else if(current_position == 1)
                    	drawable = context.getResources().getDrawable(R.drawable.race_info_sidemenu_selected);
                    else if(current_position == 2)
                    	drawable = context.getResources().getDrawable(R.drawable.tracking_selected);
                    else if(current_position == 3)
                    	drawable = context.getResources().getDrawable(R.drawable.leader_selected);
                    else if(current_position == 4)
                    	drawable = context.getResources().getDrawable(R.drawable.fitness_sidemenu_selected);
                    else if(current_position == 5)
                    	drawable = context.getResources().getDrawable(R.drawable.results_sidemenu_selected);
                    else if(current_position == 6)
                    	drawable = context.getResources().getDrawable(R.drawable.news_sidemenu_selected);
                    else if(current_position == 7)
                    	drawable = context.getResources().getDrawable(R.drawable.social_sidemenu_selected);
                    else if(current_position == 8)
                    	drawable = context.getResources().getDrawable(R.drawable.expo_selected);
                    else if(position == 9)
                     	drawable = context.getResources().getDrawable(R.drawable.charity_sidemenu_selected);
                     else if(position == 10)
                     	drawable = context.getResources().getDrawable(R.drawable.partner_sidemenu_selected);
                     else if(position == 11)
                     	drawable = context.getResources().getDrawable(R.drawable.edu_sidemenu_selected);
                    else if(current_position == 12)
                    	drawable = context.getResources().getDrawable(R.drawable.gallery_sidemenu_selected);
                    else if(current_position == 13)
                    	drawable = context.getResources().getDrawable(R.drawable.weather_sidemenu_selected);
                    else if(current_position == 14)
                    	drawable = context.getResources().getDrawable(R.drawable.faq_sidemenu_selected);
                    else if(current_position == 15)
                    	drawable = context.getResources().getDrawable(R.drawable.about_sidemenu_selected);
                    else if (current_position == 16)
                     	drawable = context.getResources().getDrawable(R.drawable.alert_icon);
                    
                    holder.mName.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    holder.mName.setCompoundDrawablePadding(30);
                    holder.mName.setTypeface(Util.getRegularTypeFace(context));
                 }
                 else
                 {
                	 // Unselected row: transparent background, white text and the plain icon for
                	 // its position.
                	 holder.rlContent.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                	 holder.mName.setTextColor(context.getResources().getColor(R.color.white));
                	 if(position == 0)
                     	drawable = context.getResources().getDrawable(R.drawable.home_sidemenu);
                     else if(position == 1)
                     	drawable = context.getResources().getDrawable(R.drawable.race_info_sidemenu);
                     else if(position == 2)
                     	drawable = context.getResources().getDrawable(R.drawable.tracking_icon);
                     else if(position == 3)
                     	drawable = context.getResources().getDrawable(R.drawable.leader_icon);
                     else if(position == 4)
                     	drawable = context.getResources().getDrawable(R.drawable.fitness_sidemenu);
                     else if(position == 5)
                     	drawable = context.getResources().getDrawable(R.drawable.results_sidemenu);
                     else if(position == 6)
                     	drawable = context.getResources().getDrawable(R.drawable.news_sidemenu);
                     else if(position == 7)
                     	drawable = context.getResources().getDrawable(R.drawable.social_sidemenu);
                     else if(position == 8)
                     	drawable = context.getResources().getDrawable(R.drawable.expo_icon);
                     else if(position == 9)
                      	drawable = context.getResources().getDrawable(R.drawable.charity_sidemenu);
                      else if(position == 10)
                      	drawable = context.getResources().getDrawable(R.drawable.partner_sidemenu);
                      else if(position == 11)
                      	drawable = context.getResources().getDrawable(R.drawable.edu_sidemenu);
                     else if(position == 12)
                     	drawable = context.getResources().getDrawable(R.drawable.gallery_sidemenu);
                     else if(position == 13)
                     	drawable = context.getResources().getDrawable(R.drawable.weather_sidemenu);
                     else if(position == 14)
                     	drawable = context.getResources().getDrawable(R.drawable.faq_sidemenu);
                     else if(position == 15)
                     	drawable = context.getResources().getDrawable(R.drawable.about_sidemenu);
                     else if (position == 16)
                       	drawable = context.getResources().getDrawable(R.drawable.alert_icon);
                     
                     holder.mName.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                     holder.mName.setCompoundDrawablePadding(30);
                     holder.mName.setTypeface(Util.getRegularTypeFace(context));
                 }
            }
            
            // Sets text size and the right-hand image: positions 0 to 15 hide the image and
            // spinner, position 16 becomes the notification toggle, and any later position falls
            // to default.
            switch(position)
            {
	            case 0: 
	            case 1:
                case 2:
                case 3:
                case 4:   
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
					holder.mName.setTextSize(padder.getAttribute(Padder.DRAWER_FONT_SIZE));
					holder.mPic.setVisibility(View.GONE);
					holder.pb.setVisibility(View.GONE);
					break;
            case 16:
                {
                    // The right-hand image is the toggle; its spinner stays hidden until a
                    // RegisterTask's onPreExecute swaps the two.
                    holder.mPic.setVisibility(View.VISIBLE);
                    Log.d("Postion selected 15", "+++++");
                    holder.pb.setVisibility(View.GONE);
                    // When PUSH_NOTIF_FLAG is not 1 the toggle shows off, whatever
                    // NOTIFICATIONS_STATE_ISOFF holds.
                    if (Util.getSavedIntDataFromPref(context,"PUSH_NOTIF_FLAG") != 1) {
                        holder.mPic.setImageDrawable(context.getResources().getDrawable(R.drawable.off));
                        holder.rlContent.setVisibility(View.VISIBLE);
                        
                        holder.line.setVisibility(View.GONE);
                    } else {
                        holder.rlContent.setVisibility(View.VISIBLE);
                        
                        // With push allowed, the icon mirrors the saved state: true shows off,
                        // otherwise on.
                        if(Util.getSavedBooleanDataFromPref(context, "NOTIFICATIONS_STATE_ISOFF"))
                            holder.mPic.setImageDrawable(context.getResources().getDrawable(R.drawable.off));
                        else                
                            holder.mPic.setImageDrawable(context.getResources().getDrawable(R.drawable.on));
                    }
                    
                    // Final copies let the click listener, and the task it starts, update this
                    // row's views after getView has returned.
                    final ImageView pushIcon = holder.mPic;
                    final ProgressBar pushProgress = holder.pb;
                    // Each click flips the current state: NOTIFICATIONS_STATE_ISOFF true starts a
                    // registration, otherwise a deregistration; the saved flag changes only in
                    // onPostExecute once the request succeeds. Nothing happens when the activity
                    // is no longer alive.
                    holder.mPic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            if(Util.isAlive(context))
                            {
                                //check push notification selection
                                if(Util.getSavedIntDataFromPref(context,"PUSH_NOTIF_FLAG") != 1)
                                {
                                    // Push disabled in settings: show a toast, force the icon to
                                    // off and start no request.
                                    Toast.makeText(context, context.getResources().getString(R.string.push_dissable_text), Toast.LENGTH_SHORT).show();
                                    pushIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.off));
                                    return;
                                }
                                
                                //push notifications are available, checking for internet connectivity
                                if(Util.isOnline(context))
                                {
                                	//registering / De-registering to GCM (server stuff)
                                	boolean notState = Util.getSavedBooleanDataFromPref(context, "NOTIFICATIONS_STATE_ISOFF");
                                	// True means notifications are off now, so this click turns
                                	// them on by registering.
                                	if(notState)
                                	{
                                        if(Util.isAlive(context))
                                        {
                                            RegisterTask rt = new RegisterTask(pushIcon, pushProgress);
                                            // type and parameters are adapter fields read by the
                                            // task, so starting another task before this one
                                            // finishes replaces them.
                                            type = Codes.REGISTER;
                                            parameters = new HashMap<String, String>();
                                            String regid = null;
                                            // A token already saved under device_token_2017 is
                                            // reused. When none is saved, RegisterTask requests a
                                            // new one in the background.
                                            if(Util.getSavedStringDataFromPref(context, "device_token_2017") != null)
                                                regid = Util.getSavedStringDataFromPref(context, "device_token_2017");
                                            Log.d("Device Token is", "+++++" + (regid == null ? "null" : "[hidden]"));
                                            System.out.println("-------Reg Id ( Device Token ) :------= " + (regid == null ? "null" : "[hidden]"));
                                            // A null token here is replaced in doInBackground,
                                            // which fetches a token whenever the saved one is null
                                            // or empty.
                                            parameters.put("devicetoken", regid);
                                            // The same UNIQUE_IDENTIFIER goes with both
                                            // registration and deregistration.
                                            parameters.put("uid", Util.getSavedStringDataFromPref(context, "UNIQUE_IDENTIFIER"));
                                            parameters.put("devicetype", "Android");
                                            if(Util.isAlive(context))
                                                rt.execute(context.getString(R.string.url_pushnotification) + "Registration");
                                        }
                                	}
                                	else
                                	{
                                	    if(Util.isAlive(context))
                                	    {
                                	        // The type must be set before execute: onPreExecute
                                	        // picks the failure message from it, and
                                	        // doInBackground and onPostExecute branch on it.
                                	        type = Codes.DEREGISTER;
                                            RegisterTask rt = new RegisterTask(pushIcon, pushProgress);
                                	        parameters = new HashMap<String, String>();
                                            // Deregistration sends no device token, only the
                                            // device type and unique identifier.
                                            parameters.put("devicetype", "Android");
                                            parameters.put("uid", Util.getSavedStringDataFromPref(context, "UNIQUE_IDENTIFIER"));
                                            if(Util.isAlive(context))
                                                rt.execute(context.getString(R.string.url_pushnotification) + "Deregistration");
                                	    }
                                	}
                                }
                                else
                                    Util.displayToast(context, context.getString(R.string.no_internet_connectivity));
                            }
                        }
                    });
                    break;
                }
                // Positions past 16 get the drawer font size with divider and spinner hidden, and
                // no toggle.
                default:
                {
                	holder.mName.setTextSize(padder.getAttribute(Padder.DRAWER_FONT_SIZE));
                	holder.line.setVisibility(View.GONE);
					holder.pb.setVisibility(View.GONE);
                }
            }
        }
        catch(Exception e)
        {
            // A failure while building the row is only logged; the row is returned as far as it
            // got, or the passed-in view if inflating failed.
            e.printStackTrace();
        }
        return v;
    }
    
    /**
     * Returns true when the saved GCM token should be fetched again: the installed versionName
     * differs from the saved app_version, or more than 48 hours have passed since GCM_LASTUPDATED.
     * The limit is 48 * 3600 * 1000 = 172,800,000 ms, which still fits an int; a save 50 hours ago
     * gives a diff of 180,000,000 ms and so true.
     */
    public boolean isRefreshNeeded()
    {
    	boolean needsRefresh = false;
    	try
    	{
    		String savedAppVersion = Util.getSavedStringDataFromPref(context, "app_version");
            String currentAppVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            long currentTime = Calendar.getInstance().getTimeInMillis();
            long lastUpdatedTime = Util.getSavedLongDataFromPref(context, "GCM_LASTUPDATED");
            
            long diff = currentTime - lastUpdatedTime;
            
            // A missing saved version fails equals and so forces a refresh.
            if(!currentAppVersion.equals(savedAppVersion) || diff > 48 * 3600 * 1000)
            	needsRefresh = true;
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		// Any failure, such as a package lookup error, counts as needing a refresh.
    		needsRefresh = true;
    	}
    	
    	return needsRefresh;
    }

	/**
	 * Row views looked up once in getView and stored as the row's tag.
	 */
	public static class ViewHolder
	{
		TextView mName;
		RelativeLayout rlContent;
		ImageView mPic, topSpace;
		ProgressBar pb;
		View line;
	}
    
	/**
	 * Registers or deregisters the device with the push server off the UI thread. onPreExecute
	 * swaps the toggle for a spinner and picks errmsg, doInBackground fetches a token if needed
	 * and sends the GET request, and onPostExecute reads errorCode to save state and restore the
	 * icon. The Integer result is always null; errorCode carries the outcome instead.
	 */
	class RegisterTask extends AsyncTask<String, Void, Integer>
    {
        /**
         * 0 success, 1 server-reported failure, 2 token or connection failure; reset to 0 in
         * onPreExecute and changed only in doInBackground.
         */
        private int errorCode = 0;
        /**
         * Text of the failure toast, chosen from type in onPreExecute.
         */
        private String errmsg = "";
        private ImageView item;
        private ProgressBar pbItem;
        
        private RegisterTask()
        {
            
        }

        private RegisterTask(ImageView item)
        {
            this.item = item;
        }

        /**
         * getView uses this form; onPreExecute and onPostExecute change both the icon and the
         * spinner.
         */
        private RegisterTask(ImageView item, ProgressBar pbItem)
        {
            this.item = item;
            this.pbItem = pbItem;
        }
        
        @Override
        protected Integer doInBackground(String... params)
        {
            HttpURLConnection conn = null; 
            String regid = "";
            
            //getting regid for GCM
        	try {
        		// gcm is used only when registering; deregistration falls through its empty case
        		// with regid left empty.
        		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        		switch(type)
        		{
        		case Codes.REGISTER:
        			regid = Util.getSavedStringDataFromPref(context, "device_token_2017");
        			// The token is fetched again when it is missing, empty or stale, and is saved
        			// back at once so later clicks reuse it;
        			// this request sends the fresh token too.
        			if(regid == null || regid.equals("") || isRefreshNeeded())
        			{
        				// register blocks until a token arrives or throws; a throw lands in the
        				// catch below.
        				regid = gcm.register("YOUR_GCM_SENDER_ID");
        				Util.saveStringDataInPref(context, "device_token_2017", regid);
        				parameters.put("devicetoken", regid);
        			}
        			break;
        		case Codes.DEREGISTER:
        		}					
        	}
        	catch (Exception e) {
        		// A failed token request ends the task at once with errorCode 2, so no request is
        		// sent and onPostExecute shows the failure toast.
        		errorCode = 2;
    			e.printStackTrace();
    			return null;
    		}
        	
        	//saving GCM Refresh details in case of registration
    		if(type == Codes.REGISTER && (regid.trim().length() == 0 || isRefreshNeeded()))
    		{
    			try
    			{
    				// Runs when registering and the token is still empty or isRefreshNeeded is
    				// true; it records now and the installed versionName, so the next
    				// isRefreshNeeded call measures its 48 hours from this moment.
    				Util.saveLongDataInPref(context, "GCM_LASTUPDATED", Calendar.getInstance().getTimeInMillis());
    				if(Util.isAlive(context))
    					Util.saveStringDataInPref(context, "app_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
    			}
    			catch(Exception e)
    			{
    				// A failure to save marks the task as a server failure; the request below
    				// still runs but never sets errorCode back to 0.
    				errorCode = 1;
    				e.printStackTrace();
    			}
    		}
        	
            URL url = null;
            try
            {
                // params[0] is the endpoint URL without a query string.
                url = new URL(params[0]);
            }
            catch (MalformedURLException e)
            {
                // A malformed endpoint raises IllegalArgumentException out of doInBackground
                // instead of setting errorCode.
                throw new IllegalArgumentException("invalid url: " + params[0]);
            }
            StringBuilder bodyBuilder = new StringBuilder();
            // Joins each entry as key=value separated by &; a deregistration gives
            // devicetype=Android&uid= followed by the identifier, or the two in the other order,
            // since the HashMap sets the order.
            Iterator<Map.Entry<String, String>> iterator = parameters.entrySet().iterator();
            // builds the query string from the parameters
            while (iterator.hasNext()) 
            {
                Map.Entry<String, String> param = iterator.next();
                bodyBuilder.append(param.getKey()).append('=').append(param.getValue());
                if (iterator.hasNext()) 
                {
                    bodyBuilder.append('&');
                }
            }
            String body = bodyBuilder.toString();
            body.getBytes();
            try 
            {
            	// The parameters travel in the query string of a GET request; no request body is
            	// written.
            	String urlRequest = params[0] + "?" + body;
            	url = new URL(urlRequest);
                
                conn = (HttpURLConnection) url.openConnection();
                // 15 seconds each to connect and to read; a timeout throws and ends in errorCode
                // 2.
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("GET");
                
                // The whole response is read before the status is checked; for an error status of
                // 400 and up getInputStream throws, so such replies end in the catch with
                // errorCode 2.
                BufferedReader streamReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder responseStrBuilder = new StringBuilder();
    
                String inputStr;
                while ((inputStr = streamReader.readLine()) != null)
                    responseStrBuilder.append(inputStr);
                
                streamReader.close();
                
                // handle the response
                int status = conn.getResponseCode();
                // On status 200 with reason OK, a JSON status of 1 marks a server failure, while
                // status 0 or no status field keeps success.
                if (status == 200) 
                {
                    // A reason phrase other than OK, or none at all, counts as a server failure
                    // with errorCode 1 even on status 200.
                    String respnseMsg = conn.getResponseMessage();
                    if(respnseMsg != null)
                    {
                        if(respnseMsg.equals("OK"))
                        {
                            // A body that is not a JSON object, or one without a message field
                            // (read by getString below), throws into the catch and gives errorCode
                            // 2.
                            JSONObject rootObj = new JSONObject(responseStrBuilder.toString());
                            if(rootObj.has("status") && rootObj.getInt("status") == 0)
                            {
                                if(Util.notEmpty(rootObj.getString("message")))
                                {
                                    
                                }
                            }
                            else if(rootObj.has("status") && rootObj.getInt("status") == 1)
                            {
                                errorCode = 1;
                            }
                            Util.notEmpty(rootObj.getString("message"));
                        }
                        else
                        {
                            errorCode = 1;
                        }
                    }
                    else
                    {
                        errorCode = 1;
                        if(Util.notEmpty(errmsg))
                            Log.d("Android SAP GCM", "++++++++" + errmsg);
                    }
                    // The return value is unused; onPostExecute reads errorCode.
                    return null;
                } 
                else 
                {
                    errorCode = 2;
                    // Thrown to reach the catch below, which sets errorCode 2 again and logs it.
                    throw new IOException("Post failed with error code " + status);
                }
            } 
            catch (Exception e) 
            {
            	errorCode = 2;
            	e.printStackTrace();
            }
            finally 
            {
                // Disconnect runs on every path through the request, including failures.
                if (conn != null) 
                {
                    try {
                        conn.disconnect();
                    } catch (Exception ignore) {}
                }
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Integer result)
        {
            try
            {
                // If the activity is gone no preference is saved and no view is touched, so the
                // toggle stays hidden behind its spinner.
                if (Util.isAlive(context))
                {
                    switch(errorCode)
                    {
                    case 0 : //success
                    {
                        switch(type)
                        {
                        case Codes.REGISTER:
                        {
                            // Notifications are marked on only after the server accepted the
                            // registration.
                            Util.saveBooleanDataInPref(context, "NOTIFICATIONS_STATE_ISOFF", false);
                            
                            // With favourites enabled, the bib numbers of all stored runners are
                            // posted; when the stored list is null or empty, null is posted
                            // instead.
                            if(Util.getSavedBooleanDataFromPref(context, "FLAG_FAVOURITES"))
                            {
                            	if(!Util.getSavedBooleanDataFromPref(context, "NOTIFICATIONS_STATE_ISOFF"))
                            	{
                                    ArrayList<RunnerNew> runners = new ArrayList<RunnerNew>();
            				        DataFavouritesHelpersNew dfhn = new DataFavouritesHelpersNew(context);
            			            // The favourites store is opened only for this read and closed
            			            // straight after.
            			            dfhn.open();
            			            runners = dfhn.getAllRunners();
            			            dfhn.close();
            			            if(runners != null && runners.size() > 0)
            			            {
                                        List<String> favIds = new ArrayList<String>();
            			                for(RunnerNew runner : runners)
                                            favIds.add(runner.getBibNumber());
                                        GCMServerUtils.postFavourites(context, favIds);
            			            }
            			            else
            			            	GCMServerUtils.postFavourites(context, null);
                            	}
                            }
                            
                            Toast.makeText(context, context.getResources().getString(R.string.push_notifications_enabled), Toast.LENGTH_LONG).show();
                            pbItem.setVisibility(View.GONE);
                            item.setVisibility(View.VISIBLE);
                            item.setImageDrawable(context.getResources().getDrawable(R.drawable.on));
                            break;
                        }
                        case Codes.DEREGISTER: 
                        {		
                            // Marked off only after the server accepted the deregistration, so the
                            // next click registers again.
                            Util.saveBooleanDataInPref(context, "NOTIFICATIONS_STATE_ISOFF", true);
                            
                            Toast.makeText(context, context.getResources().getString(R.string.push_notifications_disabled), Toast.LENGTH_LONG).show();
                            pbItem.setVisibility(View.GONE);
                            item.setVisibility(View.VISIBLE);
                            item.setImageDrawable(context.getResources().getDrawable(R.drawable.off));
                            break;
                        }
                        }
                        
                        // Clickable is restored on the success path here and on the failure path
                        // below.
                        item.setClickable(true);
                        break;
                    }
                    case 1 : //server returned a failure error
                    case 2 : //could not connect to server (possibly a failure)
                    {
                        switch(type)
                        {
                        case Codes.REGISTER:
                        {
                            // Failure restores the icon to its state before the click: off after a
                            // failed registration, on after a failed deregistration, with errmsg
                            // as the toast.
                            Toast.makeText(context, errmsg, Toast.LENGTH_LONG).show();
                            pbItem.setVisibility(View.GONE);
                            item.setVisibility(View.VISIBLE);
                            item.setImageDrawable(context.getResources().getDrawable(R.drawable.off));
                            break;
                        }
                        case Codes.DEREGISTER:
                        {
                            Toast.makeText(context, errmsg, Toast.LENGTH_LONG).show();
                            pbItem.setVisibility(View.GONE);
                            item.setVisibility(View.VISIBLE);
                            item.setImageDrawable(context.getResources().getDrawable(R.drawable.on));
                            break;
                        }
                        }
                        item.setClickable(true);
                        break;
                    }
                    }
                }
            } 
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
        @Override
        protected void onPreExecute()
        {
        	try
        	{
        		// Every task starts as a success; only doInBackground moves it to 1 or 2.
        		errorCode = 0;
        		
        		// Hides the toggle and shows the spinner on the UI thread before the request
        		// starts; onPostExecute reverses this.
        		item.setVisibility(View.GONE);
                pbItem.setVisibility(View.VISIBLE);
                
        		if(context != null)
        		{
        			// errmsg depends on type, which is why type has to be set before execute.
        			switch(type)
            		{
            		case Codes.REGISTER:
            			errmsg = context.getResources().getString(R.string.could_not_enable_push_notifications);
            			break;
            		case Codes.DEREGISTER:
            			errmsg = context.getResources().getString(R.string.could_not_disable_push_notifications);
            			break;
            		}
        		}
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        	}
        }
    }
}
