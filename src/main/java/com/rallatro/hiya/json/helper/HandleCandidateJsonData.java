/*
 * Copies a candidate profile JSON object into a freshly reset CandidateProfileVO singleton and
 * returns it, also saving the photo as candidatePic in shared preferences while a user is logged
 * in.
 */
package com.rallatro.hiya.json.helper;

import com.rallatro.hiya.models.CandidateProfileVO;
import com.rallatro.hiya.storage.SharedPreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HandleCandidateJsonData {

    public static CandidateProfileVO setCandidateProfileDataToModel(JSONObject jsonObjectData){
        // Reset first so that fields from a previous profile do not carry over.
        CandidateProfileVO.destroyInstance();
        CandidateProfileVO profileVO = CandidateProfileVO.getInstance();
        try{
            profileVO.setFirst_name(jsonObjectData.getString("first_name"));
            profileVO.setLast_name(jsonObjectData.getString("last_name"));
            profileVO.setJob_seeking_status(jsonObjectData.getString("job_seeking_status"));
            profileVO.setLocation(jsonObjectData.getString("location"));
            profileVO.setPhonenum(jsonObjectData.getString("phonenum"));
            profileVO.setTop_skill1_name(jsonObjectData.getString("top_skill1_name"));
            profileVO.setTop_skill2_name(jsonObjectData.getString("top_skill2_name"));
            profileVO.setTop_skill3_name(jsonObjectData.getString("top_skill3_name"));
            profileVO.setJob_seeking_summary(jsonObjectData.getString("job_seeking_summary"));
            profileVO.setPhoto(jsonObjectData.getString("photo"));
            if(SharedPreferenceUtil.getBoolean("isLoggedIn", false)) {
                SharedPreferenceUtil.putValue("candidatePic", jsonObjectData.getString("photo"));
            }

        }catch(JSONException e) {
            e.printStackTrace();
        }
        return profileVO;
    }
}
