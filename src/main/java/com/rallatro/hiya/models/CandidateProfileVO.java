/*
 * Keeps the candidate's profile strings on one lazily created object shared by every caller of
 * getInstance, with a getter and setter per field and destroyInstance to start over.
 */
package com.rallatro.hiya.models;

/**
 * The logged-in candidate's profile, shared through one instance. The same object is also posted
 * on the EventBus as the reply to GetProfileData. Strings start as "".
 */
public class CandidateProfileVO {

    /**
     * Null until the first getInstance and again after destroyInstance; code still holding an
     * earlier reference keeps the old object and its values.
     */
    private static CandidateProfileVO instance;

    /**
     * Every field starts as "", so a getter returns "" rather than null unless its setter was
     * given null.
     */
    private String first_name = "";
    private String last_name = "";
    private String job_seeking_status = "";
    private String location = "";
    private String phonenum = "";
    /**
     * The three top skill names are separate fields, each set and read on its own; nothing here
     * keeps them distinct or ordered.
     */
    private String top_skill1_name = "";
    private String top_skill2_name = "";
    private String top_skill3_name = "";
    private String job_seeking_summary = "";
    /**
     * Stored exactly as given; this class does not load or check it.
     */
    private String photo = "";

    /** Creates the shared instance on the first call. */
    public static CandidateProfileVO getInstance() {
        if (instance == null) {
            instance = new CandidateProfileVO();
        }
        return instance;
    }

    /** Drops the shared instance; the next getInstance starts with every field at its default. */
    public static void destroyInstance() {
        // Values set before this call are lost from the shared copy and must be set again after
        // the next getInstance.
        instance = null;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getJob_seeking_status() {
        return job_seeking_status;
    }

    public void setJob_seeking_status(String job_seeking_status) {
        this.job_seeking_status = job_seeking_status;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    public String getTop_skill1_name() {
        return top_skill1_name;
    }

    public void setTop_skill1_name(String top_skill1_name) {
        this.top_skill1_name = top_skill1_name;
    }

    public String getTop_skill2_name() {
        return top_skill2_name;
    }

    public void setTop_skill2_name(String top_skill2_name) {
        this.top_skill2_name = top_skill2_name;
    }

    public String getTop_skill3_name() {
        return top_skill3_name;
    }

    public void setTop_skill3_name(String top_skill3_name) {
        this.top_skill3_name = top_skill3_name;
    }

    public String getJob_seeking_summary() {
        return job_seeking_summary;
    }

    public void setJob_seeking_summary(String job_seeking_summary) {
        this.job_seeking_summary = job_seeking_summary;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
