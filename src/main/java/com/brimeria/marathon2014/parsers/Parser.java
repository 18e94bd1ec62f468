/*
 * Turns JSON response strings from the server into bean objects for events, training lists, routes
 * and checkpoints, map layers, a timer value, a photo gallery and Facebook friends. Most methods
 * read the text as a Gson tree. The gallery, friends, route-map and map parsers use org.json. Each
 * method reads a "status" object first where one is expected, then copies any optional fields it
 * finds into new beans, so missing keys leave bean defaults in place. The methods share no state;
 * only routemapParser has a side effect, writing each event's version into shared preferences
 * through Util. The order of calls does not matter.
 */
package com.brimeria.marathon2014.parsers;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brimeria.marathon2014.beans.CheckPointBean;
import com.brimeria.marathon2014.beans.Checkpoint;
import com.brimeria.marathon2014.beans.ChildHotSpot;
import com.brimeria.marathon2014.beans.Event;
import com.brimeria.marathon2014.beans.EventBean;
import com.brimeria.marathon2014.beans.EventNew;
import com.brimeria.marathon2014.beans.EventPageBean;
import com.brimeria.marathon2014.beans.FBFriendBean;
import com.brimeria.marathon2014.beans.GalleryBean;
import com.brimeria.marathon2014.beans.Hotspot;
import com.brimeria.marathon2014.beans.RoutePageBean;
import com.brimeria.marathon2014.beans.RoutePoint;
import com.brimeria.marathon2014.beans.RoutePointBean;
import com.brimeria.marathon2014.beans.RoutePointNew;
import com.brimeria.marathon2014.beans.RouteType;
import com.brimeria.marathon2014.beans.RouteTypeNew;
import com.brimeria.marathon2014.beans.StatusBean;
import com.brimeria.marathon2014.beans.TimeBean;
import com.brimeria.marathon2014.beans.TrainingBean;
import com.brimeria.marathon2014.beans.TrainingPageBean;
import com.brimeria.marathon2014.utility.Codes;
import com.brimeria.marathon2014.utility.CustomException;
import com.brimeria.marathon2014.utility.Util;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Parser {

	/**
	 * Returns the string under key, or "" when the object is null or lacks the key, so callers
	 * never get a null from it. A key that holds a non-string value is converted by getString
	 * rather than rejected.
	 */
	private static String getValue(JSONObject json, String key)
			throws JSONException {

		if (null != json && json.has(key)) {
			return json.getString(key);
		}
		return "";

	}

	
	/**
	 * Parses the events page. Gson throws on malformed text, and getAsJsonObject throws if the
	 * root is not an object. The status is checked before the "eventList" array is read, so a
	 * failure status stops parsing before any event is built. Each list entry becomes an EventBean
	 * with only the title, link and version it contains. If "eventList" is absent, no list is set
	 * on the page bean.
	 */
	public static EventPageBean parseEvents(String strJson) throws CustomException {
		JsonElement elements;
		JsonParser parser = new JsonParser();
		elements = parser.parse(strJson);

		JsonObject jsonObject = elements.getAsJsonObject();
		EventPageBean eventPageBean = new EventPageBean();

		if (jsonObject.has("status")) {

			StatusBean statusBean = new StatusBean();
			JsonObject jsonObject2 = jsonObject.getAsJsonObject("status");
			if (jsonObject2.has("code"))
				statusBean.setStatusCode(jsonObject2.get("code").getAsString());
			if (jsonObject2.has("message"))
				statusBean.setStatusMessage(jsonObject2.get("message")
						.getAsString());
			
			// The code is compared, ignoring case, with Codes.JSON_FAILURE. On a match the page
			// bean is never returned, and the CustomException carries the status code and message
			// with an empty third argument.
			if (statusBean.getStatusCode().equalsIgnoreCase(Codes.JSON_FAILURE)) {
				throw new CustomException(statusBean.getStatusCode(), statusBean.getStatusMessage(),""); 
			}
			
			// Reached only for a non-failure status, so a page bean never holds a failure status.
			eventPageBean.setStatus(statusBean);

		}

		if (jsonObject.has("eventList")) {

			ArrayList<EventBean> eventList = new ArrayList<EventBean>();
			JsonArray jsonArray = jsonObject.getAsJsonArray("eventList");

			for (JsonElement element : jsonArray) {

				JsonObject jsonObject2 = element.getAsJsonObject();
				EventBean eventBean = new EventBean();
				if (jsonObject2.has("title"))
					eventBean.setTitle(jsonObject2.get("title").getAsString());
				if (jsonObject2.has("link"))
					eventBean.setLink(jsonObject2.get("link").getAsString());
				// getAsInt needs a numeric value or a numeric string here; any other value makes
				// Gson throw, which aborts the whole parse.
				if (jsonObject2.has("version"))
					eventBean.setVersion(jsonObject2.get("version").getAsInt());

				eventList.add(eventBean);

			}
			eventPageBean.setEvents(eventList);

		}

		return eventPageBean;
	}
	
	/**
	 * Works like parseEvents but applies no failure check: any status is stored and returned for
	 * the caller to inspect. It reads the array under "events", not "eventList", and fills keyWord
	 * and identifier instead of link.
	 */
	public static EventPageBean parseEventsForResults(String strJson) {
		JsonElement elements;
		JsonParser parser = new JsonParser();
		elements = parser.parse(strJson);

		JsonObject jsonObject = elements.getAsJsonObject();
		EventPageBean eventPageBean = new EventPageBean();

		if (jsonObject.has("status")) {

			StatusBean statusBean = new StatusBean();
			JsonObject jsonObject2 = jsonObject.getAsJsonObject("status");
			if (jsonObject2.has("code"))
				statusBean.setStatusCode(jsonObject2.get("code").getAsString());
			if (jsonObject2.has("message"))
				statusBean.setStatusMessage(jsonObject2.get("message")
						.getAsString());
			
			// Stored whatever the code is, so the caller must decide whether the response
			// succeeded.
			eventPageBean.setStatus(statusBean);

		}

		if (jsonObject.has("events")) {

			ArrayList<EventBean> eventList = new ArrayList<EventBean>();
			JsonArray jsonArray = jsonObject.getAsJsonArray("events");

			for (JsonElement element : jsonArray) {

				JsonObject jsonObject2 = element.getAsJsonObject();
				EventBean eventBean = new EventBean();
				if (jsonObject2.has("title"))
					eventBean.setTitle(jsonObject2.get("title").getAsString());
				if (jsonObject2.has("keyWord"))
					eventBean.setKeyWord(jsonObject2.get("keyWord").getAsString());
				if (jsonObject2.has("identifier"))
					eventBean.setIdentifier(jsonObject2.get("identifier").getAsString());
				if (jsonObject2.has("version"))
					eventBean.setVersion(jsonObject2.get("version").getAsInt());

				eventList.add(eventBean);

			}
			eventPageBean.setEvents(eventList);

		}

		return eventPageBean;
	}
	

	/**
	 * Parser to parse the Facebook friends list.
	 * 
	 * @param data
	 *            - The JSON array.
	 * 
	 * @return - A list of FB friend beans.
	 */
	public static ArrayList<FBFriendBean> parseFriendsList(JSONArray data) {

		// Starts empty, so a null array or an array where every entry fails or is filtered out
		// yields an empty list rather than null.
		ArrayList<FBFriendBean> friendsList = new ArrayList<FBFriendBean>();

		if (null != data) {

			for (int i = 0; i < data.length(); i++) {

				JSONObject json;

				// The try sits inside the loop, so a malformed entry is logged and skipped while
				// the remaining friends are still read.
				try {

					json = data.getJSONObject(i);

					FBFriendBean bean = new FBFriendBean();

					if (json.has("name"))
						bean.setName(json.getString("name"));

					if (json.has("installed"))
						bean.setInstalled(json.getBoolean("installed"));

					if (json.has("id"))
						bean.setId(json.getString("id"));

					// The picture URL sits two levels down, at picture.data.url; if either level
					// is missing, the bean keeps no picture.
					if (json.has("picture")) {

						JSONObject object1 = json.getJSONObject("picture");

						if (object1.has("data")) {

							JSONObject object2 = object1.getJSONObject("data");

							if (object2.has("url"))
								bean.setPicture(object2.getString("url"));
						}

					}

					/**
					 * Add the item to the list, only if the FB friend has the application installed. 
					 */
					if(bean.isInstalled())
						friendsList.add(bean);

				} catch (JSONException e) {
					// Only the stack trace is printed; the caller gets no sign that an entry was
					// dropped.
					e.printStackTrace();
				}

			}

		}

		// The list holds only friends for whom isInstalled returned true, in array order. A friend
		// whose entry has no "installed" key depends on the bean's default for that flag.
		return friendsList;

	}

	/**
	 * Builds one GalleryBean per entry of the "imageList" array. The root must be an object: the
	 * cast would throw ClassCastException, which the JSONException handler does not catch. A
	 * missing "imageList", or a missing imagePath, iconPath or imageName in any entry, throws a
	 * JSONException. That exception ends the loop and the method returns whatever was added up to
	 * that point.
	 */
	public static ArrayList<GalleryBean> parseGallery(String json) {
		JSONObject jObject = null;
		ArrayList<GalleryBean> gallery = new ArrayList<GalleryBean>();
		int nJsonLength;
		try {
			jObject = (JSONObject) new JSONTokener(json).nextValue();
			JSONArray imageList = jObject.getJSONArray("imageList");
			nJsonLength = imageList.length();

			// An empty "imageList" skips the loop and returns an empty list.
			if (nJsonLength > 0) {

				for (int i = 0; i < imageList.length(); i++) {

					GalleryBean BeanObject = new GalleryBean();
					JSONObject jsonObject2 = (JSONObject) imageList.get(i);
					if (jsonObject2.getString("imagePath") != null
							|| jsonObject2.getString("imagePath") != "") {
						
						// Encode spaces in the image path.
						String strImage = jsonObject2.getString("imagePath");
						
						// Replacing spaces turns a path such as "my photo.jpg" into
						// "my%20photo.jpg", so it can be used as a URL.
						if(strImage.contains(""))
							strImage = strImage.replace(" ", "%20");
						
						BeanObject.setStandard_image(strImage);
						Log.d("JSON Gallery ImagePath", BeanObject.getStandard_image());
					}
					
					// The thumbnail path gets the same space encoding as the full image path.
					if (jsonObject2.getString("iconPath") != null
							|| jsonObject2.getString("iconPath") != "") {
						
						String strImage = jsonObject2.getString("iconPath");
						
						if(strImage.contains(""))
							strImage = strImage.replace(" ", "%20");
						
						BeanObject.setImage_thumbnail(strImage);
						
					}
					// The name is stored without encoding, as it is not used as a URL here.
					if (jsonObject2.getString("imageName") != null
							|| jsonObject2.getString("imageName") != "") {
						BeanObject.setImage_name(jsonObject2.getString("imageName"));
						Log.d("JSON Gallery ImageName", BeanObject.getImage_name());
					}
					// Every entry read without an exception is added, in array order.
					gallery.add(BeanObject);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return gallery;

	}

	/**
	 * Parses a route page into a RoutePageBean whose event holds the route polyline and the
	 * checkpoints. Gson throws on malformed text or a non-object root. As in parseEvents, a status
	 * equal to Codes.JSON_FAILURE throws CustomException before any point is read.
	 */
	public static RoutePageBean parseRoute(String strJson) throws CustomException {

		JsonElement elements;
		JsonParser parser = new JsonParser();
		elements = parser.parse(strJson);

		// Created up front and always attached to the page bean, even when neither "routeList" nor
		// "checkpointList" is present. Callers therefore get a non-null event whose lists may be
		// unset.
		EventBean evenBean = new EventBean();

		JsonObject jsonObject = elements.getAsJsonObject();
		RoutePageBean routePageBean = new RoutePageBean();

		if (jsonObject.has("status")) {

			StatusBean statusBean = new StatusBean();
			JsonObject jsonObject2 = jsonObject.getAsJsonObject("status");
			if (jsonObject2.has("code"))
				statusBean.setStatusCode(jsonObject2.get("code").getAsString());
			if (jsonObject2.has("message"))
				statusBean.setStatusMessage(jsonObject2.get("message")
						.getAsString());
			
			if (statusBean.getStatusCode().equalsIgnoreCase(Codes.JSON_FAILURE)) {
				throw new CustomException(statusBean.getStatusCode(), statusBean.getStatusMessage(),""); 
			}

			routePageBean.setStatus(statusBean);

		}

		if (jsonObject.has("routeList")) {

			ArrayList<RoutePointBean> routePointList = new ArrayList<RoutePointBean>();
			JsonArray  jsonArray = jsonObject.getAsJsonArray("routeList");

			for (JsonElement element : jsonArray) {

				JsonObject jsonObject2 = element.getAsJsonObject();
				RoutePointBean routePointBean = new RoutePointBean();
				// Route points use the keys "routeLat" and "routeLong"; getAsDouble throws on a
				// non-numeric value, which aborts the whole parse.
				if (jsonObject2.has("routeLat"))
					routePointBean.setLatitude(jsonObject2.get("routeLat")
							.getAsDouble());
				if (jsonObject2.has("routeLong"))
					routePointBean.setLongitude(jsonObject2.get("routeLong")
							.getAsDouble());

				routePointList.add(routePointBean);

			}
			evenBean.setRoutePoints(routePointList);

		}
		if (jsonObject.has("checkpointList")) {

			ArrayList<CheckPointBean> checkpointsList = new ArrayList<CheckPointBean>();
			JsonArray  jsonArray = jsonObject
					.getAsJsonArray("checkpointList");

			for (JsonElement element : jsonArray) {

				JsonObject jsonObject2 = element.getAsJsonObject();
				CheckPointBean checkPointBean = new CheckPointBean();
				// Checkpoints here use "lat", "lon", "name" and "description". The map parsers
				// below read the checkpoint text from "desc" instead.
				if (jsonObject2.has("lat"))
					checkPointBean.setLatitude(jsonObject2.get("lat")
							.getAsDouble());
				if (jsonObject2.has("lon"))
					checkPointBean.setLongitude(jsonObject2.get("lon")
							.getAsDouble());
				if (jsonObject2.has("name"))
					checkPointBean.setCheckpointName(jsonObject2.get("name")
							.getAsString());
				if (jsonObject2.has("description"))
					checkPointBean.setDescription(jsonObject2.get("description").getAsString());
				checkpointsList.add(checkPointBean);

			}

			evenBean.setCheckpoints(checkpointsList);

		}
		// Attached after both lists, so the event carries whichever of the two lists were present.
		routePageBean.setEvent(evenBean);
		return routePageBean;

	}




	/**
	 * Reads the server time string from versionVo.cal. Any status is stored without a failure
	 * check, and a missing "versionVo" or "cal" leaves the time unset. The value is kept as a
	 * string; it is not parsed into a date here.
	 */
	public static TimeBean parseTimer(String jsonTimer) {
		JsonElement elements;
		JsonParser parser = new JsonParser();
		elements = parser.parse(jsonTimer);

		JsonObject jsonObject = elements.getAsJsonObject();
		TimeBean timeBean = new TimeBean();

		if (jsonObject.has("status")) {

			StatusBean statusBean = new StatusBean();
			JsonObject jsonObject2 = jsonObject.getAsJsonObject("status");
			if (jsonObject2.has("code"))
				statusBean.setStatusCode(jsonObject2.get("code")
						.getAsString());
			if (jsonObject2.has("message"))
				statusBean.setStatusMessage(jsonObject2.get("message")
						.getAsString());

			timeBean.setStatus(statusBean);

		}

		if (jsonObject.has("versionVo")) {

			JsonObject jsonObject2 = jsonObject.getAsJsonObject("versionVo");
			if (jsonObject2.has("cal"))
				timeBean.setTime(jsonObject2.get("cal").getAsString());

		}

		return timeBean;

	}

	/**
	 * Has the same shape as parseEvents: the status is checked against Codes.JSON_FAILURE first,
	 * then the "eventList" array is read. Its entries become TrainingBeans with title, link and
	 * version. The training list is set only when "eventList" is present.
	 */
	public static TrainingPageBean parseTraining(String strJson) throws CustomException {

		JsonElement elements;
		JsonParser parser = new JsonParser();
		elements = parser.parse(strJson);

		JsonObject jsonObject = elements.getAsJsonObject();
		TrainingPageBean trainingPage = new TrainingPageBean();

		if (jsonObject.has("status")) {

			StatusBean statusBean = new StatusBean();
			JsonObject jsonObject2 = jsonObject.getAsJsonObject("status");
			if (jsonObject2.has("code"))
				statusBean.setStatusCode(jsonObject2.get("code").getAsString());
			if (jsonObject2.has("message"))
				statusBean.setStatusMessage(jsonObject2.get("message")
						.getAsString());
			
			// The throw happens before setStatus, so a failure status never reaches the returned
			// page.
			if (statusBean.getStatusCode().equalsIgnoreCase(Codes.JSON_FAILURE)) {
				throw new CustomException(statusBean.getStatusCode(), statusBean.getStatusMessage(), "");
			}

			trainingPage.setStatus(statusBean);

		}

		if (jsonObject.has("eventList")) {

			ArrayList<TrainingBean> trainingList = new ArrayList<TrainingBean>();
			JsonArray jsonArray = jsonObject.getAsJsonArray("eventList");

			for (JsonElement element : jsonArray) {

				JsonObject jsonObject2 = element.getAsJsonObject();
				TrainingBean trainingBean = new TrainingBean();
				if (jsonObject2.has("title"))
					trainingBean
							.setTitle(jsonObject2.get("title").getAsString());
				if (jsonObject2.has("link"))
					trainingBean.setLink(jsonObject2.get("link").getAsString());
				// A non-integer version makes getAsInt throw, which ends the whole parse, not just
				// this entry.
				if (jsonObject2.has("version"))
					trainingBean.setVersion(jsonObject2.get("version")
							.getAsInt());

				trainingList.add(trainingBean);

			}
			trainingPage.setTrainingList(trainingList);

		}

		return trainingPage;
	}
	



	
	/**
	 * Reads the route-map event list and records each event's version in shared preferences. The
	 * string is parsed with org.json, whose exceptions propagate to the caller. Events are read
	 * only when the status has both "code" and "message" and the code is exactly "1". For any
	 * other status, or none, an empty list is returned and nothing is saved.
	 */
	public static ArrayList<Event> routemapParser(Context mContext, String jsonUrl) throws JSONException {

		int nVersion = 0;
		ArrayList<Event> arlEvents = new ArrayList<Event>();

		// Three-letter ISO 639-2 language code of the device locale, such as "eng". It is appended
		// to each preference key so that every language keeps its own stored versions.
		String code = Locale.getDefault().getISO3Language();

		JSONObject mJsonObject = new JSONObject(jsonUrl);
		
		String code_jsonExtract=null;
		String message_jsonExtract=null;
		
		// Both "code" and "message" must exist, or neither is extracted and the status stays null.
		// A null status fails the "1" test below.
		if (mJsonObject.has("status")
				&& mJsonObject.getJSONObject("status").has("code")
				&& mJsonObject.getJSONObject("status").has("message")) {

			code_jsonExtract=mJsonObject.getJSONObject("status").getString("code");
			message_jsonExtract=mJsonObject.getJSONObject("status").getString("message");
			
		}
		// "1".equals accepts a null code without throwing and compares case-sensitively with no
		// trimming.
		if ("1".equals(code_jsonExtract)) {
			if (mJsonObject.has("eventList")) {
				JSONArray eventList = mJsonObject.getJSONArray("eventList");
				
				// nVersion and strKeyWord are declared outside the loop. A version is saved only
				// for an entry that has both "version" and "keyword", so no entry saves the
				// previous entry's values.
				String strKeyWord = null;
				
				for (int i = 0; i < eventList.length(); i++) {
					JSONObject jsonObject2 = eventList.getJSONObject(i);
					Event mObject = new Event();
					if (jsonObject2.has("title")) {
						if (jsonObject2.getString("title") != null)
							mObject.setTitle(jsonObject2.getString("title"));
					}
					if (jsonObject2.has("link")) {
						if (jsonObject2.getString("link") != null)
							mObject.setLink(jsonObject2.getString("link"));
					}
					// The version is read twice: Integer.parseInt sets the bean from its string
					// form, and getInt keeps the numeric value for the preference. A version of
					// "7" or 7 gives 7 both ways.
					if (jsonObject2.has("version")) {
						if (jsonObject2.getString("version") != null) {
							mObject.setVersion(Integer.parseInt(jsonObject2
									.getString("version")));
						}
						// Feeds the preference write below only for an entry that also has a
						// "keyword".
						nVersion = jsonObject2.getInt("version");
					}
					if (jsonObject2.has("keyword")) {
						if (jsonObject2.getString("keyword") != null) {
							mObject.setKeyCode(jsonObject2.getString("keyword"));
						}
						strKeyWord = jsonObject2.getString("keyword");
					}
					
					
					/*
					 * Add the new version of the file to the shared pref
					 */
					if (jsonObject2.has("version") && jsonObject2.has("keyword"))
						Util.saveIntDataInPref(mContext, "VER_NEW_ROUTEMAP" + strKeyWord + code, nVersion);
					
					// Every entry is added, with or without a version or keyword, in array order.
					arlEvents.add(mObject);
				}
			}
		}

		int len = arlEvents.size();
		return arlEvents;
		
	}
	/**
	 * Builds an Event from a map response. It has three parts: category.checkpoints,
	 * category.hotspots with their child spots, and routeList with each course's points. Unlike
	 * the other parsers it is an instance method. The status is checked first, and a non-zero
	 * numeric code throws CustomException. A JSONException from the status block is caught and
	 * ignored, so parsing goes on. Malformed JSON elsewhere, or a wrongly typed field, throws
	 * JSONException to the caller.
	 */
	public Event parseMapJson(String mJsonResponse) throws CustomException,
			JSONException {

		Event mEvent = new Event();
		JSONObject jObject = new JSONObject(mJsonResponse);

		// Read the status JSON element.
		try {
			// If "code" is non-zero but "message" is missing, the CustomException carries an empty
			// message. A non-numeric code throws NumberFormatException, which is not caught.
			if (jObject.has("status")) {
				JSONObject statusObject = jObject.getJSONObject("status");
				if (statusObject.has("code")) {
					// Integer.parseInt needs a plain integer string: "0" passes, "5" throws
					// CustomException, and a value such as "ok" throws NumberFormatException.
					int nCode = Integer.parseInt(statusObject.getString("code"));
					if (nCode != 0)
						throw new CustomException(2, statusObject
								.optString("message"), statusObject
								.getString("code"));
				}
			}
		} catch (JSONException e) {

		}

		/*
		 * If Category exists
		 */
		if (null != jObject && jObject.has("category")) {
			// A missing "category" leaves both checkpoints and hotspots unset, while routes can
			// still be read below.
			JSONObject jsonCategory = jObject.getJSONObject("category");

			/*
			 * If Checkpoints JSON element exists
			 */
			if (jsonCategory.has("checkpoints")) {

				// Set on the event even when the array is empty, so "checkpoints": [] yields an
				// empty list rather than none.
				ArrayList<Checkpoint> mCheckpoints = new ArrayList<Checkpoint>();

				JSONArray arlArray = jsonCategory.getJSONArray("checkpoints");

				// Extract all the checkpoints from the JSON..
				for (int i = 0; i < arlArray.length(); i++) {

					 Checkpoint mCheckpoint = new Checkpoint();

					JSONObject jsonObject = arlArray.getJSONObject(i);

					// Each coordinate and text field is optional. getDouble accepts a number or a
					// numeric string and throws JSONException otherwise.
					if (jsonObject.has("lat")) {
						Double Lat = jsonObject.getDouble("lat");
						mCheckpoint.setLatitude(Lat);
					}
					if (jsonObject.has("lon")) {
						Double Lon = jsonObject.getDouble("lon");
						mCheckpoint.setLongitude(Lon);
					}
					if (jsonObject.has("name")) {
						String checkpointName = jsonObject.getString("name");
						mCheckpoint.setCheckpoint_name(checkpointName);
					}
					if (jsonObject.has("desc")) {
						String description = jsonObject.getString("desc");
						mCheckpoint.setDescription(description);
					}
					// The "key_word" value is stored as the checkpoint's key, separate from its
					// name.
					if (jsonObject.has("key_word")) {
						String keyWord = jsonObject.getString("key_word");
						mCheckpoint.setCheckpoint_key(keyWord);
					}
					mCheckpoints.add(mCheckpoint);

				}
				int a = mCheckpoints.size();
				// Set the extracted check points to the global bean
				mEvent.setCheckpoints(mCheckpoints);
			}
			// Extract the hotspots and set them to the global bean.
			if (null != jObject && jsonCategory.has("hotspots")) {
				ArrayList<Hotspot> mHotspots = new ArrayList<Hotspot>();
				JSONArray hotspotArray = jsonCategory.getJSONArray("hotspots");
				// An empty "hotspots" array leaves the hotspot list unset, whereas an empty
				// checkpoints array still sets an empty list.
				if (hotspotArray.length() > 0) {
					for (int i = 0; i < hotspotArray.length(); i++) {
						Hotspot mHotspot = new Hotspot();

						JSONObject jsonObject = hotspotArray.getJSONObject(i);

						// The hotspot "type" value is stored as the hotspot's name.
						if (jsonObject.has("type")) {
							String hotspotName = jsonObject.getString("type");
							mHotspot.setName(hotspotName);
						}
						if (jsonObject.has("imageURL")) {
							String imageUrl = jsonObject.getString("imageURL");
							mHotspot.setImg_url(imageUrl);
						}

						// Child spots carry their own lat, lon, name and desc, so each marker
						// under a hotspot type gets its own position and text.
						if (jsonObject.has("childList")) {
							JSONArray childHotspotArray = jsonObject
									.getJSONArray("childList");
							ArrayList<ChildHotSpot> mChildHotSpots = new ArrayList<ChildHotSpot>();
							for (int j = 0; j < childHotspotArray.length(); j++) {
								ChildHotSpot mChildHotSpot = new ChildHotSpot();
								JSONObject childObject = childHotspotArray
										.getJSONObject(j);
								if (childObject.has("lat")) {
									double childLat = childObject
											.getDouble("lat");
									mChildHotSpot.setLatitude(childLat);
								}
								if (childObject.has("lon")) {
									double childLat = childObject
											.getDouble("lon");
									mChildHotSpot.setLongitude(childLat);
								}
								if (childObject.has("name")) {
									String childHotpsotName = childObject
											.getString("name");
									mChildHotSpot.setName(childHotpsotName);
								}
								if (childObject.has("desc")) {
									String childHotspotDesc = childObject
											.getString("desc");
									mChildHotSpot
											.setDescription(childHotspotDesc);
								}
								mChildHotSpots.add(mChildHotSpot);
							}
							// Set the extracted child hotspots to the hotspot.
							mHotspot.setChildHotSpotLists(mChildHotSpots);
						}
						// A hotspot is added whether or not it had children; without "childList"
						// its child list stays unset.
						mHotspots.add(mHotspot);
					}
								// Set the extracted hotspots to the global bean.
					mEvent.setHotSpotList(mHotspots);
				}

			}

		}

		/*
		 * If routeList JSON Element exists
		 */
		if (null != jObject && jObject.has("routeList")) {

			// Route types are read from the top-level "routeList", not from "category".
			JSONArray routeArray = jObject.getJSONArray("routeList");

			// If the routeArray has some objects
			if (routeArray != null && routeArray.length() > 0) {
				ArrayList<RouteType> mRouteTypes = new ArrayList<RouteType>();
				for (int i = 0; i < routeArray.length(); i++) {

					RouteType mRouteType = new RouteType();

					JSONObject jsonObject = routeArray.getJSONObject(i);

					// "course" becomes the route type, and "color" is stored as the raw string
					// found in the JSON.
					if (jsonObject.has("course")) {
						String strType = jsonObject.getString("course");
						mRouteType.setType(strType);
					}
					if (jsonObject.has("color")) {
						String mColor = jsonObject.getString("color");
						mRouteType.setColor(mColor);
					}
					// The points under "childList" form one course's polyline, in array order,
					// with only lat and lon read.
					if (jsonObject.has("childList")) {
						JSONArray strChildHotspotArray = jsonObject
								.getJSONArray("childList");
						ArrayList<RoutePoint> mRoutePoints = new ArrayList<RoutePoint>();
						for (int j = 0; j < strChildHotspotArray.length(); j++) {
							RoutePoint mRoutePoint = new RoutePoint();
							JSONObject childObject = strChildHotspotArray
									.getJSONObject(j);
							if (childObject.has("lat")) {
								double childLat = childObject.getDouble("lat");
								mRoutePoint.setLatitude(childLat);
							}
							if (childObject.has("lon")) {
								double childLat = childObject.getDouble("lon");
								mRoutePoint.setLongitude(childLat);
							}
							mRoutePoints.add(mRoutePoint);
						}
						// Set the route points to the route type.
						mRouteType.setRouteList(mRoutePoints);
					}
					mRouteTypes.add(mRouteType);
					
				}
						// Set the extracted route types to the global bean.
				if (null != mRouteTypes)
					mEvent.setRouteTypeArray(mRouteTypes);
			}
		}

		// The returned event may have any of its three lists unset, depending on which keys the
		// response held.
		return mEvent;
	}

	/**
	 * Mirrors parseMapJson step for step but builds an EventNew. The routes become RouteTypeNew
	 * holding RoutePointNew points. The checkpoint and hotspot beans are the same as in
	 * parseMapJson. The status, empty-array and missing-key rules match that method exactly.
	 */
	public EventNew parseMapJsonNew(String mJsonResponse) throws CustomException,
	JSONException {

EventNew mEventNew = new EventNew();
JSONObject jObject = new JSONObject(mJsonResponse);

// Read the status JSON element.
try {
// Same status handling as parseMapJson: a missing "message" gives an empty message, and a
// non-numeric code propagates NumberFormatException.
if (jObject.has("status")) {
		JSONObject statusObject = jObject.getJSONObject("status");
		if (statusObject.has("code")) {
			// A non-zero integer code throws CustomException with the status message, or an empty
			// message when "message" is absent.
			int nCode = Integer.parseInt(statusObject.getString("code"));
			if (nCode != 0)
				throw new CustomException(2, statusObject
				.optString("message"), statusObject
				.getString("code"));
		}
	}
} catch (JSONException e) {

}

/*
* If Category exists
*/
if (null != jObject && jObject.has("category")) {
	// Without "category" no checkpoints or hotspots are set, though routes below are still read.
	JSONObject jsonCategory = jObject.getJSONObject("category");

	/*
	 * If Checkpoints JSON element exists
	 */
	if (jsonCategory.has("checkpoints")) {
		
	// As in parseMapJson, an empty "checkpoints" array still sets an empty list.
	ArrayList<Checkpoint> mCheckpoints = new ArrayList<Checkpoint>();

	JSONArray arlArray = jsonCategory.getJSONArray("checkpoints");
	
		// Extract all the checkpoints from the JSON..
		for (int i = 0; i < arlArray.length(); i++) {

			Checkpoint mCheckpoint = new Checkpoint();
	
			JSONObject jsonObject = arlArray.getJSONObject(i);

			if (jsonObject.has("lat")) {
				Double Lat = jsonObject.getDouble("lat");
				mCheckpoint.setLatitude(Lat);
			}
			if (jsonObject.has("lon")) {
				Double Lon = jsonObject.getDouble("lon");
				mCheckpoint.setLongitude(Lon);
			}
			if (jsonObject.has("name")) {
				String checkpointName = jsonObject.getString("name");
				mCheckpoint.setCheckpoint_name(checkpointName);
			}
			if (jsonObject.has("desc")) {
				String description = jsonObject.getString("desc");
				mCheckpoint.setDescription(description);
			}
			if (jsonObject.has("key_word")) {
				String keyWord = jsonObject.getString("key_word");
				mCheckpoint.setCheckpoint_key(keyWord);
			}
			mCheckpoints.add(mCheckpoint);
	
		}
		int a = mCheckpoints.size();
		// Set the extracted check points to the global bean
		mEventNew.setCheckpoints(mCheckpoints);
	}
	// Extract the hotspots and set them to the global bean.
	if (null != jObject && jsonCategory.has("hotspots")) {
		ArrayList<Hotspot> mHotspots = new ArrayList<Hotspot>();
		JSONArray hotspotArray = jsonCategory.getJSONArray("hotspots");
		// An empty "hotspots" array leaves the hotspot list unset.
		if (hotspotArray.length() > 0) {
			for (int i = 0; i < hotspotArray.length(); i++) {
				Hotspot mHotspot = new Hotspot();
	
				JSONObject jsonObject = hotspotArray.getJSONObject(i);
	
				if (jsonObject.has("type")) {
					String hotspotName = jsonObject.getString("type");
					mHotspot.setName(hotspotName);
				}
				if (jsonObject.has("imageURL")) {
					String imageUrl = jsonObject.getString("imageURL");
					mHotspot.setImg_url(imageUrl);
				}
	
				// Child spots are read only when the hotspot has "childList"; otherwise its child
				// list is never set.
				if (jsonObject.has("childList")) {
					JSONArray childHotspotArray = jsonObject
					.getJSONArray("childList");
					ArrayList<ChildHotSpot> mChildHotSpots = new ArrayList<ChildHotSpot>();
					for (int j = 0; j < childHotspotArray.length(); j++) {
						ChildHotSpot mChildHotSpot = new ChildHotSpot();
						JSONObject childObject = childHotspotArray
						.getJSONObject(j);
						if (childObject.has("lat")) {
							double childLat = childObject
							.getDouble("lat");
							mChildHotSpot.setLatitude(childLat);
						}
						if (childObject.has("lon")) {
							double childLat = childObject
							.getDouble("lon");
							mChildHotSpot.setLongitude(childLat);
						}
						if (childObject.has("name")) {
							String childHotpsotName = childObject
							.getString("name");
							mChildHotSpot.setName(childHotpsotName);
						}
						if (childObject.has("desc")) {
							String childHotspotDesc = childObject
							.getString("desc");
							mChildHotSpot
							.setDescription(childHotspotDesc);
						}
						mChildHotSpots.add(mChildHotSpot);
					}
					// Set the extracted child hotspots to the hotspot.
					mHotspot.setChildHotSpotLists(mChildHotSpots);
				}
				mHotspots.add(mHotspot);
			}
										// Set the extracted hotspots to the global bean.
			mEventNew.setHotSpotList(mHotspots);
		}
	
	}
	
}

/*
* If routeList JSON Element exists
*/
if (null != jObject && jObject.has("routeList")) {

	// Read from the response root, independent of whether "category" existed.
	JSONArray routeArray = jObject.getJSONArray("routeList");

	// If the routeArray has some objects
	if (routeArray != null && routeArray.length() > 0) {
		// Only created for a non-empty "routeList", so an empty array leaves the route types
		// unset.
		ArrayList<RouteTypeNew> mRouteTypes = new ArrayList<RouteTypeNew>();
		for (int i = 0; i < routeArray.length(); i++) {
	
			RouteTypeNew mRouteType = new RouteTypeNew();
	
			JSONObject jsonObject = routeArray.getJSONObject(i);
	
			if (jsonObject.has("course")) {
				String strType = jsonObject.getString("course");
				mRouteType.setType(strType);
			}
			if (jsonObject.has("color")) {
				String mColor = jsonObject.getString("color");
				mRouteType.setColor(mColor);
			}
			// Points keep their JSON order, and each takes only lat and lon.
			if (jsonObject.has("childList")) {
				JSONArray strChildHotspotArray = jsonObject
				.getJSONArray("childList");
				ArrayList<RoutePointNew> mRoutePoints = new ArrayList<RoutePointNew>();
				for (int j = 0; j < strChildHotspotArray.length(); j++) {
				RoutePointNew mRoutePoint = new RoutePointNew();
				JSONObject childObject = strChildHotspotArray
				.getJSONObject(j);
				if (childObject.has("lat")) {
					double childLat = childObject.getDouble("lat");
					mRoutePoint.setLatitude(childLat);
				}
				if (childObject.has("lon")) {
					double childLat = childObject.getDouble("lon");
					mRoutePoint.setLongitude(childLat);
				}
				mRoutePoints.add(mRoutePoint);
			}
						// Set the route points to the route type.
			mRouteType.setRouteList(mRoutePoints);
		}
		// Each course is added whether or not it had a "childList".
		mRouteTypes.add(mRouteType);
			
		}
					// Set the extracted route types to the global bean.
		if (null != mRouteTypes)
			mEventNew.setRouteTypeArray(mRouteTypes);
	}
}

// Returned even when only the status was present, in which case every list is unset.
return mEventNew;
}
	
	

}
