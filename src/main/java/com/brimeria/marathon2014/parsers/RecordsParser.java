/*
 * Converts three kinds of records JSON into beans: participant statistics per event, top-ten
 * runner lists and world-record lists, the latter two split into men and women. Every method
 * catches any exception, prints it and returns whatever was built so far. Callers therefore get an
 * empty or partly filled result rather than an error.
 */
package com.brimeria.marathon2014.parsers;

import com.brimeria.marathon2014.beans.RecordsCombinedBean;
import com.brimeria.marathon2014.beans.RecordsDataBean;
import com.brimeria.marathon2014.beans.RecordsStatisticsBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RecordsParser {

	/**
	 * Each entry of "statistics_list" must have "event" and "participants"; an entry lacking
	 * either stops the loop, leaving only the earlier entries in the list.
	 */
	public static ArrayList<RecordsStatisticsBean> parseStatistics(
			String jsonString) {

		ArrayList<RecordsStatisticsBean> list_beans_statistics = new ArrayList<RecordsStatisticsBean>();
		JSONObject statObj = null;
		Object jobj = null;
		try {
			jobj = new JSONTokener(jsonString).nextValue();
			// A top-level value that is not an object fails the cast and is caught, giving an
			// empty list.
			if (((JSONObject) jobj).has("statistics_list")) {

				JSONArray jsonArray = ((JSONObject) jobj)
						.getJSONArray("statistics_list");
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						RecordsStatisticsBean tempstat = new RecordsStatisticsBean();
						// Casting each element to JSONObject means a non-object entry also ends
						// parsing.
						statObj = (JSONObject) jsonArray.get(i);
						tempstat.setEventName(statObj.getString("event"));
						tempstat.setNumParticapants(statObj
								.getInt("participants"));
						list_beans_statistics.add(tempstat);
					}
				}
			}

		} catch (Exception e1) {

			e1.printStackTrace();
		}

		return list_beans_statistics;
	}

	public static RecordsCombinedBean parseTop10Records(String jsonString) {

		RecordsCombinedBean combinedBean = new RecordsCombinedBean();
		ArrayList<RecordsDataBean> list_beans_mens = new ArrayList<RecordsDataBean>();
		ArrayList<RecordsDataBean> list_beans_womens = new ArrayList<RecordsDataBean>();
		JSONObject statObj = null;
		Object jobj = null;
		try {
			jobj = new JSONTokener(jsonString).nextValue();
			// A list is handed to the combined bean only after all its entries parse. If the third
			// men's entry lacks "club", the two built beans are dropped, setMensBean is never
			// called, and the women's list is not read either.
			if (((JSONObject) jobj).has("toptengermans_list_men")) {

				JSONArray jsonArray = ((JSONObject) jobj)
						.getJSONArray("toptengermans_list_men");
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						RecordsDataBean tempstat = new RecordsDataBean();
						statObj = (JSONObject) jsonArray.get(i);
						tempstat.setName(statObj.getString("name"));
						tempstat.setClub_name(statObj.getString("club"));
						tempstat.setTarget_time(statObj.getString("target_time"));
						list_beans_mens.add(tempstat);
					}
					// An empty array also skips the setter, so the combined bean keeps its own
					// default for that list.
					combinedBean.setMensBean(list_beans_mens);
				}
			}
			if (((JSONObject) jobj).has("toptengermans_list_women")) {

				JSONArray jsonArray = ((JSONObject) jobj)
						.getJSONArray("toptengermans_list_women");
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						RecordsDataBean tempstat = new RecordsDataBean();
						statObj = (JSONObject) jsonArray.get(i);
						tempstat.setName(statObj.getString("name"));
						tempstat.setClub_name(statObj.getString("club"));
						tempstat.setTarget_time(statObj.getString("target_time"));
						list_beans_womens.add(tempstat);
					}
					combinedBean.setWomensBean(list_beans_womens);
				}
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return combinedBean;
	}

	/**
	 * Follows the same flow as parseTop10Records, but each record holds name, country, marathon
	 * name, year and target time instead of a club.
	 */
	public static RecordsCombinedBean parseWorldRecords(String jsonString) {

		RecordsCombinedBean combinedBean = new RecordsCombinedBean();
		ArrayList<RecordsDataBean> list_beans_mens = new ArrayList<RecordsDataBean>();
		ArrayList<RecordsDataBean> list_beans_womens = new ArrayList<RecordsDataBean>();
		JSONObject statObj = null;
		Object jobj = null;
		try {
			jobj = new JSONTokener(jsonString).nextValue();

			if (((JSONObject) jobj).has("worldrecords_list_men")) {

				JSONArray jsonArray = ((JSONObject) jobj)
						.getJSONArray("worldrecords_list_men");
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						RecordsDataBean tempstat = new RecordsDataBean();
						statObj = (JSONObject) jsonArray.get(i);
						tempstat.setName(statObj.getString("name"));
						tempstat.setCountry(statObj.getString("country"));
						tempstat.setMarathon_name(statObj.getString("marathon_name"));
						tempstat.setYear(statObj.getString("year"));
						tempstat.setTarget_time(statObj.getString("target_time"));
						list_beans_mens.add(tempstat);
					}
					combinedBean.setMensBean(list_beans_mens);
				}
			}
			// The women's list is read even when the men's key is absent.
			if (((JSONObject) jobj).has("worldrecords_list_women")) {

				JSONArray jsonArray = ((JSONObject) jobj)
						.getJSONArray("worldrecords_list_women");
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						RecordsDataBean tempstat = new RecordsDataBean();
						statObj = (JSONObject) jsonArray.get(i);
						tempstat.setName(statObj.getString("name"));
						tempstat.setCountry(statObj.getString("country"));
						tempstat.setMarathon_name(statObj.getString("marathon_name"));
						tempstat.setYear(statObj.getString("year"));
						tempstat.setTarget_time(statObj.getString("target_time"));
						list_beans_womens.add(tempstat);
					}
					combinedBean.setWomensBean(list_beans_womens);
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return combinedBean;
	}
}
