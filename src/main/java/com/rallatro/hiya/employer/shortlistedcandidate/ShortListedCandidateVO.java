/*
 * Holds one shortlisted candidate's details as strings, and a shared static list of these that the
 * shortlist screen reads when it builds its email.
 */
package com.rallatro.hiya.employer.shortlistedcandidate;

import java.util.ArrayList;

public class ShortListedCandidateVO {
    /**
     * Every field starts as an empty string, so a getter returns null only when a setter was given
     * null.
     */
    private String jobTitle = "", candidateFName = "", candidateLName = "", profileStatus = "", candidatePhotoUrl = "",
            jobStatus = "", positionId = "", userID = "", responseStatus = "", showProfilePic = "", candidateEmailId = "";

    /**
     * One list shared across the app; whatever is in it when the email is built becomes the
     * numbered entries, in list order.
     */
    public static ArrayList<ShortListedCandidateVO> list = new ArrayList<ShortListedCandidateVO>();

    public String getCandidateEmailId() {
        return candidateEmailId;
    }

    public void setCandidateEmailId(String candidateEmailId) {
        this.candidateEmailId = candidateEmailId;
    }

    public String getShowProfilePic() {
        return showProfilePic;
    }

    public void setShowProfilePic(String showProfilePic) {
        this.showProfilePic = showProfilePic;
    }

    /**
     * The shortlist email uses the first character of this value, so it must be non-empty for
     * every entry in the list.
     */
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

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    public String getProfileStatus() {
        return profileStatus;
    }

    public void setProfileStatus(String profileStatus) {
        this.profileStatus = profileStatus;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    /**
     * The shortlist email puts this id into each candidate's resume-card link.
     */
    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getCandidatePhotoUrl() {
        return candidatePhotoUrl;
    }

    public void setCandidatePhotoUrl(String candidatePhotoUrl) {
        this.candidatePhotoUrl = candidatePhotoUrl;
    }

    public String getJobStatus() {
        return jobStatus;
    }

    public void setJobStatus(String jobStatus) {
        this.jobStatus = jobStatus;
    }
}
