/*
 * Holds one education entry as four strings, read and written only through getters and setters,
 * with no checks or conversions.
 */
package com.rallatro.hiya.employer.candidatematches;

/**
 * One education entry of a candidate. Strings start as "".
 */
public class EducationVO {

    /**
     * Each field starts as an empty string, so a getter returns a non-null value until a setter
     * stores null.
     */
    private String instituteName = "";
    private String qaulification = "";
    /**
     * Dates are kept as the strings given; nothing here parses or checks their format.
     */
    private String fromDate = "";
    private String toDate = "";

    public String getInstituteName() {
        return instituteName;
    }

    public void setInstituteName(String instituteName) {
        this.instituteName = instituteName;
    }

    public String getQaulification() {
        return qaulification;
    }

    public void setQaulification(String qaulification) {
        this.qaulification = qaulification;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }
}
