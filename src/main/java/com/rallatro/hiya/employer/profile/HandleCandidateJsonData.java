/*
 * Builds the company profile object from a profile JSON response: the shared instance is reset,
 * three fields are copied from the JSON, two are set to "", and that same instance is returned.
 */
package com.rallatro.hiya.employer.profile;

import org.json.JSONException;
import org.json.JSONObject;

public class HandleCandidateJsonData {

    /*
     * Resets the company profile singleton and fills it from the given json object.
     */
    public static CompanyProfileVO setCompanyProfileData(JSONObject profileJson)
    {
        CompanyProfileVO.destroyInstance();
        CompanyProfileVO companyProfileVO = CompanyProfileVO.getInstance();

        try {

            // If a key is missing, getString throws JSONException, which is only printed. Fields
            // set before that key stay set, and the partly filled instance is still returned.
            companyProfileVO.setEmployerFName(profileJson.getString("full_name"));
            companyProfileVO.setJobTitle("");
            companyProfileVO.setPhotoURL(profileJson.getString("photo"));

            companyProfileVO.setLocation("");
            companyProfileVO.setCompanyName(profileJson.getString("company_name"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return companyProfileVO;
    }
}
