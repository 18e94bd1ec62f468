/*
 * Turns JSON content-list responses into lists of Event, CMSBean or URLVersionBean objects, and
 * most parsers also record each entry's version number through Util.saveIntDataInPref. The
 * preference key is a fixed prefix plus a per-entry string. The parsers share one pattern: read
 * status.code only when status has both code and message, continue only when the code matches the
 * expected value, then walk eventList and copy the fields that are present into a new bean per
 * entry. In eventsParser, eventsParserFaq, eventsParserTransportation,
 * parseCombinedEventsRoutesParser and routemapParser, empty input yields null, while an unexpected
 * status or a missing eventList yields an empty list. Malformed JSON and non-numeric versions
 * surface as JSONException to the caller.
 */
package com.brimeria.marathon2014.parsers;

import android.app.Activity;
import android.content.Context;

import com.brimeria.marathon2014.beans.CMSBean;
import com.brimeria.marathon2014.beans.Event;
import com.brimeria.marathon2014.beans.URLVersionBean;
import com.brimeria.marathon2014.utility.CustomException;
import com.brimeria.marathon2014.utility.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMS_UrlListParser {
	
	/**
	 * Builds one Event per eventList entry from title and link, and stores its version under
	 * "VER_NEW_EVENTS" plus the title with no separator. For example, an entry titled Race with
	 * version 4 writes VER_NEW_EVENTSRace = 4.
	 */
	public static ArrayList<Event> eventsParser(Context ctx, String result) throws JSONException{
		ArrayList<Event> list = null;
		ArrayList<Event> events = new ArrayList<Event>();
		
		if(Util.notEmpty(result)){
			JSONObject jsonObj = new JSONObject(result);
			
			String statusCode = null;
			// status.code is read with getString, so a JSON number 0 and the string "0" both match
			// "0" below. If status lacks either code or message, statusCode stays null and no
			// entries are parsed.
			if( jsonObj.has("status") && jsonObj.getJSONObject("status").has("code") && jsonObj.getJSONObject("status").has("message")  ){
				statusCode = jsonObj.getJSONObject("status").getString("code");
				String statusMessage = jsonObj.getJSONObject("status").getString("message");
			}
			
			if( "0".equals(statusCode)){
				
				if( jsonObj.has("eventList")  ){
					JSONArray eventsArray = jsonObj.getJSONArray("eventList");
					// event_title and version live outside the loop, so an entry missing title or
					// version keeps the previous entry's value. Entries {title A, version 3} then
					// {title B} both store 3, under VER_NEW_EVENTSA and VER_NEW_EVENTSB. Before
					// any title is seen, the key ends in the text null.
					String event_title = null;
					int version = 0;
					for(int i=0; i<eventsArray.length(); i++){
						JSONObject eventObj = eventsArray.getJSONObject(i);
						Event event = new Event();
						
						if(eventObj.has("title") && eventObj.getString("title")!=null){
							event.setTitle(eventObj.getString("title"));
							event_title = eventObj.getString("title");
						}
						if(eventObj.has("link") && eventObj.getString("link")!=null){
							event.setLink(eventObj.getString("link"));
						}
						if(eventObj.has("version") && eventObj.getString("version")!=null){
							// getInt accepts a number or a numeric string; any other value throws
							// JSONException, which aborts the whole parse and discards entries
							// already built.
							version=eventObj.getInt("version");
						}
						// Runs for every entry, even when title or version was absent, so the
						// preference is written with the carried-over or initial values.
						Util.saveIntDataInPref(ctx, "VER_NEW_EVENTS"+event_title, version );
						events.add(event);
					}
					
				}
				
			}
			
			// Reached whether or not the status matched, so a non-"0" status returns an empty list
			// rather than null.
			list = events;
		}
		
		
		return list;
	}
	
	/**
	 * Same flow as eventsParser, but it builds CMSBean objects and takes the link from cmsURL
	 * instead of link. Versions are keyed as "VER_NEW_FAQS_" plus title, e.g.
	 * VER_NEW_FAQS_Parking.
	 */
	public static ArrayList<CMSBean> eventsParserFaq(Context ctx, String result) throws JSONException{
		ArrayList<CMSBean> list = null;
		ArrayList<CMSBean> events = new ArrayList<CMSBean>();
		
		if(Util.notEmpty(result)){
			JSONObject jsonObj = new JSONObject(result);
			
			String statusCode = null;
			if( jsonObj.has("status") && jsonObj.getJSONObject("status").has("code") && jsonObj.getJSONObject("status").has("message")  ){
				statusCode = jsonObj.getJSONObject("status").getString("code");
				String statusMessage = jsonObj.getJSONObject("status").getString("message");
			}
			
			if( "0".equals(statusCode)){
				
				if( jsonObj.has("eventList")  ){
					JSONArray eventsArray = jsonObj.getJSONArray("eventList");
					String event_title = null;
					int version = 0;
					for(int i=0; i<eventsArray.length(); i++){
						JSONObject eventObj = eventsArray.getJSONObject(i);
						CMSBean event = new CMSBean();
						
						if(eventObj.has("title") && eventObj.getString("title")!=null){
							event.setTitle(eventObj.getString("title"));
							event_title = eventObj.getString("title");
						}
						if(eventObj.has("cmsURL") && eventObj.getString("cmsURL")!=null){
							event.setLink(eventObj.getString("cmsURL"));
						}
						if(eventObj.has("version") && eventObj.getString("version")!=null){
							version=eventObj.getInt("version");
						}
						Util.saveIntDataInPref(ctx, "VER_NEW_FAQS_"+event_title, version );
						events.add(event);
					}
					
				}
				
			}
			
			list = events;
		}
		
		
		return list;
	}
	
	/**
	 * Same flow as eventsParserFaq, but it reads the link field and uses the prefix
	 * "VER_NEW_TRANSPORTATION_". Entries are parsed only when status.code is "1", so a response
	 * with code "0" gives an empty list.
	 */
	public static ArrayList<CMSBean> eventsParserTransportation(Context ctx, String result) throws JSONException{
		ArrayList<CMSBean> list = null;
		ArrayList<CMSBean> events = new ArrayList<CMSBean>();
		
		if(Util.notEmpty(result)){
			JSONObject jsonObj = new JSONObject(result);
			
			String statusCode = null;
			if( jsonObj.has("status") && jsonObj.getJSONObject("status").has("code") && jsonObj.getJSONObject("status").has("message")  ){
				statusCode = jsonObj.getJSONObject("status").getString("code");
				String statusMessage = jsonObj.getJSONObject("status").getString("message");
			}
			
			if( "1".equals(statusCode)){
				
				if( jsonObj.has("eventList")  ){
					JSONArray eventsArray = jsonObj.getJSONArray("eventList");
					String event_title = null;
					int version = 0;
					for(int i=0; i<eventsArray.length(); i++){
						JSONObject eventObj = eventsArray.getJSONObject(i);
						CMSBean event = new CMSBean();
						
						if(eventObj.has("title") && eventObj.getString("title")!=null){
							event.setTitle(eventObj.getString("title"));
							event_title = eventObj.getString("title");
						}
						if(eventObj.has("link") && eventObj.getString("link")!=null){
							event.setLink(eventObj.getString("link"));
						}
						if(eventObj.has("version") && eventObj.getString("version")!=null){
							version=eventObj.getInt("version");
						}
						Util.saveIntDataInPref(ctx, "VER_NEW_TRANSPORTATION_"+event_title, version );
						events.add(event);
					}
					
				}
				
			}
			
			list = events;
		}
		
		
		return list;
	}
	
	/**
	 * Parses cmsURL entries into CMSBean objects and stores versions under "VER_NEW_EXPOINFO" plus
	 * title, with no separator.
	 */
	public static ArrayList<CMSBean> expoInfoParser(Context ctx, String result) throws JSONException{
		ArrayList<CMSBean> list = null;
		ArrayList<CMSBean> events = new ArrayList<CMSBean>();
		
		if(Util.notEmpty(result)){
			JSONObject jsonObj = new JSONObject(result);
			
			String statusCode = null;
			if( jsonObj.has("status") && jsonObj.getJSONObject("status").has("code") && jsonObj.getJSONObject("status").has("message")  ){
				statusCode = jsonObj.getJSONObject("status").getString("code");
				String statusMessage = jsonObj.getJSONObject("status").getString("message");
			}
			
			if( "0".equals(statusCode)){
				
				if( jsonObj.has("eventList")  ){
					JSONArray eventsArray = jsonObj.getJSONArray("eventList");
					String event_title = null;
					int version = 0;
					for(int i=0; i<eventsArray.length(); i++){
						JSONObject eventObj = eventsArray.getJSONObject(i);
						CMSBean event = new CMSBean();
						
						if(eventObj.has("title") && eventObj.getString("title")!=null){
							event.setTitle(eventObj.getString("title"));
							event_title = eventObj.getString("title");
						}
						if(eventObj.has("cmsURL") && eventObj.getString("cmsURL")!=null){
							event.setLink(eventObj.getString("cmsURL"));
						}
						if(eventObj.has("version") && eventObj.getString("version")!=null){
							version=eventObj.getInt("version");
						}
						Util.saveIntDataInPref(ctx, "VER_NEW_EXPOINFO"+event_title, version );
						events.add(event);
					}
					
				}
				
				// Assigned only inside the status check, so a status other than "0" returns null
				// here. Status "0" without eventList returns an empty list.
				list = events;
			}
		}
		
		
		return list;
	}
	
	/**
	 * Has no empty-input check, so result goes straight to new JSONObject. When status.code is
	 * "0", the entries come from the bundled asset pdfmaps_with_inner_versions.txt; with any other
	 * or missing status, the response's own eventList is read. Each entry supplies title, link and
	 * keyword (as key code), and no preference is written.
	 */
	public static ArrayList<Event> mapsPdfParser(Context ctx, String result) throws JSONException{
		ArrayList<Event> events = new ArrayList<Event>();
		
		JSONObject jsonObj = new JSONObject(result);
		
		String statusCode = null;
		if( jsonObj.has("status") && jsonObj.getJSONObject("status").has("code") && jsonObj.getJSONObject("status").has("message")  ){
			statusCode = jsonObj.getJSONObject("status").getString("code");
			String statusMessage = jsonObj.getJSONObject("status").getString("message");
		}
		
		if("0".equals(statusCode)){
			//get file from asset folder
			String file_result = new Util().getFileAssets(ctx, "pdfmaps_with_inner_versions.txt");
			// Replaces the parsed response, so from here on only the asset's eventList is used.
			// Asset content that is not a JSON object throws JSONException.
			jsonObj = new JSONObject(file_result);
		}
		
		if( jsonObj.has("eventList")  ){
			JSONArray eventsArray = jsonObj.getJSONArray("eventList");
			int version = 0;
			for(int i=0; i<eventsArray.length(); i++){
				JSONObject eventObj = eventsArray.getJSONObject(i);
				Event event = new Event();
				
				if(eventObj.has("title") && eventObj.getString("title")!=null){
					event.setTitle(eventObj.getString("title"));
				}
				if(eventObj.has("link") && eventObj.getString("link")!=null){
					event.setLink(eventObj.getString("link"));
				}
				if(eventObj.has("version") && eventObj.getString("version")!=null){
					version=eventObj.getInt("version");
				}
				if(eventObj.has("keyword") && eventObj.getString("keyword")!=null){
					event.setKeyCode(eventObj.getString("keyword"));
				}
				events.add(event);
			}
			
		}
		
		return events;
	}
	

	/**
	 * Builds Event objects carrying a CMS link (cmsURL), a route link (routeURL), tagKey,
	 * eventKey, shortDesc and distance. Each field is taken only when Util.notEmpty accepts its
	 * string, so blank values leave the setter uncalled.
	 */
	public static ArrayList<Event> parseCombinedEventsRoutesParser(Context ctx, String result) throws JSONException{
		ArrayList<Event> list = null;
		ArrayList<Event> events = new ArrayList<Event>();
		
		if(Util.notEmpty(result)){
			JSONObject jsonObj = new JSONObject(result);
			
			String statusCode = null;
			if( jsonObj.has("status") && jsonObj.getJSONObject("status").has("code") && jsonObj.getJSONObject("status").has("message")  ){
				statusCode = jsonObj.getJSONObject("status").getString("code");
				String statusMessage = jsonObj.getJSONObject("status").getString("message");
			}
			
			if( "0".equals(statusCode)){
				
				if( jsonObj.has("eventList")  ){
					JSONArray eventsArray = jsonObj.getJSONArray("eventList");
					String cms_event_title = null;
					String route_event_title = null;
					int version = 0;
					for(int i=0; i<eventsArray.length(); i++){
						JSONObject eventObj = eventsArray.getJSONObject(i);
						Event event = new Event();
						
						if(eventObj.has("title") && Util.notEmpty(eventObj.getString("title"))){
							event.setTitle(eventObj.getString("title"));
						}
						if(eventObj.has("cmsURL") && Util.notEmpty(eventObj.getString("cmsURL"))){
							event.setLink(eventObj.getString("cmsURL"));
						}
						if(eventObj.has("routeURL") && Util.notEmpty(eventObj.getString("routeURL"))){
							event.setRouteUrl(eventObj.getString("routeURL"));
						}
						if(eventObj.has("version") && Util.notEmpty(eventObj.getString("version"))){
							version=eventObj.getInt("version");
						}
						if(eventObj.has("tagKey") && Util.notEmpty(eventObj.getString("tagKey"))){
							event.setKeyCode(eventObj.getString("tagKey"));
							cms_event_title = eventObj.getString("tagKey");
						}
						if(eventObj.has("eventKey") && Util.notEmpty(eventObj.getString("eventKey"))){
							event.setEvent_key(eventObj.getString("eventKey"));
							route_event_title = eventObj.getString("eventKey");
						}
						if(eventObj.has("shortDesc") && Util.notEmpty(eventObj.getString("shortDesc"))){
							event.setDescription(eventObj.getString("shortDesc"));
						}
						if(eventObj.has("distance") && Util.notEmpty(eventObj.getString("distance"))){
							event.setDistance(eventObj.getString("distance"));
						}
						
						// Each entry writes two preferences that share one version, one keyed by
						// tagKey and one by eventKey. For example, tagKey T1, eventKey E1 and
						// version 2 write VER_NEW_EVENTS_ROUTEMAP_CMS_T1 = 2 and
						// VER_NEW_EVENTS_ROUTEMAP_ROUTE_E1 = 2. A missing key reuses the previous
						// entry's value.
						Util.saveIntDataInPref(ctx, "VER_NEW_EVENTS_ROUTEMAP_CMS_"+cms_event_title, version );
						Util.saveIntDataInPref(ctx, "VER_NEW_EVENTS_ROUTEMAP_ROUTE_"+route_event_title, version );
						events.add(event);
					}
					
				}
				
			}
			
			list = events;
		}
		
		
		return list;
	}
	
	/*
	 * Parses title, link, version and info of each entry; a status code of 0 is reported as a server error.
	 */
	public static ArrayList<URLVersionBean> parseTrainingURLVersions(Activity activity, String flag, String result) throws CustomException, JSONException{
		
		ArrayList<URLVersionBean> list = new ArrayList<URLVersionBean>();
		
		// There is no empty-input check, and a missing status, code or eventList throws
		// JSONException.
		JSONObject jsonObject = new JSONObject(result);
		
		// code is read as an int here, unlike the string comparison in the other parsers, so any
		// nonzero code, including 1, goes on to parsing.
		if( jsonObject.getJSONObject("status").getInt("code") == 0 ){
			throw new CustomException(0, jsonObject.getJSONObject("status").getString("message"), "Error Server");
		}
		
		JSONArray jsonArray = jsonObject.getJSONArray("eventList");
			String title = null;
			String url = null;
			int version = 0;
			String info = null;
			for(int i =0; i<jsonArray.length(); i++){
				// jsonObject is reused for each entry; the response object is not needed once
				// status and eventList have been read.
				jsonObject = jsonArray.getJSONObject(i);
				
				URLVersionBean mURLVerBean = new URLVersionBean();
				
				if(jsonObject.has("title")){
					title = jsonObject.getString("title");
					mURLVerBean.setTitle(title);
				}
				if(jsonObject.has("link")){
					url = jsonObject.getString("link");
					mURLVerBean.setUrl(url);
				}
				if(jsonObject.has("version")){
					version = jsonObject.getInt("version");
				}
				if(jsonObject.has("info")){
					info = jsonObject.getString("info");
					mURLVerBean.setInfo(info);
				}
				// Versions are stored only when the caller passes a flag, under
				// "VER_NEW_TRAINING_" + flag + title. For example, flag A and title Plan give
				// VER_NEW_TRAINING_APlan. Title and version carry over from the previous entry
				// when absent.
				if(flag!=null){
					Util.saveIntDataInPref(activity, "VER_NEW_TRAINING_"+flag+title, version );
				}
				list.add(mURLVerBean);
			}
		
		return list;
		
	}
	
	
	/**
	 * Stores each version under "VER_NEW_ROUTEMAP" plus the keyword rather than the title, so
	 * entries that share a keyword overwrite one preference. The version is also set on the Event
	 * itself.
	 */
	public static ArrayList<Event> routemapParser(Context ctx, String result) throws JSONException{
		ArrayList<Event> list = null;
		ArrayList<Event> events = new ArrayList<Event>();
		
		if(Util.notEmpty(result)){
			JSONObject jsonObj = new JSONObject(result);
			
			String statusCode = null;
			if( jsonObj.has("status") && jsonObj.getJSONObject("status").has("code") && jsonObj.getJSONObject("status").has("message")  ){
				statusCode = jsonObj.getJSONObject("status").getString("code");
				String statusMessage = jsonObj.getJSONObject("status").getString("message");
			}
			
			if( "0".equals(statusCode)){
				
				if( jsonObj.has("eventList")  ){
					JSONArray eventsArray = jsonObj.getJSONArray("eventList");
					String event_title = null;
					int version = 0;
					for(int i=0; i<eventsArray.length(); i++){
						JSONObject eventObj = eventsArray.getJSONObject(i);
						Event event = new Event();
						
						if(eventObj.has("title") && eventObj.getString("title")!=null){
							event.setTitle(eventObj.getString("title"));
						}
						if(eventObj.has("link") && eventObj.getString("link")!=null){
							event.setLink(eventObj.getString("link"));
						}
						if(eventObj.has("version")){
							if(eventObj.getString("version")!=null){
								// Integer.parseInt accepts only a plain integer string such as
								// "3"; other text throws NumberFormatException before getInt runs.
								event.setVersion(Integer.parseInt(eventObj.getString("version")));
							}
							version=eventObj.getInt("version");
						}
						if(eventObj.has("keyword")){
							if(eventObj.getString("keyword")!=null){
								event.setKeyCode(eventObj.getString("keyword"));
							}
							// event_title is assigned outside the null check, so it updates
							// whenever a keyword is present.
							event_title = eventObj.getString("keyword");
						}
						if(eventObj.has("eventKey")){
							if(eventObj.getString("eventKey")!=null){
								event.setEvent_key(eventObj.getString("eventKey"));
							}
						}
						Util.saveIntDataInPref(ctx, "VER_NEW_ROUTEMAP"+event_title, version );
						events.add(event);
					}
					
				}
				
			}
			
			list = events;
		}
		
		
		return list;
	}

}
