/*
 * Keeps company, contact, login and location text in one static object: getInstance creates it
 * lazily, the setters fill it, and destroyCompanyInstace discards it.
 */
package com.rallatro.hiya.employer.companydetails;

/**
 * The logged-in employer's account and company details, shared through one instance.
 * Strings start as "".
 */
public class CompanyDetailsVO {

    /**
     * Null before the first getInstance and after destroyCompanyInstace; callers that kept an
     * older reference still see that object's fields.
     */
    private static CompanyDetailsVO instance;

    private String companyName = "";
    private String location = "";
    private String emailId = "";
    private String employerName = "";
    private String password = "";
    /**
     * Coordinates are stored as text exactly as given; nothing here parses or range-checks them.
     */
    private String lat = "";
    private String lng = "";
    private String companyLogoUrl = "";

    /** Creates the shared instance on the first call. */
    public static CompanyDetailsVO getInstance() {
        if (instance == null) {
            instance = new CompanyDetailsVO();
        }
        return instance;
    }

    /** Drops the shared instance; the next getInstance starts with every field at its default. */
    public static void destroyCompanyInstace() {
        instance = null;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        // Setters store what they are given, so passing null replaces the empty-string default and
        // the getter then returns null.
        this.companyName = companyName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getEmployerName() {
        return employerName;
    }

    public void setEmployerName(String employerName) {
        this.employerName = employerName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getCompanyLogoUrl() {
        return companyLogoUrl;
    }

    public void setCompanyLogoUrl(String companyLogoUrl) {
        this.companyLogoUrl = companyLogoUrl;
    }
}
