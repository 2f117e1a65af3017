/*
 * Holds one employer position as mutable fields with getters and setters, plus a static list that
 * PositionData fills. Every String field starts as "" and every int field as 0. This lets code
 * such as PositionSearchAdapter test with equalsIgnoreCase("") without null checks, unless a
 * setter is passed null.
 */
package com.rallatro.hiya.employer.profile;

import java.util.ArrayList;

public class PositionSearchVO {

    
    /**
     * Static, so one list is shared by all callers in the process. PositionData clears it and then
     * adds one entry per call, and nothing in this class synchronizes access to it.
     */
    public static ArrayList<PositionSearchVO> positionSearchVOArrayList = new ArrayList<PositionSearchVO>();


    /**
     * PositionData parses this from the position_id string; it stays 0 when that value reads
     * "null".
     */
    private int positionID;
    /**
     * PositionData sets none of these counters, so after its parse they are 0.
     */
    private int newMatchedCandidate,shortlisted,ramainingShortlisted,seenProfile,rejectedCnadidate;
    /**
     * After PositionData, position holds only the last comma-separated part of the JSON position
     * text.
     */
    private String jobTitle ="",position="";
    /**
     * PositionData does not set companyName, so rows built from its output show an empty company
     * name.
     */
    private String companyName="";
    /**
     * Already formatted as dd/MM/yy, or "" when the creation time was missing or failed to parse.
     */
    private String date ="";
    /**
     * Full location text; the adapter shows only the part before the first comma.
     */
    private String location ="";
    private String all ="";
    /**
     * A code string; the adapter maps "1" to "4" to job type names.
     */
    private String jobType ="";
    /**
     * Salary in thousands as text, for example "85" for 85,000; the adapter multiplies it by 1000
     * before formatting.
     */
    private String salary ="";
    /**
     * When non-empty, shortListName replaces jobTitle as the row title in the adapter.
     */
    private String skillName="",shortListName="",skillIds="";
    private String companyDescription="",jobDescription="";
    /**
     * Availability code "1" to "4" as text, which the adapter maps to labels.
     */
    private String candidateAvailablity ="";
    private String keyResponsiblities ="";
    /**
     * Coordinates and state are kept as the JSON strings, not parsed to numbers.
     */
    private String jobLatitude="",jobLongitude="",jobState="";
    /**
     * A non-empty inviteStatus makes the adapter show the pending-invites label instead of the
     * date.
     */
    private String inviteStatus="",inviteCode="";
    private String displayMessage="";

    public String getInviteStatus() {
        return inviteStatus;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setInviteStatus(String inviteStatus) {
        this.inviteStatus = inviteStatus;
    }

    public String getJobLatitude() {
        return jobLatitude;
    }

    public void setJobLatitude(String jobLatitude) {
        this.jobLatitude = jobLatitude;
    }

    public String getJobLongitude() {
        return jobLongitude;
    }

    public void setJobLongitude(String jobLongitude) {
        this.jobLongitude = jobLongitude;
    }

    public String getJobState() {
        return jobState;
    }

    public void setJobState(String jobState) {
        this.jobState = jobState;
    }

    public String getKeyResponsiblities() {
        return keyResponsiblities;
    }

    public void setKeyResponsiblities(String keyResponsiblities) {
        this.keyResponsiblities = keyResponsiblities;
    }

    public String getCompanyDescription() {
        return companyDescription;
    }

    public void setCompanyDescription(String companyDescription) {
        this.companyDescription = companyDescription;
    }

    public String getJobDescription() {
        return jobDescription;
    }

    public void setJobDescription(String jobDescription) {
        this.jobDescription = jobDescription;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    public String getSkillIds() {
        return skillIds;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setSkillIds(String skillIds) {
        this.skillIds = skillIds;
    }

    public String getSkillName() {
        return skillName;
    }

    public void setSkillName(String skillName) {
        this.skillName = skillName;
    }

    public String getShortListName() {
        return shortListName;
    }

    public void setShortListName(String shortListName) {
        this.shortListName = shortListName;
    }

    public String getCandidateAvailablity() {
        return candidateAvailablity;
    }

    public void setCandidateAvailablity(String candidateAvailablity) {
        this.candidateAvailablity = candidateAvailablity;
    }

    public int getRamainingShortlisted() {
        return ramainingShortlisted;
    }

    public void setRamainingShortlisted(int ramainingShortlisted) {
        this.ramainingShortlisted = ramainingShortlisted;
    }

    public int getShortlisted() {
        return shortlisted;
    }

    public void setShortlisted(int shortlisted) {
        this.shortlisted = shortlisted;
    }

    public int getNewMatchedCandidate() {
        return newMatchedCandidate;
    }

    public void setNewMatchedCandidate(int newMatchedCandidate) {
        this.newMatchedCandidate = newMatchedCandidate;
    }

    public int getSeenProfile() {
        return seenProfile;
    }

    public void setSeenProfile(int seenProfile) {
        this.seenProfile = seenProfile;
    }

    public int getRejectedCnadidate() {
        return rejectedCnadidate;
    }

    public void setRejectedCnadidate(int rejectedCnadidate) {
        this.rejectedCnadidate = rejectedCnadidate;
    }

    public int getPositionID() {
        return positionID;
    }

    public void setPositionID(int positionID) {
        this.positionID = positionID;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAll() {
        return all;
    }

    public void setAll(String all) {
        this.all = all;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

}
