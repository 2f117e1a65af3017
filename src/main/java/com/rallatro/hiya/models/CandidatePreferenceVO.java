/*
 * Carries a candidate's preference record as twelve String fields with plain getters and setters,
 * each value returned exactly as stored. No setter checks or converts its input, so any parsing of
 * numbers or flags falls to the caller.
 */
package com.rallatro.hiya.models;

public class CandidatePreferenceVO {
	String preferences_id;
	String ideal_role;
	String other_role;
	/**
	 * Kept as text, so comparing two of these with compareTo orders them by character rather than
	 * by number: "900" sorts after "1000".
	 */
	String min_salary;
	String max_distance;
	/**
	 * Stored as text rather than a boolean; any value, including null, passes through unchanged.
	 */
	String show_profile_picture;
	String current_work_status;
	String availability;
	String work_types;
	String status;
	/**
	 * Set independently of ideal_role, as other_role_name is of other_role; nothing here keeps
	 * either pair in step.
	 */
	String ideal_role_name;
	String other_role_name;

	public String getPreferences_id() {
		return preferences_id;
	}

	public void setPreferences_id(String preferences_id) {
		this.preferences_id = preferences_id;
	}

	public String getIdeal_role() {
		return ideal_role;
	}

	public void setIdeal_role(String ideal_role) {
		this.ideal_role = ideal_role;
	}

	public String getOther_role() {
		return other_role;
	}

	public void setOther_role(String other_role) {
		this.other_role = other_role;
	}

	public String getMin_salary() {
		return min_salary;
	}

	public void setMin_salary(String min_salary) {
		this.min_salary = min_salary;
	}

	public String getMax_distance() {
		return max_distance;
	}

	public void setMax_distance(String max_distance) {
		this.max_distance = max_distance;
	}

	public String getShow_profile_picture() {
		return show_profile_picture;
	}

	public void setShow_profile_picture(String show_profile_picture) {
		this.show_profile_picture = show_profile_picture;
	}

	public String getCurrent_work_status() {
		return current_work_status;
	}

	public void setCurrent_work_status(String current_work_status) {
		this.current_work_status = current_work_status;
	}

	public String getAvailability() {
		return availability;
	}

	public void setAvailability(String availability) {
		this.availability = availability;
	}

	public String getWork_types() {
		return work_types;
	}

	public void setWork_types(String work_types) {
		this.work_types = work_types;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIdeal_role_name() {
		return ideal_role_name;
	}

	public void setIdeal_role_name(String ideal_role_name) {
		this.ideal_role_name = ideal_role_name;
	}

	public String getOther_role_name() {
		return other_role_name;
	}

	public void setOther_role_name(String other_role_name) {
		this.other_role_name = other_role_name;
	}

}
