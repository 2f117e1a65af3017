/*
 * Turns a candidate-match server response into CandidateMatchedVO objects held in the shared
 * static CandidateMatchedVO.candidateArrayList, and can check whether the response holds any
 * candidate in a given invited state. setInvitedCandidateMatchedData empties that list and walks
 * response_dict.candidate_data. For each candidate whose isInvitedCandidate equals the requested
 * value, it copies profile fields, skill groups, work history, education and answered-video paths
 * into one VO. Dates pass through getDate, which rewrites "yyyy-MM-dd" as "MMM yyyy". Both public
 * methods catch and print JSON errors rather than throw, so callers see a partly filled list or
 * false.
 */
package com.rallatro.hiya.employer.candidatematches;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CandidateDataUsingOption {


    /**
     * Gives callers no error signal: on a JSONException the loop stops, candidates already added
     * stay in the list, and the one being built is dropped because it is only added at the end.
     * Example: with flags 1, 0, 1 and isInvitedCandidate 1, the first and third candidates are
     * kept, in response order.
     */
    public static void setInvitedCandidateMatchedData(JSONObject jsonObject, int isInvitedCandidate) {
        JSONArray candidateArray;
        JSONArray workHistoryJsonArray;
        JSONArray educationArray;
        JSONObject videoJsonObject;
        String positionId;

        // Clearing first makes each call replace the previous results rather than append to them.
        if (CandidateMatchedVO.candidateArrayList != null)
            CandidateMatchedVO.candidateArrayList.clear();

        try {
            candidateArray = jsonObject.getJSONObject("response_dict").getJSONArray("candidate_data");
            //Read PositionID to set on each candidate
            positionId = jsonObject.getJSONObject("response_dict").getJSONObject("position_data").getString("position_id");
            for (int arrayIndex = 0; arrayIndex < candidateArray.length(); arrayIndex++) {
                CandidateMatchedVO mCandidateMatchedVO = new CandidateMatchedVO();
               /*Read json object of candidate array*/
                JSONObject mJsonObject = candidateArray.getJSONObject(arrayIndex).getJSONObject("user_Profile");
                JSONObject mpreferenceJsonObject = candidateArray.getJSONObject(arrayIndex).getJSONObject("preference_data");
                if (mJsonObject.getInt("isInvitedCandidate") == isInvitedCandidate) {

                    mCandidateMatchedVO.setProfileType(mJsonObject.getString("profileType"));
                    mCandidateMatchedVO.setCandidateID(mJsonObject.getString("user_id"));
                    mCandidateMatchedVO.setCandidateFName(mJsonObject.getString("first_name"));
                    mCandidateMatchedVO.setCandidateLName(mJsonObject.getString("last_name"));
                    mCandidateMatchedVO.setCandidateImage(mJsonObject.getString("photo"));
                    mCandidateMatchedVO.setCandidateSkill1(mJsonObject.getString("top_skill1_name"));
                    mCandidateMatchedVO.setCandidateSkill2(mJsonObject.getString("top_skill2_name"));
                    mCandidateMatchedVO.setCandidateSkill3(mJsonObject.getString("top_skill3_name"));
                    mCandidateMatchedVO.setCandidateLocation(mJsonObject.getString("location"));
                    mCandidateMatchedVO.setCandidateEmailID(mJsonObject.getString("email"));
                    mCandidateMatchedVO.setProfileStatus(mJsonObject.getInt("profile_status"));
                    mCandidateMatchedVO.setShowProfilePic(mpreferenceJsonObject.getString("show_profile_picture"));
                    mCandidateMatchedVO.setInvitedCandidate(mJsonObject.getInt("isInvitedCandidate"));
                    // org.json's getString renders a JSON null as the text "null", so these checks
                    // skip the setter for a null phone, ideal role or summary.
                    if (!mJsonObject.getString("phonenum").equalsIgnoreCase("null"))
                        mCandidateMatchedVO.setCandidatePhone(mJsonObject.getString("phonenum"));
                    if (!mpreferenceJsonObject.getString("ideal_role_name").equalsIgnoreCase("null"))
                        mCandidateMatchedVO.setCandidateIdleRole(mpreferenceJsonObject.getString("ideal_role_name"));
                    mCandidateMatchedVO.setJobSeekingStatus(mJsonObject.getString("job_seeking_status"));
                    mCandidateMatchedVO.setPositionID(positionId);//set PositionId In JavaObject
                    if (!mJsonObject.getString("job_seeking_summary").equalsIgnoreCase("null")) {
                        mCandidateMatchedVO.setJobSeekingSummary(mJsonObject.getString("job_seeking_summary"));
                    }
                    JSONObject mCandidareSkillsList = candidateArray.getJSONObject(arrayIndex).getJSONObject("user_skill");
                    // getString on an array yields its JSON text, so "[]" marks an empty group; an
                    // empty user_skill object skips both groups. Groups are added position first,
                    // then computer, each as one CandidateSkillVO holding every entry's skill_name
                    // in order.
                    if (mCandidareSkillsList.length() > 0 && !mCandidareSkillsList.getString("position_skill").equalsIgnoreCase("[]")) {
                        JSONArray mPositionSkills = mCandidareSkillsList.getJSONArray("position_skill");
                        String[] mPositionSubSkill = new String[mPositionSkills.length()];
                        CandidateSkillVO mCandidateSkillVO = new CandidateSkillVO();
                        mCandidateSkillVO.setSkilType("Position skills");
                        for (int j = 0; j < mPositionSkills.length(); j++) {
                            mPositionSubSkill[j] = mPositionSkills.getJSONObject(j).getString("skill_name");
                        }
                        mCandidateSkillVO.setSubSkillType(mPositionSubSkill);
                        mCandidateMatchedVO.candidateSkillVOArrayList.add(mCandidateSkillVO);
                    }
                    if (mCandidareSkillsList.length() > 0 && !mCandidareSkillsList.getString("computer_skill").equalsIgnoreCase("[]")) {
                        JSONArray mComputerSkills = mCandidareSkillsList.getJSONArray("computer_skill");
                        String[] mComputerSubSkill = new String[mComputerSkills.length()];
                        CandidateSkillVO mCandidateSkillVO1 = new CandidateSkillVO();
                        mCandidateSkillVO1.setSkilType("Computer skills");
                        for (int k = 0; k < mComputerSkills.length(); k++) {
                            mComputerSubSkill[k] = mComputerSkills.getJSONObject(k).getString("skill_name");
                        }
                        mCandidateSkillVO1.setSubSkillType(mComputerSubSkill);
                        mCandidateMatchedVO.candidateSkillVOArrayList.add(mCandidateSkillVO1);
                    }
                    if (mCandidateMatchedVO.candidateSkillVOArrayList.size() > 0)
                        mCandidateMatchedVO.setCandidateSkillVOArrayList(mCandidateMatchedVO.candidateSkillVOArrayList);
                    workHistoryJsonArray = candidateArray.getJSONObject(arrayIndex).getJSONArray("user_jobs");
                    for (int arrayIndex1 = 0; arrayIndex1 < workHistoryJsonArray.length(); arrayIndex1++) {
                        WorkHistoryVO mWorkHistoryVO = new WorkHistoryVO();
                        JSONObject mWorkHistoryJobJsonObject = workHistoryJsonArray.getJSONObject(arrayIndex1);
                        mWorkHistoryVO.setCompnayName(mWorkHistoryJobJsonObject.getString("company"));
                        mWorkHistoryVO.setJobTitle(mWorkHistoryJobJsonObject.getString("role_title"));
                        // Strips every square bracket and splits on commas: "[Sales,Support]"
                        // gives {"Sales","Support"}, while "[]" gives one empty string, because
                        // splitting empty text yields a single element. Spaces after commas are
                        // kept.
                        String[] Responsiblities = mWorkHistoryJobJsonObject.getString("responsibility").replace("[", "").replace("]", "").split(",");
                        mWorkHistoryVO.setResponsiblities(Responsiblities);
                        // JSON null and "0000-00-00" both mean no end date and are stored as ""; a
                        // parse failure inside getDate also yields "".
                        if (!mWorkHistoryJobJsonObject.getString("til_date").equalsIgnoreCase("null") && !mWorkHistoryJobJsonObject.getString("til_date").equalsIgnoreCase("0000-00-00")) {
                            mWorkHistoryVO.setDateTill(getDate(mWorkHistoryJobJsonObject.getString("til_date")));
                        } else
                            mWorkHistoryVO.setDateTill("");

                        // The from date is set only when it is a real date; otherwise its setter
                        // is not called.
                        if (!mWorkHistoryJobJsonObject.getString("from_date").equalsIgnoreCase("null") && !mWorkHistoryJobJsonObject.getString("from_date").equalsIgnoreCase("0000-00-00"))
                            mWorkHistoryVO.setFromDate(getDate(mWorkHistoryJobJsonObject.getString("from_date")));
                        mCandidateMatchedVO.workHistoryVOArrayList.add(mWorkHistoryVO);
                        // The sort runs after every add; only the final order matters. It compares
                        // the dates the "MMM yyyy" text stands for, so order is chronological,
                        // and "" entries come first.
                        Collections.sort(mCandidateMatchedVO.workHistoryVOArrayList, new Comparator<WorkHistoryVO>() {
                            @Override
                            public int compare(WorkHistoryVO lhs, WorkHistoryVO rhs) {
                                return Long.compare(CandidateJson.dateTillKey(lhs.getDateTill()), CandidateJson.dateTillKey(rhs.getDateTill()));
                            }
                        });
                    }
                    mCandidateMatchedVO.setWorkHistoryVOArrayList(mCandidateMatchedVO.workHistoryVOArrayList);
                    educationArray = candidateArray.getJSONObject(arrayIndex).getJSONArray("user_education");
                    for (int i = 0; i < educationArray.length(); i++) {
                        JSONObject eduJsonObject = educationArray.getJSONObject(i);
                        EducationVO educationVO = new EducationVO();
                        educationVO.setInstituteName(eduJsonObject.getString("institution"));
                        educationVO.setQaulification(eduJsonObject.getString("qualification_level"));
                        // Each education date is formatted only when it is not JSON null;
                        // otherwise no setter runs for it.
                        if (!eduJsonObject.getString("from_date").equalsIgnoreCase("null"))
                            educationVO.setFromDate(getDate(eduJsonObject.getString("from_date")));
                        if (!eduJsonObject.getString("til_date").equalsIgnoreCase("null"))
                            educationVO.setToDate(getDate(eduJsonObject.getString("til_date")));
                        mCandidateMatchedVO.educationVOArrayList.add(educationVO);
                    }

                    videoJsonObject = candidateArray.getJSONObject(arrayIndex).getJSONObject("user_video");
                    // An empty user_video object means no videos. A non-empty one must carry all
                    // six flags, since getString throws on a missing key. A path is stored only
                    // when its flag is the text "1".
                    if (videoJsonObject.length() > 0) {
                        if (videoJsonObject.getString("intro").equalsIgnoreCase("1"))
                            mCandidateMatchedVO.setIntroVideoPath(videoJsonObject.getString("intro_path"));
                        if (videoJsonObject.getString("ques1").equalsIgnoreCase("1"))
                            mCandidateMatchedVO.setQ1VideoPath(videoJsonObject.getString("ques1_path"));
                        if (videoJsonObject.getString("ques2").equalsIgnoreCase("1"))
                            mCandidateMatchedVO.setQ2VideoPath(videoJsonObject.getString("ques2_path"));
                        if (videoJsonObject.getString("ques3").equalsIgnoreCase("1"))
                            mCandidateMatchedVO.setQ3VideoPath(videoJsonObject.getString("ques3_path"));
                        if (videoJsonObject.getString("ques4").equalsIgnoreCase("1"))
                            mCandidateMatchedVO.setQ4VideoPath(videoJsonObject.getString("ques4_path"));
                        if (videoJsonObject.getString("ques5").equalsIgnoreCase("1"))
                            mCandidateMatchedVO.setQ5VideoPath(videoJsonObject.getString("ques5_path"));
                    }
                    mCandidateMatchedVO.setEducationVOArrayList(mCandidateMatchedVO.educationVOArrayList);
                    // Added last, so a candidate reaches the shared list only after every part
                    // above has parsed.
                    CandidateMatchedVO.candidateArrayList.add(mCandidateMatchedVO);

                }
            }
        } catch (JSONException e) {
            // The error is printed and the method returns normally, leaving the list as filled so
            // far.
            e.printStackTrace();
        }

    }


    /**
     * Parses "yyyy-MM-dd" and reformats it as "MMM yyyy" in the default locale, so a day in March
     * becomes "Mar" followed by its four-digit year under English. On a ParseException it prints
     * the trace and returns "".
     */
    private static String getDate(String dateString) {
        // New formatter instances on each call, since SimpleDateFormat keeps mutable state and
        // must not be shared across threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatDate = new SimpleDateFormat("MMM yyyy");
        String date = "";
        try {
            Date fromDate = format.parse(dateString);
            // From here to the catch is console output only; the returned value depends solely on
            // the parse and format.
            String curentDate = format.format(Calendar.getInstance().getTime());
            date = formatDate.format(fromDate);
            if (curentDate.equals(date)) System.out.print("Current");
            else System.out.print("no");
            System.out.print(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Walks the same path and filter as setInvitedCandidateMatchedData but reads only
     * user_Profile. It returns true at the first matching candidate; an empty array, no match, or
     * a JSONException before a match all give false.
     */
    public static boolean isCandidatesAvailable(JSONObject jsonObject, int isInvitedCandidate) {
        JSONArray candidateArray;
        try {
            candidateArray = jsonObject.getJSONObject("response_dict").getJSONArray("candidate_data");
            if (candidateArray.length() > 0) {
                for (int i = 0; i < candidateArray.length(); i++) {
                    JSONObject mjsonObject = candidateArray.getJSONObject(i).getJSONObject("user_Profile");
                    if (mjsonObject.getInt("isInvitedCandidate") == isInvitedCandidate)
                        return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
