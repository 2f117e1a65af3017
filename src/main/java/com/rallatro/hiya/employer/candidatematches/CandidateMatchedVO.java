/*
 * Holds one matched candidate's profile for the employer side as a mutable bean. It covers name,
 * location, contact details, role, three skill strings, seeking summary and status, position and
 * response data, and an intro video path plus five question video paths. It also keeps lists of
 * work history, education and skills. Every member is read and written through a plain getter and
 * setter with no checks, so values pass through exactly as given. Two static lists belong to the
 * class itself, so every instance and caller sees the same shared collections.
 */
package com.rallatro.hiya.employer.candidatematches;

import java.util.ArrayList;

public class CandidateMatchedVO {

    /**
     * String fields start as empty strings rather than null, so a getter called before its setter
     * returns "". A setter can still store null, since none of them checks its argument.
     */
    private String candidateFName = "";
    private String candidateLName = "";
    private String candidateLocation = "";
    private String candidateID = "";
    private String candidateIdleRole = "";
    private String candidateImage = "";
    private String candidateSkill1 = "";
    private String candidateSkill2 = "";
    private String candidateSkill3 = "";
    private String profileType = "";
    private String jobSeekingSummary = "";
    private String jobSeekingStatus = "";
    private String positionID = "";

    /**
     * The intro path and the five numbered question paths are independent strings; nothing here
     * ties them together or requires any of them to be set.
     */
    private String introVideoPath = "";
    private String Q1VideoPath = "";
    private String Q2VideoPath = "";
    private String Q3VideoPath = "";
    private String Q4VideoPath = "";
    private String Q5VideoPath = "";

    private String candidateEmailID = "";
    private String candidatePhone = "";
    private String responseStatus = "";



    /**
     * The single work history and skill objects start as null and are kept apart from the lists
     * below; setting one does not add it to the matching list.
     */
    private WorkHistoryVO workHistoryVO;
    private CandidateSkillVO candidateSkillVO;
    /**
     * Each instance list starts empty, so callers can add to it without a null check. The list
     * fields are public, so code can change them directly as well as through the getters.
     */
    public ArrayList<WorkHistoryVO> workHistoryVOArrayList = new ArrayList<>();
    public ArrayList<EducationVO> educationVOArrayList = new ArrayList<>();
    public ArrayList<CandidateSkillVO> candidateSkillVOArrayList = new ArrayList<>();
    /**
     * These two lists are static: there is one collection per class, shared by all instances, and
     * nothing in this class adds to or clears them.
     */
    public static ArrayList<CandidateMatchedVO> candidateArrayList = new ArrayList<>();
    public static ArrayList<CandidateMatchedVO> candidateShortListArrayList = new ArrayList<>();

    /**
     * Unlike the other strings, this package-private field has no initializer, so getContinueText
     * returns null until setContinueText is called.
     */
    String continueText;

    /**
     * This int field and the two below start at 0 when never set, and their setters enforce no
     * range.
     */
    private int viewItemPosition;

    private int invitedCandidate;

    private int profileStatus;

    /**
     * Although it is declared apart from the other strings, this field also defaults to an empty
     * string.
     */
    private String showProfilePic = "";

    public String getShowProfilePic() {
        return showProfilePic;
    }

    public void setShowProfilePic(String showProfilePic) {
        this.showProfilePic = showProfilePic;
    }

    public int getInvitedCandidate() {
        return invitedCandidate;
    }

    public void setInvitedCandidate(int invitedCandidate) {
        this.invitedCandidate = invitedCandidate;
    }

    public int getProfileStatus() {
        return profileStatus;
    }

    public void setProfileStatus(int profileStatus) {
        this.profileStatus = profileStatus;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    public String getCandidatePhone() {
        return candidatePhone;
    }

    public void setCandidatePhone(String candidatePhone) {
        this.candidatePhone = candidatePhone;
    }

    public String getCandidateEmailID() {
        return candidateEmailID;
    }

    public void setCandidateEmailID(String candidateEmailID) {
        this.candidateEmailID = candidateEmailID;
    }

    public String getCandidateLName() {
        return candidateLName;
    }

    public void setCandidateLName(String candidateLName) {
        this.candidateLName = candidateLName;
    }

    public String getCandidateFName() {
        return candidateFName;
    }

    public void setCandidateFName(String candidateFName) {
        this.candidateFName = candidateFName;
    }

    public String getIntroVideoPath() {
        return introVideoPath;
    }

    public void setIntroVideoPath(String introVideoPath) {
        this.introVideoPath = introVideoPath;
    }

    public String getQ1VideoPath() {
        return Q1VideoPath;
    }

    /**
     * The parameter name differs in case from the field, so the assignment reaches the field
     * without this; the Q2 to Q5 setters work the same way.
     */
    public void setQ1VideoPath(String q1VideoPath) {
        Q1VideoPath = q1VideoPath;
    }

    public String getQ2VideoPath() {
        return Q2VideoPath;
    }

    public void setQ2VideoPath(String q2VideoPath) {
        Q2VideoPath = q2VideoPath;
    }

    public String getQ3VideoPath() {
        return Q3VideoPath;
    }

    public void setQ3VideoPath(String q3VideoPath) {
        Q3VideoPath = q3VideoPath;
    }

    public String getQ4VideoPath() {
        return Q4VideoPath;
    }

    public void setQ4VideoPath(String q4VideoPath) {
        Q4VideoPath = q4VideoPath;
    }

    public String getQ5VideoPath() {
        return Q5VideoPath;
    }

    public void setQ5VideoPath(String q5VideoPath) {
        Q5VideoPath = q5VideoPath;
    }

    /**
     * Returns the stored list itself, so changes made through the result show in this object.
     */
    public ArrayList<EducationVO> getEducationVOArrayList() {
        return educationVOArrayList;
    }

    /**
     * Stores the caller's list by reference, replacing the initial empty list, and passing null
     * makes later getter calls return null; the skill and work history list setters behave the
     * same way.
     */
    public void setEducationVOArrayList(ArrayList<EducationVO> educationVOArrayList) {
        this.educationVOArrayList = educationVOArrayList;
    }

    public ArrayList<CandidateSkillVO> getCandidateSkillVOArrayList() {
        return candidateSkillVOArrayList;
    }

    public void setCandidateSkillVOArrayList(ArrayList<CandidateSkillVO> candidateSkillVOArrayList) {
        this.candidateSkillVOArrayList = candidateSkillVOArrayList;
    }

    public ArrayList<WorkHistoryVO> getWorkHistoryVOArrayList() {
        return workHistoryVOArrayList;
    }

    public void setWorkHistoryVOArrayList(ArrayList<WorkHistoryVO> workHistoryVOArrayList) {
        this.workHistoryVOArrayList = workHistoryVOArrayList;
    }

    public String getProfileType() {
        return profileType;
    }

    public void setProfileType(String profileType) {
        this.profileType = profileType;
    }

    public int getViewItemPosition() {
        return viewItemPosition;
    }

    public void setViewItemPosition(int viewItemPosition) {
        this.viewItemPosition = viewItemPosition;
    }

    public String getPositionID() {
        return positionID;
    }

    public void setPositionID(String positionID) {
        this.positionID = positionID;
    }

    public String getCandidateID() {
        return candidateID;
    }

    public void setCandidateID(String candidateID) {
        this.candidateID = candidateID;
    }

    public String getJobSeekingSummary() {
        return jobSeekingSummary;
    }

    public void setJobSeekingSummary(String jobSeekingSummary) {
        this.jobSeekingSummary = jobSeekingSummary;
    }

    public String getCandidateIdleRole() {
        return candidateIdleRole;
    }

    public void setCandidateIdleRole(String candidateIdleRole) {
        this.candidateIdleRole = candidateIdleRole;
    }

    public String getJobSeekingStatus() {
        return jobSeekingStatus;
    }

    public void setJobSeekingStatus(String jobSeekingStatus) {
        this.jobSeekingStatus = jobSeekingStatus;
    }

    public WorkHistoryVO getWorkHistoryVO() {
        return workHistoryVO;
    }

    public void setWorkHistoryVO(WorkHistoryVO workHistoryVO) {
        this.workHistoryVO = workHistoryVO;
    }


    public CandidateSkillVO getCandidateSkillVO() {
        return candidateSkillVO;
    }

    public void setCandidateSkillVO(CandidateSkillVO candidateSkillVO) {
        this.candidateSkillVO = candidateSkillVO;
    }

    public String getContinueText() {
        return continueText;
    }

    public void setContinueText(String continueText) {
        this.continueText = continueText;
    }

    public String getCandidateImage() {
        return candidateImage;
    }

    public void setCandidateImage(String candidateImage) {
        this.candidateImage = candidateImage;
    }

    public String getCandidateLocation() {
        return candidateLocation;
    }

    public void setCandidateLocation(String candidateLocation) {
        this.candidateLocation = candidateLocation;
    }

    /**
     * The three skill strings are separate fields with no link to candidateSkillVOArrayList, so
     * setting one leaves the list unchanged.
     */
    public String getCandidateSkill1() {
        return candidateSkill1;
    }

    public void setCandidateSkill1(String candidateSkill1) {
        this.candidateSkill1 = candidateSkill1;
    }

    public String getCandidateSkill2() {
        return candidateSkill2;
    }

    public void setCandidateSkill2(String candidateSkill2) {
        this.candidateSkill2 = candidateSkill2;
    }

    public String getCandidateSkill3() {
        return candidateSkill3;
    }

    public void setCandidateSkill3(String candidateSkill3) {
        this.candidateSkill3 = candidateSkill3;
    }

}
