/*
 * Handles one request at a time: handle stores the request's parameters in the field p and then
 * picks a private method by endpoint name, and every helper (get, has, candidate, employer,
 * ownPosition) reads that field, so it must be set before any of them runs. Each method reads and
 * changes records held in Store and answers with a map built by reply. In that map, status is 1
 * for success and 0 for failure; profile edits use 2 when the new email is already taken, and
 * login uses -7 for an unverified candidate. Several writers call store.refreshMatches before
 * replying.
 */
package com.rallatro.hiya.backend;

// Stand-in for the app's REST server (see BackendServer): the 49 endpoints of
// shared/backend-api.md (section letters in the comments), each answering with the JSON
// its callers parse. Sessions are issued but never required (spec 0.3): data is keyed on the
// user_id / employer_id the app sends.

import com.rallatro.hiya.backend.Store.Candidate;
import com.rallatro.hiya.backend.Store.Education;
import com.rallatro.hiya.backend.Store.Employer;
import com.rallatro.hiya.backend.Store.Job;
import com.rallatro.hiya.backend.Store.JobTitle;
import com.rallatro.hiya.backend.Store.Match;
import com.rallatro.hiya.backend.Store.Position;
import com.rallatro.hiya.backend.Store.Preferences;
import com.rallatro.hiya.backend.Store.Skill;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.rallatro.hiya.backend.Store.blank;

final class Api {

    private final Store store;
    private Map<String, String> p; // parameters of the request being handled

    Api(Store store) {
        this.store = store;
    }

    /** The reply of an endpoint, or null when there is no such endpoint. */
    Map<String, Object> handle(String endpoint, Map<String, String> params) {
        p = params;
        switch (endpoint) {
            case "get_all_job_title": return getAllJobTitle();
            case "get_all_search_position": return getAllSearchPosition();
            case "get_all_skills": return getAllSkills();
            case "getCurrentTimeStamp": return getCurrentTimeStamp();
            case "check_email_exist": return checkEmailExist();
            case "verificationInviteCode": return verificationInviteCode();
            case "registerUser": return registerUser();
            case "login": return login();
            case "forgotPassword": return forgotPassword();
            case "resendEMailVerification": return resendEMailVerification();
            case "verifyEmail": return verifyEmail();
            case "get_profile_info": return getProfileInfo();
            case "setjob_seeking_status": return setJobSeekingStatus();
            case "setjob_seeking_summary": return setJobSeekingSummary();
            case "set_candidate_details": return setCandidateDetails();
            case "logout": return logout();
            case "get_user_preferences": return getUserPreferences();
            case "save_user_preferences": return saveUserPreferences();
            case "get_matches_company_for_user": return getMatchesCompanyForUser();
            case "get_user_job_history_ByUserId": return getJobHistory();
            case "save_job_history": return saveJobHistory(null);
            case "edit_job_history": return saveJobHistory(get("user_job_id"));
            case "delete_job_history": return deleteJobHistory();
            case "get_EducationDetails_ByUser": return getEducation();
            case "save_education_history": return saveEducation(null);
            case "edit_education_history": return saveEducation(get("education_id"));
            case "delete_education_history": return deleteEducation();
            case "get_user_Skill": return getUserSkill();
            case "save_user_skill": return saveUserSkill();
            case "getlastmodifieddate": return getLastModifiedDate();
            case "set_profile": return setProfile();
            case "getUserVideo": return getUserVideo();
            case "setUserVideo": return setUserVideo();
            case "company_shortlisted_for_user": return companyShortlistedForUser();
            case "set_response_for_position": return setResponseForPosition();
            case "registerEmployer": return registerEmployer();
            case "set_employer_profile": return setEmployerProfile();
            case "get_positions_by_employerId": return getPositionsByEmployer();
            case "add_new_position": return addPosition(false);
            case "edit_position_details": return editPosition(false);
            case "delete_position_details": return deletePosition();
            case "get_users_by_positionId": return getUsersByPosition();
            case "get_all_users_by_positionhistory": return getUsersByPositionHistory();
            case "set_user_position_matches": return setUserPositionMatches();
            case "set_shortlisted_user_for_position": return setShortlistedUsers();
            case "add_shortlistname_for_company": return addShortlistName();
            case "add_invite_position": return addPosition(true);
            case "edit_invite_position": return editPosition(true);
            case "get_invite_position_history": return getInviteHistory();
            case "add_invite_position_history": return addInviteHistory();
            default: return null;
        }
    }

    // ---- helpers ----

    private String get(String key) {
        return p.get(key);
    }

    private boolean has(String key) {
        return p.containsKey(key);
    }

    private static Map<String, Object> reply(int status, String message) {
        return Json.obj("status", status, "message", message);
    }

    private Candidate candidate() {
        return get("user_id") == null ? null : store.candidates.get(get("user_id").trim());
    }

    private Employer employer() {
        return get("employer_id") == null ? null : store.employers.get(get("employer_id").trim());
    }

    /** The position named by position_id if it belongs to employer_id. */
    private Position ownPosition() {
        Position pos = get("position_id") == null ? null : store.positions.get(get("position_id").trim());
        Employer e = employer();
        return pos != null && e != null && pos.employerId.equals(e.id) ? pos : null;
    }

    private static Map<String, Object> noUser() {
        return reply(0, "Unknown user.");
    }

    private static Map<String, Object> noPosition() {
        return reply(0, "Position not found.");
    }

    // ---- A. reference data ----

    private Map<String, Object> getAllJobTitle() {
        List<Object> list = new ArrayList<>();
        for (JobTitle t : store.titles.values()) {
            list.add(Json.obj("job_title_id", t.id, "job_title", t.name));
        }
        Map<String, Object> r = reply(1, "OK");
        r.put("response_array", list);
        return r;
    }

    private Map<String, Object> getAllSearchPosition() {
        List<Object> list = new ArrayList<>();
        for (JobTitle t : store.titles.values()) {
            int total = 0;
            for (Position pos : store.positions.values()) {
                if (t.id.equals(pos.titleId)) total++;
            }
            list.add(Json.obj("job_title_id", t.id, "job_title", t.name, "Total", String.valueOf(total)));
        }
        Map<String, Object> r = reply(1, "OK");
        r.put("response_array", list);
        return r;
    }

    private Map<String, Object> getAllSkills() {
        String type = get("skill_type");
        List<Object> list = new ArrayList<>();
        for (Skill s : store.skills.values()) {
            if (blank(type) || type.trim().equals("0") || type.trim().equals(s.type)) {
                list.add(Json.obj("skill_master_id", s.id, "skill_name", s.name, "skill_type", s.type));
            }
        }
        Map<String, Object> r = reply(1, "OK");
        r.put("response_array", list);
        return r;
    }

    private Map<String, Object> getCurrentTimeStamp() {
        // no "status": request code 505 is also "skills saved" on one screen (spec A4)
        return Json.obj("message", "OK", "data", Json.obj("timestamp", String.valueOf(System.currentTimeMillis())));
    }

    // ---- B. candidate account and profile ----

    private Map<String, Object> checkEmailExist() {
        return store.emailTaken(get("email"), null)
                ? reply(1, "This email is already registered.")
                : reply(0, "Email is available");
    }

    private Map<String, Object> verificationInviteCode() {
        return store.positionByCode(get("invited_code")) != null
                ? reply(1, "Invite code accepted.")
                : reply(0, "This invite code is not valid.");
    }

    private Map<String, Object> registerUser() {
        if (blank(get("email")) || blank(get("password"))) {
            return reply(0, "Email and password are required.");
        }
        if (store.emailTaken(get("email"), null)) {
            return reply(0, "This email is already registered.");
        }
        Candidate c = store.newCandidate();
        c.email = get("email").trim();
        c.password = get("password");
        c.vendorId = get("VendorID");
        c.firstName = get("first_name");
        c.lastName = get("last_name");
        c.location = get("location");
        c.latitude = get("latitude");
        c.longitude = get("longitude");
        c.state = get("state");
        String now = Store.now();
        if (!blank(get("role_title")) || !blank(get("company"))) {
            Job j = new Job();
            j.id = store.nextRecordId();
            j.titleId = store.titleId(get("role_title"));
            j.company = get("company");
            j.from = blank(get("recent_job_from_date")) ? null : get("recent_job_from_date").trim();
            j.til = blank(get("recent_job_til_date")) ? null : get("recent_job_til_date").trim();
            j.responsibility = Store.splitBars(get("responsibility"));
            c.jobs.add(j);
        }
        c.modWork = now;
        if (!blank(get("qualification_level")) || !blank(get("institution"))) {
            Education e = new Education();
            e.id = store.nextRecordId();
            e.qualification = get("qualification_level");
            e.institution = get("institution");
            e.from = Store.dateTime(get("education_from_date"));
            e.til = Store.dateTime(get("education_to_date"));
            c.education.add(e);
            c.modEducation = now;
        }
        for (int i = 0; i < 3; i++) {
            c.topSkills[i] = store.skillId(get("top_skill" + (i + 1)), "1");
        }
        c.modSkills = now;
        Position invited = store.positionByCode(get("invited_code"));
        if (invited != null) {
            c.invitedPositionId = invited.id;
            Match m = store.newMatch(invited.id, c.id);
            m.invited = 1;
        }
        Map<String, Object> dict = store.profileFields(c);
        dict.put("sessionId", store.newSession("c", c.id));
        dict.put("VendorID", c.vendorId == null ? "" : c.vendorId);
        dict.put("isInvitedCandidate", invited != null ? 1 : 0);
        Map<String, Object> r = reply(1, "Registered. Please check your email to verify your account.");
        r.put("response_dict", dict);
        return r;
    }

    private Map<String, Object> login() {
        String email = get("email"), password = get("password");
        Candidate c = store.candidateByEmail(email);
        Employer e = store.employerByEmail(email);
        if (c != null && c.password.equals(password) && !c.verified) {
            return reply(-7, "Please verify your email address first. We sent you a link.");
        }
        if (c != null && c.password.equals(password)) {
            if (has("VendorID")) c.vendorId = get("VendorID");
            Map<String, Object> dict = store.profileFields(c);
            dict.put("sessionId", store.newSession("c", c.id));
            dict.put("VendorID", c.vendorId == null ? "" : c.vendorId);
            dict.put("is_user", 1);
            dict.put("isInvitedCandidate", c.invitedPositionId != null ? 1 : 0);
            dict.put("ideal_role", c.prefs == null ? null : store.titleName(c.prefs.idealRole));
            Map<String, Object> r = reply(1, "Login successful");
            r.put("response_dict", dict);
            return r;
        }
        if (e != null && e.password.equals(password)) {
            if (has("VendorID")) e.vendorId = get("VendorID");
            Map<String, Object> data = store.employerData(e);
            data.put("sessionId", store.newSession("e", e.id));
            data.put("isposition_exists", store.positionsOf(e.id).isEmpty() ? "0" : "1");
            Map<String, Object> r = reply(1, "Login successful");
            r.put("response_dict", Json.obj("employer_data", data));
            return r;
        }
        return reply(0, "Invalid email or password.");
    }

    private Map<String, Object> forgotPassword() {
        String email = get("email");
        if (store.candidateByEmail(email) == null && store.employerByEmail(email) == null) {
            return reply(0, "No account uses this email.");
        }
        return reply(1, "A password reset link has been sent to " + email.trim() + ".");
    }

    private Map<String, Object> resendEMailVerification() {
        String email = get("email");
        if (store.candidateByEmail(email) == null && store.employerByEmail(email) == null) {
            return reply(0, "No account uses this email.");
        }
        return reply(1, "Verification email sent.");
    }

    /**
     * Not called by the app: the link in the verification mail (verified "1" or absent), or with
     * verified "0" a candidate who has not followed it yet.
     */
    private Map<String, Object> verifyEmail() {
        Candidate c = store.candidateByEmail(get("email"));
        if (c == null) return reply(0, "No account uses this email.");
        c.verified = !"0".equals(get("verified"));
        return reply(1, c.verified ? "Email verified." : "Email not verified.");
    }

    private Map<String, Object> getProfileInfo() {
        Candidate c = candidate();
        if (c == null) return noUser();
        Map<String, Object> r = reply(1, "OK");
        r.put("response_dict", store.profileFields(c));
        return r;
    }

    private Map<String, Object> setJobSeekingStatus() {
        Candidate c = candidate();
        if (c == null) return noUser();
        c.jobSeekingStatus = get("job_seeking_status");
        return reply(1, "Status updated");
    }

    private Map<String, Object> setJobSeekingSummary() {
        Candidate c = candidate();
        if (c == null) return noUser();
        c.summary = get("job_seeking_summary") == null ? "" : get("job_seeking_summary");
        return reply(1, "Summary updated");
    }

    private Map<String, Object> setCandidateDetails() {
        Candidate c = candidate();
        if (c == null) return noUser();
        if (!blank(get("email")) && store.emailTaken(get("email"), c)) {
            return reply(2, "This email is already registered.");
        }
        if (!blank(get("email"))) c.email = get("email").trim();
        if (!blank(get("password"))) c.password = get("password");
        if (has("first_name")) c.firstName = get("first_name");
        if (has("last_name")) c.lastName = get("last_name");
        if (has("location")) c.location = get("location");
        if (has("phonenum")) c.phonenum = get("phonenum");
        if (has("latitude")) c.latitude = get("latitude");
        if (has("longitude")) c.longitude = get("longitude");
        if (has("state")) c.state = get("state");
        Map<String, Object> r = reply(1, "Details saved");
        r.put("response_dict", store.profileFields(c));
        return r;
    }

    private Map<String, Object> logout() {
        store.sessions.remove(get("sessionId"));
        return reply(1, "Logged out");
    }

    private Map<String, Object> getUserPreferences() {
        Candidate c = candidate();
        if (c == null) return noUser();
        Preferences pr = c.prefs != null ? c.prefs : new Preferences();
        String ideal = store.titleName(pr.idealRole), other = store.titleName(pr.otherRole);
        Map<String, Object> r = reply(1, "OK");
        r.put("response_dict", Json.obj(
                "preferences_id", pr.id,
                "ideal_role", pr.idealRole,
                "other_role", pr.otherRole,
                "min_salary", pr.minSalary,
                "max_distance", pr.maxDistance,
                "show_profile_picture", pr.showProfilePicture,
                "current_work_status", pr.currentWorkStatus,
                "availability", pr.availability,
                "work_types", pr.workTypes,
                "status", pr.status,
                "ideal_role_name", ideal == null ? "" : ideal,
                "other_role_name", other == null ? "" : other));
        return r;
    }

    private Map<String, Object> saveUserPreferences() {
        Candidate c = candidate();
        if (c == null) return noUser();
        if (c.prefs == null) {
            c.prefs = new Preferences();
            c.prefs.id = store.nextRecordId();
        }
        Preferences pr = c.prefs;
        if (has("ideal_role")) pr.idealRole = store.titleId(get("ideal_role"));
        if (has("other_role")) pr.otherRole = store.titleId(get("other_role"));
        if (!blank(get("min_salary"))) pr.minSalary = get("min_salary").trim();
        if (!blank(get("max_distance"))) pr.maxDistance = get("max_distance").trim();
        if (!blank(get("show_profile_picture"))) pr.showProfilePicture = get("show_profile_picture").trim();
        if (has("current_work_status")) pr.currentWorkStatus = get("current_work_status");
        if (has("availability")) pr.availability = get("availability");
        if (has("work_types")) pr.workTypes = get("work_types");
        store.refreshMatches();
        return reply(1, "Preferences saved");
    }

    private Map<String, Object> getMatchesCompanyForUser() {
        Candidate c = candidate();
        store.refreshMatches();
        Set<String> ids = new LinkedHashSet<>();
        if (c != null) {
            for (Match m : store.matches) {
                if (m.userId.equals(c.id)) ids.add(store.positions.get(m.positionId).employerId);
            }
        }
        Map<String, Object> r = reply(1, "OK");
        r.put("response_dict", Json.obj("employer_id", String.join(",", ids)));
        return r;
    }

    // ---- C. résumé ----

    private Map<String, Object> getJobHistory() {
        Candidate c = candidate();
        List<Object> list = new ArrayList<>();
        if (c != null) {
            for (Job j : c.jobs) list.add(store.jobObject(j));
        }
        Map<String, Object> r = reply(c == null ? 0 : 1, c == null ? "Unknown user." : "OK");
        r.put("response_array", list);
        return r;
    }

    /** save_job_history (id null) and edit_job_history. */
    private Map<String, Object> saveJobHistory(String id) {
        Candidate c = candidate();
        if (c == null) return noUser();
        Job j = null;
        if (id == null) {
            j = new Job();
            j.id = store.nextRecordId();
            c.jobs.add(j);
        } else {
            for (Job each : c.jobs) {
                if (each.id.equals(id.trim())) j = each;
            }
            if (j == null) return reply(0, "Job not found.");
        }
        if (has("role_title")) j.titleId = store.titleId(get("role_title"));
        if (has("company")) j.company = get("company");
        if (has("from_date")) j.from = blank(get("from_date")) ? null : get("from_date").trim();
        if (has("til_date")) j.til = blank(get("til_date")) ? null : get("til_date").trim();
        if (has("responsibility")) j.responsibility = Store.splitBars(get("responsibility"));
        c.modWork = Store.now();
        store.refreshMatches();
        Map<String, Object> r = reply(1, "Saved");
        r.put("response_dict", store.jobObject(j));
        return r;
    }

    private Map<String, Object> deleteJobHistory() {
        Candidate c = candidate();
        if (c == null) return noUser();
        String id = get("user_job_id") == null ? "" : get("user_job_id").trim();
        if (!c.jobs.removeIf(j -> j.id.equals(id))) return reply(0, "Job not found.");
        c.modWork = Store.now();
        return reply(1, "Deleted");
    }

    private Map<String, Object> getEducation() {
        Candidate c = candidate();
        List<Object> list = new ArrayList<>();
        if (c != null) {
            for (Education e : c.education) list.add(store.educationObject(e));
        }
        Map<String, Object> r = reply(c == null ? 0 : 1, c == null ? "Unknown user." : "OK");
        r.put("response_array", list);
        return r;
    }

    /** save_education_history (id null) and edit_education_history. */
    private Map<String, Object> saveEducation(String id) {
        Candidate c = candidate();
        if (c == null) return noUser();
        Education e = null;
        if (id == null) {
            e = new Education();
            e.id = store.nextRecordId();
            c.education.add(e);
        } else {
            for (Education each : c.education) {
                if (each.id.equals(id.trim())) e = each;
            }
            if (e == null) return reply(0, "Education not found.");
        }
        if (has("qualification_level")) e.qualification = get("qualification_level");
        if (has("institution")) e.institution = get("institution");
        if (has("from_date")) e.from = Store.dateTime(get("from_date"));
        if (has("til_date")) e.til = Store.dateTime(get("til_date"));
        c.modEducation = Store.now();
        Map<String, Object> r = reply(1, "Saved");
        r.put("response_dict", store.educationObject(e));
        return r;
    }

    private Map<String, Object> deleteEducation() {
        Candidate c = candidate();
        if (c == null) return noUser();
        String id = get("education_id") == null ? "" : get("education_id").trim();
        if (!c.education.removeIf(e -> e.id.equals(id))) return reply(0, "Education not found.");
        c.modEducation = Store.now();
        return reply(1, "Deleted");
    }

    private Map<String, Object> getUserSkill() {
        Candidate c = candidate();
        if (c == null) return noUser();
        Map<String, Object> r = reply(1, "OK");
        r.put("response_dict", Json.obj(
                "top_skill1_name", store.skillName(c.topSkills[0]),
                "top_skill2_name", store.skillName(c.topSkills[1]),
                "top_skill3_name", store.skillName(c.topSkills[2]),
                "position_skill", store.skillList(c.positionSkills),
                "computer_skill", store.skillList(c.computerSkills)));
        return r;
    }

    private Map<String, Object> saveUserSkill() {
        Candidate c = candidate();
        if (c == null) return noUser();
        if (has("position_skill")) c.positionSkills = store.skillIds(get("position_skill"), "1");
        if (has("computer_skill")) c.computerSkills = store.skillIds(get("computer_skill"), "2");
        for (int i = 0; i < 3; i++) {
            if (has("top_skill" + (i + 1))) c.topSkills[i] = store.skillId(get("top_skill" + (i + 1)), "1");
        }
        c.modSkills = Store.now();
        store.refreshMatches();
        return reply(1, "Skills saved");
    }

    private Map<String, Object> getLastModifiedDate() {
        Candidate c = candidate();
        if (c == null) return noUser();
        Map<String, Object> r = reply(1, "OK");
        r.put("response_dict", Json.obj("work_history", c.modWork, "skills", c.modSkills, "education", c.modEducation));
        return r;
    }

    // ---- D. photo and videos ----

    private Map<String, Object> setProfile() {
        Candidate c = candidate();
        if (c == null) return noUser();
        c.photo = blank(get("photo")) ? null : get("photo").trim();
        Map<String, Object> r = reply(1, "Profile photo updated");
        r.put("response_dict", Json.obj("photo", store.url(c.photo)));
        return r;
    }

    private Map<String, Object> getUserVideo() {
        Candidate c = candidate();
        if (c == null) {
            Map<String, Object> r = noUser();
            r.put("response_dict", Json.obj());
            return r;
        }
        Map<String, Object> r = reply(1, "OK");
        r.put("response_dict", store.videoObject(c));
        return r;
    }

    private Map<String, Object> setUserVideo() {
        Candidate c = candidate();
        if (c == null) return noUser();
        for (String slot : Store.VIDEO_SLOTS) {
            if (!blank(get(slot))) c.videos.put(slot, get(slot).trim());
        }
        return reply(1, "Video saved");
    }

    // ---- E. candidate side of shortlisting ----

    private Map<String, Object> companyShortlistedForUser() {
        Candidate c = candidate();
        List<Object> list = new ArrayList<>();
        if (c != null) {
            for (int i = store.matches.size() - 1; i >= 0; i--) {
                Match m = store.matches.get(i);
                if (m.userId.equals(c.id) && m.profileStatus == 1 && !"0".equals(m.userResponseStatus)) {
                    list.add(store.shortlistRecord(m));
                }
            }
        }
        Map<String, Object> r = list.isEmpty() ? reply(0, "No shortlist requests yet.") : reply(1, "OK");
        r.put("response_array", list);
        return r;
    }

    private Map<String, Object> setResponseForPosition() {
        Candidate c = candidate();
        if (c == null) return noUser();
        Match m = get("position_id") == null ? null : store.match(get("position_id").trim(), c.id);
        if (m == null || m.profileStatus != 1 || "0".equals(m.userResponseStatus)) {
            return reply(0, "There is no shortlist request for this position.");
        }
        m.userResponseStatus = "1".equals(get("user_response_status")) ? "1" : "2";
        return "1".equals(m.userResponseStatus)
                ? reply(1, "Thanks! The employer has been told you are interested.")
                : reply(1, "Thanks! The employer has been told you are not interested.");
    }

    // ---- F. employer account ----

    private Map<String, Object> registerEmployer() {
        if (blank(get("email")) || blank(get("password"))) {
            return reply(0, "Email and password are required.");
        }
        if (store.emailTaken(get("email"), null)) {
            return reply(0, "This email is already registered.");
        }
        Employer e = store.newEmployer();
        e.email = get("email").trim();
        e.password = get("password");
        e.vendorId = get("VendorID");
        e.fullName = get("full_name");
        e.companyName = get("company_name");
        e.contactNumber = get("contact_number");
        e.location = get("location");
        e.latitude = get("latitude");
        e.longitude = get("longitude");
        e.state = get("state");
        Map<String, Object> data = store.employerData(e);
        data.put("sessionId", store.newSession("e", e.id));
        Map<String, Object> r = reply(1, "Thanks for registering. Please verify your email.");
        r.put("response_dict", Json.obj("employer_data", data));
        return r;
    }

    private Map<String, Object> setEmployerProfile() {
        Employer e = employer();
        if (e == null) return noUser();
        if (!blank(get("email")) && store.emailTaken(get("email"), e)) {
            return reply(2, "This email is already registered.");
        }
        if (!blank(get("email"))) e.email = get("email").trim();
        if (!blank(get("password"))) e.password = get("password");
        if (has("photo")) e.photo = blank(get("photo")) ? null : get("photo").trim();
        if (has("full_name")) e.fullName = get("full_name");
        if (has("company_name")) e.companyName = get("company_name");
        if (has("contact_number")) e.contactNumber = get("contact_number");
        if (has("location")) e.location = get("location");
        if (has("latitude")) e.latitude = get("latitude");
        if (has("longitude")) e.longitude = get("longitude");
        if (!blank(get("state"))) e.state = get("state");
        Map<String, Object> r = reply(1, "Profile updated");
        r.put("response_dict", store.employerData(e));
        return r;
    }

    // ---- G. positions ----

    private Map<String, Object> getPositionsByEmployer() {
        Employer e = employer();
        if (e == null) return noUser();
        store.refreshMatches();
        List<Object> jobs = new ArrayList<>();
        for (Position pos : store.positionsOf(e.id)) jobs.add(store.positionObject(pos));
        Map<String, Object> r = reply(1, "OK");
        r.put("response_dict", Json.obj(
                "company_details", Json.obj(
                        "company_name", e.companyName,
                        "location", e.location,
                        "full_name", e.fullName,
                        "photo", store.url(e.photo),
                        "email", e.email,
                        "latitude", e.latitude,
                        "longitude", e.longitude),
                "job_list", jobs));
        return r;
    }

    /** The position fields of the create/edit requests that are present (spec G, table). */
    private void applyPositionFields(Position pos) {
        if (!blank(get("position"))) pos.titleId = store.titleId(get("position"));
        if (has("skill")) pos.skillIds = store.skillIds(get("skill"), "1");
        if (has("max_salary")) pos.maxSalary = blank(get("max_salary")) ? "0" : get("max_salary").trim();
        if (has("job_type")) pos.jobType = blank(get("job_type")) || get("job_type").trim().equals("0") ? null : get("job_type").trim();
        if (has("availability")) pos.availability = blank(get("availability")) ? null : get("availability").trim();
        if (has("position_location")) pos.location = blank(get("position_location")) ? null : get("position_location");
        if (has("latitude")) pos.latitude = blank(get("latitude")) ? null : get("latitude").trim();
        if (has("longitude")) pos.longitude = blank(get("longitude")) ? null : get("longitude").trim();
        if (has("state")) pos.state = blank(get("state")) ? null : get("state");
        if (!blank(get("shortlistname_company"))) pos.shortlistnameCompany = get("shortlistname_company").trim();
        if (!blank(get("shortlistname_candidate"))) pos.shortlistnameCandidate = get("shortlistname_candidate").trim();
        if (has("job_description")) pos.jobDescription = get("job_description");
        if (has("company_description")) pos.companyDescription = get("company_description");
        if (has("responsibility")) pos.responsibility = get("responsibility");
    }

    /** add_new_position (G2) and add_invite_position (I1). */
    private Map<String, Object> addPosition(boolean invite) {
        Employer e = employer();
        if (e == null) return noUser();
        if (blank(get("position"))) return reply(0, "Please enter a job title.");
        Position pos = store.newPosition(e.id);
        applyPositionFields(pos);
        if (invite || "1".equals(get("is_invited"))) store.giveInviteCode(pos);
        store.refreshMatches();
        Map<String, Object> r = reply(1, "Position created");
        if (invite) {
            r.put("response_dict", store.positionObject(pos));
        } else {
            List<Object> list = new ArrayList<>();
            list.add(store.positionObject(pos));
            r.put("response_array", list);
        }
        return r;
    }

    /** edit_position_details (G3) and edit_invite_position (I2). */
    private Map<String, Object> editPosition(boolean invite) {
        Position pos = ownPosition();
        if (pos == null) return noPosition();
        applyPositionFields(pos);
        if (invite || "1".equals(get("is_invited"))) store.giveInviteCode(pos);
        store.refreshMatches();
        Map<String, Object> r = reply(1, "Position updated");
        r.put("response_dict", store.positionObject(pos));
        return r;
    }

    private Map<String, Object> deletePosition() {
        Position pos = ownPosition();
        if (pos == null) return noPosition();
        store.deletePosition(pos);
        return reply(1, "Position deleted");
    }

    // ---- H. matching and shortlisting ----

    /** position_data and the candidates of the given match rows. */
    private Map<String, Object> positionWithCandidates(Position pos, boolean undecidedOnly) {
        List<Object> list = new ArrayList<>();
        for (Match m : store.matchesOf(pos)) {
            if (!undecidedOnly || m.profileStatus == 0 || m.profileStatus == 3) {
                list.add(store.candidateEntry(store.candidates.get(m.userId), m));
            }
        }
        Map<String, Object> r = reply(1, "OK");
        r.put("response_dict", Json.obj("position_data", store.positionObject(pos), "candidate_data", list));
        return r;
    }

    private Map<String, Object> getUsersByPosition() {
        Position pos = ownPosition();
        if (pos == null) return noPosition();
        store.refreshMatches();
        Map<String, Object> r = positionWithCandidates(pos, true);
        // No one to show yet: the create/edit screens show this and keep editing the same position.
        if (((List<?>) ((Map<?, ?>) r.get("response_dict")).get("candidate_data")).isEmpty()) {
            r.put("display_msg", "No matches yet. We will let you know when a candidate matches this position.");
        }
        return r;
    }

    private Map<String, Object> getUsersByPositionHistory() {
        Position pos = ownPosition();
        if (pos == null) return noPosition();
        return positionWithCandidates(pos, false);
    }

    private Map<String, Object> setUserPositionMatches() {
        Position pos = ownPosition();
        if (pos == null) return noPosition();
        Candidate c = candidate();
        if (c == null) return noUser();
        String status = get("profile_status") == null ? "" : get("profile_status").trim();
        Match m = store.match(pos.id, c.id);
        if (m == null) m = store.newMatch(pos.id, c.id);
        if (status.equals("1") || status.equals("2")) {
            m.profileStatus = Integer.parseInt(status);
        } else if (status.equals("3")) {
            if (m.profileStatus == 0) m.profileStatus = 3;
        } else {
            return reply(0, "Unknown profile status.");
        }
        Map<String, Object> r = reply(1, "Updated");
        r.put("response_dict", Json.obj(
                "position_id", pos.id,
                "user_id", c.id,
                "profile_status", String.valueOf(m.profileStatus),
                "user_response_status", m.userResponseStatus));
        return r;
    }

    private Map<String, Object> setShortlistedUsers() {
        Position pos = ownPosition();
        if (pos == null) return noPosition();
        String now = Store.now();
        String ids = get("user_id") == null ? "" : get("user_id");
        for (String id : ids.split(",")) {
            Match m = store.match(pos.id, id.trim());
            if (m != null && m.profileStatus == 1 && "0".equals(m.userResponseStatus)) {
                m.userResponseStatus = "3";
                m.requestRecieved = now;
            }
        }
        return reply(1, "Shortlist request sent");
    }

    private Map<String, Object> addShortlistName() {
        Position pos = ownPosition();
        if (pos == null) return noPosition();
        String name = get("shortlistname_company") == null ? "" : get("shortlistname_company").trim();
        pos.shortlistnameCompany = name;
        Map<String, Object> r = reply(1, "Saved");
        r.put("response_dict", Json.obj("position_id", pos.id, "shortlistname_company", name));
        return r;
    }

    // ---- I. invite criteria ----

    private Map<String, Object> getInviteHistory() {
        Position pos = ownPosition();
        if (pos == null) return noPosition();
        boolean saved = pos.inviteDisclosed != null;
        Map<String, Object> r = reply(1, "OK");
        r.put("response_dict", Json.obj(
                "location", saved ? pos.inviteLocation : pos.location,
                "job_title", store.titleName(pos.titleId),
                "work_type", saved ? pos.inviteWorkType : pos.jobType,
                "max_salary", saved ? pos.inviteMaxSalary : pos.maxSalary,
                "is_disclosed", saved ? pos.inviteDisclosed : "0",
                "latitude", saved ? pos.inviteLatitude : pos.latitude,
                "longitude", saved ? pos.inviteLongitude : pos.longitude,
                "state", saved ? pos.inviteState : pos.state));
        return r;
    }

    private Map<String, Object> addInviteHistory() {
        Position pos = ownPosition();
        if (pos == null) return noPosition();
        pos.inviteDisclosed = "1".equals(get("is_disclosed")) ? "1" : "0";
        pos.inviteMaxSalary = blank(get("max_salary")) ? "0" : get("max_salary").trim();
        pos.inviteWorkType = blank(get("job_type")) ? null : get("job_type").trim();
        pos.inviteLocation = blank(get("position_location")) ? null : get("position_location");
        pos.inviteLatitude = blank(get("latitude")) ? null : get("latitude").trim();
        pos.inviteLongitude = blank(get("longitude")) ? null : get("longitude").trim();
        pos.inviteState = blank(get("state")) ? null : get("state");
        return reply(1, "Invite criteria saved");
    }
}
