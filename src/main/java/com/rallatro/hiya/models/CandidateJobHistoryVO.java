/*
 * Holds one job entry whose responsibilities arrive one per setter call, and builds a month-year
 * display range from date strings, treating two literal end-date values specially.
 */
package com.rallatro.hiya.models;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CandidateJobHistoryVO {
	String user_job_id;
	String from_date;
	String til_date;
	String role_title;
	String company;
	ArrayList<String> listResponsibilites;
	String formattedDate;

	public CandidateJobHistoryVO() {
		listResponsibilites = new ArrayList<String>();
	}

	public String getUser_job_id() {
		return user_job_id;
	}

	public void setUser_job_id(String user_job_id) {
		this.user_job_id = user_job_id;
	}
	/**
	 * Parses "yyyy-MM-dd" into "MMM yyyy": a start of "2018-06-15" and an end of "2020-02-10" give
	 * "Jun 2018 - Feb 2020".
	 */
	public String getFormattedDate() {
		final String OLD_FORMAT = "yyyy-MM-dd";
		final String NEW_FORMAT = "MMM yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT);
		SimpleDateFormat sdf1 = new SimpleDateFormat(NEW_FORMAT);
		try {
			String from_date = sdf1.format(sdf.parse(this.getFrom_date()));
			// The text "null" means an open end and gives "Jun 2018 - Current"; "0000-00-00" gives
			// an empty string instead of a range.
			if (this.getTil_date().equals("null")) {
				formattedDate = from_date + " - Current";
			} else if (!this.getTil_date().equals("0000-00-00")) {
				String til_date = sdf1.format(sdf.parse(this.getTil_date()));
				formattedDate = from_date + " - " + til_date;
			} else {
				formattedDate = "";
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formattedDate;
	}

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

	/**
	 * Appends rather than replaces, so each call adds one more item.
	 */
	public void setResponsibility(String responsibility) {
		listResponsibilites.add(responsibility);
	}

	public ArrayList<String> getResponsibility() {
		return listResponsibilites;
	}
}
