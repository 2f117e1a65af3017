/*
 * Gathers the sign-up inputs on one lazily created object shared by every caller of getInstance,
 * so each step's setters add to the same record until destroyInstance discards it. Each field has
 * a plain getter and setter, with no checking or conversion.
 */
package com.rallatro.hiya.models;

/**
 * Sign-up form values collected over the sign-up steps and sent by SignupPasswordFragment.
 * Shared through one instance; strings start as "" (an empty invite code is not sent).
 */
public class CandidateRegisterVO {

    /**
     * Null until the first getInstance and again after destroyInstance; code still holding the
     * earlier object keeps its values, while getInstance hands out a new, empty one.
     */
    private static CandidateRegisterVO instance;

    /**
     * Because each field starts as "", a getter returns "" for a step the user never reached.
     */
    private String first_name = "";
    private String last_name = "";
    private String email = "";
    private String location = "";
    /**
     * Latitude and longitude are kept as text; nothing here parses them, so a malformed value
     * passes through unchanged to whoever reads it.
     */
    private String latitude = "";
    private String longitude = "";
    private String state = "";
    private String inviteCode = "";
    private String role_title = "";
    private String company = "";
    /**
     * The job dates are free strings, with no format check here and no check that the from date
     * comes before the til date.
     */
    private String recent_job_from_date = "";
    private String recent_job_til_date = "";
    private String responsibility = "";
    /**
     * These are three separate skill fields; setting one never changes the others.
     */
    private String top_skill1 = "";
    private String top_skill2 = "";
    private String top_skill3 = "";
    private String qualification_level = "";
    private String institution = "";
    /**
     * The education dates, like the job dates, are stored exactly as set.
     */
    private String education_from_date = "";
    private String education_to_date = "";
    private String password = "";

    /** Creates the shared instance on the first call. */
    public static CandidateRegisterVO getInstance() {
        // Only the first call, or the first call after destroyInstance, creates an object; later
        // calls return that same object, which is how values set on one step are seen on the next.
        if (instance == null) {
            instance = new CandidateRegisterVO();
        }
        return instance;
    }

    /** Drops the shared instance; the next getInstance starts with every field at its default. */
    public static void destroyInstance() {
        // Discards every value set so far from the shared copy.
        instance = null;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLatitude() {
        return latitude;
    }

    /**
     * Stored as the string given; keeping it paired with longitude is up to the caller.
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    /**
     * Passing "" returns the code to its starting value.
     */
    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getRole_title() {
        return role_title;
    }

    public void setRole_title(String role_title) {
        this.role_title = role_title;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getRecent_job_from_date() {
        return recent_job_from_date;
    }

    public void setRecent_job_from_date(String recent_job_from_date) {
        this.recent_job_from_date = recent_job_from_date;
    }

    public String getRecent_job_til_date() {
        return recent_job_til_date;
    }

    public void setRecent_job_til_date(String recent_job_til_date) {
        this.recent_job_til_date = recent_job_til_date;
    }

    public String getResponsibility() {
        return responsibility;
    }

    public void setResponsibility(String responsibility) {
        this.responsibility = responsibility;
    }

    public String getTop_skill1() {
        return top_skill1;
    }

    public void setTop_skill1(String top_skill1) {
        this.top_skill1 = top_skill1;
    }

    public String getTop_skill2() {
        return top_skill2;
    }

    public void setTop_skill2(String top_skill2) {
        this.top_skill2 = top_skill2;
    }

    public String getTop_skill3() {
        return top_skill3;
    }

    public void setTop_skill3(String top_skill3) {
        this.top_skill3 = top_skill3;
    }

    public String getQualification_level() {
        return qualification_level;
    }

    public void setQualification_level(String qualification_level) {
        this.qualification_level = qualification_level;
    }

    public String getInstitution() {
        return institution;
    }

    public void setInstitution(String institution) {
        this.institution = institution;
    }

    public String getEducation_from_date() {
        return education_from_date;
    }

    public void setEducation_from_date(String education_from_date) {
        this.education_from_date = education_from_date;
    }

    public String getEducation_to_date() {
        return education_to_date;
    }

    public void setEducation_to_date(String education_to_date) {
        this.education_to_date = education_to_date;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Held as given, with no check here on its length or content.
     */
    public void setPassword(String password) {
        this.password = password;
    }
}
