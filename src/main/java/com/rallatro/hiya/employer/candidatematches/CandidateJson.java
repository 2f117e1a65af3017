/*
 * Converts a candidate-match server response into CandidateMatchedVO objects kept in static lists
 * on CandidateMatchedVO, either for every candidate or only for those whose profile status matches
 * a given category. Each entry of response_dict.candidate_data is read for profile fields,
 * preference data, skill groups, work history, education and video answers, and the shared
 * position_id is copied onto every candidate. Dates arrive as yyyy-MM-dd and are stored as "MMM
 * yyyy" text through getDate; work history is then ordered by parsing that text back through
 * dateTillKey. Each fill method clears its target list before parsing, so each call replaces the
 * previous result, and a JSON error stops parsing while keeping the candidates already built.
 */
package com.rallatro.hiya.employer.candidatematches;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own; every method is static, and results go into the static lists on
 * CandidateMatchedVO, so callers read those lists after calling a fill method.
 */
public class CandidateJson {

    /**
     * Rebuilds CandidateMatchedVO.candidateArrayList with one entry per candidate, in response
     * order, with no filtering by status.
     */
    public static void setCandidateMatchedData(JSONObject jsonObject) {

        // Clearing before parsing means a response that fails at once, or has no candidates,
        // leaves an empty list rather than the previous candidates; because the list is static,
        // every reader of it sees the change.
        if (CandidateMatchedVO.candidateArrayList !=null){
            CandidateMatchedVO.candidateArrayList.clear();
        }


        try{
            JSONObject candidateDetailObject = null;
            // These lookups throw JSONException if response_dict, candidate_data, position_data or
            // position_id is missing, which ends the method with the list still empty.
            JSONArray candidateArray = jsonObject.getJSONObject("response_dict").getJSONArray("candidate_data");
            String positionId = jsonObject.getJSONObject("response_dict").getJSONObject("position_data").getString("position_id");
            for (int index=0;index< candidateArray.length();index++){
                CandidateMatchedVO candidateMatchedVO = new CandidateMatchedVO();
                // Each candidate entry must carry user_Profile and preference_data objects; if
                // either is missing, the exception ends the whole loop, so later candidates are
                // dropped as well.
                candidateDetailObject = candidateArray.getJSONObject(index).getJSONObject("user_Profile");
                JSONObject prefObj = candidateArray.getJSONObject(index).getJSONObject("preference_data");

                    // getString returns the text of a numeric or boolean value, so fields such as
                    // user_id are accepted whether the server sends numbers or strings; a missing
                    // key throws.
                    candidateMatchedVO.setProfileType(candidateDetailObject.getString("profileType"));

                    candidateMatchedVO.setCandidateID(candidateDetailObject.getString("user_id"));

                    candidateMatchedVO.setCandidateFName(candidateDetailObject.getString("first_name"));

                    candidateMatchedVO.setCandidateLName(candidateDetailObject.getString("last_name"));

                    candidateMatchedVO.setCandidateImage(candidateDetailObject.getString("photo"));

                    candidateMatchedVO.setCandidateSkill1(candidateDetailObject.getString("top_skill1_name"));

                    candidateMatchedVO.setCandidateSkill2(candidateDetailObject.getString("top_skill2_name"));

                    candidateMatchedVO.setCandidateSkill3(candidateDetailObject.getString("top_skill3_name"));

                    candidateMatchedVO.setCandidateLocation(candidateDetailObject.getString("location"));

                    candidateMatchedVO.setCandidateEmailID(candidateDetailObject.getString("email"));

                    // profile_status is read as an int here, so non-numeric text throws;
                    // setCandidateDataForResuCard compares the same field as text instead.
                    candidateMatchedVO.setProfileStatus(candidateDetailObject.getInt("profile_status"));

                    candidateMatchedVO.setShowProfilePic(prefObj.getString("show_profile_picture"));

                    // isInvitedCandidate is optional: when absent, the setter is not called and
                    // the VO keeps its own default.
                    if (candidateDetailObject.has("isInvitedCandidate")) {
                        candidateMatchedVO.setInvitedCandidate(candidateDetailObject.getInt("isInvitedCandidate"));
                    }

                    // org.json returns the text "null" for a JSON null, so this case-insensitive
                    // check leaves the phone unset instead of storing that word; the same pattern
                    // guards the ideal role and the summary below.
                    if (!candidateDetailObject.getString("phonenum").equalsIgnoreCase("null")) {

                        candidateMatchedVO.setCandidatePhone(candidateDetailObject.getString("phonenum"));
                    }

                    if (!prefObj.getString("ideal_role_name").equalsIgnoreCase("null")) {

                        candidateMatchedVO.setCandidateIdleRole(prefObj.getString("ideal_role_name"));
                    }

                    candidateMatchedVO.setJobSeekingStatus(candidateDetailObject.getString("job_seeking_status"));
                    // Every candidate gets the same position_id, read once from position_data
                    // before the loop.
                    candidateMatchedVO.setPositionID(positionId);
                    if (!candidateDetailObject.getString("job_seeking_summary").equalsIgnoreCase("null")) {

                        candidateMatchedVO.setJobSeekingSummary(candidateDetailObject.getString("job_seeking_summary"));
                    }

                // user_skill must be present as an object; an empty object skips both skill
                // groups.
                JSONObject skillObj = candidateArray.getJSONObject(index).getJSONObject("user_skill");

                // getString returns an array's JSON text, so comparing it with "[]" skips an empty
                // list; when the object has other keys but lacks position_skill, getString throws
                // and ends parsing.
                if (skillObj.length() > 0 && !skillObj.getString("position_skill").equalsIgnoreCase("[]")) {
                    JSONArray skillArray = skillObj.getJSONArray("position_skill");
                    // Names are copied in response order into an array of matching size, e.g. two
                    // entries named Java and SQL give {"Java", "SQL"} under the label Position
                    // skills.
                    String skillName[] = new String[skillArray.length()];
                    CandidateSkillVO candidateSkillVO1 = new CandidateSkillVO();
                    candidateSkillVO1.setSkilType("Position skills");
                    for (int j = 0; j < skillArray.length(); j++) {
                        skillName[j] = skillArray.getJSONObject(j).getString("skill_name");

                    }
                    candidateSkillVO1.setSubSkillType(skillName);
                    candidateMatchedVO.candidateSkillVOArrayList.add(candidateSkillVO1);
                }
                if (skillObj.length() > 0 && !skillObj.getString("computer_skill").equalsIgnoreCase("[]")) {
                    JSONArray skillArray = skillObj.getJSONArray("computer_skill");
                    String skillName[] = new String[skillArray.length()];
                    CandidateSkillVO candidateSkillVO2 = new CandidateSkillVO();
                    candidateSkillVO2.setSkilType("Computer skills");
                    for (int k = 0; k < skillArray.length(); k++) {
                        skillName[k] = skillArray.getJSONObject(k).getString("skill_name");
                    }
                    candidateSkillVO2.setSubSkillType(skillName);
                    candidateMatchedVO.candidateSkillVOArrayList.add(candidateSkillVO2);
                }
                // The VO's own list is handed to its setter only when at least one skill group was
                // added; with no skills, the setter is never called.
                if(candidateMatchedVO.candidateSkillVOArrayList.size()>0) {
                    candidateMatchedVO.setCandidateSkillVOArrayList(candidateMatchedVO.candidateSkillVOArrayList);
                }

                // Each job becomes one WorkHistoryVO; an empty user_jobs array leaves the work
                // history list empty.
                JSONArray jobsJSONArray = candidateArray.getJSONObject(index).getJSONArray("user_jobs");
                for (int i=0;i<jobsJSONArray.length();i++){
                    WorkHistoryVO workHistoryVO = new WorkHistoryVO();
                    JSONObject works = jobsJSONArray.getJSONObject(i);
                    workHistoryVO.setCompnayName(works.getString("company"));
                    workHistoryVO.setJobTitle(works.getString("role_title"));
                    // Brackets are stripped and the text is split on commas, so "[Lead team,Write
                    // code]" gives {"Lead team", "Write code"}; any quotes inside stay, a comma
                    // inside one item splits it in two, and "[]" gives a single empty string.
                    String respon[] = works.getString("responsibility").replace("[","").replace("]","").split(",");


                    workHistoryVO.setResponsiblities(respon);

                    // A "null" or all-zero til_date becomes an empty string, which dateTillKey
                    // maps to the smallest key so that job sorts ahead of dated ones; a date that
                    // getDate cannot parse also ends up empty.
                    if (!works.getString("til_date").equalsIgnoreCase("null")&&!works.getString("til_date").equalsIgnoreCase("0000-00-00")) {

                        workHistoryVO.setDateTill(getDate(works.getString("til_date")));
                    }else {
                        workHistoryVO.setDateTill("");
                    }
                    // from_date is left unset when it is "null" or all zeros, and it plays no part
                    // in the sort.
                    if (!works.getString("from_date").equalsIgnoreCase("null")&&!works.getString("from_date").equalsIgnoreCase("0000-00-00")) {
                        workHistoryVO.setFromDate(getDate(works.getString("from_date")));
                    }

                    // The list is sorted after every append, so it is in order after each pass;
                    // Collections.sort is stable, so jobs with equal keys, such as two ongoing
                    // ones, keep their response order.
                    candidateMatchedVO.workHistoryVOArrayList.add(workHistoryVO);


                    // Parses the formatted "MMM yyyy" text back into dates, so the order is
                    // chronological: an empty date-till (ongoing job) sorts first, and "Jan 2015"
                    // comes before "Apr 2019". Every branch above sets date-till to a non-null
                    // string, so this comparator never sees a null from getDate.
                    Collections.sort(candidateMatchedVO.workHistoryVOArrayList, new Comparator<WorkHistoryVO>() { @Override public int compare(WorkHistoryVO p1, WorkHistoryVO p2) {
                        return Long.compare(dateTillKey(p1.getDateTill()), dateTillKey(p2.getDateTill())); // Ascending
                    }

                    });
                }

                // The VO's own work history list, now sorted, is passed to its setter even when no
                // jobs were added.
                candidateMatchedVO.setWorkHistoryVOArrayList(candidateMatchedVO.workHistoryVOArrayList);

                // Education dates skip only the "null" text, not "0000-00-00"; any other value
                // goes through getDate, which stores an empty string when it cannot parse it.
                // Education entries keep their response order and are not sorted.
                JSONArray educationArray = candidateArray.getJSONObject(index).getJSONArray("user_education");
                for (int j=0;j<educationArray.length();j++){
                    JSONObject educationobjetc = educationArray.getJSONObject(j);
                    EducationVO educationVO = new EducationVO();
                    educationVO.setInstituteName(educationobjetc.getString("institution"));
                    educationVO.setQaulification(educationobjetc.getString("qualification_level"));
                    if (!educationobjetc.getString("from_date").equalsIgnoreCase("null")) {

                        educationVO.setFromDate(getDate(educationobjetc.getString("from_date")));
                    }
                    if (!educationobjetc.getString("til_date").equalsIgnoreCase("null")) {

                        educationVO.setToDate(getDate(educationobjetc.getString("til_date")));
                    }
                    candidateMatchedVO.educationVOArrayList.add(educationVO);
                }


                // user_video must be an object; when it is empty, no paths are read, and otherwise
                // all six flag keys must be present or getString throws.
                JSONObject videoObj = candidateArray.getJSONObject(index).getJSONObject("user_video");

                if (videoObj.length() > 0) {
                    // A path is stored only when its flag text is "1"; for example, ques2 set to
                    // "0" leaves the second question's path unset even if ques2_path is filled.
                    if (videoObj.getString("intro").equalsIgnoreCase("1")) {
                        candidateMatchedVO.setIntroVideoPath(videoObj.getString("intro_path"));
                    }
                    if (videoObj.getString("ques1").equalsIgnoreCase("1")) {
                        candidateMatchedVO.setQ1VideoPath(videoObj.getString("ques1_path"));
                    }
                    if (videoObj.getString("ques2").equalsIgnoreCase("1")) {
                        candidateMatchedVO.setQ2VideoPath(videoObj.getString("ques2_path"));
                    }
                    if (videoObj.getString("ques3").equalsIgnoreCase("1")) {
                        candidateMatchedVO.setQ3VideoPath(videoObj.getString("ques3_path"));
                    }
                    if (videoObj.getString("ques4").equalsIgnoreCase("1")) {
                        candidateMatchedVO.setQ4VideoPath(videoObj.getString("ques4_path"));
                    }
                    if (videoObj.getString("ques5").equalsIgnoreCase("1")) {
                        candidateMatchedVO.setQ5VideoPath(videoObj.getString("ques5_path"));
                    }
                }


                candidateMatchedVO.setEducationVOArrayList(candidateMatchedVO.educationVOArrayList);
                // A candidate is appended only after every section has parsed; one that throws
                // partway is discarded along with every candidate after it.
                CandidateMatchedVO.candidateArrayList.add(candidateMatchedVO);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills CandidateMatchedVO.candidateShortListArrayList with only the candidates whose
     * profile_status text equals candidateCategory, ignoring case. Each is built like in
     * setCandidateMatchedData, but this method also reads user_response_status and leaves the
     * profile status and invite flag unset.
     */
    public static void setCandidateDataForResuCard(JSONObject jsonObject,String candidateCategory) {

        // This list is separate from candidateArrayList, so filling one leaves the other
        // untouched.
        if (CandidateMatchedVO.candidateShortListArrayList !=null){
            CandidateMatchedVO.candidateShortListArrayList.clear();
        }


        try{
            JSONObject candidateDetailObject = null;
            JSONArray candidateArray = jsonObject.getJSONObject("response_dict").getJSONArray("candidate_data");
            String positionId = jsonObject.getJSONObject("response_dict").getJSONObject("position_data").getString("position_id");
            for (int index=0;index< candidateArray.length();index++){
                candidateDetailObject = candidateArray.getJSONObject(index).getJSONObject("user_Profile");
                // The status is compared as text, so a numeric profile_status of 2 matches a
                // category of "2"; non-matching candidates are skipped before their other sections
                // are read, so malformed fields there cannot stop the parse.
                if (candidateDetailObject.getString("profile_status").equalsIgnoreCase(candidateCategory)) {
                    CandidateMatchedVO candidateMatchedVO = new CandidateMatchedVO();

                    JSONObject prefObj = candidateArray.getJSONObject(index).getJSONObject("preference_data");



                    // user_response_status is required here; a matching candidate without it
                    // throws and stops the parse.
                    candidateMatchedVO.setResponseStatus(candidateDetailObject.getString("user_response_status"));

                    candidateMatchedVO.setProfileType(candidateDetailObject.getString("profileType"));

                    candidateMatchedVO.setCandidateID(candidateDetailObject.getString("user_id"));

                    candidateMatchedVO.setCandidateFName(candidateDetailObject.getString("first_name"));

                    candidateMatchedVO.setCandidateLName(candidateDetailObject.getString("last_name"));

                    candidateMatchedVO.setCandidateImage(candidateDetailObject.getString("photo"));

                    candidateMatchedVO.setCandidateSkill1(candidateDetailObject.getString("top_skill1_name"));

                    candidateMatchedVO.setCandidateSkill2(candidateDetailObject.getString("top_skill2_name"));

                    candidateMatchedVO.setCandidateSkill3(candidateDetailObject.getString("top_skill3_name"));

                    candidateMatchedVO.setCandidateLocation(candidateDetailObject.getString("location"));

                    candidateMatchedVO.setCandidateEmailID(candidateDetailObject.getString("email"));

                    candidateMatchedVO.setShowProfilePic(prefObj.getString("show_profile_picture"));

                    if (!candidateDetailObject.getString("phonenum").equalsIgnoreCase("null")) {

                        candidateMatchedVO.setCandidatePhone(candidateDetailObject.getString("phonenum"));
                    }

                    if (!prefObj.getString("ideal_role_name").equalsIgnoreCase("null")) {

                        candidateMatchedVO.setCandidateIdleRole(prefObj.getString("ideal_role_name"));
                    }

                    candidateMatchedVO.setJobSeekingStatus(candidateDetailObject.getString("job_seeking_status"));
                    candidateMatchedVO.setPositionID(positionId);
                    if (!candidateDetailObject.getString("job_seeking_summary").equalsIgnoreCase("null")) {

                        candidateMatchedVO.setJobSeekingSummary(candidateDetailObject.getString("job_seeking_summary"));
                    }

                    JSONObject skillObj = candidateArray.getJSONObject(index).getJSONObject("user_skill");

                    if (skillObj.length() > 0 && !skillObj.getString("position_skill").equalsIgnoreCase("[]")) {
                        JSONArray skillArray = skillObj.getJSONArray("position_skill");
                        String skillName[] = new String[skillArray.length()];
                        CandidateSkillVO candidateSkillVO1 = new CandidateSkillVO();
                        candidateSkillVO1.setSkilType("Position skills");
                        for (int j = 0; j < skillArray.length(); j++) {
                            skillName[j] = skillArray.getJSONObject(j).getString("skill_name");

                        }
                        candidateSkillVO1.setSubSkillType(skillName);
                        candidateMatchedVO.candidateSkillVOArrayList.add(candidateSkillVO1);
                    }
                    if (skillObj.length() > 0 && !skillObj.getString("computer_skill").equalsIgnoreCase("[]")) {
                        JSONArray skillArray = skillObj.getJSONArray("computer_skill");
                        String skillName[] = new String[skillArray.length()];
                        CandidateSkillVO candidateSkillVO2 = new CandidateSkillVO();
                        candidateSkillVO2.setSkilType("Computer skills");
                        for (int k = 0; k < skillArray.length(); k++) {
                            skillName[k] = skillArray.getJSONObject(k).getString("skill_name");
                        }
                        candidateSkillVO2.setSubSkillType(skillName);
                        candidateMatchedVO.candidateSkillVOArrayList.add(candidateSkillVO2);
                    }
                    if(candidateMatchedVO.candidateSkillVOArrayList.size()>0) {
                        candidateMatchedVO.setCandidateSkillVOArrayList(candidateMatchedVO.candidateSkillVOArrayList);
                    }

                    JSONArray jobsJSONArray = candidateArray.getJSONObject(index).getJSONArray("user_jobs");
                    for (int i=0;i<jobsJSONArray.length();i++){
                        WorkHistoryVO workHistoryVO = new WorkHistoryVO();
                        JSONObject works = jobsJSONArray.getJSONObject(i);
                        workHistoryVO.setCompnayName(works.getString("company"));
                        workHistoryVO.setJobTitle(works.getString("role_title"));

                        String respo[] = works.getString("responsibility").replace("[","").replace("]","").split(",");
                        // Logs the bracket-stripped responsibility text at error level once for
                        // each job.
                        Log.e("respnsi",works.getString("responsibility").replace("[","").replace("]",""));
                        workHistoryVO.setResponsiblities(respo);

                        if (!works.getString("til_date").equalsIgnoreCase("null")&&!works.getString("til_date").equalsIgnoreCase("0000-00-00")) {

                            workHistoryVO.setDateTill(getDate(works.getString("til_date")));
                        }else {
                            workHistoryVO.setDateTill("");
                        }
                        if (!works.getString("from_date").equalsIgnoreCase("null")&&!works.getString("from_date").equalsIgnoreCase("0000-00-00")) {
                            workHistoryVO.setFromDate(getDate(works.getString("from_date")));
                        }

                        candidateMatchedVO.workHistoryVOArrayList.add(workHistoryVO);


                        // Same date-based ordering as in setCandidateMatchedData: empty date-till
                        // first, then chronological by month and year, so "Jan 2015"
                        // precedes "Apr 2019".
                        Collections.sort(candidateMatchedVO.workHistoryVOArrayList, new Comparator<WorkHistoryVO>() { @Override public int compare(WorkHistoryVO p1, WorkHistoryVO p2) {
                            return Long.compare(dateTillKey(p1.getDateTill()), dateTillKey(p2.getDateTill())); // Ascending
                        }

                        });
                    }

                    candidateMatchedVO.setWorkHistoryVOArrayList(candidateMatchedVO.workHistoryVOArrayList);

                    JSONArray educationArray = candidateArray.getJSONObject(index).getJSONArray("user_education");
                    for (int j=0;j<educationArray.length();j++){
                        JSONObject educationobjetc = educationArray.getJSONObject(j);
                        EducationVO educationVO = new EducationVO();
                        educationVO.setInstituteName(educationobjetc.getString("institution"));
                        educationVO.setQaulification(educationobjetc.getString("qualification_level"));
                        if (!educationobjetc.getString("from_date").equalsIgnoreCase("null")) {

                            educationVO.setFromDate(getDate(educationobjetc.getString("from_date")));
                        }
                        if (!educationobjetc.getString("til_date").equalsIgnoreCase("null")) {

                            educationVO.setToDate(getDate(educationobjetc.getString("til_date")));
                        }
                        candidateMatchedVO.educationVOArrayList.add(educationVO);
                    }


                    JSONObject videoObj = candidateArray.getJSONObject(index).getJSONObject("user_video");

                    if (videoObj.length() > 0) {
                        if (videoObj.getString("intro").equalsIgnoreCase("1")) {
                            candidateMatchedVO.setIntroVideoPath(videoObj.getString("intro_path"));
                        }
                        if (videoObj.getString("ques1").equalsIgnoreCase("1")) {
                            candidateMatchedVO.setQ1VideoPath(videoObj.getString("ques1_path"));
                        }
                        if (videoObj.getString("ques2").equalsIgnoreCase("1")) {
                            candidateMatchedVO.setQ2VideoPath(videoObj.getString("ques2_path"));
                        }
                        if (videoObj.getString("ques3").equalsIgnoreCase("1")) {
                            candidateMatchedVO.setQ3VideoPath(videoObj.getString("ques3_path"));
                        }
                        if (videoObj.getString("ques4").equalsIgnoreCase("1")) {
                            candidateMatchedVO.setQ4VideoPath(videoObj.getString("ques4_path"));
                        }
                        if (videoObj.getString("ques5").equalsIgnoreCase("1")) {
                            candidateMatchedVO.setQ5VideoPath(videoObj.getString("ques5_path"));
                        }
                    }


                    candidateMatchedVO.setEducationVOArrayList(candidateMatchedVO.educationVOArrayList);
                    // Shortlisted candidates keep their response order.
                    CandidateMatchedVO.candidateShortListArrayList.add(candidateMatchedVO);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Counts every entry in candidate_data regardless of status.
     */
    public static int countTotalCandidate(JSONObject jsonObject) {

        try {
            JSONArray candidateArray = jsonObject.getJSONObject("response_dict").getJSONArray("candidate_data");
            return candidateArray.length();

            } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException, so callers get 0 both for an empty array and for a
        // response lacking response_dict or candidate_data.
        return 0;

    }

    // Turns a "MMM yyyy" date-till back into a sortable time; empty or unparsable text sorts first.
    // CandidateDataUsingOption sorts its work history with it too.
    static long dateTillKey(final String dateTill) {
        // Returns the same key that a failed parse of the empty string would give, without
        // building a formatter; Long.compare on these keys, unlike subtraction, cannot overflow.
        if (dateTill.length() == 0) {
            return Long.MIN_VALUE;
        }
        try {
            // "Apr 2019" parses to midnight on 1 April 2019 in the default time zone; both this
            // parser and getDate's formatter use the default locale, so month names round-trip
            // only while that locale stays the same.
            return new SimpleDateFormat("MMM yyyy").parse(dateTill).getTime();
        } catch (ParseException e) {
            return Long.MIN_VALUE;
        }
    }

    // Converts a "yyyy-MM-dd" date to "MMM yyyy"; returns an empty string if it cannot be parsed.
    private static String getDate(final String date) {

        // Formatters are created on each call, so no SimpleDateFormat, which is not thread-safe,
        // is shared between calls; both use the default locale and time zone.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMM yyyy");
        String dateWithMonthNYear="";
        try {
            // parse reads from the start of the text and is lenient by default, so "2019-04-15"
            // gives "Apr 2019" in an English locale, trailing text after the date is ignored, and
            // month 13 rolls into January of the next year.
            Date inputDate = inputFormat.parse(date);
            String currentDate = inputFormat.format(Calendar.getInstance().getTime());
            dateWithMonthNYear = monthFormat.format(inputDate);
            if (currentDate.equals(dateWithMonthNYear)) {
                System.out.print("Current");
            } else {
                System.out.print("no");
            }
            System.out.print(dateWithMonthNYear);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Stays empty when parsing failed, and callers store that empty string as the formatted
        // date.
        return dateWithMonthNYear;
    }
}
