/*
 * Holds six account strings on a single lazily created object that every caller of getInstance
 * shares, written through setters only.
 */
package com.rallatro.hiya.models;

/**
 * The candidate's account details as shown on CandidateDetailsFragment, shared through one instance.
 */
public class CandidateDetailsVO {

    /**
     * Null until the first getInstance; no method here clears it, so values that are set stay on
     * the shared object.
     */
    private static CandidateDetailsVO instance;

    /**
     * No field has an initializer, so each starts as null until its setter is called.
     */
    private String firstName;
    private String lastName;
    private String phoneNumber;
    private String location;
    private String email;
    private String password;

    /** Creates the shared instance on the first call. */
    public static CandidateDetailsVO getInstance() {
        if (instance == null) {
            instance = new CandidateDetailsVO();
        }
        return instance;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
