/*
 * Turns the JSON text of fitness server responses into bean objects. Each static method reads the
 * text into a JSONObject and may first check a "status" object. Known keys from nested arrays are
 * then copied into FitnessBean records, grouped under runner or comparison beans. Absent keys are
 * skipped, so those bean fields keep their defaults. The methods share no state and may be called
 * in any order, but they report failure differently: a thrown CustomException, a thrown
 * JSONException, a printed stack trace with partial results, or null.
 */
package com.brimeria.marathon2014.fitness;

import com.brimeria.marathon2014.beans.FitnessBean;
import com.brimeria.marathon2014.beans.FitnessCompareBean;
import com.brimeria.marathon2014.beans.FitnessFbUserCompareBean;
import com.brimeria.marathon2014.beans.FitnessRunnerBean;
import com.brimeria.marathon2014.beans.StatusBean;
import com.brimeria.marathon2014.utility.CustomException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * This class parses the response received from the api hit for fitness.
 */
public class FitnessParser {

	/**
	 * Builds one FitnessCompareBean per element of "data". The element's "title" becomes the
	 * month, and each "user" entry becomes a FitnessRunnerBean holding its "datelist" records. For
	 * example, two months with three users each give two compare beans of three runners each. A
	 * missing or empty "data" gives an empty list.
	 */
	public static ArrayList<FitnessCompareBean> getComaprisonData(String jsonstring) {

		ArrayList<FitnessCompareBean> array_comparison=new ArrayList<FitnessCompareBean>();
		try
		{
			JSONObject jo=(JSONObject)new JSONTokener(jsonstring).nextValue();
			if(jo!=null)
			{
				if(jo.has("data") && jo.getJSONArray("data")!=null)
				{
					JSONArray array_data=jo.getJSONArray("data");
					if(array_data!=null && array_data.length()>0)
					{
						for(int i=0;i<array_data.length();i++)
						{
							FitnessCompareBean fc_bean=new FitnessCompareBean();
							JSONObject jo_data=array_data.getJSONObject(i);  //has month and user
							if(jo_data!=null)
							{
								if(jo_data.has("title"))
									fc_bean.setMonth(jo_data.getString("title"));
								if(jo_data.has("user") && jo_data.getJSONArray("user")!=null)
								{
									ArrayList<FitnessRunnerBean> array_friend=new ArrayList<FitnessRunnerBean>();
									JSONArray array_friend_jsonarray=jo_data.getJSONArray("user");
									if(array_friend_jsonarray!=null && array_friend_jsonarray.length()>0)
									{
										for(int j=0;j<array_friend_jsonarray.length();j++)
										{
											FitnessRunnerBean frb=new FitnessRunnerBean();
											JSONObject jo_friend=array_friend_jsonarray.getJSONObject(j);
											if(jo_friend!=null)
											{
												if(jo_friend.has("fbid"))
													frb.setFb_id(jo_friend.getString("fbid"));
												if(jo_friend.has("name"))
													frb.setFb_name(jo_friend.getString("name"));
												if(jo_friend.has("datelist") && jo_friend.getJSONArray("datelist")!=null)
												{
													JSONArray jo_date_array=jo_friend.getJSONArray("datelist");
													ArrayList<FitnessBean> array_ftb=new ArrayList<FitnessBean>();
													if(jo_date_array!=null && jo_date_array.length()>0)
													{
														for(int k=0;k<jo_date_array.length();k++)
														{
															JSONObject jo_date=jo_date_array.getJSONObject(k);
															FitnessBean fbean=new FitnessBean();
															if(jo_date.has("date"))
																fbean.setDate(jo_date.getString("date"));
															if(jo_date.has("distance"))
																fbean.setDistance(jo_date.getString("distance"));
															if(jo_date.has("calories"))
																fbean.setCalories(jo_date.getString("calories"));
															// This response spells the key "timetaken" and keeps
															// it as text, while the other parsers read
															// "timeTaken" and convert it to a long.
															if(jo_date.has("timetaken"))
																fbean.setTimetakenString(jo_date.getString("timetaken"));
															if(jo_date.has("pace"))
																fbean.setPace(jo_date.getString("pace"));
															array_ftb.add(fbean);
														}
														// The list is attached only when it holds records,
														// so a runner with an empty "datelist" has no record
														// list set.
														if(array_ftb!=null && array_ftb.size()>0)
															frb.setArray_ftb(array_ftb);
													}
												}
											}
											// The runner is added whichever of its keys were
											// present, so its id or name may be unset.
											array_friend.add(frb);
										}
										if(array_friend!=null && array_friend.size()>0)
										{
											fc_bean.setFrbean(array_friend);
										}

									}
								}
							}
							// The month is added even when it had no "user" array.
							array_comparison.add(fc_bean);
						}
					}
				}
			}
		} catch (JSONException e) {
			// Only JSONException is caught. The list returned holds the months finished before the
			// failure; the month being parsed is dropped.
			e.printStackTrace();
		}

		return array_comparison;
	}

	/**
	 * Returns one runner's saved records from "data". The status is checked first and outside the
	 * try, so a code other than "0" throws CustomException with the server's code and message.
	 * That happens before any data is read.
	 */
	public static FitnessRunnerBean getMySavedList(String jsonstring) throws CustomException, JSONException {

		JSONObject jo=(JSONObject)new JSONTokener(jsonstring).nextValue();
		FitnessRunnerBean frb=new FitnessRunnerBean();
		if(jo!=null)
		{
			StatusBean sb=null;
			if(jo.has("status"))
			{
				sb=new StatusBean();
				JSONObject jsonObject = jo.getJSONObject("status");
				if (jsonObject.has("code")) {
					sb.setStatusCode(jsonObject.getString("code"));
				}
				if (jsonObject.has("message")) {
					sb.setStatusMessage(jsonObject.getString("message"));
				}

				if (!sb.getStatusCode().equalsIgnoreCase("0")) {
					throw new CustomException(sb.getStatusCode(),
							sb.getStatusMessage(), "");
				}
			}
			// This try covers only the data section. Any failure inside it is printed, and the
			// runner is returned with whatever fields were set before the failure.
			try
			{
				if(jo.has("data"))
				{
					JSONObject jo_fr=jo.getJSONObject("data");
					if(jo_fr!=null)
					{
						if(jo_fr.has("fbid"))
							frb.setFb_id(jo_fr.getString("fbid"));
						if(jo_fr.has("name"))
							frb.setFb_name(jo_fr.getString("name"));

						ArrayList<FitnessBean> array_ftb=new ArrayList<FitnessBean>();
						if(jo_fr.has("datelist"))
						{
							JSONArray array_datelist=jo_fr.getJSONArray("datelist");
							if(array_datelist!=null && array_datelist.length()>0)
							{
								for(int i=0;i<array_datelist.length();i++)
								{
									JSONObject jo_datelist=array_datelist.getJSONObject(i);
									if(jo_datelist!=null)
									{
										FitnessBean fbean=new FitnessBean();

										if(jo_datelist.has("distance"))
											fbean.setDistance(jo_datelist.getString("distance"));

										if(jo_datelist.has("date"))
											fbean.setDate(jo_datelist.getString("date"));

										if(jo_datelist.has("pace"))
											fbean.setPace(jo_datelist.getString("pace"));

										if(jo_datelist.has("calories"))
											fbean.setCalories(jo_datelist.getString("calories"));

										if(jo_datelist.has("timeTaken"))
											fbean.setTimeTaken(Long.valueOf(Long.parseLong(jo_datelist.getString("timeTaken"))));

										if(fbean!=null)
											array_ftb.add(fbean);
									}
								}
							}
						}
						// Records are attached only when at least one was parsed.
						if(array_ftb!=null && array_ftb.size()>0)
							frb.setArray_ftb(array_ftb);
					}
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}

		return frb;
	}

	/**
	 * Returns the status of an insert request. A code other than "0" throws CustomException. With
	 * no "status" key, an unfilled StatusBean is returned. Tokenizer errors propagate as
	 * JSONException.
	 */
	public static  StatusBean getServerResponseForInsertedData(String jsonstring) throws CustomException, JSONException
	{
		StatusBean sb=new StatusBean();
		JSONObject jo=(JSONObject)new JSONTokener(jsonstring).nextValue();
		if(jo!=null)
		{
			if (jo.has("status")) {

				JSONObject jsonObject = jo.getJSONObject("status");
				if (jsonObject.has("code")) {
					sb.setStatusCode(jsonObject.getString("code"));
				}

				if (jsonObject.has("message")) {
					sb.setStatusMessage(jsonObject.getString("message"));
				}

				if (!sb.getStatusCode().equalsIgnoreCase("0")) {
					throw new CustomException(sb.getStatusCode(),
							sb.getStatusMessage(), "");
				}
			}
		}
		return sb;
	}

	/**
	 * Returns the top-level "recordList" as FitnessBean records only when status.code is "0" and
	 * the list is non-empty. Every other path returns null: no status, a non-zero code, a missing
	 * or empty list, or a caught JSONException.
	 */
	public static ArrayList<FitnessBean> parseCompleteData(String sb)
	{
		try
		{
			JSONObject jo=(JSONObject)new JSONTokener(sb).nextValue();
			if(jo!=null)
			{
				if(jo.has("status"))
				{
					StatusBean sb_status=new StatusBean();
					JSONObject jo_status=jo.getJSONObject("status");
					if(jo_status!=null && jo_status.has("code"))
					{
						String status_code=jo_status.getString("code");
						if(status_code!=null && status_code.equalsIgnoreCase("0"))
						{
							if(jo.has("recordList") && jo.getJSONArray("recordList")!=null)
							{
								JSONArray record_list=jo.getJSONArray("recordList");
								ArrayList<FitnessBean> array_fitnessbean=new ArrayList<FitnessBean>();
								if(record_list!=null && record_list.length()>0)
								{
									for(int i=0;i<record_list.length();i++)
									{
										JSONObject record_object=record_list.getJSONObject(i);
										FitnessBean fbean=new FitnessBean();
										if(record_object.has("date"))
											fbean.setDate(record_object.getString("date"));
										if(record_object.has("distance"))
											fbean.setDistance(record_object.getString("distance"));
										if(record_object.has("calories"))
											fbean.setCalories(record_object.getString("calories"));
										// A non-numeric "timeTaken" throws NumberFormatException,
										// which the JSONException catch below does not handle, so
										// it reaches the caller.
										if(record_object.has("timeTaken"))
											fbean.setTimeTaken(Long.valueOf(Long.parseLong(record_object.getString("timeTaken"))));
										if(record_object.has("pace"))
											fbean.setPace(record_object.getString("pace"));
										// Of these parsers, only this one reads "isComplete".
										if(record_object.has("isComplete"))
											fbean.setIsComplete(record_object.getString("isComplete"));
										array_fitnessbean.add(fbean);
									}
									return array_fitnessbean;
								}
							}
						}
					}
				}
			}
		}
		catch(JSONException ex)
		{
			ex.printStackTrace();

		}
		return null;
	}

	/**
	 * Returns one FitnessFbUserCompareBean per "compareList" entry. Each bean holds the entry's
	 * user id, its Facebook id and its record list.
	 */
	public static ArrayList<FitnessFbUserCompareBean> parseFitnessComparisonData(String jsonstring) throws CustomException, JSONException
	{
		String statusCode=null;
		String statusMessage=null;
		JSONObject jo=new JSONObject(jsonstring);
		ArrayList<FitnessFbUserCompareBean> all_compareList=new ArrayList<FitnessFbUserCompareBean>();
		if(jo!=null)
		{
			if(jo.has("status"))
			{
				JSONObject job_status=jo.getJSONObject("status");
				if(job_status!=null)
				{
					if(job_status.has("code"))
						statusCode=job_status.getString("code");
					// This response carries its status text under "msg" rather than "message".
					if(job_status.has("msg"))
						statusMessage=job_status.getString("msg");

					// A missing code never throws. A non-zero code throws CustomException with the
					// fixed code 1 and the server's text, not the server's code.
					if(statusCode!=null && !statusCode.equalsIgnoreCase("0"))
					{
						throw new CustomException(1,statusMessage,"");
					}
				}
			}


			try
			{
				if(jo.has("compareList"))
				{
					JSONArray array_compare_list=jo.getJSONArray("compareList");
					for(int i=0;i<array_compare_list.length();i++)
					{
						JSONObject compare_object =array_compare_list.getJSONObject(i);
						//create userid ,fbid,array of recordbeans
						FitnessFbUserCompareBean ffcb=new FitnessFbUserCompareBean();
						if(compare_object.has("userid"))
							ffcb.setUserId(compare_object.getString("userid"));
						if(compare_object.has("fbid"))
							ffcb.setFbId(compare_object.getString("fbid"));

						//add recordBeans now
						if(compare_object.has("recordList"))
						{
							JSONArray jsonarray_recordList=compare_object.getJSONArray("recordList");
							ArrayList<FitnessBean> array_fbean=new ArrayList<FitnessBean>();
							for(int j=0;j<jsonarray_recordList.length();j++)
							{
								JSONObject jsonobject_recordList=jsonarray_recordList.getJSONObject(j);
								FitnessBean fitnessBean=new FitnessBean();
								if(jsonobject_recordList.has("distance"))
									fitnessBean.setDistance(jsonobject_recordList.getString("distance"));
								if(jsonobject_recordList.has("date"))
									fitnessBean.setDate(jsonobject_recordList.getString("date"));
								if(jsonobject_recordList.has("calories"))
									fitnessBean.setCalories(jsonobject_recordList.getString("calories"));
								if(jsonobject_recordList.has("timeTaken"))
									fitnessBean.setTimeTaken(Long.parseLong(jsonobject_recordList.getString("timeTaken")));
								if(jsonobject_recordList.has("pace"))
									fitnessBean.setPace(jsonobject_recordList.getString("pace"));
								array_fbean.add(fitnessBean);
							}
							// Unlike the other parsers, the list is attached even when
							// "recordList" is empty.
							ffcb.setFitnessRecordList(array_fbean);
						}
						all_compareList.add(ffcb);
					}
				}
			}
			catch(Exception ex)
			{
				// Any exception, including NumberFormatException, ends the loop. The beans
				// finished so far are returned, and the entry in progress is dropped.
				ex.printStackTrace();
			}
		}
		return all_compareList;
	}

}
