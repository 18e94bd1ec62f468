/*
 * Turns JSON response strings into bean lists: past results grouped by year, race type, category
 * and gender; course records by race type; and runner search results. parsePastResults walks
 * nested objects and hands each men or women array to parseRunners, which fills a fresh
 * PastResultBeanMumbai. parseRecords and parseResultSearchJson first check an optional status
 * object and throw CustomException when its code isn't "0". In the three list parsers, malformed
 * top-level JSON throws JSONException, while a failure during field extraction is printed and the
 * list built so far is returned.
 */
package com.brimeria.marathon2014.parsers;

import com.brimeria.marathon2014.beans.PastResultBeanMumbai;
import com.brimeria.marathon2014.beans.RecordsDataBeanMumbai;
import com.brimeria.marathon2014.beans.RecordsMainBean;
import com.brimeria.marathon2014.beans.RecordsTypeBean;
import com.brimeria.marathon2014.beans.Runner;
import com.brimeria.marathon2014.beans.StatusBean;
import com.brimeria.marathon2014.utility.CustomException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so every call builds its own lists and beans.
 */
public class RunnerParserMumbai {

	/**
	 * Expects a top-level array of per-year objects and walks data, then marathon or halfmarathon,
	 * then overall or specific, then men or women. It emits one bean per array found, so one entry
	 * yields at most eight beans. They come in order: marathon overall men and women, marathon
	 * specific men and women, then the same four for half marathon. For example, year "2013"
	 * holding only marathon.overall.men gives one bean: "2013", "marathon", "overall", "men".
	 */
	public static ArrayList<PastResultBeanMumbai> parsePastResults(String jsonData) throws JSONException {

		ArrayList<PastResultBeanMumbai> pastResultArrayList = new ArrayList<PastResultBeanMumbai>();
		// Declared outside the loop, so an entry without a "year" key reuses the previous entry's
		// year, and a first entry without one gets null.
		String year = null;
		// Parsed before the try, so input that isn't a JSON array throws JSONException to the
		// caller instead of returning an empty list.
		JSONArray dataJsonArray = new JSONArray(jsonData);

		try {
			for (int i = 0; i < dataJsonArray.length(); i++) {
				JSONObject eachJsonObject = dataJsonArray.getJSONObject(i);

				if (eachJsonObject.has("year")) {
					year = eachJsonObject.getString("year");
				}

				if (eachJsonObject.has("data")) {

					JSONObject dataJsonObject = eachJsonObject.getJSONObject("data");
					// RaceType -- Marathon
					if (dataJsonObject.has("marathon")) {
						JSONObject marathonJsonObject = dataJsonObject.getJSONObject("marathon");

						// Common Runner For All Races
						if (marathonJsonObject.has("overall")) {
							JSONObject overAllJsonObject = marathonJsonObject.getJSONObject("overall");

							// Men
							if (overAllJsonObject.has("men")) {
								JSONArray menJsonArray = overAllJsonObject.getJSONArray("men");
								pastResultArrayList.add(parseRunners(new PastResultBeanMumbai(), year, "marathon", "overall", "men", menJsonArray));
							}


							// Women
							if (overAllJsonObject.has("women")) {
								JSONArray menJsonArray = overAllJsonObject.getJSONArray("women");
								pastResultArrayList.add(parseRunners(new PastResultBeanMumbai(), year, "marathon", "overall", "women", menJsonArray));
							}

						}


						// Citizen Runner
						if (marathonJsonObject.has("specific")) {

							JSONObject specificJsonObject = marathonJsonObject.getJSONObject("specific");

							// Men
							if (specificJsonObject.has("men")) {
								JSONArray menJsonArray = specificJsonObject.getJSONArray("men");
								// The "specific" group is stored with category "indian", while
								// "overall" keeps its own name.
								pastResultArrayList.add(parseRunners(new PastResultBeanMumbai(), year, "marathon", "indian", "men", menJsonArray));
							}

							// Women
							if (specificJsonObject.has("women")) {
								JSONArray womenJsonArray = specificJsonObject.getJSONArray("women");
								pastResultArrayList.add(parseRunners(new PastResultBeanMumbai(), year, "marathon", "indian", "women", womenJsonArray));
							}
						}
					}

					// RaceType -- HalfMarathon
					if (dataJsonObject.has("halfmarathon")) {
						// Beans from this branch carry race type "half marathon" with a space,
						// unlike the "halfmarathon" key.
						JSONObject halfMarathonJsonObject = dataJsonObject.getJSONObject("halfmarathon");

						// Common Runner For All Races
						if (halfMarathonJsonObject.has("overall")) {

							JSONObject overAllJsonObject = halfMarathonJsonObject.getJSONObject("overall");

							// Men
							if (overAllJsonObject.has("men")) {
								JSONArray menJsonArray = overAllJsonObject.getJSONArray("men");
								pastResultArrayList.add(parseRunners(new PastResultBeanMumbai(), year, "half marathon", "overall", "men", menJsonArray));
							}

							// Women
							if (overAllJsonObject.has("women")) {
								JSONArray menJsonArray = overAllJsonObject.getJSONArray("women");
								pastResultArrayList.add(parseRunners(new PastResultBeanMumbai(), year, "half marathon", "overall", "women", menJsonArray));
							}

						}

						// Citizen Runner
						if (halfMarathonJsonObject.has("specific")) {

							JSONObject specificJsonObject = halfMarathonJsonObject.getJSONObject("specific");

							// Men
							if (specificJsonObject.has("men")) {
								JSONArray menJsonArray = specificJsonObject.getJSONArray("men");
								pastResultArrayList.add(parseRunners(new PastResultBeanMumbai(), year, "half marathon", "indian", "men", menJsonArray));
							}

							// Women
							if (specificJsonObject.has("women")) {
								JSONArray womenJsonArray = specificJsonObject.getJSONArray("women");
								pastResultArrayList.add(parseRunners(new PastResultBeanMumbai(), year, "half marathon", "indian", "women", womenJsonArray));
							}
						}
					}

				}
			}
		} catch (Exception e) {
			// Any failure ends the whole loop, such as a non-object element or a value that
			// getString or getJSONObject can't read. Beans already added, including earlier ones
			// from the same year entry, stay in the returned partial list.
			e.printStackTrace();
		}

		return pastResultArrayList;

	}

	// === Parse Records =======================
	public static ArrayList<RecordsMainBean> parseRecords(String jsonData) throws CustomException, JSONException {
		// Holds one RecordsMainBean per "data" element, each with RecordsTypeBean groups from
		// "records", each holding RecordsDataBeanMumbai athletes.
		ArrayList<RecordsMainBean> recordsMainBeanslArrayList = new ArrayList<RecordsMainBean>();

		JSONObject mainJsonObject = new JSONObject(jsonData);

		// Runs before the try, so the CustomException reaches the caller instead of being printed.
		// Any code other than "0", compared ignoring case, throws with the code, the message and
		// an empty third argument. Without a "status" key, parsing goes straight on.
		if (mainJsonObject.has("status")) {
			StatusBean statusBean = new StatusBean();
			JSONObject statusJsonObject = mainJsonObject.getJSONObject("status");
			if (statusJsonObject.has("code")) {
				statusBean.setStatusCode(statusJsonObject.getString("code"));
			}
			if (statusJsonObject.has("message")) {
				statusBean.setStatusMessage(statusJsonObject.getString("message"));
			}
			if (!statusBean.getStatusCode().equalsIgnoreCase("0")) {
				throw new CustomException(statusBean.getStatusCode(), statusBean.getStatusMessage(), "");
			}
		}

		try {
			if (mainJsonObject.has("data")) {
				JSONArray dataJsonArray = mainJsonObject.getJSONArray("data");
				for (int i = 0; i < dataJsonArray.length(); i++) {
					RecordsMainBean recordsMainBeans = new RecordsMainBean();
					JSONObject eachJsonObject = dataJsonArray.getJSONObject(i);
					if (eachJsonObject.has("racetype")) {
						recordsMainBeans.setRaceType(eachJsonObject.getString("racetype"));
					}
					if (eachJsonObject.has("distance")) {
						recordsMainBeans.setDistance(eachJsonObject.getString("distance"));
					}

					if (eachJsonObject.has("records")) {
						JSONArray recordsJsonArray = eachJsonObject.getJSONArray("records");
						ArrayList<RecordsTypeBean> recordsTypeBeanArrayList = new ArrayList<RecordsTypeBean>();
						for (int j = 0; j < recordsJsonArray.length(); j++) {
							RecordsTypeBean recordsTypeBean = new RecordsTypeBean();
							JSONObject recordsJsonObject = recordsJsonArray.getJSONObject(j);
							if (recordsJsonObject.has("type")) {
								recordsTypeBean.setRecord_title(recordsJsonObject.getString("type"));
							}
							if (recordsJsonObject.has("athlete")) {
								JSONArray athleteJsonArray = recordsJsonObject.getJSONArray("athlete");
								ArrayList<RecordsDataBeanMumbai> recordsDataBeanArrayList = new ArrayList<RecordsDataBeanMumbai>();
								for (int k = 0; k < athleteJsonArray.length(); k++) {
									RecordsDataBeanMumbai recordsDataBean = new RecordsDataBeanMumbai();
									JSONObject athleteJsonObject = athleteJsonArray.getJSONObject(k);

									if (athleteJsonObject.has("type")) {
										// The athlete's "type" key is stored as gender, apart from
										// the record's own "type", which becomes the record title.
										recordsDataBean.setGender(athleteJsonObject.getString("type"));
									}
									if (athleteJsonObject.has("name")) {
										recordsDataBean.setName(athleteJsonObject.getString("name"));
									}
									if (athleteJsonObject.has("nationality")) {
										recordsDataBean.setCountry(athleteJsonObject.getString("nationality"));
									}
									if (athleteJsonObject.has("timing")) {
										recordsDataBean.setFinish_time(athleteJsonObject.getString("timing"));
									}
									if (athleteJsonObject.has("date")) {
										recordsDataBean.setDate(athleteJsonObject.getString("date"));
									}
									// Every athlete object yields a bean even when it has none of
									// the keys, leaving those fields unset.
									recordsDataBeanArrayList.add(recordsDataBean);
								}
								recordsTypeBean.setRecordsRunnerBean(recordsDataBeanArrayList);
							}
							recordsTypeBeanArrayList.add(recordsTypeBean);
						}
						recordsMainBeans.setRecordsDataBeanMumbai(recordsTypeBeanArrayList);
					}
					// The main bean is added only after all its records are built, so a failure
					// inside one element drops that element entirely.
					recordsMainBeanslArrayList.add(recordsMainBeans);
				}
			}
		} catch (Exception e) {
			// Elements completed before the failure are kept and returned.
			e.printStackTrace();
		}
		return recordsMainBeanslArrayList;
	}

	// =====================================================
	// ============== Search By Name or BID Number =========
	// =====================================================

	public static ArrayList<Runner> parseResultSearchJson(String jsonData) throws CustomException, JSONException {
		// Each "results" element becomes a Runner, with several keys renamed: "nation" becomes
		// citizenship, "event" the race title and "nettime" the time taken.
		ArrayList<Runner> runners = new ArrayList<Runner>();
		JSONObject mainJsonObject = new JSONObject(jsonData);
		// The same status check as in parseRecords: a code other than "0" throws CustomException
		// outside the try.
		if (mainJsonObject.has("status")) {
			StatusBean statusBean = new StatusBean();
			JSONObject statusJsonObject = mainJsonObject.getJSONObject("status");
			if (statusJsonObject.has("code")) {
				statusBean.setStatusCode(statusJsonObject.getString("code"));
			}
			if (statusJsonObject.has("message")) {
				statusBean.setStatusMessage(statusJsonObject.getString("message"));
			}
			if (!statusBean.getStatusCode().equalsIgnoreCase("0")) {
				throw new CustomException(statusBean.getStatusCode(), statusBean.getStatusMessage(), "");
			}
		}

		try {
			if (mainJsonObject.has("results")) {
				JSONArray resultJsonArray = mainJsonObject.getJSONArray("results");

				for (int i = 0; i < resultJsonArray.length(); i++) {
					// The Runner is filled before the duplicate check. For a duplicate, the first
					// occurrence's rank, times and category stay, and the later one's are
					// discarded.
					Runner runner = new Runner();
					JSONObject eachJsonObject = resultJsonArray.getJSONObject(i);
					if (eachJsonObject.has("name")) {
						runner.setName(eachJsonObject.getString("name"));
					}
					if (eachJsonObject.has("bib")) {
						runner.setBibNumber(eachJsonObject.getString("bib"));
					}
					if (eachJsonObject.has("rank")) {
						runner.setRank(eachJsonObject.getString("rank"));
					}

					if (eachJsonObject.has("chipCode")) {
						runner.setChipCode((eachJsonObject.getString("chipCode")));
					}

					if (eachJsonObject.has("nation")) {
						runner.setCitizenship(eachJsonObject.getString("nation"));
					}

					if (eachJsonObject.has("gender")) {
						runner.setGender(eachJsonObject.getString("gender"));
					}

					if (eachJsonObject.has("event")) {
						runner.setRaceTitle(eachJsonObject.getString("event"));
					}

					if (eachJsonObject.has("nettime")) {
						runner.setTimeTaken(eachJsonObject.getString("nettime"));
					}

					if (eachJsonObject.has("guntime")) {
						runner.setGuntime(eachJsonObject.getString("guntime"));
					}

					if (eachJsonObject.has("category")) {
						runner.setCategory(eachJsonObject.getString("category"));
					}

					if (eachJsonObject.has("category_rank")) {
						runner.setCategoryRank(eachJsonObject.getString("category_rank"));
					}

					// A result is dropped when an already kept runner has the same bib and name,
					// both compared ignoring case. For example, "A12"/"Ravi" and "a12"/"RAVI"
					// count as one. Here bib and name are read with optString, so a missing key
					// compares as an empty string and the loop goes on.
					boolean checkAlreadyExistOrNot = false;
					if (runners != null) {
						// Compares against every kept runner without stopping at a match, so n
						// results cost up to about n²/2 comparisons. The flag only ever changes
						// from false to true.
						for (int j = 0; j < runners.size(); j++) {
							if (eachJsonObject.optString("bib").equalsIgnoreCase(runners.get(j).getBibNumber()) && eachJsonObject.optString("name").equalsIgnoreCase(runners.get(j).getName())) {
								checkAlreadyExistOrNot = true;
							}
						}
					}

					if (!checkAlreadyExistOrNot) {
						runners.add(runner);
					}
				}
			}
		} catch (Exception e) {
			// Runners kept before the failure are returned.
			e.printStackTrace();
		}
		return runners;
	}

	// ====== Parse Individual Runner JSON data ==========

	public static PastResultBeanMumbai parseRunners(PastResultBeanMumbai pastResultBeanMumbai, String year, String raceType, String category, String gender, JSONArray runnerJsonArray) throws JSONException {

		// Sets the four labels on the bean passed in, attaches a new runner list and returns that
		// same bean. It has no try of its own, so a JSONException from a non-object element
		// reaches the caller. In parsePastResults that ends the whole parse.
		ArrayList<Runner> runnerList = new ArrayList<Runner>();

		pastResultBeanMumbai.setYear(year);
		pastResultBeanMumbai.setRaceType(raceType);
		pastResultBeanMumbai.setCategory(category);
		pastResultBeanMumbai.setGender(gender);

		// Each element becomes one Runner in array order, and missing keys leave that field unset.
		// An empty array gives a bean with an empty list.
		for (int i = 0; i < runnerJsonArray.length(); i++) {
			JSONObject runnerJsonObjct = runnerJsonArray.getJSONObject(i);

			Runner runner = new Runner();

			if (runnerJsonObjct.has("rank")) {
				runner.setRank(runnerJsonObjct.getString("rank"));
			}

			if (runnerJsonObjct.has("name")) {
				runner.setName(runnerJsonObjct.getString("name"));
			}

			if (runnerJsonObjct.has("bib")) {
				runner.setBibNumber(runnerJsonObjct.getString("bib"));
			}

			if (runnerJsonObjct.has("nationality")) {
				runner.setCitizenship(runnerJsonObjct.getString("nationality"));
			}

			if (runnerJsonObjct.has("time")) {
				runner.setTimeTaken(runnerJsonObjct.getString("time"));
			}

			runnerList.add(runner);
		}

		pastResultBeanMumbai.setRunnerlist(runnerList);

		return pastResultBeanMumbai;

	}

}
