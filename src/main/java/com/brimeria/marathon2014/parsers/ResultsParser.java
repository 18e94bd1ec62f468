/*
 * Turns JSON text from the results feeds into bean objects. Each public static method takes a raw
 * response string, parses it with org.json (the 2013 and 2014 result feeds) or Gson (past
 * results), walks one known array key, and copies the fields it finds into a new bean per element.
 * The org.json methods catch every exception, print it, and return whatever was built before the
 * failure, so one bad entry cuts the list short instead of failing the call. parsePastResult
 * passes nested arrays down through getCategoriesArray and then getRunnerArray, and has no catch,
 * so Gson errors reach the caller. sortJsonArray stands apart and reorders objects by a
 * description string.
 */
package com.brimeria.marathon2014.parsers;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brimeria.marathon2014.beans.Category;
import com.brimeria.marathon2014.beans.Event;
import com.brimeria.marathon2014.beans.EventsLeaderBoard2014;
import com.brimeria.marathon2014.beans.PastResultPageBean;
import com.brimeria.marathon2014.beans.PastResultsBean;
import com.brimeria.marathon2014.beans.Result;
import com.brimeria.marathon2014.beans.ResultsCombinedBean;
import com.brimeria.marathon2014.beans.ResultsDataBean;
import com.brimeria.marathon2014.beans.Runner;
import com.brimeria.marathon2014.beans.StatusBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ResultsParser {

	// Parse 2013 past results
	public static ArrayList<ResultsDataBean> parseResults2013(String results) {

		// Created before the try so the caller always gets a list. It is empty when the text is
		// not an object holding "results", and on an error it holds the entries parsed before that
		// error.
		ArrayList<ResultsDataBean> resultsList = new ArrayList<ResultsDataBean>();

		try {

			// nextValue returns the first JSON value. If the top level is an array rather than an
			// object, the cast below throws ClassCastException, which the catch absorbs.
			Object jsonObj = new JSONTokener(results).nextValue();
			JSONObject jObject = (JSONObject) jsonObj;

			if (jObject.has("results")) {

				JSONArray resultJobjectArray = jObject
						.getJSONArray("results");
				if (resultJobjectArray.length() > 0) {

					for (int count = 0; count < resultJobjectArray.length(); count++) {

						ResultsDataBean resultBean = new ResultsDataBean();

						// Unlike the 2014 parsers, every field is read with getString and no has
						// check. An entry missing any of the seven keys throws, and that entry and
						// all later ones are dropped.
						JSONObject runnerJsinObject = (JSONObject) resultJobjectArray
								.get(count);
						resultBean.setFirstname(runnerJsinObject
								.getString("firstname"));
						Log.d("firstname",
								runnerJsinObject.getString("firstname"));
						resultBean.setLastname(runnerJsinObject
								.getString("lastname"));
						// In this feed the bib number is taken from idParticipant. The 2014 feeds
						// use RaceNo for the bib and store AthleteId separately as the participant
						// id.
						resultBean.setBibno(runnerJsinObject
								.getString("idParticipant"));
						resultBean.setRank(runnerJsinObject.getString("place"));
						resultBean.setNationality(runnerJsinObject
								.getString("nationality"));
						resultBean.setClub(runnerJsinObject.getString("club"));
						resultBean.setFinishTime(runnerJsinObject
								.getString("finishTimeGross"));

						resultsList.add(resultBean);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultsList;

	}

	// Parse 2014 TEAM DUO results for Mumbai
	public static ArrayList<ResultsDataBean> parseTeamDuoResults2014(
			String results) {

		ArrayList<ResultsDataBean> resultsList = new ArrayList<ResultsDataBean>();

		// A null response returns the empty list without tokenizing anything.
		if (results != null) {
			try {

				Object jsonObj = new JSONTokener(results).nextValue();
				JSONObject jObject = (JSONObject) jsonObj;

				// The 2014 feed nests entries under "raceResults" and uses capitalised keys,
				// unlike the lowercase "results" entries of 2013.
				if (jObject.has("raceResults")) {

					JSONArray resultJobjectArray = jObject
							.getJSONArray("raceResults");
					if (resultJobjectArray.length() > 0) {

						for (int count = 0; count < resultJobjectArray.length(); count++) {

							ResultsDataBean resultBean = new ResultsDataBean();

							JSONObject runnerJsinObject = (JSONObject) resultJobjectArray
									.get(count);

							// Each key is guarded by has, so a missing key only leaves that bean
							// field unset and never aborts the loop.
							if (runnerJsinObject.has("Firstname")) {
								resultBean.setFirstname(runnerJsinObject
										.getString("Firstname"));
								Log.d("firstname",
										runnerJsinObject.getString("Firstname"));
							}
							if (runnerJsinObject.has("FinishTime")) {
								resultBean.setFinishTime(runnerJsinObject
										.getString("FinishTime"));
							}

							if (runnerJsinObject.has("NetTime")) {
								resultBean.setNetTime(runnerJsinObject
										.getString("NetTime"));
							}

							if (runnerJsinObject.has("Category")) {
								resultBean.setCategory(runnerJsinObject
										.getString("Category"));
							}

							if (runnerJsinObject.has("FinishStatus")) {
								resultBean.setFinishedStatus(runnerJsinObject
										.getString("FinishStatus"));
							}

							if (runnerJsinObject.has("Lastname")) {
								resultBean.setLastname(runnerJsinObject
										.getString("Lastname"));
							}

							if (runnerJsinObject.has("RaceNo")) {
								resultBean.setBibno(runnerJsinObject
										.getString("RaceNo"));
							}

							if (runnerJsinObject.has("OverallPos")) {
								resultBean.setOverallPos(runnerJsinObject
										.getString("OverallPos"));
							}

							if (runnerJsinObject.has("CategoryPos")) {
								resultBean.setCategoryPos(runnerJsinObject
										.getString("CategoryPos"));
							}

							if (runnerJsinObject.has("GenderPos")) {
								resultBean.setGenderPos(runnerJsinObject
										.getString("GenderPos"));
							}

							// Representing is stored as nationality and Team as club, so screens
							// written for the 2013 fields can show 2014 data.
							if (runnerJsinObject.has("Representing")) {
								resultBean.setNationality(runnerJsinObject
										.getString("Representing"));
							}

							if (runnerJsinObject.has("Team")) {
								resultBean.setClub(runnerJsinObject
										.getString("Team"));
							}

							// EventId and EventDescr become the event key and title. They match
							// the keys that parseCombinedTitles2014 reads from "eventDescrList".
							if (runnerJsinObject.has("EventId")) {
								resultBean.setEventKey(runnerJsinObject
										.getString("EventId"));
							}

							if (runnerJsinObject.has("EventDescr")) {
								resultBean.setEventTitle(runnerJsinObject
										.getString("EventDescr"));
							}

							if (runnerJsinObject.has("AthleteId")) {
								resultBean.setIdParticipant(runnerJsinObject
										.getString("AthleteId"));
							}

							if (runnerJsinObject.has("Gender")) {
								resultBean.setGender(runnerJsinObject
										.getString("Gender"));
							}
							// Every entry is added whatever its gender or finish status; no
							// filtering happens here.
							resultsList.add(resultBean);
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return resultsList;

	}

	// Parse 2014 Combined results for Mumbai
	public static ResultsCombinedBean parseCombinedResults2014(String results) {

		// The same field mapping as parseTeamDuoResults2014, but entries are split by gender into
		// two lists that are attached to this bean only at the end.
		ResultsCombinedBean combinedBean = new ResultsCombinedBean();
		ArrayList<ResultsDataBean> mensList = new ArrayList<ResultsDataBean>();
		ArrayList<ResultsDataBean> womensList = new ArrayList<ResultsDataBean>();

		if (results != null) {
			try {

				Object jsonObj = new JSONTokener(results).nextValue();
				JSONObject jObject = (JSONObject) jsonObj;

				if (jObject.has("raceResults")) {

					JSONArray resultJobjectArray = jObject
							.getJSONArray("raceResults");
					if (resultJobjectArray.length() > 0) {

						for (int count = 0; count < resultJobjectArray.length(); count++) {

							ResultsDataBean resultBean = new ResultsDataBean();

							JSONObject runnerJsinObject = (JSONObject) resultJobjectArray
									.get(count);

							if (runnerJsinObject.has("Firstname")) {
								resultBean.setFirstname(runnerJsinObject
										.getString("Firstname"));
								Log.d("firstname",
										runnerJsinObject.getString("Firstname"));
							}
							if (runnerJsinObject.has("FinishTime")) {
								resultBean.setFinishTime(runnerJsinObject
										.getString("FinishTime"));
							}

							if (runnerJsinObject.has("NetTime")) {
								resultBean.setNetTime(runnerJsinObject
										.getString("NetTime"));
							}

							if (runnerJsinObject.has("Category")) {
								resultBean.setCategory(runnerJsinObject
										.getString("Category"));
							}

							if (runnerJsinObject.has("FinishStatus")) {
								resultBean.setFinishedStatus(runnerJsinObject
										.getString("FinishStatus"));
							}

							if (runnerJsinObject.has("Lastname")) {
								resultBean.setLastname(runnerJsinObject
										.getString("Lastname"));
							}

							if (runnerJsinObject.has("RaceNo")) {
								resultBean.setBibno(runnerJsinObject
										.getString("RaceNo"));
							}

							if (runnerJsinObject.has("OverallPos")) {
								resultBean.setOverallPos(runnerJsinObject
										.getString("OverallPos"));
							}

							if (runnerJsinObject.has("CategoryPos")) {
								resultBean.setCategoryPos(runnerJsinObject
										.getString("CategoryPos"));
							}

							if (runnerJsinObject.has("GenderPos")) {
								resultBean.setGenderPos(runnerJsinObject
										.getString("GenderPos"));
							}

							if (runnerJsinObject.has("Representing")) {
								resultBean.setNationality(runnerJsinObject
										.getString("Representing"));
							}

							if (runnerJsinObject.has("Team")) {
								resultBean.setClub(runnerJsinObject
										.getString("Team"));
							}

							if (runnerJsinObject.has("EventId")) {
								resultBean.setEventKey(runnerJsinObject
										.getString("EventId"));
							}

							if (runnerJsinObject.has("EventDescr")) {
								resultBean.setEventTitle(runnerJsinObject
										.getString("EventDescr"));
							}

							if (runnerJsinObject.has("AthleteId")) {
								resultBean.setIdParticipant(runnerJsinObject
										.getString("AthleteId"));
							}

							if (runnerJsinObject.has("Gender")) {
								resultBean.setGender(runnerJsinObject
										.getString("Gender"));
							}

							// Entries with no Gender, or a JSON null Gender, go into neither list
							// and are dropped. Any other value that is not "male" (ignoring case)
							// goes to the women's list. For example, "MALE" goes to men, while "M"
							// or "Female" go to women.
							if (runnerJsinObject.has("Gender")
									&& !runnerJsinObject.isNull("Gender")) {
								if (runnerJsinObject.getString("Gender")
										.equalsIgnoreCase("male")) {
									mensList.add(resultBean);
								} else {
									womensList.add(resultBean);
								}
							}

						}
					}
				}
				
				// A list is attached only when it has entries, so an empty side keeps whatever
				// ResultsCombinedBean holds by default. If an exception stops the loop, control
				// jumps past these lines, and neither list is attached even when some entries were
				// already parsed.
				if (mensList != null && mensList.size() > 0) {
					combinedBean.setMensBean(mensList);
				}

				if (womensList != null && womensList.size() > 0) {
					combinedBean.setWomensBean(womensList);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return combinedBean;

	}

	// Parse 2014 Combined titles
	public static ArrayList<EventsLeaderBoard2014> parseCombinedTitles2014(
			String results) {

		
		// One EventsLeaderBoard2014 is created per element of "eventDescrList", holding only the
		// event key and title. A missing key leaves that field unset.
		ArrayList<EventsLeaderBoard2014> eventTitlesList = new ArrayList<EventsLeaderBoard2014>();
		
		try {

			// No null check comes before tokenizing. Any failure is caught and leaves the list
			// with the titles read so far.
			Object jsonObj = new JSONTokener(results).nextValue();
			JSONObject jObject = (JSONObject) jsonObj;

			if (jObject.has("eventDescrList")) {

				JSONArray resultJobjectArray = jObject
						.getJSONArray("eventDescrList");
				if (resultJobjectArray.length() > 0) {

					for (int count = 0; count < resultJobjectArray.length(); count++) {

						EventsLeaderBoard2014 eventsLeaderBoard2014 = new EventsLeaderBoard2014();

						JSONObject runnerJsinObject = (JSONObject) resultJobjectArray
								.get(count);

						if (runnerJsinObject.has("EventId")) {
							eventsLeaderBoard2014.setEventKeyCode(runnerJsinObject
									.getString("EventId"));
						}

						if (runnerJsinObject.has("EventDescr")) {
							eventsLeaderBoard2014.setEventTitle(runnerJsinObject
									.getString("EventDescr"));
						}

						eventTitlesList.add(eventsLeaderBoard2014);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return eventTitlesList;
}

	// Parse 2013 Combined results
		public static ResultsCombinedBean parseCombinedResults2013(String menResults, String womenResults) {

				
			// The men's and women's texts are parsed in separate try blocks, so malformed women's
			// data cannot undo the men's list, and the reverse also holds.
			ResultsCombinedBean combinedBean = new ResultsCombinedBean();
			ArrayList<ResultsDataBean> menResultsList = new ArrayList<ResultsDataBean>();
			ArrayList<ResultsDataBean> womenResultsList = new ArrayList<ResultsDataBean>();

			try {

				Object jsonObj = new JSONTokener(menResults).nextValue();
				JSONObject jObject = (JSONObject) jsonObj;

				if (jObject.has("results")) {

					JSONArray resultJobjectArray = jObject
							.getJSONArray("results");
					if (resultJobjectArray.length() > 0) {

						for (int count = 0; count < resultJobjectArray.length(); count++) {

							ResultsDataBean resultsDataBean = new ResultsDataBean();
							JSONObject runnerJsinObject = (JSONObject) resultJobjectArray
									.get(count);

							// Same lowercase 2013 keys as parseResults2013, but each is guarded by
							// has, so entries with missing fields are kept with those fields
							// unset.
							if (runnerJsinObject.has("firstname")) {
							resultsDataBean.setFirstname(runnerJsinObject
									.getString("firstname"));
							Log.d("firstname",
									runnerJsinObject.getString("firstname"));
							}
							if (runnerJsinObject.has("finishTimeGross")) {
								resultsDataBean.setFinishTime(runnerJsinObject
										.getString("finishTimeGross"));
							}

							if (runnerJsinObject.has("lastname")) {
								resultsDataBean.setLastname(runnerJsinObject
										.getString("lastname"));
							}

							if (runnerJsinObject.has("idParticipant")) {
								resultsDataBean.setBibno(runnerJsinObject
										.getString("idParticipant"));
							}

							if (runnerJsinObject.has("place")) {
								resultsDataBean.setRank(runnerJsinObject
										.getString("place"));
							}

							if (runnerJsinObject.has("nationality")) {
								resultsDataBean.setNationality(runnerJsinObject
										.getString("nationality"));
							}

							if (runnerJsinObject.has("club")) {
								resultsDataBean.setClub(runnerJsinObject
										.getString("club"));
							}
							menResultsList.add(resultsDataBean);
						}
					}
				}
				
				// Reached only if the whole men's parse succeeded. An exception leaves the men's
				// list unattached, even if some entries were parsed. Unlike
				// parseCombinedResults2014, an empty list is still attached.
				combinedBean.setMensBean(menResultsList);

			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			try {

				Object jsonObj1 = new JSONTokener(womenResults).nextValue();
				JSONObject jObject1 = (JSONObject) jsonObj1;

				if (jObject1.has("results")) {

					JSONArray resultJobjectArray1 = jObject1
							.getJSONArray("results");
					if (resultJobjectArray1.length() > 0) {

						for (int count = 0; count < resultJobjectArray1.length(); count++) {

							ResultsDataBean resultsDataBean1 = new ResultsDataBean();
							JSONObject runnerJsinObject1 = (JSONObject) resultJobjectArray1
									.get(count);

							if (runnerJsinObject1.has("firstname")) {
							resultsDataBean1.setFirstname(runnerJsinObject1
									.getString("firstname"));
							Log.d("firstname",
									runnerJsinObject1.getString("firstname"));
							}
							if (runnerJsinObject1.has("finishTimeGross")) {
								resultsDataBean1.setFinishTime(runnerJsinObject1
										.getString("finishTimeGross"));
							}

							if (runnerJsinObject1.has("lastname")) {
								resultsDataBean1.setLastname(runnerJsinObject1
										.getString("lastname"));
							}

							if (runnerJsinObject1.has("idParticipant")) {
								resultsDataBean1.setBibno(runnerJsinObject1
										.getString("idParticipant"));
							}

							if (runnerJsinObject1.has("place")) {
								resultsDataBean1.setRank(runnerJsinObject1
										.getString("place"));
							}

							if (runnerJsinObject1.has("nationality")) {
								resultsDataBean1.setNationality(runnerJsinObject1
										.getString("nationality"));
							}

							if (runnerJsinObject1.has("club")) {
								resultsDataBean1.setClub(runnerJsinObject1
										.getString("club"));
							}
							womenResultsList.add(resultsDataBean1);
						}
					}
				}
				
				// Same rule for the women's side: attached only when its block completes, and
				// attached even when empty.
				combinedBean.setWomensBean(womenResultsList);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return combinedBean;

		}

		// Method for sorting JSONArray
		public static JSONArray sortJsonArray(JSONArray array) {

			// Objects are ordered by this key's string value.
			final String KEY_NAME = "raceDescriptionText";
			List<JSONObject> jsons = new ArrayList<JSONObject>();

			try {
				// getJSONObject throws on an element that is not an object. The catch then skips
				// sorting, and the returned array holds only the elements before it, in their
				// original order.
				for (int i = 0; i < array.length(); i++) {
					jsons.add(array.getJSONObject(i));
				}
				// Collections.sort is stable, so objects with equal descriptions keep their input
				// order. String.compareTo is case-sensitive and compares char codes. For example,
				// "Half Marathon" sorts before "Marathon", which sorts before "half run".
				Collections.sort(jsons, new Comparator<JSONObject>() {
					@Override
					public int compare(JSONObject lhs, JSONObject rhs) {
						String lid = null;
						String rid = null;
						try {
							// optString with a "" fallback never returns null. An object without
							// the key therefore compares as the empty string and sorts first.
							lid = lhs.optString(KEY_NAME, "");
							rid = rhs.optString(KEY_NAME, "");
						} catch (Exception e) {
							e.printStackTrace();
						}

						return lid.compareTo(rid);

					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A new JSONArray is built from the sorted list, and the input array is left in its
			// original order.
			return new JSONArray(jsons);
		}

	// Parse past results
	public static PastResultPageBean parsePastResult(String response) {

		// There is no try here. Malformed JSON, a top level that is not an object, or an array
		// element that is not an object throws to the caller.
		JsonObject jsonObject = new JsonParser()
				.parse(response).getAsJsonObject();

		PastResultPageBean pastResultPageBean = new PastResultPageBean();

		// Status is optional; without it the page bean's status stays unset. getAsString also
		// converts numeric primitives, so a code of 200 is stored as "200".
		if (jsonObject.has("status")) {

			StatusBean statusBean = new StatusBean();
			JsonObject statusObject = jsonObject.getAsJsonObject("status");

			if (statusObject.has("code")) {
				statusBean.setStatusCode(statusObject.get("code").getAsString());
			}

			if (statusObject.has("message")) {
				statusBean.setStatusMessage(statusObject.get("message")
						.getAsString());
			}

			pastResultPageBean.setStatus(statusBean);
		}

		if (jsonObject.has("pastresults")) {

			JsonArray resultArray = jsonObject.getAsJsonArray("pastresults");
			ArrayList<PastResultsBean> resultList = new ArrayList<PastResultsBean>();

			// Builds one PastResultsBean per year entry. Each holds its events, and each event
			// holds a Result wrapping its categories, which in turn hold their runners.
			for (JsonElement resultElement : resultArray) {

				JsonObject resultObject = resultElement.getAsJsonObject();

				PastResultsBean pastResultsBean = new PastResultsBean();

				if (resultObject.has("year")) {
					pastResultsBean.setYear(resultObject.get("year")
							.getAsString());
				}

				if (resultObject.has("event")) {

					JsonArray eventArray = resultObject.getAsJsonArray("event");
					ArrayList<Event> eventList = new ArrayList<Event>();

					for (JsonElement eventElement : eventArray) {

						JsonObject eventObject = eventElement.getAsJsonObject();
						Event event = new Event();

						if (eventObject.has("eventName")) {
							event.setTitle(eventObject.get("eventName")
									.getAsString());
						}

						// A Result is created only when "categories" is present. Otherwise the
						// event carries just its title.
						if (eventObject.has("categories")) {
							
							Result result = new Result();
							result.setCategories(getCategoriesArray(eventObject
									.getAsJsonArray("categories")));
							event.setResult(result);

						}

						eventList.add(event);
					}

					pastResultsBean.setEvents(eventList);
				}

				resultList.add(pastResultsBean);
			}

			pastResultPageBean.setPastResults(resultList);
		}

		return pastResultPageBean;
	}

	// Method to get categories
	private static ArrayList<Category> getCategoriesArray(JsonArray array) {

		// Builds one Category per element, named from categoryName, with its runners built from
		// its "results" array by getRunnerArray. A missing key leaves that part unset.
		ArrayList<Category> categoriesList = new ArrayList<Category>();

		for (JsonElement categoryElement : array) {

			JsonObject categoryObject = categoryElement.getAsJsonObject();

			Category category = new Category();

			if (categoryObject.has("categoryName")) {
				category.setName(categoryObject.get("categoryName")
						.getAsString());
			}

			if (categoryObject.has("results")) {
				category.setRunners(getRunnerArray(categoryObject
						.getAsJsonArray("results")));
			}

			categoriesList.add(category);
		}

		return categoriesList;

	}

	// Method to get runners
	 private static ArrayList<Runner> getRunnerArray(JsonArray array) {

		 // Several feed formats are mapped onto the same Runner fields. Keys for the same field
		 // are checked in a fixed order, and a later key overwrites an earlier one, so the order
		 // sets the precedence.
		 ArrayList<Runner> runnersList = new ArrayList<Runner>();

	 for(JsonElement runnerElement : array){
	  
	  JsonObject runnerObject = runnerElement.getAsJsonObject();
	  
	  Runner runner = new Runner();
	  
	  if(runnerObject.has("name")){
	   runner.setName(runnerObject.get("name").getAsString());
	  }
	  if(runnerObject.has("teamname")){
		   runner.setTeamname(runnerObject.get("teamname").getAsString());
		  }
	  // firstname overwrites name. For example, {name:"X", firstname:"A", lastname:"B"} ends as "A
	  // B".
	  if(runnerObject.has("firstname")){
		   runner.setName(runnerObject.get("firstname").getAsString());
		  }
	  if(runnerObject.has("lastname")){
		  // lastname is appended with a space to whatever name is already set, from either name or
		  // firstname. When getName returns null, only the last name is stored.
		  if(runner.getName() != null){
			  runner.setName(runner.getName() +" "+ runnerObject.get("lastname").getAsString());
		  }else{
			  runner.setName("" +
						runnerObject.get("lastname")
									.getAsString());
		  }
		   
		  }
	  // For the bib number, startNo beats tag, and tag beats bib, when more than one is present.
	  if(runnerObject.has("bib")){
	   runner.setBibNumber(runnerObject.get("bib").getAsString());
	  }
	  if(runnerObject.has("tag")){
		   runner.setBibNumber(runnerObject.get("tag").getAsString());
		  }
	  if(runnerObject.has("startNo")){
		   runner.setBibNumber(runnerObject.get("startNo").getAsString());
		  }
	  // For the chip code, idParticipant beats pid.
	  if(runnerObject.has("pid")){
	   runner.setChipCode(runnerObject.get("pid").getAsString());
	  }
	  if(runnerObject.has("idParticipant")){
		   runner.setChipCode(runnerObject.get("idParticipant").getAsString());
		  }
	  // guntime and chiptime each have a single source key, so no precedence applies.
	  if(runnerObject.has("guntime")){
	   runner.setGuntime(runnerObject.get("guntime").getAsString());
	  }
	  if(runnerObject.has("chiptime")){
	   runner.setChiptime(runnerObject.get("chiptime")
												.getAsString());
	  }
	  // For citizenship, country beats nationality, and nationality beats nation.
	  if(runnerObject.has("nation")){
		  runner.setCitizenship(runnerObject.get("nation").getAsString());
		  }
	  if(runnerObject.has("nationality")){
		  runner.setCitizenship(runnerObject.get("nationality").getAsString());
		  }
	  if(runnerObject.has("country")){
		   runner.setCitizenship(runnerObject.get("country")
													.getAsString());
		  }
	  // For rank, place beats rank.
	  if(runnerObject.has("rank")){
	   runner.setRank(runnerObject.get("rank").getAsString());
	  }
	  if(runnerObject.has("place")){
		   runner.setRank(runnerObject.get("place").getAsString());
		  }
	  // For time taken, finishTimeNet beats time, and time beats nettime.
	  if(runnerObject.has("nettime")){
	   runner.setTimeTaken(runnerObject.get("nettime").getAsString());
	  }
	  if(runnerObject.has("time")){
		   runner.setTimeTaken(runnerObject.get("time").getAsString());
		  }
	  if(runnerObject.has("finishTimeNet")){
		   runner.setTimeTaken(runnerObject.get("finishTimeNet").getAsString());
		  }
	  
	  // Every element becomes a Runner, even if none of the known keys are present.
	  runnersList.add(runner);
	 }
	 
	 return runnersList;
	 
	}
}
