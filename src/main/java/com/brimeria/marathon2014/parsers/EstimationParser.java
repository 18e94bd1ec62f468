/*
 * Turns race-tracking JSON into EstimationBeanNew objects through one of two IEstimateParser
 * implementations, chosen by a static mode. setMode picks the implementation, and the three static
 * entry points delegate to it. If setMode was never called, the first call creates a
 * DefaultParser. Because the parser sits in a static field, a mode change applies to every later
 * caller. The lastpointCrossed and runnerPointsList entry points catch any exception and return an
 * empty bean or list instead.
 */
package com.brimeria.marathon2014.parsers;

import android.os.Bundle;

import com.brimeria.marathon2014.beans.EstimationBeanNew;
import com.brimeria.marathon2014.interfaces.IEstimateParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class EstimationParser {

	public static final int MODE_DEFAULT = 0;
	public static final int MODE_MIKA = 1;

	/**
	 * Shared by all callers; it stays null until setMode or the first static call assigns it.
	 */
	private static IEstimateParser iParser;

	/**
	 * Reads a response whose "results" array holds runners. Each runner has a "startTime" of the
	 * form H:M:S and a "splits" array whose entries carry "key", "time" in seconds, an optional
	 * "timeStr" and an "estimated" flag.
	 */
	static class MikaParser implements IEstimateParser {

		private MikaParser() {
		}

		/**
		 * Adds two hour/minute/second triples and carries overflow upward. For example, [10,59,50]
		 * plus [1,0,15] gives 65 seconds, so seconds become 5 and minutes 60, which then carries
		 * to [12,0,5]. Hours are not wrapped at 24.
		 */
		private int[] addTime(int[] arr1, int[] arr2) {

			int[] arrSum = new int[3];
			arrSum[0] = arr1[0] + arr2[0];
			arrSum[1] = arr1[1] + arr2[1];
			arrSum[2] = arr1[2] + arr2[2];
			if (arrSum[2] > 59) {
				arrSum[1] = arrSum[1] + (arrSum[2] / 60);
				arrSum[2] = arrSum[2] % 60;
			}
			if (arrSum[1] > 59) {
				arrSum[0] = arrSum[0] + (arrSum[1] / 60);
				arrSum[1] = arrSum[1] % 60;
			}
			return arrSum;
		}

		/**
		 * Returns the first runner in "results" whose firstname, lastname and eventKey all match
		 * the bundle values, ignoring case. Runners lacking any of the three keys are skipped, and
		 * null is returned when none matches.
		 */
		private JSONObject getJSONObject(String json, Bundle bundle)
				throws JSONException {

			JSONObject toReturn = null;
			String _firstname = bundle.getString("firstname");
			String _lastname = bundle.getString("lastname");
			String _eventkey = bundle.getString("eventKey");
			JSONObject jobj = new JSONObject(json);
			JSONArray results = jobj.getJSONArray("results");
			for (int i = 0; i < results.length(); i++) {
				JSONObject runner = results.getJSONObject(i);
				if (runner.has("firstname")
						&& runner.getString("firstname").equalsIgnoreCase(
								_firstname)
						&& runner.has("lastname")
						&& runner.getString("lastname").equalsIgnoreCase(
								_lastname)
						&& runner.has("eventKey")
						&& runner.getString("eventKey").equalsIgnoreCase(
								_eventkey)) {
					toReturn = runner;
					break;
				}
			}
			return toReturn;
		}

		@Override
		public EstimationBeanNew lastpointCrossed(String json, Bundle bundle)
				throws JSONException {

			EstimationBeanNew estd = new EstimationBeanNew();
			JSONObject jobj = new JSONObject(json);
			JSONArray results = jobj.getJSONArray("results");
			JSONObject o;
			// With the multipleRes flag the runner is picked by name and event; otherwise the
			// first result is used, which throws if "results" is empty.
			if (bundle != null && bundle.getBoolean("multipleRes"))
				o = getJSONObject(json, bundle);
			else
				o = results.getJSONObject(0);
			if (o.has("splits")) {
				JSONArray splits = o.getJSONArray("splits");
				// After the loop, i is the index of the last split whose estimated flag is false.
				// It stays -1 when every split is estimated or none has the flag.
				int i = -1;
				for (int j = 0; j < splits.length(); j++) {
					if (splits.getJSONObject(j).has("estimated")) {
						if (!splits.getJSONObject(j).getBoolean("estimated"))
							i = j;
					}
				}
				if (i != -1 && splits.getJSONObject(i).has("key")
						&& splits.getJSONObject(i).has("time")) {
					estd.setCheckpoint_name(splits.getJSONObject(i).getString(
							"key"));
					// adding startTime to splits[i].time

					String startTime = o.getString("startTime");
					// startTime needs at least three colon-separated integer parts; otherwise
					// parsing throws and the static wrapper returns an empty bean.
					String[] timeParts = startTime.split(":");
					int time[] = new int[3];
					time[0] = Integer.parseInt(timeParts[0]);
					time[1] = Integer.parseInt(timeParts[1]);
					time[2] = Integer.parseInt(timeParts[2]);

					float split = Float.parseFloat(splits.getJSONObject(i)
							.getString("time"));
					int[] time2 = new int[3];
					// Splits the seconds value into hours, minutes and whole seconds: 3725.5 gives
					// 1 hour, (3725.5-3600)/60 = 2 minutes and 125.5 % 60 = 5 seconds.
					time2[0] = (int) (split / 3600f);
					time2[1] = (int) ((split - (time2[0] * 3600)) / 60f);
					time2[2] = (int) ((split - (time2[0] * 3600)) % 60f);

					int[] timeadded = addTime(time, time2);
					String strSplit = "" + timeadded[0] + ":" + timeadded[1] + ":"
							+ timeadded[2];

					estd.setRelativeTime(strSplit);

					// setting timeStr instead of time
					if (splits.getJSONObject(i).has("timeStr")) {
						// The split's timeStr is preferred; without it the raw time value in
						// seconds is stored as text.
						estd.setRelativeTime(splits.getJSONObject(i).getString(
								"timeStr"));
					} else {
						estd.setRelativeTime(splits.getJSONObject(i).getString(
								"time"));
					}
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd hh:mm:ss");
					Date d = Calendar.getInstance().getTime();
					String currentTime = sdf.format(d);
					estd.setCurrentTime(currentTime);
					estd.setEstimation(splits.getJSONObject(i).getBoolean(
							"estimated"));
				}
			}

			if (o.has("totalKmPerHour")) {
				estd.setSpeed(o.getDouble("totalKmPerHour"));
			}

			// The current time is stamped in 24-hour form in the CET zone, and this is the value
			// the returned bean carries.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("CET"));
			Date d = Calendar.getInstance().getTime();
			String currentTime = sdf.format(d);
			estd.setCurrentTime(currentTime);
			return estd;
		}

		/**
		 * This format carries no status, so null is always returned.
		 */
		@Override
		public String status(String json) {
			return null;
		}

		/**
		 * Builds one bean per split of the selected runner, in array order. Unlike
		 * lastpointCrossed, every split must have "time", "key" and "estimated", or the whole call
		 * fails.
		 */
		@Override
		public ArrayList<EstimationBeanNew> runnerPointsList(String json,
				Bundle bundle) throws JSONException {

			JSONObject o;
			ArrayList<EstimationBeanNew> estList = new ArrayList<EstimationBeanNew>();
			JSONObject o1 = new JSONObject(json);
			JSONArray results = o1.getJSONArray("results");
			if (bundle != null && bundle.getBoolean("multipleRes"))
				o = getJSONObject(json, bundle);
			else
				o = results.getJSONObject(0);
			// A null runner, from an unmatched multipleRes lookup, yields an empty list.
			if (o != null) {
				JSONArray jsonArray = o.getJSONArray("splits");
				String startTime = o.getString("startTime");
				if (startTime != null) {
					String[] timeParts = startTime.split(":");
					int time[] = new int[3];
					time[0] = Integer.parseInt(timeParts[0]);
					time[1] = Integer.parseInt(timeParts[1]);
					time[2] = Integer.parseInt(timeParts[2]);
					for (int i = 0; i < jsonArray.length(); i++) {
						EstimationBeanNew estd = new EstimationBeanNew();
						JSONObject estObj = jsonArray.getJSONObject(i);

						float split;
						split = Float.parseFloat(estObj
								.getString("time"));
						int[] time2 = new int[3];
						time2[0] = (int) (split / 3600f);
						time2[1] = (int) ((split - (time2[0] * 3600)) / 60f);
						time2[2] = (int) ((split - (time2[0] * 3600)) % 60f);
						estd.setCheckpoint_name(estObj.getString("key"));
						int[] timeadded = addTime(time, time2);
						// setting timeStr instead of time
						if (estObj.has("timeStr")) {
							estd.setRelativeTime(estObj.getString("timeStr"));
						} else {
							estd.setRelativeTime(estObj.getString("time"));
						}
						estd.setEstimation(estObj.getBoolean("estimated"));
						estList.add(estd);
					}
				}
			}
			return estList;
		}
	}

	/**
	 * Reads a response where the latest checkpoint sits under "lastPointCrossed" and the split
	 * list under the first entry of "runnersList". Every field is optional, and speed and pace
	 * arrive as strings that are parsed here.
	 */
	static class DefaultParser implements IEstimateParser {

		private DefaultParser() {
		}

		@Override
		public EstimationBeanNew lastpointCrossed(String json, Bundle bundle) {
			EstimationBeanNew e = new EstimationBeanNew();
			Object jobj = null;
			// Any failure is printed, including a top-level value that is not an object, and the
			// bean keeps only the fields set before it.
			try {
				jobj = new JSONTokener(json).nextValue();
				if (((JSONObject) jobj).has("lastPointCrossed")) {
					JSONObject last = ((JSONObject) jobj).getJSONObject(
							"lastPointCrossed");
					if (last.has("checkpoint")) {
						e.setCheckpoint_name(last.getString("checkpoint"));
					}
					if (last.has("timeDay")) {
						e.setAbsoluteTime(last.getString("timeDay"));
					}
					if (last.has("relativeTime")) {
						e.setRelativeTime(last.getString("relativeTime"));
					}
					if (last.has("cal")) {
						e.setCurrentTime(last.getString("cal"));
					}
					if (last.has("speed")) {
						e.setSpeed(Double.parseDouble(last.getString("speed")));
					}
					if (last.has("pace")) {
						e.setPace(Double.parseDouble(last.getString("pace")));
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return e;
		}

		@Override
		public ArrayList<EstimationBeanNew> runnerPointsList(String json,
				Bundle bundle) {
			JSONObject jsonpsolit = null;
			ArrayList<EstimationBeanNew> estList = new ArrayList<EstimationBeanNew>();
			Object jobj = null;
			try {
				jobj = new JSONTokener(json).nextValue();
				// Only the first runner in runnersList is read.
				if (((JSONObject) jobj).has("runnersList")) {
					JSONObject runnersList = (JSONObject) ((JSONObject) jobj)
							.getJSONArray("runnersList").get(0);
					if (runnersList.has("splits")) {
						JSONArray jsonArray = runnersList.getJSONArray("splits");
						for (int i = 0; i < jsonArray.length(); i++) {
							EstimationBeanNew estd = new EstimationBeanNew();
							jsonpsolit = (JSONObject) jsonArray.get(i);
							if (jsonpsolit.has("checkpoint")) {
								estd.setCheckpoint_name(jsonpsolit
										.getString("checkpoint"));
							}
							if (jsonpsolit.has("distance")) {
								estd.setDistance(jsonpsolit
										.getString("distance"));
							}
							if (jsonpsolit.has("timeDay")) {
								estd.setAbsoluteTime(jsonpsolit
										.getString("timeDay"));
							}
							if (jsonpsolit.has("relativeTime")) {

								estd.setRelativeTime(jsonpsolit
										.getString("relativeTime"));
							}
							// Boolean.parseBoolean yields true only for the text "true" ignoring
							// case, so any other value counts as not estimated.
							if (jsonpsolit.has("estimation")) {
								estd.setEstimation(Boolean.parseBoolean(jsonpsolit
										.getString("estimation")));
							}
							if (jsonpsolit.has("speed")) {
								estd.setSpeed(Double
										.parseDouble(jsonpsolit
												.getString("speed")));
							}
							if (jsonpsolit.has("pace")) {
								estd.setPace(Double.parseDouble(jsonpsolit
										.getString("pace")));
							}
							estList.add(estd);
						}
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return estList;
		}

		/**
		 * Returns the top-level "status" string, or null when it is missing or the input cannot be
		 * parsed.
		 */
		@Override
		public String status(String json) {
			Object jobj = null;
			try {
				jobj = new JSONTokener(json).nextValue();
				if (((JSONObject) jobj).has("status")) {
					return ((JSONObject) jobj).getString("status");
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}

	}

	/**
	 * Any mode other than the two constants leaves the current parser unchanged.
	 */
	public static void setMode(int mode) {

		switch (mode) {
		case MODE_DEFAULT:
			iParser = new DefaultParser();
			break;
		case MODE_MIKA:
			iParser = new MikaParser();
			break;
		}
	}

	public static EstimationBeanNew lastpointCrossed(String json, Bundle bundle) {
		if (iParser == null)
			iParser = new DefaultParser();
		EstimationBeanNew lastpair;
		try {
			lastpair = iParser.lastpointCrossed(json, bundle);

		} catch (Exception e) {
			e.printStackTrace();
			lastpair = new EstimationBeanNew();
		}
		return lastpair;
	}

	public static ArrayList<EstimationBeanNew> runnerPointsList(String json,
			Bundle bundle) {
		if (iParser == null)
			iParser = new DefaultParser();
		ArrayList<EstimationBeanNew> valid;
		try {
			valid = iParser.runnerPointsList(json, bundle);
		} catch (Exception e) {
			e.printStackTrace();
			valid = new ArrayList<EstimationBeanNew>();
		}
		return valid;
	}

	/**
	 * Unlike the other two entry points this one has no catch; both implementations here handle
	 * failures themselves.
	 */
	public static String status(String json) {
		if (iParser == null)
			iParser = new DefaultParser();
		return iParser.status(json);
	}
}
