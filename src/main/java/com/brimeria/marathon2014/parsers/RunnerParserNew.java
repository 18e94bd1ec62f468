/*
 * Turns JSON responses from the race results and tracking services into checkpoint, runner and
 * split beans. Each method builds its own org.json tree from the response string and mostly copies
 * only keys that are present, so absent fields are simply not set. Most methods first read a
 * status, either an object whose code "0" means success or a plain string where "success" means
 * success, and build a CustomException when it is not. Two methods also read the favourites store
 * through DataFavouritesHelpersNew and return data only for runners saved there. The class has no
 * fields, so calls share no state and need no order.
 */
package com.brimeria.marathon2014.parsers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.brimeria.marathon2014.beans.LeaderboardCheckpointBean;
import com.brimeria.marathon2014.beans.Runner;
import com.brimeria.marathon2014.beans.RunnerNew;
import com.brimeria.marathon2014.beans.SplitDetails;
import com.brimeria.marathon2014.beans.SplitDetailsNew;
import com.brimeria.marathon2014.beans.StatusBeanNew;
import com.brimeria.marathon2014.beans.VersionBeanNew;
import com.brimeria.marathon2014.utility.CustomException;
import com.brimeria.marathon2014.utility.DataFavouritesHelpersNew;
import com.brimeria.marathon2014.utility.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only parsing methods and no fields; the instance methods use no instance state, so they
 * behave the same whichever object they are called on.
 */
public class RunnerParserNew {
	
	/**
	 * Reads checkpointsList and returns one bean per entry in response order, except the start
	 * marker. A response without checkpointsList yields an empty list, while malformed JSON or a
	 * non-object entry throws JSONException to the caller, since nothing here is caught.
	 */
	public static ArrayList<LeaderboardCheckpointBean> parseGetCheckPointList(String response) throws JSONException {
		ArrayList<LeaderboardCheckpointBean> checkpointList = new ArrayList<LeaderboardCheckpointBean>();
		JSONObject rootObject = new JSONObject(response);
		
		if(rootObject.has("checkpointsList")){
				JSONArray resultsArray = rootObject.getJSONArray("checkpointsList");
						
				for (int i = 0; i < resultsArray.length(); i++) {
					JSONObject jsonObject = resultsArray.getJSONObject(i);
						LeaderboardCheckpointBean bean = new LeaderboardCheckpointBean();
						
						if(jsonObject.has("checkpoint_name")){
							bean.setOriginal_name(jsonObject.getString("checkpoint_name"));
						}
						
						if(jsonObject.has("display_name")){
							bean.setDispaly_name(jsonObject.getString("display_name"));
						}
						if(jsonObject.has("iscurrent")){
							bean.setIs_current(jsonObject.getBoolean("iscurrent"));
						}
						
						// The match ignores case, so TimeStart and TIMESTART are dropped too; e.g.
						// names [TimeStart, 10km, Finish] give two beans.
						if(!bean.getOriginal_name().equalsIgnoreCase("timestart")){
							checkpointList.add(bean);
						}
				}
		
	}
		return checkpointList;
	} 

	
	/**
	 * Builds Runner beans from runnersList, mapping the leaderboard key spellings such as Nation,
	 * Gender and Cat onto Runner fields. Only the root JSON constructor can throw to the caller;
	 * any later failure is printed and the runners kept so far are returned, so a bad entry part
	 * way through shortens the list instead of failing the call.
	 */
	public static ArrayList<Runner> parseLeaderboard(String response) throws JSONException {

		JSONObject rootJson;
		ArrayList<Runner> resultList = new ArrayList<Runner>();
		rootJson = new JSONObject(response);
		Runner runner;
		try {
			if(rootJson.has("runnersList")){
				JSONArray leaderboardArray = rootJson.getJSONArray("runnersList");
				for (int i = 0; i < leaderboardArray.length(); i++) {
					runner = new Runner();
					JSONObject leaderboardObj = leaderboardArray.getJSONObject(i);

					if(leaderboardObj.has("name")){
						runner.setName(leaderboardObj.getString("name"));
					}
					
					if(leaderboardObj.has("bib")){
						runner.setBibNumber(leaderboardObj.getString("bib"));
					}
					
					if(leaderboardObj.has("rank")){
						runner.setRank(leaderboardObj.getString("rank"));
					}
					
					if(leaderboardObj.has("chipcode")){
						runner.setChipCode(leaderboardObj.getString("chipcode"));
					}
					
					if(leaderboardObj.has("Nation")){
						runner.setCitizenship(leaderboardObj.getString("Nation"));
					}
					
					if(leaderboardObj.has("Gender")){
						runner.setGender(leaderboardObj.getString("Gender"));
					}
					
					if(leaderboardObj.has("event")){
						runner.setRaceTitle(leaderboardObj.getString("event"));
					}
					
					if(leaderboardObj.has("nettime")){
						runner.setTimeTaken(leaderboardObj.getString("nettime"));
					}
					
					if(leaderboardObj.has("guntime")){
						runner.setGuntime(leaderboardObj.getString("guntime"));
					}
					
					if(leaderboardObj.has("Cat")){
						runner.setCategory(leaderboardObj.getString("Cat"));
					}
					
					if(leaderboardObj.has("categoryrank")){
						runner.setCategoryRank(leaderboardObj.getString("categoryrank"));
					}
					
					if(leaderboardObj.has("genderrank")){
						runner.setGenderRank(leaderboardObj.getString("genderrank"));
					}
					
					if(leaderboardObj.has("flag")){
						runner.setFlag(leaderboardObj.getString("flag"));
					}
					
					// A fresh split list is set on every runner, so a runner without a splits key
					// gets an empty list rather than none.
					ArrayList<SplitDetails> splitArray = new ArrayList<SplitDetails>();
					if(leaderboardObj.has("splits")){
						JSONArray splitObj = leaderboardObj.getJSONArray("splits");
						SplitDetails splitDetails = null;
						
						for(int j=0;j<splitObj.length();j++){
							// Each split has its own try: a split that is not an object is printed
							// and skipped and the loop goes on. A split is added only after all
							// its keys are read, so a failing one never appears half filled.
							try {
								splitDetails = new SplitDetails();
								JSONObject jsonObject = splitObj.getJSONObject(j);
								
								if(jsonObject.has("checkpoint")){
									splitDetails.setCheckpointName(jsonObject.getString("checkpoint"));
								}
								
								if(jsonObject.has("timeDay")){
									splitDetails.setStrSplitTime(jsonObject.getString("timeDay"));
								}
								
								if(jsonObject.has("relativeTime")){
									splitDetails.setRelativeTime(jsonObject.getString("relativeTime"));
								}
								
								if(jsonObject.has("speed")){
									splitDetails.setSplitSpeed(jsonObject.getString("speed"));
								}
								
								
								splitArray.add(splitDetails);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}
					}
					runner.setSplitDetails(splitArray);
					
					// An entry is dropped when an earlier kept runner has the same bib and name,
					// ignoring case, so the first one wins. Both keys are read with optString, so
					// a missing key compares as an empty string and parsing goes on.
					boolean isDuplicate = false;
					if(resultList!=null){
						for(int k=0;k<resultList.size();k++){
							if((leaderboardObj.optString("bib").equalsIgnoreCase(resultList.get(k).getBibNumber()))
									&&(leaderboardObj.optString("name").equalsIgnoreCase(resultList.get(k).getName()))){
								isDuplicate = true;
							}
						}
					}
					
					if(!isDuplicate){
						resultList.add(runner);
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultList;
	}

	public static ArrayList<RunnerNew> parseResultSearchJson(String response) throws CustomException, JSONException {

		JSONObject rootJson;
		ArrayList<RunnerNew> resultList = new ArrayList<RunnerNew>();
		rootJson = new JSONObject(response);
		RunnerNew runner;
		
		// When the status object is missing, no check is made and results are parsed anyway.
		if(rootJson.has("status")){
			StatusBeanNew statBean = new StatusBeanNew();
			JSONObject jsonObj = rootJson.getJSONObject("status");
		
		if(jsonObj.has("code")){
			statBean.setStatusCode(jsonObj.getString("code"));
		}
		
		if(jsonObj.has("message")){
			statBean.setStatusMessage(jsonObj.getString("message"));
		}
			
			// Code "0" is the only success value; e.g. code "3" with message M throws
			// CustomException("3", M, "") before any result is read. This check sits outside the
			// try below, so the exception reaches the caller.
			if(!statBean.getStatusCode().equalsIgnoreCase("0")){
				throw new CustomException(statBean.getStatusCode(),statBean.getStatusMessage(),"");
			}
		}	
		
		try {
			// Keys here use the spellings chipCode, nation, gender, category and category_rank,
			// unlike the leaderboard parser; errors inside this block are printed and the runners
			// kept so far are returned.
			if(rootJson.has("results")){
				JSONArray leaderboardArray = rootJson.getJSONArray("results");
				for (int i = 0; i < leaderboardArray.length(); i++) {
					runner = new RunnerNew();
					JSONObject leaderboardObj = leaderboardArray.getJSONObject(i);

					if(leaderboardObj.has("name")){
						runner.setName(leaderboardObj.getString("name"));
					}
					
					if(leaderboardObj.has("bib")){
						runner.setBibNumber(leaderboardObj.getString("bib"));
					}
					
					if(leaderboardObj.has("rank")){
						runner.setRank(leaderboardObj.getString("rank"));
					}
					
					if(leaderboardObj.has("chipCode")){
						runner.setChipCode(leaderboardObj.getString("chipCode"));
					}
					
					if(leaderboardObj.has("nation")){
						runner.setCitizenship(leaderboardObj.getString("nation"));
					}
					
					if(leaderboardObj.has("gender")){
						runner.setGender(leaderboardObj.getString("gender"));
					}
					
					if(leaderboardObj.has("event")){
						runner.setRaceTitle(leaderboardObj.getString("event"));
					}
					
					if(leaderboardObj.has("nettime")){
						runner.setTimeTaken(leaderboardObj.getString("nettime"));
					}
					
					if(leaderboardObj.has("guntime")){
						runner.setGuntime(leaderboardObj.getString("guntime"));
					}
					
					if(leaderboardObj.has("category")){
						runner.setCategory(leaderboardObj.getString("category"));
					}
					
					if(leaderboardObj.has("category_rank")){
						runner.setCategoryRank(leaderboardObj.getString("category_rank"));
					}
					
					// Same first-wins rule on bib and name as in parseLeaderboard; each entry is
					// compared with every kept runner, so the work grows with the square of the
					// list length.
					boolean isDuplicate = false;
					if(resultList!=null){
						for(int k=0;k<resultList.size();k++){
							if((leaderboardObj.optString("bib").equalsIgnoreCase(resultList.get(k).getBibNumber()))
									&&(leaderboardObj.optString("name").equalsIgnoreCase(resultList.get(k).getName()))){
								isDuplicate = true;
							}
						}
					}
					
					if(!isDuplicate){
						resultList.add(runner);
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultList;
	}
	
	/**
	 * Maps each entry of results to a RunnerNew with no status check and no duplicate filter. A
	 * missing results array or any read that fails throws JSONException, since nothing here is
	 * caught, so a single bad entry fails the whole call.
	 */
	public static ArrayList<RunnerNew> parseRunnerDetailJson(String responseStr) throws JSONException {
		ArrayList<RunnerNew> runnerList =  new ArrayList<RunnerNew>();
		JSONObject rootJson = new JSONObject(responseStr);
		JSONArray resultsArray = rootJson.getJSONArray("results");

		for (int i = 0; i < resultsArray.length(); i++) {
			  RunnerNew runner = new RunnerNew();

			JSONObject result = resultsArray.getJSONObject(i);

			if(result.has("startNo")){
				runner.setBibNumber(result.getString("startNo"));
			}

			if(result.has("idParticipant")){
				runner.setChipCode(result.getString("idParticipant"));
			}
			
			if(result.has("place")){
				// place is read with getInt and turned into text, so a value of 7 becomes "7"; a
				// value that is not a number throws JSONException.
				runner.setRank("" + result.getInt("place"));
			}
			
			if(result.has("nationality")){
				runner.setCitizenship(result.getString("nationality"));
			}
			
			if(result.has("sex")){
				runner.setGender(result.getString("sex"));
			}
			
			// Net and gross finish times stay as whole seconds in text form, e.g. 12345 is stored
			// as "12345", not formatted as hours and minutes.
			if(result.has("finishTimeNetSeconds")){
				runner.setTimeTaken("" + result.getInt("finishTimeNetSeconds"));
			}
			
			if(result.has("finishTimeGrossSeconds")){
				runner.setGrossTime("" + result.getInt("finishTimeGrossSeconds"));
			}
			
			if(result.has("placeAgeGroup")){
				runner.setCategoryRank("" + result.getInt("placeAgeGroup"));
			}
			
			if(result.has("ageGroup")){
				runner.setCategory(""	+ result.getString("ageGroup"));
			}

			if (result.has("raceTitle")) {
				runner.setRaceTitle(""	+ result.getString("raceTitle"));
			}			
			if (result.has("eventKey")) {
				runner.setEventKey(result.getString("eventKey"));
			}
			
			if(result.has("club")){
				runner.setClubName(result.getString("club"));
			}
			
			
			// Every entry is added, including repeats of the same runner.
			runnerList.add(runner);
		}

		return runnerList;
	}

	/**
	 * Parses a search response whose status is a plain string. Any status other than success
	 * becomes a CustomException that is rethrown; other failures in the status block are only
	 * printed. Runners come from runnersList with the leaderboard key spellings and the same
	 * first-wins duplicate rule.
	 */
	public static ArrayList<RunnerNew> parseSearchJson(String responseStr)
	throws JSONException {
		ArrayList<RunnerNew> runnerList =  new ArrayList<RunnerNew>();
		JSONObject rootJson = new JSONObject(responseStr);
		
		try {
			if(rootJson.has("status")){
				String status = rootJson.getString("status");
				StatusBeanNew statBean = new StatusBeanNew();
				
				// The code is synthesised: "success" in any case maps to "0", anything else such
				// as "error" maps to "1", with the raw status kept as the message.
				if(status.equalsIgnoreCase("success")){
					statBean.setStatusCode("0");
				}else{
					statBean.setStatusCode("1");
				}
				statBean.setStatusMessage(status);
				
				if(!statBean.getStatusCode().equalsIgnoreCase("0")){
					throw new CustomException(statBean.getStatusCode(),statBean.getStatusMessage(),"");
				}
			}	
		} catch (CustomException e) {
			// This catch must stay before the general one, or the CustomException would be printed
			// and lost like any other exception.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		try {
			if(rootJson.has("runnersList")){
			JSONArray resultsArray = rootJson.getJSONArray("runnersList");

			for (int i = 0; i < resultsArray.length(); i++) {
				  RunnerNew runner = new RunnerNew();

				JSONObject result = resultsArray.getJSONObject(i);

				if(result.has("name")){
					// The single name value fills both the full name and the first name; no
					// splitting into parts is done.
					runner.setName(result.getString("name"));
					runner.setFirstname(result.getString("name"));
				}

				if(result.has("bib")){
					runner.setBibNumber(result.getString("bib"));
				}
				
				if(result.has("chipcode")){
					runner.setChipCode(result.getString("chipcode"));
				}
				
				if(result.has("Nation")){
					runner.setCitizenship(result.getString("Nation"));
				}
				
				if(result.has("Gender")){
					runner.setGender(result.getString("Gender"));
				}
				
				// event is stored twice, as the race title here and as the event tag just below.
				if(result.has("event")){
					runner.setRaceTitle(result.getString("event"));
				}
				
				if(result.has("event")){
					runner.setEvent_tag(result.getString("event"));
				}
				
				
				
				// The same duplicate rule as parseLeaderboard applies: the first entry with a
				// given bib and name wins, and an entry lacking either key does not end parsing.
				boolean isDuplicate = false;
				if(runnerList!=null){
					for(int k=0;k<runnerList.size();k++){
						if((result.optString("bib").equalsIgnoreCase(runnerList.get(k).getBibNumber()))
								&&(result.optString("name").equalsIgnoreCase(runnerList.get(k).getName()))){
							isDuplicate = true;
						}
					}
				}
				
				if(!isDuplicate){
					runnerList.add(runner);
				}
			}
		}
		} catch (Exception e) {
			// A failure part way through returns the runners already kept.
			e.printStackTrace();
		}
		
		return runnerList;
	}
	
	/**
	 * Builds one RunnerNew from a response that lists fields as tag and value pairs under
	 * indto.dataList. It first collects every pair, then maps known tag names onto the runner,
	 * ignoring case; unknown tags are dropped. A non-zero status code throws CustomException; a
	 * missing dataList or bad entry is printed and the runner is returned as filled so far.
	 */
	public RunnerNew parseFinalRunnerResultJson(String responseStr)
	throws CustomException,JSONException {
		RunnerNew runner = new RunnerNew();
		JSONObject rootJson = new JSONObject(responseStr);
		JSONObject dataJson = null;
		JSONArray datalist = null;
		
		if(rootJson.has("status")){
			StatusBeanNew statBean = new StatusBeanNew();
			JSONObject jsonObj = rootJson.getJSONObject("status");
		
			if(jsonObj.has("code")){
				statBean.setStatusCode(jsonObj.getString("code"));
			}
			
			if(jsonObj.has("message")){
				statBean.setStatusMessage(jsonObj.getString("message"));
			}
				
			if(!statBean.getStatusCode().equalsIgnoreCase("0")){
				throw new CustomException(statBean.getStatusCode(),statBean.getStatusMessage(),"");
			}
		}
		
		try {
			ArrayList<VersionBeanNew> versionlist = new ArrayList<VersionBeanNew>();
			// Without indto, or if any pair fails to read in the first loop, the mapping never
			// runs and the runner is returned with no field set.
			if (rootJson.has("indto")) {
				dataJson = rootJson.getJSONObject("indto");
				datalist = dataJson.getJSONArray("dataList");
				  // Pairs keep response order, so when a tag appears twice the later value is
				  // applied last and wins.
				  for(int i=0;i<datalist.length();i++){
					  JSONObject jsonObject = datalist.getJSONObject(i);
					  VersionBeanNew versionBean = new VersionBeanNew();
 						if(jsonObject.has("tag_name")){
 							versionBean.setTagName(jsonObject.getString("tag_name"));
 						}
 						
 						if(jsonObject.has("value")){
 							versionBean.setTagValue(jsonObject.getString("value"));
 						}
 						versionlist.add(versionBean);
 				  }
 				  
 				  if(versionlist!=null && versionlist.size()>0 ){
 					  for(int i=0;i<versionlist.size();i++){
 						  VersionBeanNew versionBean = versionlist.get(i);
 						 if(versionBean.getTagName().equalsIgnoreCase("bib")){
 							 runner.setBibNumber(versionBean.getTagValue());
 						 }
 						 
 						if(versionBean.getTagName().equalsIgnoreCase("event")){
 							 runner.setRaceTitle(versionBean.getTagValue());
 						 }
 						
 						// Net time goes to the last leg time and gun time to the last race time,
 						// not to the time-taken and gun-time fields the list parsers fill.
 						if(versionBean.getTagName().equalsIgnoreCase("nettime")){
							 runner.setLastLegTime(versionBean.getTagValue());
						 }
 						
 						if(versionBean.getTagName().equalsIgnoreCase("guntime")){
							 runner.setLastRaceTime(versionBean.getTagValue());
						 }
 						
 						if(versionBean.getTagName().equalsIgnoreCase("nation")){
							 runner.setCitizenship(versionBean.getTagValue());
						 }
 						
 						if(versionBean.getTagName().equalsIgnoreCase("rank")){
							 runner.setRank(versionBean.getTagValue());
						 }
 						
 						if(versionBean.getTagName().equalsIgnoreCase("category_rank")){
							 runner.setCategoryRank(versionBean.getTagValue());
						 }
 						
 						if(versionBean.getTagName().equalsIgnoreCase("gender")){
							 runner.setGender(versionBean.getTagValue());
						 }
 						
 						if(versionBean.getTagName().equalsIgnoreCase("name")){
							 runner.setName(versionBean.getTagValue());
						 }
 						
 						if(versionBean.getTagName().equalsIgnoreCase("category")){
							 runner.setCategory(versionBean.getTagValue());
						 }
 					  }
 				  }
 			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return runner;
	}
	
	
	// Returns the favourite runners found in the response, with their last crossed checkpoint
	public ArrayList<RunnerNew> parseLastCrossedService(String response, Activity act) throws CustomException,JSONException {
		JSONObject rootObject = new JSONObject(response);
		RunnerNew runner;

		ArrayList<RunnerNew> runnerList = new ArrayList<RunnerNew>();

		// A status object with any code other than "0" aborts before the favourites store is
		// touched; without a status object parsing goes ahead.
		if(rootObject.has("status")){
			StatusBeanNew statBean = new StatusBeanNew();
			JSONObject jsonObj = rootObject.getJSONObject("status");

			if(jsonObj.has("code")){
				statBean.setStatusCode(jsonObj.getString("code"));
			}

			if(jsonObj.has("message")){
				statBean.setStatusMessage(jsonObj.getString("message"));
			}

			if(!statBean.getStatusCode().equalsIgnoreCase("0")){
				throw new CustomException(statBean.getStatusCode(),statBean.getStatusMessage(),"");
			}
		}

		try {
			if(rootObject.has("Playerdetails")){
				JSONArray jsonArray = rootObject.getJSONArray("Playerdetails");

				// Favourites are read in full and the store is closed before matching. With no
				// saved favourites the result is empty whatever the response holds.
				DataFavouritesHelpersNew dfhnew = new DataFavouritesHelpersNew(act);
				dfhnew.open();
				ArrayList<RunnerNew> dbFavouritesList = dfhnew.getAllRunners();
				dfhnew.close();

				// Parse response for every runner
				if(dbFavouritesList!=null && dbFavouritesList.size()>0){
				// Results follow the order of the saved favourites, not the response. The runner
				// object is made once per favourite, so if two response entries share that bib,
				// the second overwrites the same object's fields and it is added to the list a
				// second time.
				for (int i = 0; i < dbFavouritesList.size(); i++) {
						runner = new RunnerNew();


						for (int j = 0; j < jsonArray.length(); j++) {
							// Null slots in Playerdetails are skipped.
							if (!(jsonArray.isNull(j))) {
								JSONObject dataJson = jsonArray.getJSONObject(j);

								String bib = "";
								if (dataJson.has("bib")) {
									if(dataJson.getString("bib")!=null)
										
										bib = dataJson.getString("bib");
								}

								// Matching is by bib alone, ignoring case, e.g. "a12" in the
								// response pairs with a favourite saved as "A12".
								if(bib.equalsIgnoreCase(dbFavouritesList.get(i).getBibNumber())){
								// Parse details for a particular runner

								// Array of checkpoints

								ArrayList<SplitDetailsNew> splits = new ArrayList<SplitDetailsNew>();

								if (dataJson.has("bib")) {
									runner.setBibNumber(dataJson.getString("bib"));
								}

								// Profile fields come from the saved favourite and are copied only
								// when Util.notEmpty accepts them, while progress fields below
								// come from the response.
								if (Util.notEmpty(dbFavouritesList.get(i).getChipCode())) {
									runner.setChipCode(dbFavouritesList.get(i).getChipCode());
								}

								if (Util.notEmpty(dbFavouritesList.get(i).getCitizenship())) {
									runner.setCitizenship(dbFavouritesList.get(i).getCitizenship());
								}

								if (Util.notEmpty(dbFavouritesList.get(i).getName())) {
									runner.setName(dbFavouritesList.get(i).getName());
								}

								if (Util.notEmpty(dbFavouritesList.get(i).getGender())) {
									runner.setGender(dbFavouritesList.get(i).getGender());
								}


								if (dataJson.has("checkpointCrossed")) {
									// Live progress comes from the response: last checkpoint, time
									// taken, estimation flag, start time and predicted finish,
									// each only when present.
									runner.setLastSplitName(dataJson.getString("checkpointCrossed"));
								}

								if (dataJson.has("timeTaken")) {
									runner.setLastRaceTime(dataJson.getString("timeTaken"));
								}

								if (Util.notEmpty(dbFavouritesList.get(i).getRaceTitle())) {
									runner.setRaceTitle(dbFavouritesList.get(i).getRaceTitle());
								}

								if (dataJson.has("enableEstimation")) {
									String est = dataJson.getString("enableEstimation");
									runner.setEstimationEnabled(est);
								}
								
								if (dataJson.has("startTime")) {
									runner.setStartTime(dataJson.getString("startTime"));
								}
								
								if (dataJson.has("predictedFinish")) {
									runner.setEstimatedFinishTime(dataJson.getString("predictedFinish"));
								}

								if (dataJson.has("splits")) {
									JSONArray splitArray = dataJson.getJSONArray("splits");
									for (int k = 0; k < splitArray.length(); k++) {

										try {
											SplitDetailsNew splitData = new SplitDetailsNew();
											JSONObject subSplitJSONObject = splitArray.getJSONObject(k);


											if (subSplitJSONObject.has("checkpoint")) {
												splitData.setSplitDetail(subSplitJSONObject.getString("checkpoint"));
											}
											if (subSplitJSONObject.has("timeDay")) {
												splitData.setStrSplitTime(subSplitJSONObject.getString("timeDay"));
											}
											
											
											// A split is added only if all its reads succeed; a
											// failing one is printed and skipped.
											splits.add(splitData);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
								// isSplitEmpty turns true once any split has a non-null time, so
								// the list is attached only when at least one split has a time;
								// otherwise no split list is set on the runner.
								boolean isSplitEmpty = false;
								for (int k = 0; k < splits.size(); k++) {
									if (splits.get(k).getStrSplitTime()!= null) {
										isSplitEmpty = true;
									}
								}

								if(isSplitEmpty)
									runner.setSplitDetails(splits);

								runnerList.add(runner);
								}
							}
						}

					}
				}
			}
		} catch (Exception e) {
			// Any failure inside, including one from the favourites store, is printed and the
			// runners matched so far are returned.
			e.printStackTrace();
		}

		return runnerList;
	}


	/**
	 * Parses tracked-runner results, keeping only the first entry for each idParticipant. A
	 * response without results is read as an error object and turned into CustomException with
	 * code 2 and the error's display and type text; if the error object is missing too,
	 * JSONException is thrown. Nothing else is caught, so an entry without idParticipant ends the
	 * call with JSONException.
	 */
	public ArrayList<RunnerNew> parseTrackedRunnerJson(String response)
	throws CustomException, JSONException {

		JSONArray dataArray;
		JSONObject rootJson;
		JSONArray splitData;
		ArrayList<String> participantChipList = new ArrayList<String>();
		rootJson = new JSONObject(response);
		try {
			dataArray = rootJson.getJSONArray("results");
		} catch (JSONException e) {
			JSONObject errorObj = rootJson.getJSONObject("error");
			throw new CustomException(2,errorObj.getString("display"),errorObj.getString("type"));
		}

		ArrayList<RunnerNew> runnerlistarray = new ArrayList<RunnerNew>();
		for (int i = 0; i < dataArray.length(); i++) {
					RunnerNew data = new RunnerNew();
			boolean isAdd = false;
			// The first entry is always kept; each later one is kept only if its id has not been
			// seen, e.g. ids [p1, p2, p1] keep entries 0 and 1. contains makes the check
			// case-sensitive and linear in the number of ids.
			if(i==0){
				participantChipList.add(dataArray.getJSONObject(0).getString("idParticipant"));
				isAdd = true;
			}
			else if(!participantChipList.contains(dataArray.getJSONObject(i).getString("idParticipant"))){
				participantChipList.add(dataArray.getJSONObject(i).getString("idParticipant"));
				isAdd = true;
			}
			
			if(isAdd){
				
				ArrayList<SplitDetailsNew> splitArray = new ArrayList<SplitDetailsNew>();
			JSONObject dataJson = dataArray.getJSONObject(i);

			if(dataJson.has("startNo")){
				data.setBibNumber(dataJson.getString("startNo"));
			}

			if(dataJson.has("startTime")){
				data.setStrTime(dataJson.getString("startTime"));
			}
			
			if(dataJson.has("status")){
				data.setStatus(dataJson.getString("status"));
			}

			// This read cannot fail here, because the same key was already read above to test for
			// repeats.
			data.setChipCode(dataJson.getString("idParticipant"));
			
			if(dataJson.has("nationality")){
				data.setCitizenship(dataJson.getString("nationality"));
			}
			
			if(dataJson.has("sex")){
				data.setGender(dataJson.getString("sex"));
			}

			if(dataJson.has("raceTitle")){
				data.setRaceTitle(dataJson.getString("raceTitle"));
			}

			if(dataJson.has("idRace")){
				data.setIdRace(dataJson.getString("idRace"));
			}

			if(dataJson.has("idEvent")){
				data.setIdEvent(dataJson.getString("idEvent"));
			}
			
			if (dataJson.has("eventKey")) {
				
				data.setEventKey(dataJson.getString("eventKey"));
			}
			
			if(dataJson.has("club")){
				data.setClubName(dataJson.getString("club"));
			}

			if (dataJson.has("splits")) {
				splitData = dataJson.getJSONArray("splits");
				for (int j = 0; j < splitData.length(); j++) {

					

					// A split that fails to read is printed and skipped; the others are still
					// added in response order. Here the name key is name and the time key is
					// timeStr.
					try {
						SplitDetailsNew splitDetails = new SplitDetailsNew();
						JSONObject subSplitJSONObject = splitData.getJSONObject(j);
						
						if(subSplitJSONObject.has("name")){
							splitDetails.setSplitDetail(subSplitJSONObject.getString("name"));
						}

						if(subSplitJSONObject.has("timeStr")){
							splitDetails.setStrSplitTime(subSplitJSONObject.getString("timeStr"));
						}



						splitArray.add(splitDetails);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			data.setSplitDetails(splitArray);
			
			runnerlistarray.add(data);
		}
			
			
		}
		
		return runnerlistarray;

	}
	
	/**
	 * Builds progress for saved favourites from a runnersList response with a string status. Each
	 * favourite is matched to response entries by bib, given profile fields from the store and
	 * category and splits from the response, with intermediate checkpoints renumbered. A
	 * non-success status leaves as CustomException; any later failure is printed and the list so
	 * far returned.
	 */
	public ArrayList<RunnerNew> parseTrackedRunnerJsonModified(String response, Context context) throws JSONException {
		JSONObject rootObject = new JSONObject(response);
		RunnerNew runner;

		ArrayList<RunnerNew> runnerList = new ArrayList<RunnerNew>();

		try {
			if(rootObject.has("status")){
				String status =rootObject.getString("status");
				StatusBeanNew statBean = new StatusBeanNew();
				
				if(status.equalsIgnoreCase("success")){
					statBean.setStatusCode("0");
				}else{
					statBean.setStatusCode("1");
				}
				statBean.setStatusMessage(status);
				if(!statBean.getStatusCode().equalsIgnoreCase("0")){
					throw new CustomException(statBean.getStatusCode(),statBean.getStatusMessage(),"");
				}
			}	
		} catch (CustomException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		

		try {
			if(rootObject.has("runnersList")){
				JSONArray jsonArray = rootObject.getJSONArray("runnersList");

				DataFavouritesHelpersNew dfhnew = new DataFavouritesHelpersNew(context);
				dfhnew.open();
				ArrayList<RunnerNew> dbFavouritesList = dfhnew.getAllRunners();
				dfhnew.close();

				// Parse response for every runner
				if(dbFavouritesList!=null && dbFavouritesList.size()>0){
				// As in parseLastCrossedService, output follows favourites order, and a bib
				// repeated in the response fills the same runner object and adds it again.
				for (int i = 0; i < dbFavouritesList.size(); i++) {
						runner = new RunnerNew();


						for (int j = 0; j < jsonArray.length(); j++) {
							if (!(jsonArray.isNull(j))) {
								JSONObject dataJson = jsonArray.getJSONObject(j);

								String bib = "";
								if (dataJson.has("bib")) {
									if(dataJson.getString("bib")!=null)
										
										bib = dataJson.getString("bib");
								}

								if(bib.equalsIgnoreCase(dbFavouritesList.get(i).getBibNumber())){
								// Parse details for a particular runner

								// Array of checkpoints

								ArrayList<SplitDetailsNew> splits = new ArrayList<SplitDetailsNew>();

								if (dataJson.has("bib")) {
									runner.setBibNumber(dataJson.getString("bib"));
								}

								if (Util.notEmpty(dbFavouritesList.get(i).getChipCode())) {
									runner.setChipCode(dbFavouritesList.get(i).getChipCode());
								}

								if (Util.notEmpty(dbFavouritesList.get(i).getCitizenship())) {
									runner.setCitizenship(dbFavouritesList.get(i).getCitizenship());
								}

								if (Util.notEmpty(dbFavouritesList.get(i).getName())) {
									runner.setName(dbFavouritesList.get(i).getName());
								}

								if (Util.notEmpty(dbFavouritesList.get(i).getGender())) {
									runner.setGender(dbFavouritesList.get(i).getGender());
								}

								if (Util.notEmpty(dbFavouritesList.get(i).getRaceTitle())) {
									runner.setRaceTitle(dbFavouritesList.get(i).getRaceTitle());
								}
								// A saved event tag also sets the percentage to 100; with no tag
								// the percentage is not set here.
								if (Util.notEmpty(dbFavouritesList.get(i).getEvent_tag())) {
									runner.setEvent_tag(dbFavouritesList.get(i).getEvent_tag());
									runner.setPercentage(100);
								}

								if (dataJson.has("Cat")) {
									runner.setCategory(dataJson.getString("Cat"));
								}

								if (dataJson.has("splits")) {
									JSONArray splitArray = dataJson.getJSONArray("splits");
									// Intermediate checkpoints are renamed Checkpoint1, Checkpoint2, ...
									int i1 = 1;
									for (int k = 0; k < splitArray.length(); k++) {

										try {
											SplitDetailsNew splitData = new SplitDetailsNew();
											JSONObject subSplitJSONObject = splitArray.getJSONObject(k);

											
											// Names containing start or finish, ignoring case, are
											// kept as given; every other name is replaced by the
											// counter, which counts only such intermediate splits.
											// E.g. [Start, 10K, Half, Finish] become Start,
											// Checkpoint1, Checkpoint2, Finish. A split without
											// checkpoint neither gets a name nor advances the
											// counter.
											if (subSplitJSONObject.has("checkpoint")&&subSplitJSONObject.getString("checkpoint")!=null) {
												if(subSplitJSONObject.getString("checkpoint").toLowerCase().contains("start")||
														subSplitJSONObject.getString("checkpoint").toLowerCase().contains("finish")){
													
													splitData.setSplitDetail(subSplitJSONObject.getString("checkpoint"));
													// lastSplitName is overwritten by each split, so
													// after the loop it holds the name of the last named
													// split in array order.
													runner.setLastSplitName(subSplitJSONObject.getString("checkpoint"));
													
												}else{
													splitData.setSplitDetail("Checkpoint"+i1);
													runner.setLastSplitName("Checkpoint"+i1);
													i1++;
													}

											}
											
											// The inner try covers the time read and the add: if
											// relativeTime fails to read, this split is left out,
											// though the counter has already advanced. The last
											// split with relativeTime sets lastRaceTime.
											try {
												if (subSplitJSONObject.has("relativeTime")) {
													splitData.setStrSplitTime(subSplitJSONObject.getString("relativeTime"));
													
													runner.setLastRaceTime(subSplitJSONObject.getString("relativeTime"));
												}
												
												splits.add(splitData);
											} catch (Exception e) {
												e.printStackTrace();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
								// Same rule as in parseLastCrossedService: the list is attached
								// only if some split has a time.
								boolean isSplitEmpty = false;
								for (int k = 0; k < splits.size(); k++) {
									if (splits.get(k).getStrSplitTime()!= null) {
										isSplitEmpty = true;
									}
								}

								if(isSplitEmpty)
									runner.setSplitDetails(splits);
								

								runnerList.add(runner);
								}
							}
						}

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return runnerList;
	}
	
	/**
	 * Fills one RunnerNew from a runnersList response plus a lastPointCrossed object. It reads
	 * runnersList twice, first for the event tag, then for splits, with the last crossed point
	 * handled between them. Here the status CustomException is caught by its own block and only
	 * printed, so a non-success status does not stop parsing; only the root JSON constructor
	 * throws to the caller.
	 */
	public RunnerNew parseTrackedRunnerResultsNew(String responseStr) throws JSONException {
		RunnerNew runner = null;
		runner = new RunnerNew();
		JSONObject rootObject = new JSONObject(responseStr);

		
		try {
			if(rootObject.has("status")){
				String status =rootObject.getString("status");
				StatusBeanNew statBean = new StatusBeanNew();
				
				if(status.equalsIgnoreCase("success")){
					statBean.setStatusCode("0");
				}else{
					statBean.setStatusCode("1");
				}
				statBean.setStatusMessage(status);
				if(!statBean.getStatusCode().equalsIgnoreCase("0")){
					throw new CustomException(statBean.getStatusCode(),statBean.getStatusMessage(),"");
				}
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if(rootObject.has("runnersList")){
				JSONArray jsonArray = rootObject.getJSONArray("runnersList");
				// Every entry overwrites the event tag, so the last entry with event wins.
				for (int i = 0; i < jsonArray.length(); i++) {
					// Parse details for a particular runner
					if (!(jsonArray.isNull(i))) {
						JSONObject dataJson = jsonArray.getJSONObject(i);

						if (dataJson.has("event")) {
							runner.setEvent_tag(dataJson.getString("event"));
						}
						
						}
				}
			}

			// Parsing last Crossed Point
			if (rootObject.has("lastPointCrossed")) {
				// The latest point is read once, apart from the splits below; a failure here also
				// skips the splits pass, since both share the outer try.
				JSONObject lastCrossedJson = rootObject.getJSONObject("lastPointCrossed");

				if (lastCrossedJson.has("cal")) {
					runner.setCurrTime(lastCrossedJson.getString("cal"));
				}

				if (lastCrossedJson.has("checkpoint")) {
					runner.setLastSplitName(lastCrossedJson.getString("checkpoint"));
				}
				if (lastCrossedJson.has("timeDay")) {
					runner.setLastRaceTime(lastCrossedJson.getString("timeDay"));
				}
			}
			
			
			// Each entry with splits replaces the runner's split list, so with several entries
			// only the last one's splits remain.
			if(rootObject.has("runnersList")){
				JSONArray jsonArray = rootObject.getJSONArray("runnersList");
				for (int i = 0; i < jsonArray.length(); i++) {
					// Parse details for a particular runner
					if (!(jsonArray.isNull(i))) {
						JSONObject dataJson = jsonArray.getJSONObject(i);
						if (dataJson.has("splits")) {
						ArrayList<SplitDetailsNew> splitDetailsList = new ArrayList<SplitDetailsNew>();
						JSONArray jsonArray2 = dataJson.getJSONArray("splits");

						// Intermediate checkpoints are renamed Checkpoint1, Checkpoint2, ...
						int i1 = 1;
				   		for (int j = 0; j <jsonArray2.length(); j++) {

				   			try {
							
							if (!(jsonArray2.isNull(j))) {
								SplitDetailsNew splitDetails = new SplitDetailsNew();
								JSONObject dataJson2 = jsonArray2.getJSONObject(j);
														
							
								// Same start and finish rule as parseTrackedRunnerJsonModified,
								// but null split slots are passed over without using a number, and
								// the runner's last split name is not touched here.
								if (dataJson2.has("checkpoint")&&dataJson2.getString("checkpoint")!=null) {
									if(dataJson2.getString("checkpoint").toLowerCase().contains("start")||
											dataJson2.getString("checkpoint").toLowerCase().contains("finish")){
										
										splitDetails.setSplitDetail(dataJson2.getString("checkpoint"));
									
											
										}else{
											splitDetails.setSplitDetail("Checkpoint"+i1);
											i1++;
										}
									
								}
																
								if (dataJson2.has("timeDay"))
								{
									// estimatedFinishTime and distance_covered on the runner are
									// overwritten by each split that has the key, so they end with
									// the last such split's timeDay and distance.
									splitDetails.setAbsTime(dataJson2.getString("timeDay"));
									runner.setEstimatedFinishTime(dataJson2.getString("timeDay"));
								}
								
								if (dataJson2.has("distance"))
								{
									splitDetails.setdistance(dataJson2.getString("distance"));
									runner.setDistance_covered(dataJson2.getString("distance"));
								}
								
								
								if (dataJson2.has("estimation"))
								{
									// estimation is read as a boolean; a value org.json cannot
									// turn into one throws, and the catch below drops this whole
									// split.
									splitDetails.setStrEstimated(dataJson2.getBoolean("estimation"));
								}
								
								if (dataJson2.has("pace"))
								{
									splitDetails.setPace(dataJson2.getString("pace"));
								}
								
								if (dataJson2.has("relativeTime"))
								{
									// relativeTime is kept as the split's race time, separate from
									// the absolute timeDay stored above.
									splitDetails.setRaceTime(dataJson2.getString("relativeTime"));
									
								}
								
								splitDetailsList.add(splitDetails);
								
								Log.d("The SplitDetails", "++++++"+splitDetailsList.toArray());
							
							}
							}
							
							catch (Exception e) {
								e.printStackTrace();
								}
						}
			   			
				
			   		// Set after the loop, so the list holds only splits read without error, in
			   		// response order.
			   		runner.setSplitDetails(splitDetailsList);
				   	Log.d("The runner SplitDetails", "++++++"+runner.getSplitDetails());
			   		}
						}
					
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return runner;
	}	

}
