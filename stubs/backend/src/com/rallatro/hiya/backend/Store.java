package com.rallatro.hiya.backend;

// Stand-in for the app's REST server (see BackendServer): the in-memory data model, the
// matching rule and the JSON shapes the app parses (S1-S5 of shared/backend-api.md).
// Not thread-safe on its own: BackendServer calls it under one lock.

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Store {

    static final String[] VIDEO_SLOTS = {"intro", "ques1", "ques2", "ques3", "ques4", "ques5"};

    static final class JobTitle {
        String id, name;
    }

    static final class Skill {
        String id, name, type; // type "1" position skill, "2" computer skill
    }

    static final class Preferences {
        String id, idealRole, otherRole; // job title ids
        String minSalary = "60", maxDistance = "10", showProfilePicture = "1";
        String currentWorkStatus = "", availability = "", workTypes = "", status = "1";
    }

    static final class Job {
        String id, titleId, company, from, til; // dates yyyy-MM-dd, til null = current
        List<String> responsibility = new ArrayList<>();
    }

    static final class Education {
        String id, qualification, institution, from, til; // yyyy-MM-dd HH:mm:ss or null
    }

    static final class Candidate {
        String id, email, password, vendorId;
        String firstName, lastName, location, latitude, longitude, state, phonenum;
        String photo; // file name or null
        String jobSeekingStatus = "1", summary;
        String[] topSkills = new String[3]; // skill ids
        List<String> positionSkills = new ArrayList<>(), computerSkills = new ArrayList<>();
        Map<String, String> videos = new HashMap<>(); // slot -> file name
        String invitedPositionId;
        Preferences prefs;
        List<Job> jobs = new ArrayList<>();
        List<Education> education = new ArrayList<>();
        String modWork, modSkills, modEducation;
        boolean verified = true; // spec B3; verifyEmail sets it
    }

    static final class Employer {
        String id, email, password, vendorId;
        String fullName, companyName, contactNumber, location, latitude, longitude, state;
        String photo; // file name or null
    }

    static final class Position {
        String id, employerId, titleId, creationAt;
        List<String> skillIds = new ArrayList<>();
        String maxSalary = "0", jobType, availability;
        String location, latitude, longitude, state;
        String shortlistnameCompany, shortlistnameCandidate;
        String companyDescription, jobDescription, responsibility;
        String invitedCode;
        // invite criteria (add_invite_position_history), null until saved
        String inviteLocation, inviteLatitude, inviteLongitude, inviteState;
        String inviteWorkType, inviteMaxSalary, inviteDisclosed;
    }

    static final class Match {
        String id, positionId, userId;
        int profileStatus; // 0 new, 3 seen, 1 shortlisted, 2 rejected
        String userResponseStatus = "0"; // 0 not requested, 3 pending, 1 interested, 2 not interested
        int invited;
        String requestRecieved;
    }

    final Map<String, JobTitle> titles = new LinkedHashMap<>();
    final Map<String, Skill> skills = new LinkedHashMap<>();
    final Map<String, Candidate> candidates = new LinkedHashMap<>();
    final Map<String, Employer> employers = new LinkedHashMap<>();
    final Map<String, Position> positions = new LinkedHashMap<>();
    final List<Match> matches = new ArrayList<>();
    final Map<String, String> sessions = new HashMap<>(); // sessionId -> "c:<id>" or "e:<id>"
    final Map<String, byte[]> files = new HashMap<>();

    private int nextTitle = 1, nextSkill = 1, nextCandidate = 1, nextEmployer = 1, nextPosition = 1;
    private int nextRecord = 1; // jobs, education, preferences
    private int nextMatch = 1;
    private final SecureRandom random = new SecureRandom();

    /** URL prefix of stored files, set per request from the Host header. */
    String filesUrl = "http://localhost:8086/hiya/files/";

    Store() {
        for (String t : new String[]{"Barista", "Waiter", "Chef", "Kitchen Hand", "Retail Assistant",
                "Store Manager", "Receptionist", "Administrative Assistant", "Accountant",
                "Software Developer", "Web Designer", "Nurse", "Carer", "Electrician", "Plumber",
                "Driver", "Warehouse Worker", "Sales Representative", "Customer Service Officer",
                "Marketing Coordinator"}) {
            addTitle(t);
        }
        for (String s : new String[]{"Customer service", "Cash handling", "Latte art", "Food safety",
                "Team leadership", "Stock control", "Sales"}) {
            addSkill(s, "1");
        }
        for (String s : new String[]{"Microsoft Excel", "Microsoft Word", "Java", "SQL", "Photoshop",
                "Xero", "MYOB", "Python"}) {
            addSkill(s, "2");
        }
    }

    // ---- reference data ----

    private JobTitle addTitle(String name) {
        JobTitle t = new JobTitle();
        t.id = String.valueOf(nextTitle++);
        t.name = name;
        titles.put(t.id, t);
        return t;
    }

    private Skill addSkill(String name, String type) {
        Skill s = new Skill();
        s.id = String.valueOf(nextSkill++);
        s.name = name;
        s.type = type;
        skills.put(s.id, s);
        return s;
    }

    /** A job title id from an id or a typed title (created when new); null for blank. */
    String titleId(String idOrText) {
        if (blank(idOrText)) return null;
        String v = idOrText.trim();
        if (titles.containsKey(v)) return v;
        for (JobTitle t : titles.values()) {
            if (t.name.equalsIgnoreCase(v)) return t.id;
        }
        return addTitle(v).id;
    }

    String titleName(String id) {
        JobTitle t = id == null ? null : titles.get(id);
        return t == null ? null : t.name;
    }

    /** A skill id from an id or a typed name (created with the given type when new); null for blank. */
    String skillId(String idOrText, String type) {
        if (blank(idOrText)) return null;
        String v = idOrText.trim();
        if (skills.containsKey(v)) return v;
        for (Skill s : skills.values()) {
            if (s.name.equalsIgnoreCase(v)) return s.id;
        }
        return addSkill(v, type).id;
    }

    /** Skill ids of a comma-joined list of ids or names. */
    List<String> skillIds(String list, String type) {
        List<String> ids = new ArrayList<>();
        if (list == null) return ids;
        for (String part : list.split(",")) {
            String id = skillId(part, type);
            if (id != null && !ids.contains(id)) ids.add(id);
        }
        return ids;
    }

    String skillName(String id) {
        Skill s = id == null ? null : skills.get(id);
        return s == null ? "" : s.name;
    }

    // ---- accounts and sessions ----

    boolean emailTaken(String email, Object except) {
        if (blank(email)) return false;
        for (Candidate c : candidates.values()) {
            if (c != except && email.trim().equalsIgnoreCase(c.email)) return true;
        }
        for (Employer e : employers.values()) {
            if (e != except && email.trim().equalsIgnoreCase(e.email)) return true;
        }
        return false;
    }

    Candidate candidateByEmail(String email) {
        for (Candidate c : candidates.values()) {
            if (email != null && email.trim().equalsIgnoreCase(c.email)) return c;
        }
        return null;
    }

    Employer employerByEmail(String email) {
        for (Employer e : employers.values()) {
            if (email != null && email.trim().equalsIgnoreCase(e.email)) return e;
        }
        return null;
    }

    Candidate newCandidate() {
        Candidate c = new Candidate();
        c.id = String.valueOf(nextCandidate++);
        candidates.put(c.id, c);
        return c;
    }

    Employer newEmployer() {
        Employer e = new Employer();
        e.id = String.valueOf(nextEmployer++);
        employers.put(e.id, e);
        return e;
    }

    String newSession(String kind, String id) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, kind + ":" + id);
        return token;
    }

    String nextRecordId() {
        return String.valueOf(nextRecord++);
    }

    // ---- positions and invite codes ----

    Position newPosition(String employerId) {
        Position p = new Position();
        p.id = String.valueOf(nextPosition++);
        p.employerId = employerId;
        p.creationAt = now();
        positions.put(p.id, p);
        return p;
    }

    void giveInviteCode(Position p) {
        if (p.invitedCode != null) return;
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        String code;
        do {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 6; i++) b.append(letters.charAt(random.nextInt(letters.length())));
            code = b.toString();
        } while (positionByCode(code) != null);
        p.invitedCode = code;
    }

    Position positionByCode(String code) {
        if (blank(code)) return null;
        for (Position p : positions.values()) {
            if (p.invitedCode != null && p.invitedCode.equalsIgnoreCase(code.trim())) return p;
        }
        return null;
    }

    void deletePosition(Position p) {
        positions.remove(p.id);
        matches.removeIf(m -> m.positionId.equals(p.id));
    }

    /** Positions of an employer, newest first. */
    List<Position> positionsOf(String employerId) {
        List<Position> list = new ArrayList<>();
        for (Position p : positions.values()) {
            if (p.employerId.equals(employerId)) list.add(0, p);
        }
        return list;
    }

    // ---- matching ----

    /**
     * The rule proposed by the spec (3.6): the position's title is the candidate's ideal or other
     * role, or one of its skills is among the candidate's skills; invited candidates always match
     * their position.
     */
    boolean matches(Candidate c, Position p) {
        if (p.id.equals(c.invitedPositionId)) return true;
        if (c.prefs == null) return false;
        if (p.titleId != null && (p.titleId.equals(c.prefs.idealRole) || p.titleId.equals(c.prefs.otherRole))) {
            return true;
        }
        Set<String> own = new LinkedHashSet<>(Arrays.asList(c.topSkills));
        own.addAll(c.positionSkills);
        own.addAll(c.computerSkills);
        for (String s : p.skillIds) {
            if (own.contains(s)) return true;
        }
        return false;
    }

    /** Adds a row for every new candidate/position match; drops still-new rows that no longer match. */
    void refreshMatches() {
        for (Position p : positions.values()) {
            for (Candidate c : candidates.values()) {
                Match m = match(p.id, c.id);
                boolean fits = matches(c, p);
                if (m == null && fits) {
                    m = newMatch(p.id, c.id);
                    m.invited = p.id.equals(c.invitedPositionId) ? 1 : 0;
                } else if (m != null && !fits && m.profileStatus == 0) {
                    matches.remove(m);
                }
            }
        }
    }

    Match match(String positionId, String userId) {
        for (Match m : matches) {
            if (m.positionId.equals(positionId) && m.userId.equals(userId)) return m;
        }
        return null;
    }

    Match newMatch(String positionId, String userId) {
        Match m = new Match();
        m.id = String.valueOf(nextMatch++);
        m.positionId = positionId;
        m.userId = userId;
        matches.add(m);
        return m;
    }

    /** Match rows of a position, newest first. */
    List<Match> matchesOf(Position p) {
        List<Match> list = new ArrayList<>();
        for (Match m : matches) {
            if (m.positionId.equals(p.id) && candidates.containsKey(m.userId)) list.add(0, m);
        }
        return list;
    }

    private int count(Position p, int profileStatus, String response) {
        int n = 0;
        for (Match m : matchesOf(p)) {
            if (m.profileStatus == profileStatus && (response == null || response.equals(m.userResponseStatus))) n++;
        }
        return n;
    }

    /** null for a normal position; "Invites pending" until someone registers with its code, then "". */
    String inviteStatus(Position p) {
        if (p.invitedCode == null) return null;
        for (Match m : matchesOf(p)) {
            if (m.invited == 1) return "";
        }
        return "Invites pending";
    }

    // ---- JSON shapes ----

    String url(String file) {
        return blank(file) ? "" : filesUrl + file;
    }

    /** S1: candidate profile fields (login, registerUser, get_profile_info). */
    Map<String, Object> profileFields(Candidate c) {
        return Json.obj(
                "user_id", c.id,
                "email", c.email,
                "first_name", c.firstName,
                "last_name", c.lastName,
                "job_seeking_status", c.jobSeekingStatus,
                "location", c.location,
                "latitude", c.latitude,
                "longitude", c.longitude,
                "state", c.state,
                "phonenum", c.phonenum,
                "top_skill1_name", skillName(c.topSkills[0]),
                "top_skill2_name", skillName(c.topSkills[1]),
                "top_skill3_name", skillName(c.topSkills[2]),
                "job_seeking_summary", c.summary,
                "photo", url(c.photo));
    }

    /** S2: employer record (login, registerEmployer, set_employer_profile). */
    Map<String, Object> employerData(Employer e) {
        return Json.obj(
                "employer_id", e.id,
                "full_name", e.fullName,
                "photo", url(e.photo),
                "company_name", e.companyName,
                "location", e.location,
                "email", e.email,
                "latitude", e.latitude,
                "longitude", e.longitude,
                "state", e.state,
                "contact_number", e.contactNumber);
    }

    /** S3: a position with its match counters. */
    Map<String, Object> positionObject(Position p) {
        List<String> names = new ArrayList<>();
        for (String id : p.skillIds) names.add(skillName(id));
        String title = titleName(p.titleId);
        return Json.obj(
                "position_id", p.id,
                "employer_id", p.employerId,
                "job_title", title,
                "position", p.titleId,
                "skill_name", String.join(",", names),
                "skill_id", String.join(",", p.skillIds),
                "shortlistname_company", p.shortlistnameCompany,
                "shortlistname_candidate", p.shortlistnameCandidate != null ? p.shortlistnameCandidate : title,
                "invited_code", p.invitedCode,
                "invite_status", inviteStatus(p),
                "availability", p.availability,
                "job_type", p.jobType,
                "creation_at", p.creationAt,
                "location", p.location,
                "latitude", p.latitude,
                "longitude", p.longitude,
                "state", p.state,
                "max_salary", p.maxSalary,
                "responsibility", p.responsibility,
                "company_description", p.companyDescription,
                "job_description", p.jobDescription,
                "status", "1",
                "new_matches_candidate", String.valueOf(count(p, 0, null)),
                "seenprofile_candidate", String.valueOf(count(p, 3, null)),
                "shortlisted_candidate", String.valueOf(count(p, 1, null)),
                "rejected_candidate", String.valueOf(count(p, 2, null)),
                "remaining_shortlist_candidate", String.valueOf(count(p, 1, "0")));
    }

    /** The items of get_user_job_history_ByUserId and of user_jobs. */
    Map<String, Object> jobObject(Job j) {
        return Json.obj(
                "user_job_id", j.id,
                "company", j.company,
                "role_title", titleName(j.titleId),
                "from_date", j.from,
                "til_date", j.til,
                "responsibility", new ArrayList<>(j.responsibility));
    }

    Map<String, Object> educationObject(Education e) {
        return Json.obj(
                "education_id", e.id,
                "qualification_level", e.qualification,
                "institution", e.institution,
                "from_date", e.from,
                "til_date", e.til);
    }

    List<Object> skillList(List<String> ids) {
        List<Object> list = new ArrayList<>();
        for (String id : ids) {
            Skill s = skills.get(id);
            if (s != null) list.add(Json.obj("skill_master_id", s.id, "skill_name", s.name, "skill_type", s.type));
        }
        return list;
    }

    /** All six video slots with their flags and URLs (getUserVideo, user_video). */
    Map<String, Object> videoObject(Candidate c) {
        Map<String, Object> v = new LinkedHashMap<>();
        for (String slot : VIDEO_SLOTS) {
            String file = c.videos.get(slot);
            v.put(slot, file == null ? "0" : "1");
            v.put(slot + "_path", file == null ? null : url(file));
        }
        return v;
    }

    /** S4: one candidate as the employer sees it for a position. */
    Map<String, Object> candidateEntry(Candidate c, Match m) {
        Map<String, Object> profile = profileFields(c);
        profile.put("profileType", "1");
        profile.put("profile_status", m.profileStatus);
        profile.put("isInvitedCandidate", m.invited);
        profile.put("user_response_status", m.userResponseStatus);
        List<Object> jobs = new ArrayList<>();
        for (Job j : c.jobs) jobs.add(jobObject(j));
        List<Object> education = new ArrayList<>();
        for (Education e : c.education) education.add(educationObject(e));
        return Json.obj(
                "user_Profile", profile,
                "preference_data", Json.obj(
                        "show_profile_picture", c.prefs == null ? "1" : c.prefs.showProfilePicture,
                        "ideal_role_name", c.prefs == null ? null : titleName(c.prefs.idealRole)),
                "user_skill", Json.obj(
                        "position_skill", skillList(c.positionSkills),
                        "computer_skill", skillList(c.computerSkills)),
                "user_jobs", jobs,
                "user_education", education,
                "user_video", videoObject(c));
    }

    /** S5: a shortlist request as the candidate sees it. */
    Map<String, Object> shortlistRecord(Match m) {
        Position p = positions.get(m.positionId);
        Employer e = employers.get(p.employerId);
        Candidate c = candidates.get(m.userId);
        Map<String, Object> pos = positionObject(p);
        List<String> names = new ArrayList<>();
        for (String id : p.skillIds) names.add(skillName(id));
        return Json.obj(
                "user_matches_id", m.id,
                "profile_status", String.valueOf(m.profileStatus),
                "user_response_status", m.userResponseStatus,
                "request_recieved", m.requestRecieved,
                "user_id", c.id,
                "user_photo", url(c.photo),
                "position_id", p.id,
                "position", p.titleId,
                "position_name", pos.get("job_title"),
                "shortlistname_candidate", pos.get("shortlistname_candidate"),
                "shortlistname_company", p.shortlistnameCompany,
                "employer_id", e.id,
                "employer_email", e.email,
                "company_name", e.companyName,
                "company", e.companyName,
                "full_name", e.fullName,
                "contact_number", e.contactNumber,
                "employer_photo", url(e.photo),
                "photo", url(e.photo),
                "location", p.location,
                "company_description", p.companyDescription == null ? "" : p.companyDescription,
                "job_description", p.jobDescription == null ? "" : p.jobDescription,
                "responsibility", p.responsibility,
                "skill_name", names.isEmpty() ? null : String.join(",", names),
                "job_type", p.jobType,
                "max_salary", p.maxSalary,
                "availability", p.availability,
                "start_date", null,
                "status", "1",
                "latitude", p.latitude,
                "longitude", p.longitude,
                "state", p.state);
    }

    // ---- small helpers ----

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** A date from "dd-MM-yyyy" or "yyyy-MM-dd..." as "yyyy-MM-dd HH:mm:ss"; null when blank. */
    static String dateTime(String s) {
        if (blank(s)) return null;
        s = s.trim();
        if (s.matches("\\d{2}-\\d{2}-\\d{4}")) {
            return s.substring(6) + "-" + s.substring(3, 5) + "-" + s.substring(0, 2) + " 00:00:00";
        }
        return s.length() >= 10 ? s.substring(0, 10) + " 00:00:00" : s;
    }

    /** "a|b||c" as [a, b, c]. */
    static List<String> splitBars(String s) {
        List<String> list = new ArrayList<>();
        if (s == null) return list;
        for (String part : s.split("\\|")) {
            if (!part.trim().isEmpty()) list.add(part.trim());
        }
        return list;
    }
}
