/*
 * Keeps local copies of several remote data sets in shared preferences and refreshes each one only
 * when a version number from the server is ahead of the version last downloaded. timerParser turns
 * the version JSON into a VersionBean. saveVersions writes its numbers under the VER_NEW_* keys.
 * Each save*Data method compares its VER_NEW_* key with the matching VER_OLD_* key before it
 * downloads anything. A download stores the body first and copies the new version into VER_OLD_*
 * only afterwards, so a failed fetch leaves the old version in place and a later call retries.
 * saveVersions therefore has to run before the save methods for a new server version to trigger a
 * fetch.
 */
package com.brimeria.marathon2014.utility;

import android.content.Context;
import android.util.Log;

import com.brimeria.marathon2014.R;
import com.brimeria.marathon2014.beans.VersionBean;
import com.brimeria.marathon2014.beans.VersionBeanNew;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimerTask {

	/**
	 * Downloads the combined events and route map data as raw text. Unlike the event, expo, FAQ
	 * and transportation methods, it does not raise a zero new version to 1; instead, a stored old
	 * version of 0 always forces a fetch.
	 */
	public static void saveCombinedEventsRouteData(Context context) {
		final int VER_OLD_EVENTS_ROUTEMAP = Util
				.getSavedIntDataFromPref(context, "VER_OLD_EVENTS_ROUTEMAP");
		final int VER_NEW_EVENTS_ROUTEMAP = Util
				.getSavedIntDataFromPref(context, "VER_NEW_EVENTS_ROUTEMAP");
		// When offline, no request is made and the stored data and versions stay as they are.
		if (Util.isOnline(context)) {
			// Skips the download only when the new version is not ahead and a version has been
			// recorded before. Example: old 3 with new 3 skips. Old 0 with new 0 fetches, and
			// because 0 is then written back as the old version, every later call fetches again
			// until a nonzero version arrives.
			if (VER_NEW_EVENTS_ROUTEMAP <= VER_OLD_EVENTS_ROUTEMAP && VER_OLD_EVENTS_ROUTEMAP != 0) {
				if (Util.getSavedStringDataFromPref(context,
						"events_routemap_data") != null) {
					Util.getSavedStringDataFromPref(context, "events_routemap_data");
				}
			} else {
				try {
					InputStream is;
					// The endpoint comes from a string resource, and Util.streamToString reads the
					// whole response stream into one string.
					URL url = new URL(context.getResources().getString(
							R.string.url_combined_events_routemap));
					is = url.openConnection().getInputStream();
					Util.saveStringDataInPref(context, "events_routemap_data",
							new Util().streamToString(is));
					// The version is recorded only after the data is saved, so any exception above
					// leaves the old version in place and a later call tries again.
					Util.saveIntDataInPref(context, "VER_OLD_EVENTS_ROUTEMAP",
							VER_NEW_EVENTS_ROUTEMAP);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					if (Util.getSavedStringDataFromPref(context,
							"events_routemap_data") != null) {
						Util.getSavedStringDataFromPref(context, "events_routemap_data");
					}
				} catch (Exception e) {
					if (Util.getSavedStringDataFromPref(context,
							"events_routemap_data") != null) {
						Util.getSavedStringDataFromPref(context, "events_routemap_data");
					}
				}
			}
		} else {
			if (Util.getSavedStringDataFromPref(context,
					"events_routemap_data") != null) {
				Util.getSavedStringDataFromPref(context, "events_routemap_data");
			}
		}
	}

	/**
	 * Fetches event JSON through Response.getResponse and caches it under events_data.
	 */
	public static void saveEventData(Context context) {
		final int VER_OLD_EVENTS = Util.getSavedIntDataFromPref(context,
				"VER_OLD_EVENTS");
		int VER_NEW_EVENTS = Util.getSavedIntDataFromPref(context,
				"VER_NEW_EVENTS");
		// A missing new version (read as 0) counts as 1, so a first run with nothing stored still
		// fetches once. Example: old 0 and new 0 becomes 1; 1 > 0 fetches and stores old 1. On the
		// next call 1 > 1 is false, so nothing is fetched until the server announces 2.
		if (VER_NEW_EVENTS == 0) {
			VER_NEW_EVENTS = 1;
		}
		if (Util.isOnline(context)) {
			// The comparison is strictly greater, so an equal version keeps the cached
			// events_data.
			if (VER_NEW_EVENTS > VER_OLD_EVENTS) {
				try {
					URL url = new URL(context.getResources().getString(R.string.url_event));
					String json = new Response().getResponse(url);
					Util.saveStringDataInPref(context, "events_data", json);
					// Written after the JSON is stored, so a failed request leaves the version
					// unchanged and allows a retry.
					Util.saveIntDataInPref(context, "VER_OLD_EVENTS", VER_NEW_EVENTS);
				} catch (Exception e) {
					if (Util.getSavedStringDataFromPref(context, "events_data") != null) {
						Util.getSavedStringDataFromPref(context, "events_data");
					}
				}
			} else {
				if (Util.getSavedStringDataFromPref(context, "events_data") != null) {
					Util.getSavedStringDataFromPref(context, "events_data");
				}
			}
		} else {
			if (Util.getSavedStringDataFromPref(context, "events_data") != null) {
				Util.getSavedStringDataFromPref(context, "events_data");
			}
		}
	}

	/**
	 * Same version check and caching as saveEventData, applied to expo information stored under
	 * expo_info_data.
	 */
	public static void saveExpoData(Context context) {
		final int VER_OLD_EXPOINFO = Util.getSavedIntDataFromPref(context,
				"VER_OLD_EXPOINFO");
		int VER_NEW_EXPOINFO = Util.getSavedIntDataFromPref(context,
				"VER_NEW_EXPOINFO");
		if (VER_NEW_EXPOINFO == 0) {
			VER_NEW_EXPOINFO = 1;
		}
		if (Util.isOnline(context)) {
			if (VER_NEW_EXPOINFO > VER_OLD_EXPOINFO) {
				try {
					URL url = new URL(context.getResources().getString(R.string.url_expo));
					String json = new Response().getResponse(url);
					Util.saveStringDataInPref(context, "expo_info_data", json);
					Util.saveIntDataInPref(context, "VER_OLD_EXPOINFO", VER_NEW_EXPOINFO);
				} catch (Exception e) {
					if (Util.getSavedStringDataFromPref(context, "expo_info_data") != null) {
						Util.getSavedStringDataFromPref(context, "expo_info_data");
					}
				}
			} else {
				if (Util.getSavedStringDataFromPref(context, "expo_info_data") != null) {
					Util.getSavedStringDataFromPref(context, "expo_info_data");
				}
			}
		} else {
			if (Util.getSavedStringDataFromPref(context, "expo_info_data") != null) {
				Util.getSavedStringDataFromPref(context, "expo_info_data");
			}
		}
	}

	/**
	 * Same flow as saveEventData, caching FAQ JSON under faq_data with the VER_*_FAQS pair.
	 */
	public static void saveFAQData(Context context) {
		final int VER_OLD_FAQS = Util.getSavedIntDataFromPref(context,
				"VER_OLD_FAQS");
		int VER_NEW_FAQS = Util.getSavedIntDataFromPref(context,
				"VER_NEW_FAQS");
		if (VER_NEW_FAQS == 0) {
			VER_NEW_FAQS = 1;
		}
		if (Util.isOnline(context)) {
			if (VER_NEW_FAQS > VER_OLD_FAQS) {
				try {
					URL url = new URL(context.getResources().getString(R.string.url_faq));
					String json = new Response().getResponse(url);
					Util.saveStringDataInPref(context, "faq_data", json);
					Util.saveIntDataInPref(context, "VER_OLD_FAQS", VER_NEW_FAQS);
				} catch (Exception e) {
					if (Util.getSavedStringDataFromPref(context, "faq_data") != null) {
						Util.getSavedStringDataFromPref(context, "faq_data");
					}
				}
			} else {
				if (Util.getSavedStringDataFromPref(context, "faq_data") != null) {
					Util.getSavedStringDataFromPref(context, "faq_data");
				}
			}
		} else {
			if (Util.getSavedStringDataFromPref(context, "faq_data") != null) {
				Util.getSavedStringDataFromPref(context, "faq_data");
			}
		}
	}

	/**
	 * Same flow as saveCombinedEventsRouteData, caching the route map text under routemap_data
	 * with its own version pair.
	 */
	public static void saveRouteData(Context context) {
		final int VER_OLD_ROUTEMAP = Util.getSavedIntDataFromPref(context,
				"VER_OLD_ROUTEMAP");
		final int VER_NEW_ROUTEMAP = Util.getSavedIntDataFromPref(context,
				"VER_NEW_ROUTEMAP");
		if (Util.isOnline(context)) {
			if (VER_NEW_ROUTEMAP <= VER_OLD_ROUTEMAP && VER_OLD_ROUTEMAP != 0) {
				if (Util.getSavedStringDataFromPref(context, "routemap_data") != null) {
					Util.getSavedStringDataFromPref(context, "routemap_data");
				}
			} else {
				try {
					InputStream is;
					URL url = new URL(
							context.getResources().getString(R.string.url_routemap));
					is = url.openConnection().getInputStream();
					Util.saveStringDataInPref(context, "routemap_data",
							new Util().streamToString(is));
					// Recorded only after routemap_data is saved, so a failed read leaves the old
					// version and the next call retries.
					Util.saveIntDataInPref(context, "VER_OLD_ROUTEMAP",
							VER_NEW_ROUTEMAP);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					if (Util.getSavedStringDataFromPref(context, "routemap_data") != null) {
						Util.getSavedStringDataFromPref(context, "routemap_data");
					}
				} catch (Exception e) {
					if (Util.getSavedStringDataFromPref(context, "routemap_data") != null) {
						Util.getSavedStringDataFromPref(context, "routemap_data");
					}
				}
			}
		} else {
			if (Util.getSavedStringDataFromPref(context, "routemap_data") != null) {
				Util.getSavedStringDataFromPref(context, "routemap_data");
			}
		}
	}

	/**
	 * Same flow as saveEventData, caching transportation JSON under transportation_data.
	 */
	public static void saveTransportationData(Context context) {
		final int VER_OLD_TRANSPORTATION = Util.getSavedIntDataFromPref(context,
				"VER_OLD_TRANSPORTATION");
		int VER_NEW_TRANSPORTATION = Util.getSavedIntDataFromPref(context,
				"VER_NEW_TRANSPORTATION");
		if (VER_NEW_TRANSPORTATION == 0) {
			VER_NEW_TRANSPORTATION = 1;
		}
		if (Util.isOnline(context)) {
			if (VER_NEW_TRANSPORTATION > VER_OLD_TRANSPORTATION) {
				try {
					URL url = new URL(context.getResources().getString(R.string.url_transportation));
					String json = new Response().getResponse(url);
					Util.saveStringDataInPref(context, "transportation_data", json);
					Util.saveIntDataInPref(context, "VER_OLD_TRANSPORTATION",
							VER_NEW_TRANSPORTATION);
				} catch (Exception e) {
					if (Util.getSavedStringDataFromPref(context, "transportation_data") != null) {
						Util.getSavedStringDataFromPref(context, "transportation_data");
					}
				}
			} else {
				if (Util.getSavedStringDataFromPref(context, "transportation_data") != null) {
					Util.getSavedStringDataFromPref(context, "transportation_data");
				}
			}
		} else {
			if (Util.getSavedStringDataFromPref(context, "transportation_data") != null) {
				Util.getSavedStringDataFromPref(context, "transportation_data");
			}
		}
	}

	/**
	 * Copies the parsed VersionBean into shared preferences. Most values become the VER_NEW_*
	 * numbers that the save methods compare with their VER_OLD_* counterparts.
	 */
	public static void saveVersions(Context context, VersionBean vb) {
		Util.saveStringDataInPref(context, "Race_Start_Date",
				vb.getMarathon_start_time());
		Util.saveIntDataInPref(context, "ESTIMATION_FLAG",
				vb.getEstimation());
		Util.saveStringDataInPref(context, "ANDROID_VERSION",
				vb.getandroidVersion());
		Util.saveIntDataInPref(context, "VER_NEW_PAST_RESULTS",
				vb.getPastResults()); // pastResults
		Util.saveIntDataInPref(context, "VER_NEW_RECORDS",
				vb.getPastRecords()); // records
		Util.saveIntDataInPref(context, "VER_NEW_EVENTS",
				vb.getEvent()); // event
		// The combined events and route map version takes the event value, so both event keys
		// advance together from one server tag.
		Util.saveIntDataInPref(context, "VER_NEW_EVENTS_ROUTEMAP",
				vb.getEvent()); // routemap
		Util.saveIntDataInPref(context, "VER_NEW_FAQS",
				vb.getFaqs());
		Util.saveIntDataInPref(context, "VER_NEW_TRANSPORTATION",
				vb.getTransportation());
		Util.saveIntDataInPref(context, "VER_NEW_EXPOINFO",
				vb.getExpo());
		Util.saveIntDataInPref(context, "VER_NEW_ROUTEMAP",
				vb.getRouteMap()); // map
		Util.saveIntDataInPref(context, "VER_NEW_TRAINING_10KM",
				vb.get_10km()); // 10km
		Util.saveIntDataInPref(context, "VER_NEW_TRAINING_21KM",
				vb.get_21km()); // 21km
		Util.saveIntDataInPref(context, "VER_NEW_TRAINING_42KM",
				vb.get_42km()); // 42km
		Util.saveIntDataInPref(context, "VER_NEW_TRAININGPLAN",
				vb.getPlan()); // Training Plan
		Util.saveIntDataInPref(context, "VER_NEW_OFFERS",
				vb.getOffers()); // Offers
		// Filled from the results_tab tag in timerParser.
		Util.saveIntDataInPref(context, "RECORDS_TAB",
				vb.getRecordsTab());
		// Stored inverted: a push value of 1 saves 0, and a push value of 0 saves 1.
		Util.saveIntDataInPref(context, "PUSH_NOTIF_FLAG",
				(1 - vb.getPush()));
	}

	/**
	 * Parses the version response into a VersionBean. It throws CustomException with code 2 and
	 * the server message when the status code is nonzero. It throws JSONException when the text is
	 * not a JSON object or a value cannot be read as the requested type.
	 */
	public static VersionBean timerParser(Context context, String jsonResponse)
			throws CustomException, JSONException {
		VersionBean vb = new VersionBean();

		JSONObject jObject = new JSONObject(jsonResponse);
		if (jObject.has("status")) {
			// time and raceTime are read only when the status object carries both code and
			// message, and only after the code has been checked as 0.
			if (jObject.getJSONObject("status").has("code")
					&& jObject.getJSONObject("status").has("message")) {
				int code = jObject.getJSONObject("status").getInt("code");
				String msg = jObject.getJSONObject("status").getString(
						"message");
				vb.setStatusCode(code);
				vb.setStatusMsg(msg);
				if (code != 0) {
					throw new CustomException(2, msg, null);
				}

				if (jObject.has("time")) {
					vb.setTime(jObject.getString("time"));
				}
				if (jObject.has("raceTime")) {
					vb.setMarathon_start_time(jObject.getString("raceTime"));
				}
			}
		}

		// Each dataList entry that has both tag_name and value is kept as a VersionBeanNew,
		// including tags that match none of the branches below. Entries missing either field are
		// dropped.
		if (jObject.has("dataList")) {
			JSONArray jsonArray = jObject.getJSONArray("dataList");
			ArrayList<VersionBeanNew> versionBeanNewList = new ArrayList<VersionBeanNew>();
			JSONObject temp = null;
			for (int i = 0; i < jsonArray.length(); i++) {
				temp = jsonArray.getJSONObject(i);
				String tag_name = null;
				String tag_value = null;
				if (temp.has("tag_name")) {
					tag_name = temp.getString("tag_name");
				}
				if (temp.has("value")) {
					tag_value = temp.getString("value");
				}
				if (tag_name != null && tag_value != null) {
					VersionBeanNew vbn = new VersionBeanNew();
					vbn.setTagName(tag_name);
					vbn.setTagValue(tag_value);
					// Tag names match case-insensitively. Most values are read again with getInt,
					// so a value that is not a number throws JSONException and ends the whole
					// parse.
					if (tag_name.equalsIgnoreCase("estimation")) {
						Log.d("heading", tag_value);
						vb.setEstimation(temp.getInt("value"));
					} else if (tag_name.equalsIgnoreCase("push")) {
						vb.setPush(temp.getInt("value"));
					} else if (tag_name.equalsIgnoreCase("faq")) {
						vb.setFaqs(temp.getInt("value"));
					} else if (tag_name.equalsIgnoreCase("expo")) {
						vb.setExpo(temp.getInt("value"));
					} else if (tag_name.equalsIgnoreCase("event")) {
						vb.setEvent(temp.getInt("value"));
					} else if (tag_name.equalsIgnoreCase("route")) {
						vb.setRouteMap(temp.getInt("value"));
					} else if (tag_name.equalsIgnoreCase("map")) {
						vb.setPdfmap(temp.getInt("value"));
					} else if (tag_name.equalsIgnoreCase("android")) {
						vb.setUpdateVersion(temp.getString("value"));
					} else if (tag_name.equalsIgnoreCase("past_result")) {
						vb.setPastResults(temp.getInt("value"));
					} else if (tag_name.equalsIgnoreCase("records")) {
						vb.setRecords(temp.getInt("value"));
					} else if (tag_name.equalsIgnoreCase("training")) {
						vb.setTraining(temp.getInt("value"));
					} else if (tag_name.equalsIgnoreCase("transportation")) {
						vb.setTransportation(temp.getInt("value"));
					} else if (tag_name.equalsIgnoreCase("participant")) {
						vb.setParticipants(temp.getInt("value"));
					} else if (tag_name.equalsIgnoreCase("10km")) {
						vb.set_10km(temp.getInt("value"));
					} else if (tag_name.equalsIgnoreCase("21km")) {
						vb.set_21km(temp.getInt("value"));
					} else if (tag_name.equalsIgnoreCase("42km")) {
						vb.set_42km(temp.getInt("value"));
					} else if (tag_name.equalsIgnoreCase("plan")) {
						vb.setPlan(temp.getInt("value"));
					} else if (tag_name.equalsIgnoreCase("offers")) {
						vb.setOffers(temp.getInt("value"));
					} else if (tag_name.equalsIgnoreCase("past_record")) {
						vb.setPastRecords(temp.getInt("value"));
					} else if (tag_name.equalsIgnoreCase("android_version")) {
						vb.setandroidVersion(temp.getString("value"));
					} else if (tag_name.equalsIgnoreCase("news")) {
						// News keywords go straight to preferences with spaces turned into plus
						// signs, so "city marathon" is saved as "city+marathon".
						Util.saveStringDataInPref(context,"NEWS_KEYWORDS", temp.getString("value").replace(" ", "+"));
					} else if (tag_name.equalsIgnoreCase("results_tab")) {
						vb.setRecordsTab(temp.getInt("value"));
					}
					versionBeanNewList.add(vbn);
				}
			}
			// The list is attached only when dataList is present; otherwise no list is set here.
			vb.setVbarray(versionBeanNewList);
		}
		return vb;
	}
}
