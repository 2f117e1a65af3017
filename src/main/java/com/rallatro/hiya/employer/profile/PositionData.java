/*
 * Parses one position JSON object into a PositionSearchVO and makes it the only entry of the
 * static PositionSearchVO list. Most text fields are copied only when their value does not read
 * "null" in any letter case, so skipped fields keep the VO's empty-string default. The creation
 * timestamp is reformatted for display, and the position text is cut down to its last
 * comma-separated part.
 */
package com.rallatro.hiya.employer.profile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PositionData {

    public static void setPositionData(JSONObject jsonObject) {
        PositionSearchVO positionSearchVO = new PositionSearchVO();
        // The list is emptied before parsing, so after this call it holds at most this one
        // position. If a JSONException stops parsing, the list stays empty, because the add is the
        // last step in the try.
        if (PositionSearchVO.positionSearchVOArrayList.size() > 0) {
            PositionSearchVO.positionSearchVOArrayList.clear();
        }
        try {


            if (!jsonObject.getString("job_title").equalsIgnoreCase("null")) {
                positionSearchVO.setJobTitle(jsonObject.getString("job_title"));
            }
            if (!jsonObject.getString("position_id").equalsIgnoreCase("null")) {
                // A position_id that is not a whole number makes parseInt throw
                // NumberFormatException. The JSONException handler below does not catch it, so it
                // goes to the caller.
                positionSearchVO.setPositionID(Integer.parseInt(jsonObject.getString("position_id")));
            }

            // keep only the last comma-separated part of the position
            String[] arrayLocation = jsonObject.getString("position").split(",");
            // Example: "A, B, C" gives " C", keeping the space after the comma. Text with no comma
            // is stored whole.
            if (arrayLocation.length > 1)
                positionSearchVO.setPosition(arrayLocation[arrayLocation.length - 1]);
            else
                positionSearchVO.setPosition(jsonObject.getString("position"));
            // skill_name has no "null" check and is stored as read.
            positionSearchVO.setSkillName(jsonObject.getString("skill_name"));
            if (!jsonObject.getString("invited_code").equalsIgnoreCase("null")) {
                positionSearchVO.setInviteCode(jsonObject.getString("invited_code"));
            }
            // Only invite_status is tested with has() first. Every other key here is read with
            // getString, which throws JSONException when the key is absent.
            if (jsonObject.has("invite_status")&&!jsonObject.getString("invite_status").equalsIgnoreCase("null")) {
                positionSearchVO.setInviteStatus(jsonObject.getString("invite_status"));
            }

            if (!jsonObject.getString("shortlistname_company").equalsIgnoreCase("null")) {
                positionSearchVO.setShortListName(jsonObject.getString("shortlistname_company"));
            }
            if (!jsonObject.getString("skill_id").equalsIgnoreCase("null")) {
                positionSearchVO.setSkillIds(jsonObject.getString("skill_id"));
            }

            if (!jsonObject.getString("availability").equalsIgnoreCase("null")) {
                positionSearchVO.setCandidateAvailablity(jsonObject.getString("availability"));
            }


            if (!jsonObject.getString("responsibility").equalsIgnoreCase("null")) {
                positionSearchVO.setKeyResponsiblities(jsonObject.getString("responsibility"));
            }

            if (!jsonObject.getString("job_type").equalsIgnoreCase("null")) {
                positionSearchVO.setJobType(jsonObject.getString("job_type"));
            }
            if (!jsonObject.getString("company_description").equalsIgnoreCase("null")) {
                positionSearchVO.setCompanyDescription(jsonObject.getString("company_description"));
            }

            if (!jsonObject.getString("job_description").equalsIgnoreCase("null")) {
                positionSearchVO.setJobDescription(jsonObject.getString("job_description"));
            }


            // The timestamp pattern year-month-day hour:minute:second is rewritten as two-digit
            // day/month/year. If parsing fails, str stays empty, and the date is set to "" rather
            // than skipped.
            if (!jsonObject.getString("creation_at").equalsIgnoreCase("null")) {
                String inputPattern = "yyyy-MM-dd HH:mm:ss";
                String outputPattern = "dd/MM/yy";

                SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
                SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

                Date date = null;
                String str = "";
                try {
                    date = inputFormat.parse(jsonObject.getString("creation_at"));
                    str = outputFormat.format(date);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                positionSearchVO.setDate(str);
            }
            if (!jsonObject.getString("location").equalsIgnoreCase("null")) {
                positionSearchVO.setLocation(jsonObject.getString("location"));

            }

            // max_salary is tested against "0" rather than "null", so a zero salary keeps the
            // empty default, which the adapter shows as "-".
            if (!jsonObject.getString("max_salary").equalsIgnoreCase("0")) {
                positionSearchVO.setSalary(jsonObject.getString("max_salary"));
            }

            // Coordinates are kept as strings, exactly as the JSON gives them.
            if (!jsonObject.getString("latitude").equalsIgnoreCase("null")) {
                positionSearchVO.setJobLatitude(jsonObject.getString("latitude"));
            }

            if (!jsonObject.getString("longitude").equalsIgnoreCase("null")) {
                positionSearchVO.setJobLongitude(jsonObject.getString("longitude"));
            }

            if (!jsonObject.getString("state").equalsIgnoreCase("null")) {
                positionSearchVO.setJobState(jsonObject.getString("state"));
            }

            PositionSearchVO.positionSearchVOArrayList.add(positionSearchVO);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
