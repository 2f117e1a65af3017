/*
 * Holds one job entry, taking responsibilities as one string shaped like a JSON array of quoted
 * items and handing them back as a String array.
 */
package com.rallatro.hiya.models;

public class CandidateJobHistory {
	String from_date;
	String til_date;
	String responsibility;
	String role_title;
	String company;
	String[] arrayResponsibilities;

	public String getFrom_date() {
		return from_date;
	}

	public void setFrom_date(String from_date) {
		this.from_date = from_date;
	}

	public String getTil_date() {
		return til_date;
	}

	public void setTil_date(String til_date) {
		this.til_date = til_date;
	}

	// Strips the JSON array brackets and quotes left on the first and last items
	public String[] getResponsibility() {
		// Edits the stored array in place; with one item, as in ["a"], index 0 and the last index
		// coincide and both strips apply to it.
		arrayResponsibilities[0] = arrayResponsibilities[0].replace("[\"", "");
		arrayResponsibilities[arrayResponsibilities.length - 1] = arrayResponsibilities[arrayResponsibilities.length - 1]
				.replace("\"]", "");
		return arrayResponsibilities;
	}

	/**
	 * Splits on quote, comma, quote with optional spaces, so ["a", "b"] becomes ["a and b"]; must
	 * run before getResponsibility.
	 */
	public void setResponsibility(String responsibility) {
		arrayResponsibilities = responsibility.split("\"\\s*,\\s*\"");

	}

	public String getRole_title() {
		return role_title;
	}

	public void setRole_title(String role_title) {
		this.role_title = role_title;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

}
