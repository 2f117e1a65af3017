package com.rallatro.hiya.employer.profile;

/**
 * The company profile shown on CompanyProfileFragment, shared through one instance and also used
 * as an EventBus event. Strings start as "".
 */
public class CompanyProfileVO {

    private static CompanyProfileVO instance;

    private String employerFName = "";
    private String employerLName = "";
    private String photoURL = "";
    private String location = "";
    private String companyName = "";
    private String jobTitle = "";

    /** Creates the shared instance on the first call. */
    public static CompanyProfileVO getInstance() {
        if (instance == null) {
            instance = new CompanyProfileVO();
        }
        return instance;
    }

    /** Drops the shared instance; the next getInstance starts with every field at its default. */
    public static void destroyInstance() {
        instance = null;
    }

    public String getEmployerFName() {
        return employerFName;
    }

    public void setEmployerFName(String employerFName) {
        this.employerFName = employerFName;
    }

    public String getEmployerLName() {
        return employerLName;
    }

    public String getPhotoURL() {
        return photoURL;
    }

    public void setPhotoURL(String photoURL) {
        this.photoURL = photoURL;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }
}
