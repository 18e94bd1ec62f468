/*
 * Answers requests from a paired Android Wear device: onMessageReceived dispatches on the message
 * path, gathers data from the local favourites database and/or the HTTP timing API, parses it, and
 * publishes the result back as Wearable data items. onCreate stores the service as ctx and starts
 * connecting mGoogleApiClient; both fields are shared by every fetch and send method. Network
 * reads run synchronously inside the message callback, one request per message. Each send method
 * checks isConnected first, so a reply is published only once the client has finished connecting.
 */
package com.brimeria.marathon2014.utility;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.WearableListenerService;
import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.beans.LeaderboardCheckpointBean;
import com.brimeria.marathon2014.beans.Runner;
import com.brimeria.marathon2014.beans.RunnerNew;
import com.brimeria.marathon2014.parsers.RunnerParserNew;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;

/**
 * Wearable Service Listener to communicate with Android Wear
 */
public class WearListener extends WearableListenerService implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Set to the service itself in onCreate; used for resources, the connectivity check, the
     * parsers and the favourites database.
     */
    private Context ctx;
    /**
     * Built and connected in onCreate, disconnected in onDestroy; every send method reads it and
     * skips publishing unless it is connected.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * A null url does nothing. Otherwise it downloads the tracked-runner JSON, parses it, and
     * always calls sendDataItem, even with an empty list when the body is null or empty. Any
     * exception, including a malformed url, is only logged, so nothing reaches the wearable in
     * that case.
     */
    private void updateFavorites(String url) {
        try {
	        if (url != null) {
				Log.d("@@@","UpdateFav = "+url);
	            URL strUrl = new URL(url);
	            URLConnection urlConnection = strUrl.openConnection();
	            InputStream isResponse = urlConnection.getInputStream();
	            String response_str = new Util().streamToString(isResponse);
	            
	            ArrayList<RunnerNew> list = new ArrayList<RunnerNew>();
	            if(response_str!=null&&!response_str.isEmpty()){
					Log.d("@@@Response for Search In Singapore API@@@",response_str);
					list=new RunnerParserNew().parseTrackedRunnerJsonModified(response_str, ctx);
	            	Log.d("@@@","Device runnerlist : "+list);
	            }
	            sendDataItem(list);

	        }
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("@@@","DeviceExcepion thrown");
		}
    }
    
    /**
     * connect() is asynchronous and success is reported through onConnected, so sends attempted
     * before then are skipped by their isConnected checks.
     */
    public void connectToGoogleClient() {
		mGoogleApiClient = new GoogleApiClient.Builder(ctx).addApi(Wearable.API)
				.addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
				.addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
				.build();

		// A freshly built client is not yet connected, so connect() is reached here on every call.
		if(mGoogleApiClient.isConnected()==false){
			mGoogleApiClient.connect();
		}
	}
    
    /**
     * The checkpoint and gender values are appended to the query unencoded, and at most five
     * leaders are requested.
     */
    public void fetchLeaderboard(String carray, String gender) {
        String strUrl = ctx.getResources().getString(R.string.new_url_timingAPI_production)
                + "search.php?result=leader&checkpoint=" + carray + "&gender=" + gender + "&count=5";
        Log.d("@@@Leaderboard url formed :", strUrl);
        // When offline, nothing is sent at all, not even the empty-path item.
        if (Util.isOnline(ctx)) {
            try {
                URL url = new URL(strUrl);

                URLConnection urlConnection = url.openConnection();
                InputStream isResponse = urlConnection.getInputStream();

                String response_str = new Util().streamToString(isResponse);
                // A null body ends the request silently. A non-empty parsed list goes out as one
                // data item, while an empty or null list and any exception both publish
                // "/leaderboardEmptyPath" so the wearable still gets a reply.
                if (response_str != null) {
                    Log.d("@@@Leaderboard response", response_str);
                    ArrayList<Runner> runnerlist = RunnerParserNew.parseLeaderboard(response_str);
                    Log.d("@@@Leaderboard runners result :", response_str);
                    if (runnerlist != null && runnerlist.size() != 0) {
                        sendLeaderboardData(runnerlist); // once (it was sent once per runner)
                    } else {
                        sendEmptyData("/leaderboardEmptyPath");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                sendEmptyData("/leaderboardEmptyPath");
            }
        }

    }
    
    /**
     * Fetches the checkpoint list from a resource URL and publishes it. A null or empty body, an
     * empty or null parsed list, or any exception all result in the "/CpEmptyPath" item.
     */
    public void getCheckpointsForLeaderboard() {
        try {
            URL url = new URL(ctx.getResources().getString(R.string.url_leaderboard_getCheckpoint));
            Log.d("@@@", "" + url);

            URLConnection urlConnection = url.openConnection();
            InputStream isResponse = urlConnection.getInputStream();
            String response_str = new Util().streamToString(isResponse);

            ArrayList<LeaderboardCheckpointBean> list = new ArrayList<LeaderboardCheckpointBean>();
            if (response_str != null && !response_str.isEmpty()) {
                Log.d("@@@Response for Search In Singapore API@@@", response_str);
                list = RunnerParserNew.parseGetCheckPointList(response_str);
                Log.d("@@@", "Device checkpointArrayList : " + list);
            }
            if (list != null && list.size() > 0) {
                sendCheckPointList(list);
            } else {
                sendEmptyData("/CpEmptyPath");
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendEmptyData("/CpEmptyPath");
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d("@@@@", "Device connected...");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.d("@@@@", "Device connection failed...");
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d("@@@@", "Device connection suspended...");
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before connectToGoogleClient, because the client builder uses ctx as its
        // context.
        ctx = this;

        connectToGoogleClient();
    }

    @Override
    public void onDestroy() {
        // Null check covers a destroy without a completed onCreate.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(final MessageEvent messageEvent) {

        super.onMessageReceived(messageEvent);
        Log.d("@@@", "Device " + "onMessageReceived - messsage: " + messageEvent.getPath());
        // Paths are matched exactly and case-sensitively, and messages with any other path are
        // ignored.
        if (messageEvent.getPath().equals("/Favorites")) {
        	// The database is opened only long enough to read all favourite runners and is closed
        	// before any network work starts.
        	DataFavouritesHelpersNew favouritesHelper = new DataFavouritesHelpersNew(ctx);
        	favouritesHelper.open();
            ArrayList<RunnerNew> listFav = favouritesHelper.getAllRunners();
            favouritesHelper.close();

            String chipcodeString="";
            Log.d("@@@", "Device listFav from DB : "+listFav);
            // With no favourites, no network call is made and "/favEmptyPath" is published
            // instead.
            if (listFav!=null&&listFav.size()!=0) {
				for (int i = 0; i < listFav.size(); i++) {
					chipcodeString+=listFav.get(i).getBibNumber()+",";
					Log.d("@@@", "Device runner bib from DB : "+listFav.get(i).getBibNumber());
				}
	            Log.d("@@@", "Device ChipcodeString = "+chipcodeString);
				// Removes the trailing comma added by the loop, e.g. bibs 101 and 202 give
				// "101,202," and then "101,202". The list is non-empty here, so the string has at
				// least one character to drop.
				chipcodeString=chipcodeString.substring(0, chipcodeString.length()-1);
	            Log.d("@@@", "Device ChipcodeString = "+chipcodeString);
	            String strUrl = "";
				// URL-encoding turns the commas into %2C inside the bib parameter. If encoding
				// threw, strUrl would stay "", and updateFavorites would then fail to build a URL
				// and only log the exception.
				try {
					strUrl = ctx.getResources().getString(
							R.string.new_url_timingAPI_production)
							+ "search.php?bib="
							+ URLEncoder.encode(chipcodeString, "UTF-8");
		            Log.d("@@@", "Device strUrl = "+strUrl);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
		            Log.d("@@@", "Device strUrl Exception thrown= "+strUrl);

				}
	            
	            updateFavorites(strUrl);
	            
            } else
                sendEmptyData("/favEmptyPath");
        } else if (messageEvent.getPath().equals("/GetCheckpoints")) {
            Log.d("@@@", "Got getCheckPoints path");

            getCheckpointsForLeaderboard();


        } else if (messageEvent.getPath().equals("/Leaderboard")) {
            // The payload is read as comma-separated text: the first part is the checkpoint and
            // the second the gender, so it must contain at least two parts for get(1) to succeed.
            List<String> checkpointArray = Arrays.asList(new String(messageEvent.getData()).split(","));
            Log.d("@@@", "Leaderboard params receved :" + checkpointArray);
            fetchLeaderboard(checkpointArray.get(0), checkpointArray.get(1));

        } else if (messageEvent.getPath().equals("/RefreshProfile")) {
            String bib = new String(messageEvent.getData());

        }

    }

    /**
     * All checkpoints go into one data item at "/CheckpointList" under "checkpoints", each
     * carrying its name, current flag and a time-based "date" value. A null list yields an empty
     * array because of the loop guard.
     */
    public void sendCheckPointList(ArrayList<LeaderboardCheckpointBean> list) {

        Log.d("@@@", "Device " + "= listsize of runner " + list);
        ArrayList<DataMap> arrayOfMaps = new ArrayList<>();
        for (int i = 0; list != null && i < list.size(); i++) {
            Calendar c = Calendar.getInstance();
            DataMap item = new DataMap();
            item.putString("cpName", list.get(i).getOriginal_name());
            item.putBoolean("isCurrent", list.get(i).isIs_current());

            // Hour plus second of the current time, e.g. 3:00:20 gives "23". This changes the
            // map's content from one request to the next, which the Data API needs before it
            // reports the item as changed again.
            item.putString("date", "" + (c.get(Calendar.HOUR) + c.get(Calendar.SECOND)));
            Log.d("@@@", list.get(i).getOriginal_name());
            arrayOfMaps.add(item);

        }
        PutDataMapRequest dataMap = PutDataMapRequest.create("/CheckpointList");
        DataMap dataMapForCheckpointlist = dataMap.getDataMap();
        dataMapForCheckpointlist.putDataMapArrayList("checkpoints", arrayOfMaps);
        Log.d("@@@", "send checkpoints");
        PutDataRequest request = dataMap.asPutDataRequest();

        // Data is sent only while mGoogleApiClient.isConnected() is true. Otherwise the request is dropped,
        // not kept for later.
        if (mGoogleApiClient.isConnected()) {
            Wearable.DataApi.putDataItem(mGoogleApiClient, request).setResultCallback(
                    new ResultCallback<DataApi.DataItemResult>() {
						@Override
						public void onResult(DataApi.DataItemResult res) {
                            if (res.getStatus().isSuccess()) {
								Log.d("@@@", "checkpoint sent success");	
							}
                        }
                    });
        }

    }

    /**
     * Converts tracked runners into one "/TrackedRunnerPath" data item under "runners", formatting
     * each runner's last split and race time into display text. A null or empty list still
     * publishes an empty array, which the wearable receives as no tracked runners.
     */
    public void sendDataItem(ArrayList<RunnerNew> list) {

        Log.d("@@@", "Device " + "= listsize of runner " + list);
        ArrayList<DataMap> arrayOfMaps = new ArrayList<>();
        for (int i = 0; list != null && i < list.size(); i++) {
            Calendar c = Calendar.getInstance();
			String checkpointName = null;
			String timetaken = "00:00:00";

			// Start and finish names, matched ignoring case, are kept as is; other names get
			// "time" replaced by "Checkpoint", e.g. "time2" becomes "Checkpoint2". A missing name
			// shows as "NA".
			if (Util.notEmpty(list.get(i).getLastSplitName())) {
				if (list.get(i).getLastSplitName()
						.equalsIgnoreCase("timestart")
						|| list.get(i).getLastSplitName()
								.equalsIgnoreCase("timefinish"))
					checkpointName = list.get(i).getLastSplitName();
				else
					checkpointName = list.get(i).getLastSplitName()
							.replace("time", "Checkpoint");

			} else
				checkpointName = "NA";

			if (Util.notEmpty(list.get(i).getLastRaceTime())) {

				Log.d("@@@", "Bib : " + list.get(i).getBibNumber()
						+ " timetaken" + list.get(i).getLastRaceTime());
				// "00000000" is treated as no time. Other values must parse as a long millisecond
				// count, otherwise the NumberFormatException escapes to the caller.
				if (list.get(i).getLastRaceTime().equalsIgnoreCase("00000000")) {
					timetaken = "00:00:00";
				} else {
					long millis = Long.parseLong(list.get(i).getLastRaceTime());
					// Each field is split out by subtracting the larger units, e.g. 3723000 ms is
					// 1 hour, 62 − 60 = 2 minutes and 3723 − 3720 = 3 seconds, giving "01:02:03".
					// Hours are not wrapped at 24.
					timetaken = String.format(
							"%02d:%02d:%02d",
							TimeUnit.MILLISECONDS.toHours(millis),
							TimeUnit.MILLISECONDS.toMinutes(millis)
									- TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
							TimeUnit.MILLISECONDS.toSeconds(millis)
									- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));

				}
			}else{
				timetaken="00:00:00";
			}
			
			
			Log.d("@@@", "Bib : " + list.get(i).getBibNumber() + " timetaken"
					+ list.get(i).getLastRaceTime());

            // Combined display text, e.g. "@Checkpoint2\n01:02:03".
            String timetakenSet = "@" + checkpointName + "\n" + timetaken;
            DataMap item = new DataMap();
            item.putString("name", list.get(i).getName());
            item.putString("lastCrossed", timetakenSet);
            item.putString("race", list.get(i).getRaceTitle());
            item.putString("bib", list.get(i).getBibNumber());
            item.putString("gender", list.get(i).getGender());
            item.putString("nationality", list.get(i).getCitizenship());
            item.putString("date", "" + (c.get(Calendar.HOUR) + c.get(Calendar.SECOND)));

            Log.d("@@@", timetakenSet);
            arrayOfMaps.add(item);
        }
        PutDataMapRequest dataMap = PutDataMapRequest.create("/TrackedRunnerPath");
        DataMap dataMapForTrackedRunners = dataMap.getDataMap();
        dataMapForTrackedRunners.putDataMapArrayList("runners", arrayOfMaps);
        System.out.println("---- onDataChange listener ---- TrackedRunnerPath");
        PutDataRequest request = dataMap.asPutDataRequest();
        
        if (mGoogleApiClient.isConnected()) {
            Wearable.DataApi.putDataItem(mGoogleApiClient, request).setResultCallback(
                    new ResultCallback<DataApi.DataItemResult>() {
                        @Override
                        public void onResult(DataApi.DataItemResult result) {
                            if (result.getStatus().isSuccess()) {
                            } else {
                            }
                        }
                    });
        }
    }

    /**
     * Publishes an item holding only the time-based "date" value at the given path. Three paths
     * use it: "/favEmptyPath", "/CpEmptyPath" and "/leaderboardEmptyPath", each signalling that no
     * results were found.
     */
    public void sendEmptyData(String path) {

        Calendar c = Calendar.getInstance();
        PutDataMapRequest dataMap = PutDataMapRequest.create(path);

        DataMap m = dataMap.getDataMap();
        m.putString("date", "" + (c.get(Calendar.HOUR) + c.get(Calendar.SECOND)));
        Log.d("@@@", "send empty checkpoints");
        PutDataRequest request = dataMap.asPutDataRequest();
        if (mGoogleApiClient.isConnected()) {
            Wearable.DataApi.putDataItem(mGoogleApiClient, request).setResultCallback(
                    new ResultCallback<DataApi.DataItemResult>() {
                        @Override
                        public void onResult(DataApi.DataItemResult result) {
                            if (result.getStatus().isSuccess()) {
                            } else {
                            }
                        }
                    });
        }
    }

    /**
     * Leaderboard entries carry the time-taken string exactly as parsed, with no reformatting,
     * unlike the tracked runners in sendDataItem. All leaders go into one "/LeaderboardPath" data
     * item under "leaders".
     */
    public void sendLeaderboardData(final ArrayList<Runner> list) {

        ArrayList<DataMap> arrayOfMaps = new ArrayList<>();
        for (int i = 0; list != null && i < list.size(); i++) {
            Calendar c = Calendar.getInstance();
            DataMap item = new DataMap();
            item.putString("name", list.get(i).getName());
            item.putString("lastCrossed", list.get(i).getTimeTaken());
            item.putString("race", list.get(i).getRaceTitle());
            item.putString("bib", list.get(i).getBibNumber());
            item.putString("date", "" + (c.get(Calendar.HOUR) + c.get(Calendar.SECOND)));
            arrayOfMaps.add(item);
        }
        PutDataMapRequest dataMap = PutDataMapRequest.create("/LeaderboardPath");
        DataMap dataMapForTrackedRunners = dataMap.getDataMap();
        dataMapForTrackedRunners.putDataMapArrayList("leaders", arrayOfMaps);

        PutDataRequest request = dataMap.asPutDataRequest();
        if (mGoogleApiClient.isConnected()) {

            Wearable.DataApi.putDataItem(mGoogleApiClient, request).setResultCallback(
                    new ResultCallback<DataApi.DataItemResult>() {
                        @Override
                        public void onResult(DataApi.DataItemResult result) {
                            if (result.getStatus().isSuccess()) {
                            } else {
                            }
                        }
                    });
        }// send the data
    }
}
