/*
 * Parses JSON content lists into CMSBean, EventNew or URLVersionBean lists, using the same status
 * check, eventList walk and version-recording scheme as CMS_UrlListParser. status.code is read
 * only when status has both code and message. Apart from mapsPdfParser and
 * parseTrainingURLVersions, entries are parsed only when the code equals "0". Except for
 * cmsParser's caller-supplied prefix, the preference keys are the same strings CMS_UrlListParser
 * writes, such as VER_NEW_EVENTS plus title and VER_NEW_ROUTEMAP plus keyword.
 */
package com.brimeria.marathon2014.parsers;

import android.app.Activity;
import android.content.Context;

import com.brimeria.marathon2014.beans.CMSBean;
import com.brimeria.marathon2014.beans.EventNew;
import com.brimeria.marathon2014.beans.URLVersionBean;
import com.brimeria.marathon2014.utility.CustomException;
import com.brimeria.marathon2014.utility.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMS_UrlListParserNew {
	
	/**
	 * The flag argument is the entire key prefix, joined directly to the title: flag VER_NEW_FAQS_
	 * and title Parking give VER_NEW_FAQS_Parking. The link comes from link, not cmsURL.
	 */
	public static ArrayList<CMSBean> cmsParser(Context ctx, String result, String flag) throws JSONException{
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
					// Title and version outlive each iteration, so an entry lacking them reuses
					// the previous entry's values in its preference.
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
						Util.saveIntDataInPref(ctx, flag+event_title, version );
						events.add(event);
					}
					
				}
				
				// Set only inside the status check, so a status other than "0" returns null, as
				// does empty input. Status "0" without eventList returns an empty list.
				list = events;
			}
		}
		
		
		return list;
	}
	
	/**
	 * Builds EventNew objects and writes the same VER_NEW_EVENTS plus title keys as
	 * CMS_UrlListParser.eventsParser. Returns null for empty input and an empty list for any
	 * status other than "0".
	 */
	public static ArrayList<EventNew> eventsParser(Context ctx, String result) throws JSONException{
		ArrayList<EventNew> list = null;
		ArrayList<EventNew> events = new ArrayList<EventNew>();
		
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
						EventNew event = new EventNew();
						
						if(eventObj.has("title") && eventObj.getString("title")!=null){
							event.setTitle(eventObj.getString("title"));
							event_title = eventObj.getString("title");
						}
						if(eventObj.has("link") && eventObj.getString("link")!=null){
							event.setLink(eventObj.getString("link"));
						}
						if(eventObj.has("version") && eventObj.getString("version")!=null){
							// A version that is not numeric throws JSONException, abandoning the
							// whole list.
							version=eventObj.getInt("version");
						}
						Util.saveIntDataInPref(ctx, "VER_NEW_EVENTS"+event_title, version );
						events.add(event);
					}
					
				}
				
			}
			
			list = events;
		}
		
		return list;
	}
	
	/**
	 * When status.code is "0", the entries come from the bundled asset
	 * pdfmaps_with_inner_versions.txt instead of the response; otherwise the response's own
	 * eventList is used. The input is parsed without an empty check, and no preference is written.
	 */
	public static ArrayList<EventNew> mapsPdfParser(Context ctx, String result) throws JSONException{
		ArrayList<EventNew> events = new ArrayList<EventNew>();
		
		JSONObject jsonObj = new JSONObject(result);
		
		String statusCode = null;
		if( jsonObj.has("status") && jsonObj.getJSONObject("status").has("code") && jsonObj.getJSONObject("status").has("message")  ){
			statusCode = jsonObj.getJSONObject("status").getString("code");
			String statusMessage = jsonObj.getJSONObject("status").getString("message");
		}
		
		if("0".equals(statusCode)){
			//get file from asset folder
			String file_result = new Util().getFileAssets(ctx, "pdfmaps_with_inner_versions.txt");
			jsonObj = new JSONObject(file_result);
		}
		
		if( jsonObj.has("eventList")  ){
			JSONArray eventsArray = jsonObj.getJSONArray("eventList");
			int version = 0;
			for(int i=0; i<eventsArray.length(); i++){
				JSONObject eventObj = eventsArray.getJSONObject(i);
				EventNew event = new EventNew();
				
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
	
	/*
	 * Parses title, link, version and info of each entry; a status code of 0 is reported as a server error.
	 */
	public static ArrayList<URLVersionBean> parseTrainingURLVersions(Activity activity, String flag, String result) throws CustomException, JSONException{
		
		ArrayList<URLVersionBean> list = new ArrayList<URLVersionBean>();
		
		// A missing status, code or eventList throws JSONException.
		JSONObject jsonObject = new JSONObject(result);
		
		// The integer code 0 raises CustomException with the server's message; any other code
		// proceeds.
		if( jsonObject.getJSONObject("status").getInt("code") == 0 ){
			throw new CustomException(0, jsonObject.getJSONObject("status").getString("message"), "Error Server");
		}
		
		JSONArray jsonArray = jsonObject.getJSONArray("eventList");
			String title = null;
			String url = null;
			int version = 0;
			String info = null;
			for(int i =0; i<jsonArray.length(); i++){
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
				// Stored only for a non-null flag, under VER_NEW_TRAINING_ + flag + title. An
				// entry without a title or version reuses the previous entry's values.
				if(flag!=null){
					Util.saveIntDataInPref(activity, "VER_NEW_TRAINING_"+flag+title, version );
				}
				list.add(mURLVerBean);
			}
		
		return list;
		
	}
	
	
	/**
	 * Keys versions by keyword under VER_NEW_ROUTEMAP rather than by title, and also sets each
	 * EventNew's own version.
	 */
	public static ArrayList<EventNew> routemapParser(Context ctx, String result) throws JSONException{
		ArrayList<EventNew> list = null;
		ArrayList<EventNew> events = new ArrayList<EventNew>();
		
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
						EventNew event = new EventNew();
						
						if(eventObj.has("title") && eventObj.getString("title")!=null){
							event.setTitle(eventObj.getString("title"));
						}
						if(eventObj.has("link") && eventObj.getString("link")!=null){
							event.setLink(eventObj.getString("link"));
						}
						if(eventObj.has("version")){
							if(eventObj.getString("version")!=null){
								// Integer.parseInt accepts only a plain integer string; other text
								// throws NumberFormatException before getInt runs.
								event.setVersion(Integer.parseInt(eventObj.getString("version")));
							}
							version=eventObj.getInt("version");
						}
						if(eventObj.has("keyword")){
							if(eventObj.getString("keyword")!=null){
								event.setKeyCode(eventObj.getString("keyword"));
							}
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
