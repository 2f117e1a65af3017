/*
 * Holds one job: company, title, an array of responsibilities and two date strings, stored and
 * returned as given without checks.
 */
package com.rallatro.hiya.employer.candidatematches;

/**
 * One job of a candidate's work history. Strings start as "".
 */
public class WorkHistoryVO {

    /**
     * The string fields start empty, so their getters return non-null values until a setter stores
     * null.
     */
    private String compnayName = "";
    private String jobTitle = "";
    /**
     * Has no initial value, so the getter returns null until set; the setter keeps the caller's
     * array reference itself, so later changes to that array show here.
     */
    private String[] responsiblities;
    /**
     * Dates are kept as given strings and are not parsed.
     */
    private String fromDate = "";
    private String dateTill = "";

    public String getCompnayName() {
        return compnayName;
    }

    public void setCompnayName(String compnayName) {
        this.compnayName = compnayName;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String[] getResponsiblities() {
        return responsiblities;
    }

    public void setResponsiblities(String[] responsiblities) {
        this.responsiblities = responsiblities;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getDateTill() {
        return dateTill;
    }

    public void setDateTill(String dateTill) {
        this.dateTill = dateTill;
    }
}
