/*
 * Carries one job title row with its id and total, filled through setters.
 */
package com.rallatro.hiya.employer.settingpassword;

/**
 * One job title offered in the position title autocomplete.
 */
public class PositionTitleVO {

    private String jobID;
    /**
     * Starts as null; PositionAdapter lowercases it while filtering and drawing, so each item
     * given there needs a title.
     */
    private String jobTitle;
    private String jobTotal;

    public String getJobID() {
        return jobID;
    }

    public void setJobID(String jobID) {
        this.jobID = jobID;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setJobTotal(String jobTotal) {
        this.jobTotal = jobTotal;
    }
}
