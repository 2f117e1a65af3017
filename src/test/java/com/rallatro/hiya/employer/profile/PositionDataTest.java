/*
 * Checks that PositionData.setPositionData turns one position JSON object into the single entry of
 * the static PositionSearchVO list, reshaping several fields. It also checks that an object
 * missing a key empties that list rather than keeping the previous entry.
 */
package com.rallatro.hiya.employer.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

/** The position entry that the employer's position screens read from a get_users_by_positionId reply. */
public class PositionDataTest {

    /**
     * Every value is a string, including numbers and the literal "null" placeholders.
     */
    private static JSONObject position() throws Exception {
        JSONObject o = new JSONObject();
        o.put("job_title", "Barista").put("position_id", "7").put("position", "Cafe, Sydney")
                .put("skill_name", "Coffee").put("invited_code", "null").put("shortlistname_company", "null")
                .put("skill_id", "3").put("availability", "null").put("responsibility", "null")
                .put("job_type", "1").put("company_description", "null").put("job_description", "null")
                .put("creation_at", "2026-12-01 09:30:00").put("location", "Sydney NSW").put("max_salary", "0")
                .put("latitude", "-33.8").put("longitude", "151.2").put("state", "NSW");
        return o;
    }

    @Test
    public void parsesOnePositionIntoTheSharedList() throws Exception {
        PositionData.setPositionData(position());
        assertEquals(1, PositionSearchVO.positionSearchVOArrayList.size());
        PositionSearchVO vo = PositionSearchVO.positionSearchVOArrayList.get(0);
        assertEquals(7, vo.getPositionID());
        // Only the text after the comma of "Cafe, Sydney" is kept, leading space included.
        assertEquals(" Sydney", vo.getPosition());
        // "2026-12-01 09:30:00" becomes day/month/two-digit year: 01/12/26.
        assertEquals("01/12/26", vo.getDate());
        // A max_salary of "0" and an invited_code of "null" both come back as empty strings.
        assertEquals("", vo.getSalary());
        assertEquals("", vo.getInviteCode());
    }

    @Test
    public void aMissingKeyLeavesTheListEmpty() throws Exception {
        // This first parse fills the list, so the empty list below shows that the failed parse
        // cleared it.
        PositionData.setPositionData(position());
        JSONObject broken = position();
        broken.remove("state");
        PositionData.setPositionData(broken);
        assertTrue(PositionSearchVO.positionSearchVOArrayList.isEmpty());
    }
}
