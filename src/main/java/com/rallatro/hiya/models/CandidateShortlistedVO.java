/*
 * Holds one shortlist record's fields as plain strings, each written through its own setter and
 * some read back through getters. Unlike the profile and register models, it is an ordinary object
 * with no shared instance, so every record is separate and its fields start as null.
 */
package com.rallatro.hiya.models;

/**
 * One shortlist request a company sent to the candidate, with the position it is for.
 */
public class CandidateShortlistedVO {

    /**
     * No field has an initializer, so a getter on a field that was never set returns null rather
     * than "".
     */
    private String user_matches_id;
    private String profile_status;
    /**
     * skill_name and position_name sit beside the separate position, position_id and company
     * fields; each is set on its own, and none is derived from another.
     */
    private String skill_name;
    private String position_name;
    private String request_recieved;
    /**
     * Any string can be stored here; this class does not limit it to a fixed set of values.
     */
    private String user_response_status;
    private String user_id;
    private String user_photo;
    private String employer_id;
    /**
     * company_name and company are independent fields, so setting one leaves the other untouched.
     */
    private String company_name;
    private String contact_number;
    private String employer_email;
    private String full_name;
    private String location;
    private String employer_photo;
    private String position_id;
    private String position;
    private String company;
    private String company_description;
    private String job_description;
    private String start_date;
    private String job_type;
    /**
     * max_salary, start_date and the coordinates are text, not numbers or dates; callers parse
     * them and must handle null or malformed values.
     */
    private String max_salary;
    private String responsibility;
    private String photo;
    private String availability;
    private String status;
    private String latitude;
    private String longitude;
    private String state;
    /**
     * The two shortlistname fields are set separately, and only the candidate one has a getter
     * here.
     */
    private String shortlistname_company;
    private String shortlistname_candidate;

    public String getUser_matches_id() {
        return user_matches_id;
    }

    public void setUser_matches_id(String user_matches_id) {
        // Setters store the given reference as is, without trimming, so passing null clears a
        // field.
        this.user_matches_id = user_matches_id;
    }

    public void setProfile_status(String profile_status) {
        this.profile_status = profile_status;
    }

    public String getSkill_name() {
        return skill_name;
    }

    public void setSkill_name(String skill_name) {
        this.skill_name = skill_name;
    }

    public String getPosition_name() {
        return position_name;
    }

    public void setPosition_name(String position_name) {
        this.position_name = position_name;
    }

    public void setRequest_recieved(String request_recieved) {
        this.request_recieved = request_recieved;
    }

    public String getUser_response_status() {
        return user_response_status;
    }

    public void setUser_response_status(String user_response_status) {
        this.user_response_status = user_response_status;
    }

    /**
     * Null if the record was built without calling setUser_id.
     */
    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_photo(String user_photo) {
        this.user_photo = user_photo;
    }

    public void setEmployer_id(String employer_id) {
        this.employer_id = employer_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setContact_number(String contact_number) {
        this.contact_number = contact_number;
    }

    public void setEmployer_email(String employer_email) {
        this.employer_email = employer_email;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getEmployer_photo() {
        return employer_photo;
    }

    public void setEmployer_photo(String employer_photo) {
        this.employer_photo = employer_photo;
    }

    public String getPosition_id() {
        // Returned as a String; compare it with equals, because two equal ids set from different
        // sources need not be the same object.
        return position_id;
    }

    public void setPosition_id(String position_id) {
        this.position_id = position_id;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompany_description() {
        return company_description;
    }

    public void setCompany_description(String company_description) {
        this.company_description = company_description;
    }

    public String getJob_description() {
        return job_description;
    }

    public void setJob_description(String job_description) {
        this.job_description = job_description;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getJob_type() {
        return job_type;
    }

    public void setJob_type(String job_type) {
        this.job_type = job_type;
    }

    public String getMax_salary() {
        // Returns the text as set, so for example "50000" stays a string; the result is null if
        // the value was never set.
        return max_salary;
    }

    public void setMax_salary(String max_salary) {
        this.max_salary = max_salary;
    }

    public String getResponsibility() {
        return responsibility;
    }

    public void setResponsibility(String responsibility) {
        this.responsibility = responsibility;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getAvailability() {
        return availability;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setLatitude(String latitude) {
        // Stored with no range check; a value such as "91" is kept as given.
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setShortlistname_company(String shortlistname_company) {
        this.shortlistname_company = shortlistname_company;
    }

    /**
     * Null until setShortlistname_candidate is called on this record.
     */
    public String getShortlistname_candidate() {
        return shortlistname_candidate;
    }

    public void setShortlistname_candidate(String shortlistname_candidate) {
        this.shortlistname_candidate = shortlistname_candidate;
    }
}
