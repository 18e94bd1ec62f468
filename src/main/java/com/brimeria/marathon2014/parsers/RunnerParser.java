/*
 * Turns the JSON bodies of several race-result responses into lists of Runner objects, each with
 * an optional list of SplitDetails, by copying each known key into the matching setter. Each
 * response format has its own key names, so every method has its own key-to-setter table, and a
 * key that is absent simply leaves that field unset. Some methods drop duplicates (by bib and
 * name, by athlete and event, or by participant id), and some keep only non-estimated or visible
 * splits. parseTrackedRunnerJsonModified also reads the favourites store through
 * DataFavouritesHelpers and calls updateRunnersDetails to write fresher identity data back before
 * rebuilding each runner. The class has no fields, so calls share no state beyond that store.
 */
package com.brimeria.marathon2014.parsers;

import android.app.Activity;

import com.brimeria.marathon2014.beans.Runner;
import com.brimeria.marathon2014.beans.SplitDetails;
import com.brimeria.marathon2014.utility.CustomException;
import com.brimeria.marathon2014.utility.DataFavouritesHelpers;
import com.brimeria.marathon2014.utility.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * Class to parse JSON string
 */
public class RunnerParser {

    /***
     * Method to parse search results
     * @param respJson String- Search Runner Results JSON
     * @return ArrayList<Runner>
     * @throws org.json.JSONException
     */
    public static ArrayList<Runner> parseResultSearchJson(String respJson) throws JSONException {

        // Builds the result list from the runnersList array in response order, skipping
        // duplicates; if the key is absent the list comes back empty rather than null.
        ArrayList<Runner> arrayRunners = new ArrayList<Runner>();

        // Per-runner duplicate marker; it is reset at the top of each pass so one duplicate cannot
        // suppress every runner after it.
        boolean boolUpdate = false;

        // Replaced with a new list for each runner below, so every runner owns its own splits;
        // reusing one list would make all runners share and accumulate the same splits.
        ArrayList<SplitDetails> arraySplits = new ArrayList<SplitDetails>();

        // Parsed outside the try, so a body that is not a JSON object throws JSONException to the
        // caller, while errors further on are swallowed by the catch below.
        JSONObject json = new JSONObject(respJson);
        // Any failure inside ends the loop early, and the runners gathered so far are still
        // returned.
        try {
            if(json.has("runnersList")) {
                JSONArray arrayRunnerResults = json.getJSONArray("runnersList");

                for (int i = 0; i < arrayRunnerResults.length(); i++) {

                    boolUpdate = false;
                    arraySplits = new ArrayList<SplitDetails>();
                    Runner runner = new Runner();
                    // getJSONObject throws if an element is not an object, which ends the whole
                    // parse through the outer catch, not just this runner.
                    JSONObject jsonRunnerDetail = arrayRunnerResults.getJSONObject(i);

                    // has() is case-sensitive, so keys such as Nation, Gender and Cat must match
                    // the response's exact capitalisation or the field stays unset.
                    if (jsonRunnerDetail.has("name"))
                    {
                        runner.setName(jsonRunnerDetail.getString("name"));
                    }

                    if (jsonRunnerDetail.has("bib"))
                    {
                        runner.setBibNumber(jsonRunnerDetail.getString("bib"));
                    }

                    if (jsonRunnerDetail.has("rank"))
                    {
                        runner.setRank(jsonRunnerDetail.getString("rank"));
                    }

                    if (jsonRunnerDetail.has("chipcode"))
                    {
                        runner.setChipCode(jsonRunnerDetail.getString("chipcode"));
                    }

                    if (jsonRunnerDetail.has("Nation"))
                    {
                        runner.setCitizenship(jsonRunnerDetail.getString("Nation"));
                    }

                    if (jsonRunnerDetail.has("Gender"))
                    {
                        runner.setGender(jsonRunnerDetail.getString("Gender"));
                    }

                    if (jsonRunnerDetail.has("event"))
                    {
                        runner.setRaceTitle(jsonRunnerDetail.getString("event"));
                    }

                    // Net and gun times are both kept as the raw strings from the response, with
                    // no parsing or reformatting.
                    if (jsonRunnerDetail.has("nettime"))
                    {
                        runner.setTimeTaken(jsonRunnerDetail.getString("nettime"));
                    }

                    if (jsonRunnerDetail.has("guntime"))
                    {
                        runner.setGuntime(jsonRunnerDetail.getString("guntime"));
                    }

                    if (jsonRunnerDetail.has("Cat"))
                    {
                        runner.setCategory(jsonRunnerDetail.getString("Cat"));
                    }

                    if (jsonRunnerDetail.has("categoryrank"))
                    {
                        runner.setCategoryRank(jsonRunnerDetail.getString("categoryrank"));
                    }

                    if (jsonRunnerDetail.has("genderrank"))
                    {
                        runner.setGenderRank(jsonRunnerDetail.getString("genderrank"));
                    }

                    if(jsonRunnerDetail.has("flag"))
                    {
                        runner.setFlag(jsonRunnerDetail.getString("flag"));
                    }

                    // In this format each split carries its name under splitname and its time
                    // under timetaken, unlike the name/timeStr keys used by the tracked-runner
                    // parsers.
                    if (jsonRunnerDetail.has("splits")) {
                        JSONArray jArrDetails = jsonRunnerDetail.getJSONArray("splits");

                        for (int k = 0; k < jArrDetails.length(); k++) {
                            // Each split has its own try, so a malformed split entry is printed
                            // and skipped while the remaining splits and the runner itself are
                            // kept.
                            try {
                                SplitDetails splitdetails = new SplitDetails();
                                JSONObject jsonDetail = jArrDetails.getJSONObject(k);

                                if (jsonDetail.has("splitname"))
                                {
                                    splitdetails.setSplitDetail(jsonDetail.getString("splitname"));
                                }

                                if (jsonDetail.has("timetaken"))
                                {
                                    splitdetails.setStrSplitTime(jsonDetail.getString("timetaken"));
                                }

                                arraySplits.add(splitdetails);
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                        // Split details are attached only when the splits key exists; otherwise
                        // the runner keeps whatever default Runner gives it.
                        runner.setSplitDetails(arraySplits);
                    }

                    // A runner is kept only if no earlier runner has the same bib and name,
                    // compared ignoring case, so the first occurrence wins. Both keys are read
                    // with optString, so a missing key compares as an empty string.
                    if (arrayRunners != null) {
                        // The scan does not stop at the first match and visits every kept runner,
                        // so the cost grows with the square of the list size. For example, entries
                        // with bib "101" and names "Ann Lee" then "ANN LEE" match, so the second
                        // is dropped.
                        for (int j = 0; j < arrayRunners.size(); j++) {
                            if (jsonRunnerDetail.optString("bib").equalsIgnoreCase(arrayRunners.get(j).getBibNumber())
                                    && jsonRunnerDetail.optString("name").equalsIgnoreCase(arrayRunners.get(j).getName())) {
                                boolUpdate = true;
                            }
                        }
                    }


                    // Only runners whose bib and name matched no earlier runner are added, which
                    // keeps the first occurrence in its original position.
                    if (boolUpdate == false) {
                        arrayRunners.add(runner);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // The exception is only printed, so callers cannot tell a partial list from a complete
            // one.
            e.printStackTrace();
        }

        return arrayRunners;


    }

    /***
     * Method to parse Runner Detail
     * @param respJson String- Runner Detail JSON
     * @return ArrayList<Runner>
     * @throws org.json.JSONException
     */
    public static ArrayList<Runner> parseRunnerDetailJson(String respJson) throws JSONException {
        // Produces one Runner per element of results, in order, with no duplicate check. There is
        // no try here, so a missing results key or a bad value throws JSONException to the caller.
        ArrayList<Runner> arrayRunners = new ArrayList<Runner>();

        JSONObject json = new JSONObject(respJson);
        JSONArray jArr = json.getJSONArray("results");

        for(int i=0; i<jArr.length(); i++)
        {
            Runner runner = new Runner();
            JSONObject jsonResult = jArr.getJSONObject(i);

            // In this format startNo feeds the bib number and idParticipant feeds the chip code.
            if(jsonResult.has("startNo"))
            {
                runner.setBibNumber(jsonResult.getString("startNo"));
            }

            if(jsonResult.has("idParticipant"))
            {
                runner.setChipCode(jsonResult.getString("idParticipant"));
            }

            if(jsonResult.has("place"))
            {
                // getInt accepts a number or a numeric string, and +"" turns it back into text;
                // for example place 7 or "7" becomes "7", while a non-numeric value throws and
                // aborts the whole parse.
                runner.setRank(jsonResult.getInt("place")+"");
            }

            if(jsonResult.has("nationality"))
            {
                runner.setCitizenship(jsonResult.getString("nationality"));
            }

            // First and last names are stored separately here, while parseResultSearchJson fills a
            // single name field.
            if(jsonResult.has("firstname"))
            {
                runner.setFirstname(jsonResult.getString("firstname"));
            }

            if(jsonResult.has("lastname"))
            {
                runner.setLastname(jsonResult.getString("lastname"));
            }

            if(jsonResult.has("sex"))
            {
                runner.setGender(jsonResult.getString("sex"));
            }


            if(jsonResult.has("finishTimeNetSeconds"))
            {
                // Finish times are stored as whole-second counts in text form, e.g. 3725 becomes
                // "3725", not as a formatted clock time.
                runner.setTimeTaken(jsonResult.getInt("finishTimeNetSeconds")+"");
            }


            if(jsonResult.has("finishTimeGrossSeconds"))
            {
                // The gross time follows the same seconds-to-text conversion as the net time
                // above.
                runner.setGrossTime(jsonResult.getInt("finishTimeGrossSeconds")+"");
            }


            if(jsonResult.has("placeAgeGroup"))
            {
                // The age-group place gets the same int-to-text conversion as the overall place.
                runner.setCategoryRank(jsonResult.getInt("placeAgeGroup")+"");
            }

            if(jsonResult.has("ageGroup"))
            {
                runner.setCategory(jsonResult.getString("ageGroup")+"");
            }

            if(jsonResult.has("raceTitle"))
            {
                runner.setRaceTitle(jsonResult.getString("raceTitle")+"");
            }

            if(jsonResult.has("eventKey"))
            {
                runner.setEventKey(jsonResult.getString("eventKey"));
            }

            if(jsonResult.has("club"))
            {
                runner.setClubName(jsonResult.getString("club"));
            }

            // Every element is added, even if none of its keys were present, which leaves an empty
            // Runner in the list.
            arrayRunners.add(runner);

        }

        return arrayRunners;
    }

    /***
     * Method to parse Search Results
     * @param respJson String- Search Results JSON
     * @return ArrayList<Runner>
     * @throws com.brimeria.marathon2014.utility.CustomException
     * @throws org.json.JSONException
     */
    public static ArrayList<Runner> parseSearchJson(String respJson) throws CustomException, JSONException {
        // Builds runners from searchResults, dropping repeats of the same athlete in the same
        // event.
        ArrayList<Runner> arrayRunners = new ArrayList<Runner>();
        boolean boolUpdate = false;
        JSONObject json = new JSONObject(respJson);

        JSONArray jArr = null;

        // getJSONArray throws when searchResults is missing or not an array. The catch treats that
        // as a server error and rethrows the ErrorMsg text as CustomException code 6. If ErrorMsg
        // is missing as well, getString throws JSONException instead.
        try
        {
            jArr = json.getJSONArray("searchResults");
        }

        catch(JSONException je)
        {
            String strErrorMessage = json.getString("ErrorMsg");
            throw new CustomException(6, strErrorMessage, "");
        }


        // The duplicate marker is reset for each element so that only the current entry is judged.
        for(int i=0; i<jArr.length(); i++)
        {
            boolUpdate = false;
            Runner runner = new Runner();

            JSONObject jsonResult = jArr.getJSONObject(i);

            // This response uses capitalised keys (RaceNo, AthleteId, Representing, and so on),
            // which differ from the detail format above.
            if(jsonResult.has("RaceNo"))
            {
                runner.setBibNumber(jsonResult.getString("RaceNo"));
            }

            if(jsonResult.has("AthleteId"))
            {
                runner.setChipCode(jsonResult.getString("AthleteId"));
            }

            if(jsonResult.has("Representing"))
            {
                runner.setCitizenship(jsonResult.getString("Representing"));
            }

            if(jsonResult.has("Firstname"))
            {
                runner.setFirstname(jsonResult.getString("Firstname"));
            }

            if(jsonResult.has("Lastname"))
            {
                runner.setLastname(jsonResult.getString("Lastname"));
            }

            if(jsonResult.has("Gender"))
            {
                runner.setGender(jsonResult.getString("Gender"));
            }

            if(jsonResult.has("EventId"))
            {
                // EventId is stored as the event id because it is half of the duplicate key
                // checked below.
                runner.setIdEvent(jsonResult.getString("EventId"));
            }

            if(jsonResult.has("Team"))
            {
                runner.setClubName(jsonResult.getString("Team"));
            }

            if(jsonResult.has("Category"))
            {
                runner.setCategory(jsonResult.getString("Category"));
            }

            if(jsonResult.has("EventDescr"))
            {
                runner.setRaceTitle(jsonResult.getString("EventDescr"));
            }

            // Two entries are duplicates when both AthleteId and EventId match ignoring case, so
            // the same athlete entered in two events is kept twice. These reads use getString, so
            // an entry without AthleteId or EventId throws JSONException out of the method.
            if (arrayRunners != null) {
                for (int j = 0; j < arrayRunners.size(); j++) {
                    if (jsonResult.getString("AthleteId").equalsIgnoreCase(arrayRunners.get(j).getChipCode())
                            && jsonResult.getString("EventId").equalsIgnoreCase(arrayRunners.get(j).getIdEvent())) {
                        boolUpdate = true;

                    }
                }
            }


            // The first entry for an athlete and event pair wins, and later repeats are discarded.
            if (boolUpdate == false) {
                arrayRunners.add(runner);
            }
        }



        return arrayRunners;
    }

    /***
     * Method to parse Tracked Runners string
     * @param respJson String- Tracked Search Results JSON
     * @return ArrayList<Runner>
     * @throws com.brimeria.marathon2014.utility.CustomException
     * @throws org.json.JSONException
     */
    public ArrayList<Runner> parseTrackedRunnerJson(String respJson) throws CustomException, JSONException {
        // Keeps only the first result for each idParticipant, and attaches only splits that are
        // explicitly marked as not estimated.
        ArrayList<Runner> arrayRunners = new ArrayList<Runner>();
        // Holds every idParticipant already accepted. contains() uses exact equals, so ids that
        // differ only in case count as different participants.
        ArrayList<String> arrPartCd= new ArrayList<String>();

        JSONObject json = new JSONObject(respJson);

        JSONArray jArr = null;
        // A missing or non-array results key is read as an error body: its error object's display
        // and type strings become CustomException code 2. If the error object is absent,
        // JSONException propagates instead.
        try
        {
            jArr = json.getJSONArray("results");
        }

        catch(JSONException je)
        {
            JSONObject jsonError = json.getJSONObject("error");
            String strTitle = jsonError.getString("display");
            String strDesc = jsonError.getString("type");

            throw new CustomException(2, strTitle, strDesc);
        }


        // Each element starts out rejected and is accepted only if its participant id is new.
        for(int i=0; i<jArr.length(); i++)
        {
            boolean boolToAdd = false;

            Runner runner = new Runner();

            // The first element can never be a duplicate, so it is accepted directly. Every
            // element must have idParticipant, or getString throws and the method fails.
            if(i==0)
            {
                arrPartCd.add(jArr.getJSONObject(0).getString("idParticipant"));
                boolToAdd = true;

            }

            else
            {
                // For example, ids "A1", "B2", "A1" give two runners, and the third element is
                // skipped entirely, including its splits.
                if(!arrPartCd.contains(jArr.getJSONObject(i).getString("idParticipant")))
                {
                    arrPartCd.add(jArr.getJSONObject(i).getString("idParticipant"));
                    boolToAdd = true;

                }
            }
            if(boolToAdd) {
                // A fresh split list is made for each accepted runner and is always attached, even
                // when it stays empty.
                ArrayList<SplitDetails> arraySplitDetails = new ArrayList<SplitDetails>();
                JSONObject jsonResult = jArr.getJSONObject(i);


                if (jsonResult.has("startNo")) {
                    runner.setBibNumber(jsonResult.getString("startNo"));
                }

                if (jsonResult.has("startTime")) {
                    runner.setStrTime(jsonResult.getString("startTime"));
                }

                if (jsonResult.has("status")) {
                    runner.setStatus(jsonResult.getString("status"));
                }


                // Set without a has() check because idParticipant was already read for the
                // duplicate test, so an element without it never gets this far.
                runner.setChipCode(jsonResult.getString("idParticipant"));

                if (jsonResult.has("nationality")) {
                    runner.setCitizenship(jsonResult.getString("nationality"));
                }

                if (jsonResult.has("firstname")) {
                    runner.setFirstname(jsonResult.getString("firstname"));
                }

                if (jsonResult.has("lastname")) {
                    runner.setLastname(jsonResult.getString("lastname"));
                }

                if (jsonResult.has("sex")) {
                    runner.setGender(jsonResult.getString("sex"));
                }

                if (jsonResult.has("raceTitle")) {
                    runner.setRaceTitle(jsonResult.getString("raceTitle"));
                }

                if (jsonResult.has("idRace")) {
                    runner.setIdRace(jsonResult.getString("idRace"));
                }

                if (jsonResult.has("idEvent")) {
                    runner.setIdEvent(jsonResult.getString("idEvent"));
                }

                if (jsonResult.has("eventKey")) {
                    runner.setEventKey(jsonResult.getString("eventKey"));
                }

                if (jsonResult.has("club")) {
                    runner.setClubName(jsonResult.getString("club"));
                }

                // Split entries here use name, timeStr and estimated; a bad entry is printed and
                // skipped by its own try.
                if (jsonResult.has("splits")) {
                    JSONArray jArrDetails = jsonResult.getJSONArray("splits");

                    for (int k = 0; k < jArrDetails.length(); k++) {
                        try {
                            SplitDetails splitdetails = new SplitDetails();

                            JSONObject jsonDetail = jArrDetails.getJSONObject(k);

                            if (jsonDetail.has("name")) {
                                splitdetails.setSplitDetail(jsonDetail.getString("name"));
                            }

                            if (jsonDetail.has("timeStr")) {
                                splitdetails.setStrSplitTime(jsonDetail.getString("timeStr"));
                            }
                            if(jsonDetail.has("estimated"))
                            {
                                splitdetails.setStrEstimated(jsonDetail.getBoolean("estimated"));
                            }

                            // Only splits whose estimated flag is present and false are kept. A
                            // split with no estimated key, or estimated true, is dropped. For
                            // example, 5km with estimated false is kept, and 10km with estimated
                            // true is not.
                            if (jsonDetail.has("estimated") && !jsonDetail.getBoolean("estimated")) {
                                arraySplitDetails.add(splitdetails);
                            }
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                }

                // The list is attached unconditionally, unlike the tracked parsers below, which
                // attach it only when a kept split has a time.
                runner.setSplitDetails(arraySplitDetails);
                arrayRunners.add(runner);
            }

        }



        return arrayRunners;
    }



    /***
     * Method to parse Tracked Runners string
     * @param respJson String- Tracked Search Results JSON
     * @return ArrayList<Runner>
     * @throws com.brimeria.marathon2014.utility.CustomException
     * @throws org.json.JSONException
     */
    public ArrayList<Runner> parseTrackedRunnerJsonModified(String respJson, Activity mActivity) throws CustomException, JSONException {
        // Returns one Runner per favourite that matches a trackResults entry, in favourites order.
        // Results for athletes that are not favourites are ignored.
        ArrayList<Runner> arrayRunners = new ArrayList<Runner>();

        JSONObject json = new JSONObject(respJson);

        JSONArray jArr = null;
        // Without a trackResults key the method returns an empty list and never opens the
        // favourites store.
        if(json.has("trackResults"))
        {
            // A trackResults value that is not an array is treated as an error response, and its
            // ErrorMsg text is rethrown as CustomException code 2.
            try
            {
                jArr = json.getJSONArray("trackResults");
            }

            catch(JSONException je)
            {
                String strErrorMessage = json.getString("ErrorMsg");

                throw new CustomException(2, strErrorMessage, "");
            }

            // The store is opened only long enough to read every favourite, then closed before the
            // matching loops run.
            DataFavouritesHelpers dbManager = new DataFavouritesHelpers(mActivity);
            dbManager.open();
            ArrayList<Runner> arrFavourites = dbManager.getAllRunners();
            dbManager.close();


            // No favourites means nothing can match, so an empty list is returned.
            if(arrFavourites!=null && arrFavourites.size()>0) {

                // Looping over favourites on the outside is what makes the output follow
                // favourites order, not response order.
                for (int i = 0; i < arrFavourites.size(); i++) {

                    // One Runner is built per favourite and filled from whichever result matches
                    // it.
                    Runner runner = new Runner();


                    for (int j = 0; j < jArr.length(); j++) {

                        // Null slots in the array are skipped instead of being read as objects.
                        if (!(jArr.isNull(j))) {
                            JSONObject jsonResult = jArr.getJSONObject(j);

                            String sFirstName = "";
                            String sLastName = "";
                            String sEventId = "";


                            if (jsonResult.has("Firstname")) {

                                if (jsonResult.getString("Firstname") != null) {
                                    sFirstName = jsonResult.getString("Firstname");
                                }
                            }


                            if (jsonResult.has("Lastname")) {

                                if (jsonResult.getString("Lastname") != null) {
                                    sLastName = jsonResult.getString("Lastname");
                                }
                            }


                            if (jsonResult.has("EventId")) {

                                if (jsonResult.getString("EventId") != null) {
                                    sEventId = jsonResult.getString("EventId");
                                }
                            }


                            // A result matches a favourite when its AthleteId equals the stored
                            // chip code, ignoring case. A result without AthleteId makes getString
                            // throw JSONException out of the method.
                            if (jsonResult.getString("AthleteId").equalsIgnoreCase(arrFavourites.get(i).getChipCode())) {

                                // This must run before getRunner below: it may rewrite the stored
                                // record with the fetched values, so the re-read copy already
                                // holds them.
                                updateRunnersDetails(jsonResult, arrFavourites.get(i), mActivity);

                                DataFavouritesHelpers dbHelper = new DataFavouritesHelpers(mActivity);
                                dbHelper.open();

                                // Identity fields (bib, event, race title, citizenship, names,
                                // gender) are taken from this stored copy, while live progress
                                // fields come from the JSON.
                                Runner runnerDetails = dbHelper.getRunner(jsonResult.getString("AthleteId"));

                                dbHelper.close();

                                ArrayList<SplitDetails> arraySplitDetails = new ArrayList<SplitDetails>();

                                if (jsonResult.has("AthleteId")) {
                                    runner.setChipCode(jsonResult.getString("AthleteId"));
                                }


                                // Each stored value is copied only if Util.notEmpty accepts it, so
                                // an empty stored field leaves the runner's field unset.
                                if (Util.notEmpty(runnerDetails.getBibNumber())) {
                                    runner.setBibNumber(runnerDetails.getBibNumber());
                                }

                                if (Util.notEmpty(runnerDetails.getIdEvent())) {
                                    runner.setIdEvent(runnerDetails.getIdEvent());
                                }

                                if (Util.notEmpty(runnerDetails.getRaceTitle())) {
                                    runner.setRaceTitle(runnerDetails.getRaceTitle());
                                }

                                if (Util.notEmpty(runnerDetails.getCitizenship())) {
                                    runner.setCitizenship(runnerDetails.getCitizenship());
                                }

                                if (Util.notEmpty(runnerDetails.getFirstname())) {
                                    runner.setFirstname(runnerDetails.getFirstname());
                                }

                                if (Util.notEmpty(runnerDetails.getLastname())) {
                                    runner.setLastname(runnerDetails.getLastname());
                                }

                                if (Util.notEmpty(runnerDetails.getGender())) {
                                    runner.setGender(runnerDetails.getGender());
                                }

                                // Team and the last-split progress values come straight from the
                                // response, because the store is not read for them.
                                if (jsonResult.has("Team")) {
                                    runner.setClubName(jsonResult.getString("Team"));
                                }

                                if (jsonResult.has("LastSplitName")) {
                                    runner.setLastSplitName(jsonResult.getString("LastSplitName"));
                                }

                                if (jsonResult.has("LastLegTime")) {
                                    runner.setLastLegTime(jsonResult.getString("LastLegTime"));
                                }

                                if (jsonResult.has("LastRaceTime")) {
                                    runner.setLastRaceTime(jsonResult.getString("LastRaceTime"));
                                }


                                // These splits are filtered with the same rule as in
                                // parseTrackedRunnerJson: only entries whose estimated flag is
                                // present and false are kept.
                                if (jsonResult.has("splits")) {
                                    JSONArray jArrDetails = jsonResult.getJSONArray("splits");

                                    for (int k = 0; k < jArrDetails.length(); k++) {
                                        try {
                                            SplitDetails splitdetails = new SplitDetails();

                                            JSONObject jsonDetail = jArrDetails.getJSONObject(k);

                                            if (jsonDetail.has("name")) {
                                                splitdetails.setSplitDetail(jsonDetail.getString("name"));
                                            }

                                            if (jsonDetail.has("timeStr")) {
                                                splitdetails.setStrSplitTime(jsonDetail.getString("timeStr"));
                                            }
                                            if (jsonDetail.has("estimated")) {
                                                splitdetails.setStrEstimated(jsonDetail.getBoolean("estimated"));
                                            }

                                            if (jsonDetail.has("estimated") && !jsonDetail.getBoolean("estimated")) {
                                                arraySplitDetails.add(splitdetails);
                                            }
                                        } catch (Exception ee) {
                                            ee.printStackTrace();
                                        }
                                    }
                                }

                                // Becomes true when at least one kept split has a time string. For
                                // example, a list with a single kept split whose timeStr was
                                // absent leaves it false.
                                boolean breakFlag = false;

                                for (int k = 0; k < arraySplitDetails.size(); k++) {
                                    if (arraySplitDetails.get(k).getStrSplitTime() != null) {
                                        breakFlag = true;
                                    }
                                }

                                // The split list is attached only when some split has a time;
                                // otherwise the runner's split details are left untouched.
                                if (breakFlag) {
                                    runner.setSplitDetails(arraySplitDetails);
                                }

                                // Added inside the match branch, so a favourite with no matching
                                // result contributes nothing.
                                arrayRunners.add(runner);
                            }
                        }
                    }
                }
            }

        }



        return arrayRunners;
    }

    /**
     * Writes the fetched identity fields back to the favourites store when at least one of bib,
     * first name, last name, citizenship, event id, race title or gender is absent from the JSON,
     * empty in the stored runner, or different from it ignoring case. For example, stored "smith"
     * against fetched "SMITH" with all else equal causes no write, while fetched "Smyth" does.
     */
    public void updateRunnersDetails(JSONObject jsonResult, Runner tempRunner, Activity mActivity)
    {
        // Every exception is caught and printed, so a failed update never interrupts the caller's
        // parsing loop.
        try
        {
            //Update the stored runner only when any fetched value is missing or differs from it
            if(jsonResult != null && tempRunner != null
                    && !(jsonResult.has("RaceNo") && jsonResult.getString("RaceNo") != null
                    && Util.notEmpty(tempRunner.getBibNumber())
                    && jsonResult.getString("RaceNo").equalsIgnoreCase(tempRunner.getBibNumber())
                    && jsonResult.has("Firstname") && jsonResult.getString("Firstname") != null
                    && Util.notEmpty(tempRunner.getFirstname())
                    && jsonResult.getString("Firstname").equalsIgnoreCase(tempRunner.getFirstname())
                    && jsonResult.has("Lastname") && jsonResult.getString("Lastname") != null
                    && Util.notEmpty(tempRunner.getLastname())
                    && jsonResult.getString("Lastname").equalsIgnoreCase(tempRunner.getLastname())
                    && jsonResult.has("Representing") && jsonResult.getString("Representing") != null
                    && Util.notEmpty(tempRunner.getCitizenship())
                    && jsonResult.getString("Representing").equalsIgnoreCase(tempRunner.getCitizenship())
                    && jsonResult.has("EventId") && jsonResult.getString("EventId") != null
                    && Util.notEmpty(tempRunner.getIdEvent())
                    && jsonResult.getString("EventId").equalsIgnoreCase(tempRunner.getIdEvent())
                    && jsonResult.has("EventDescr") && jsonResult.getString("EventDescr") != null
                    && Util.notEmpty(tempRunner.getRaceTitle())
                    && jsonResult.getString("EventDescr").equalsIgnoreCase(tempRunner.getRaceTitle())
                    && jsonResult.has("Gender") && jsonResult.getString("Gender") != null
                    && Util.notEmpty(tempRunner.getGender())
                    && jsonResult.getString("Gender").equalsIgnoreCase(tempRunner.getGender())))
            {
                if(jsonResult.has("AthleteId"))
                {

                }

                // The store is written only when Util.isAlive(mActivity) returns true.
                if(Util.isAlive(mActivity))
                {
                    DataFavouritesHelpers dbManager= new DataFavouritesHelpers(mActivity);
                    // A separate Runner is filled from the JSON so that any key the response lacks
                    // stays at the Runner default, not at the stored value.
                    Runner tempDbRunner = new Runner();

                    if(jsonResult.has("RaceNo"))
                    {
                        tempDbRunner.setBibNumber(jsonResult.getString("RaceNo"));
                    }

                    if(jsonResult.has("AthleteId"))
                    {
                        tempDbRunner.setChipCode(jsonResult.getString("AthleteId"));
                    }

                    if(jsonResult.has("Representing"))
                    {
                        tempDbRunner.setCitizenship(jsonResult.getString("Representing"));
                    }

                    if(jsonResult.has("Firstname"))
                    {
                        tempDbRunner.setFirstname(jsonResult.getString("Firstname"));
                    }

                    if(jsonResult.has("Lastname"))
                    {
                        tempDbRunner.setLastname(jsonResult.getString("Lastname"));
                    }

                    if(jsonResult.has("Gender"))
                    {
                        tempDbRunner.setGender(jsonResult.getString("Gender"));
                    }

                    if(jsonResult.has("EventId"))
                    {
                        tempDbRunner.setIdEvent(jsonResult.getString("EventId"));
                    }

                    if(jsonResult.has("Team"))
                    {
                        tempDbRunner.setClubName(jsonResult.getString("Team"));
                    }

                    if(jsonResult.has("Category"))
                    {
                        tempDbRunner.setCategory(jsonResult.getString("Category"));
                    }

                    if(jsonResult.has("EventDescr"))
                    {
                        tempDbRunner.setRaceTitle(jsonResult.getString("EventDescr"));
                    }

                    // The chip code is passed first, followed by the names, bib, citizenship,
                    // gender, event id and race title, with the store opened just for this call.
                    dbManager.open();
                    dbManager.updateRecord(tempDbRunner.getChipCode(), tempDbRunner.getFirstname(), tempDbRunner.getLastname(), tempDbRunner.getBibNumber(), tempDbRunner.getCitizenship(), tempDbRunner.getGender(), tempDbRunner.getIdEvent(), tempDbRunner.getRaceTitle());
                    dbManager.close();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /***
     * Method to parse Tracked Runners string
     * @param respJsonResults String- Tracked Search Results JSON
     * @return ArrayList<Runner>
     */
    public ArrayList<Runner> parseTrackedRunnerResultJson(String respJsonResults)
    {
        // Builds one runner per indivResults element. Any error ends the loop and returns the
        // runners gathered so far, because the catch below only prints it.
        ArrayList<Runner> arrayRunners = new ArrayList<Runner>();

        try
        {
            JSONObject json = new JSONObject(respJsonResults);

            JSONArray jArr= null;

            // A missing indivResults key throws here and is caught, so the result is an empty
            // list.
            jArr = json.getJSONArray("indivResults");

            for(int i=0; i<jArr.length(); i++)
            {
                Runner runner = new Runner();

                ArrayList<SplitDetails> arrSplits = new ArrayList<SplitDetails>();
                JSONObject jsonResult = jArr.getJSONObject(i);

                // This format mixes capitalised keys (RaceNo, AthleteId, From) with lower-case
                // ones (raceTitle, idRace, club), and each must match exactly.
                if (jsonResult.has("RaceNo")) {
                    runner.setBibNumber(jsonResult.getString("RaceNo"));
                }

                if (jsonResult.has("startTime")) {
                    runner.setStrTime(jsonResult.getString("startTime"));
                }


                if (jsonResult.has("AthleteId")) {
                    runner.setChipCode(jsonResult.getString("AthleteId"));
                }


                // Citizenship comes from the From key here, not from Representing as in the other
                // capitalised formats.
                if (jsonResult.has("From")) {
                    runner.setCitizenship(jsonResult.getString("From"));
                }

                if(jsonResult.has("Firstname"))
                {
                    runner.setFirstname(jsonResult.getString("Firstname"));
                }

                if(jsonResult.has("Lastname"))
                {
                    runner.setLastname(jsonResult.getString("Lastname"));
                }

                if (jsonResult.has("Gender")) {
                    runner.setGender(jsonResult.getString("Gender"));
                }

                if(jsonResult.has("raceTitle"))
                {
                    runner.setRaceTitle(jsonResult.getString("raceTitle"));
                }

                if (jsonResult.has("idRace")) {
                    runner.setIdRace(jsonResult.getString("idRace"));
                }

                if(jsonResult.has("idEvent")) {
                    runner.setIdEvent(jsonResult.getString("idEvent"));
                }

                if(jsonResult.has("eventKey")) {
                    runner.setEventKey(jsonResult.getString("eventKey"));
                }

                if(jsonResult.has("club")) {
                    runner.setClubName(jsonResult.getString("club"));
                }

                // Split parsing keeps only entries whose estimated flag is present and false, and
                // a bad entry is printed and skipped.
                if(jsonResult.has("splits"))
                {
                    JSONArray jArrDetails = jsonResult.getJSONArray("splits");

                    for(int k=0; k<jArrDetails.length(); k++)
                    {
                        try
                        {
                            SplitDetails splitdetails = new SplitDetails();

                            JSONObject jsonDetail = jArrDetails.getJSONObject(k);

                            if(jsonDetail.has("name"))
                            {
                                splitdetails.setSplitDetail(jsonDetail.getString("name"));
                            }

                            if(jsonDetail.has("timeStr"))
                            {
                                splitdetails.setStrSplitTime(jsonDetail.getString("timeStr"));
                            }
                            if(jsonDetail.has("estimated"))
                            {
                                splitdetails.setStrEstimated(jsonDetail.getBoolean("estimated"));
                            }

                            if(jsonDetail.has("estimated") && !jsonDetail.getBoolean("estimated")) {
                                arrSplits.add(splitdetails);
                            }
                        }
                        catch (Exception ee)
                        {
                            ee.printStackTrace();
                        }
                    }
                }

                // Set when any kept split has a time, which decides whether the split list is
                // attached at all.
                boolean breakFlag = false;

                for(int k=0; k<arrSplits.size(); k++)
                {
                    if(arrSplits.get(k).getStrSplitTime() != null)
                    {
                        breakFlag = true;
                    }
                }

                if(breakFlag)
                {
                    runner.setSplitDetails(arrSplits);
                }

                // Every element yields a runner, whether or not it has splits.
                arrayRunners.add(runner);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }



        return arrayRunners;
    }

    /***
     * Method to parse Tracked Runners string
     * @param respJsonResults String- Tracked Search Results JSON
     * @return Runner
     */
    public Runner parseTrackedRunnerResultsNew(String respJsonResults)
    {
        // Always returns a Runner, never null. If the body cannot be parsed, the runner comes back
        // empty or holds only the fields set before the error.
        Runner runner = new Runner();

        try
        {
            // Unlike the other methods, the body is a single runner object, not an array.
            JSONObject jsonResult = new JSONObject(respJsonResults);

            if(jsonResult.has("RaceNo"))
            {
                runner.setBibNumber(jsonResult.getString("RaceNo"));
            }

            if(jsonResult.has("AthleteId"))
            {
                runner.setChipCode(jsonResult.getString("AthleteId"));
            }

            if(jsonResult.has("Representing"))
            {
                runner.setCitizenship(jsonResult.getString("Representing"));
            }

            if(jsonResult.has("Firstname"))
            {
                runner.setFirstname(jsonResult.getString("Firstname"));
            }

            if(jsonResult.has("Lastname"))
            {
                runner.setLastname(jsonResult.getString("Lastname"));
            }

            if(jsonResult.has("Gender"))
            {
                runner.setGender(jsonResult.getString("Gender"));
            }

            if(jsonResult.has("EventId"))
            {
                runner.setIdEvent(jsonResult.getString("EventId"));
            }

            if(jsonResult.has("Team"))
            {
                runner.setClubName(jsonResult.getString("Team"));
            }

            if(jsonResult.has("Category"))
            {
                runner.setCategory(jsonResult.getString("Category"));
            }

            if(jsonResult.has("EventDescr"))
            {
                runner.setRaceTitle(jsonResult.getString("EventDescr"));
            }

            if(jsonResult.has("idRace"))
            {
                runner.setIdRace(jsonResult.getString("idRace"));
            }

            if(jsonResult.has("startTime"))
            {
                // A start time set here may be replaced below by the time of day of a hidden 0km
                // split, which is read later.
                runner.setStrTime(jsonResult.getString("startTime"));
            }

            if(jsonResult.has("eventKey"))
            {
                runner.setEventKey(jsonResult.getString("eventKey"));
            }

            // The finish status and the overall, category and gender positions stay as the
            // response's strings.
            if(jsonResult.has("FinishStatus"))
            {
                runner.setFinishStatus(jsonResult.getString("FinishStatus"));
            }

            if(jsonResult.has("OverallPos"))
            {
                runner.setOverRank(jsonResult.getString("OverallPos"));
            }

            if(jsonResult.has("CategoryPos"))
            {
                runner.setCatRank(jsonResult.getString("CategoryPos"));
            }

            if(jsonResult.has("GenderPos"))
            {
                runner.setGenRank(jsonResult.getString("GenderPos"));
            }

            if(jsonResult.has("indivResults"))
            {
                if(jsonResult.getJSONArray("indivResults") != null)
                {
                    JSONArray jArrResults = jsonResult.getJSONArray("indivResults");

                    // Only splits flagged ShowInMySplits end up in this list, which is attached
                    // after the loop even if it stays empty.
                    ArrayList<SplitDetails> arrSplits = new ArrayList<SplitDetails>();

                    for(int i=0; i<jArrResults.length(); i++)
                    {
                        // A per-split try means a bad entry, such as a hidden 0km split with no
                        // SplitTOD, is printed and skipped, and the start time keeps its earlier
                        // value.
                        try
                        {
                            SplitDetails splitdetails = new SplitDetails();

                            JSONObject jsonDetail = jArrResults.getJSONObject(i);

                            // Each split here carries its own positions, leg time, time from the
                            // previous split and time of day, plus three visibility flags.
                            if(jsonDetail.has("SplitName"))
                            {
                                splitdetails.setSplitDetail(jsonDetail.getString("SplitName"));
                            }

                            if(jsonDetail.has("RaceTime"))
                            {
                                splitdetails.setRaceTime(jsonDetail.getString("RaceTime"));
                            }

                            if(jsonDetail.has("OverallPos"))
                            {
                                splitdetails.setRank(jsonDetail.getString("OverallPos"));
                            }

                            if(jsonDetail.has("CategoryPos"))
                            {
                                splitdetails.setCatRank(jsonDetail.getString("CategoryPos"));
                            }

                            if(jsonDetail.has("GenderPos"))
                            {
                                splitdetails.setGenderRank(jsonDetail.getString("GenderPos"));
                            }

                            if(jsonDetail.has("LegTime"))
                            {
                                splitdetails.setLegTime(jsonDetail.getString("LegTime"));
                            }

                            if(jsonDetail.has("TimeFromPreviousSplit"))
                            {
                                splitdetails.setTimeFromPreviousSplit(jsonDetail.getString("TimeFromPreviousSplit"));
                            }

                            if(jsonDetail.has("SplitTOD"))
                            {
                                splitdetails.setSplitTOD(jsonDetail.getString("SplitTOD"));
                            }

                            if(jsonDetail.has("ShowInMySplits"))
                            {
                                splitdetails.setShowinMySplits(jsonDetail.getBoolean("ShowInMySplits"));
                            }

                            if(jsonDetail.has("ShowInFullResults"))
                            {
                                splitdetails.setShowInMyFullResults(jsonDetail.getBoolean("ShowInFullResults"));
                            }

                            if(jsonDetail.has("ShowInMyResults"))
                            {
                                splitdetails.setShowinMyResults(jsonDetail.getBoolean("ShowInMyResults"));
                            }

                            // Visibility is judged only by ShowInMySplits. A split without that
                            // key is neither listed nor used for the start time.
                            if(jsonDetail.has("ShowInMySplits"))
                            {
                                if(jsonDetail.getBoolean("ShowInMySplits"))
                                {
                                    // For example, a 10km split with ShowInMySplits true is
                                    // listed, while a hidden 0km split is not listed and instead
                                    // supplies the start time.
                                    arrSplits.add(splitdetails);
                                }
                                else if(jsonDetail.has("SplitName") && jsonDetail.getString("SplitName").equalsIgnoreCase("0km"))
                                {
                                    //Hidden start split gives the runner's start time
                                    runner.setStrTime(jsonDetail.getString("SplitTOD"));
                                }
                            }

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    // The list replaces the runner's split details even when no split was visible,
                    // which leaves an empty list.
                    runner.setSplitDetails(arrSplits);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Parsing errors are only printed, so the caller receives the partly filled runner without
        // any sign that an error occurred.
        return runner;
    }


}
