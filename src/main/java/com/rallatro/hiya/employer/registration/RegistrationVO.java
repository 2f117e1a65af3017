/*
 * Holds the values entered across the employer registration and job screens in one process-wide
 * object, so each screen writes its part and later screens read it back. getInstance creates the
 * object lazily on first use and returns the same instance until destroyRegistrationInstance
 * clears it. The next getInstance call after that starts again from the field defaults. Apart from
 * those two static methods the class is plain getters and setters.
 */
package com.rallatro.hiya.employer.registration;

public class RegistrationVO {

    /**
     * Stays null until the first getInstance call and goes back to null after
     * destroyRegistrationInstance.
     */
    public static RegistrationVO registrationVO;
    private String employerName = "";
    private String companyName = "";
    private String emailID = "";
    private String regLocation = "";
    private String phone = "";
    /**
     * Has no initializer, so getPassword returns null until setPassword is called, unlike the
     * other strings, which start as "".
     */
    private String password;
    /**
     * The registration fragment fills this and employerLng from the chosen place's coordinates as
     * decimal strings.
     */
    private String employerLat = "";
    private String employerLng = "";
    /**
     * Filled from the geocoder's admin area and left as "" when that lookup finds nothing.
     */
    private String employerState = "";
    private String positionTitleID = "";
    private String positionTitle = "";
    private String maxSalary = "";
    private String jobCreateSkills = "";
    private String jobCreateLocation = "";
    private String jobSearchLat = "";
    private String jobSearchLng = "";
    private String jobSearchLocation = "";
    private String jobType = "";
    private String skillID = "";
    private boolean isInviteClicked = false;
    private String jobSearchState = "";

    public boolean isInviteClicked() {
        return isInviteClicked;
    }

    public void setInviteClicked(boolean inviteClicked) {
        isInviteClicked = inviteClicked;
    }

    /**
     * Lazily creates the shared instance, so every caller gets the same object until it is
     * destroyed.
     */
    public static RegistrationVO getInstance() {
        if (registrationVO == null) {
            registrationVO = new RegistrationVO();
        }

        return registrationVO;
    }

    /**
     * After this runs, values set earlier are no longer returned by getInstance. Any reference a
     * caller already holds still points to the old object.
     */
    public static void destroyRegistrationInstance() {
        if (registrationVO != null) {
            registrationVO = null;
        }
    }

    public String getPositionTitle() {
        return positionTitle;
    }

    public void setPositionTitle(String positionTitle) {
        this.positionTitle = positionTitle;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public String getJobSearchState() {
        return jobSearchState;
    }

    public void setJobSearchState(String jobSearchState) {
        this.jobSearchState = jobSearchState;
    }

    public String getEmployerState() {
        return employerState;
    }

    public void setEmployerState(String employerState) {
        this.employerState = employerState;
    }

    public String getJobSearchLat() {
        return jobSearchLat;
    }

    public void setJobSearchLat(String jobSearchLat) {
        this.jobSearchLat = jobSearchLat;
    }

    public String getEmployerLng() {
        return employerLng;
    }

    public void setEmployerLng(String employerLng) {
        this.employerLng = employerLng;
    }

    public String getEmployerLat() {
        return employerLat;
    }

    public void setEmployerLat(String employerLat) {
        this.employerLat = employerLat;
    }

    public String getJobSearchLng() {
        return jobSearchLng;
    }

    public void setJobSearchLng(String jobSearchLng) {
        this.jobSearchLng = jobSearchLng;
    }

    public String getJobSearchLocation() {
        return jobSearchLocation;
    }

    public void setJobSearchLocation(String jobSearchLocation) {
        this.jobSearchLocation = jobSearchLocation;
    }

    public String getPositionTitleID() {
        return positionTitleID;
    }

    public void setPositionTitleID(String positionTitleID) {
        this.positionTitleID = positionTitleID;
    }

    public String getSkillID() {
        return skillID;
    }

    public void setSkillID(String skillID) {
        this.skillID = skillID;
    }

    /**
     * May return null, because password starts without a value.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getJobCreateLocation() {
        return jobCreateLocation;
    }

    public void setJobCreateLocation(String jobCreateLocation) {
        this.jobCreateLocation = jobCreateLocation;
    }

    public String getRegLocation() {
        return regLocation;
    }

    public void setRegLocation(String regLocation) {
        this.regLocation = regLocation;
    }

    public String getMaxSalary() {
        return maxSalary;
    }

    public void setMaxSalary(String maxSalary) {
        this.maxSalary = maxSalary;
    }

    public String getJobCreateSkills() {
        return jobCreateSkills;
    }

    public void setJobCreateSkills(String jobCreateSkills) {
        this.jobCreateSkills = jobCreateSkills;
    }

    public String getEmployerName() {
        return employerName;
    }

    public void setEmployerName(String employerName) {
        this.employerName = employerName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getEmailID() {
        return emailID;
    }

    public void setEmailID(String emailID) {
        this.emailID = emailID;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
