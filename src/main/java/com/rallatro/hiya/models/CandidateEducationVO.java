/*
 * Holds one education entry as plain strings and turns its start and end timestamps into a short
 * display range through getFormattedDate, caching the last result in formattedDate.
 */
package com.rallatro.hiya.models;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class CandidateEducationVO {
	String education_id;
	String qualification_level;
	String institution;
	String from_date;
	String til_date;
	String formattedDate;

	public String getEducation_id() {
		return education_id;
	}

	public void setEducation_id(String education_id) {
		this.education_id = education_id;
	}

	public String getQualification_level() {
		return qualification_level;
	}

	public void setQualification_level(String qualification_level) {
		this.qualification_level = qualification_level;
	}

	public String getInstitution() {
		return institution;
	}

	public void setInstitution(String institution) {
		this.institution = institution;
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

	/**
	 * Parses both dates as "yyyy-MM-dd HH:mm:ss" and rewrites each as "MMM yyyy" in the default
	 * locale, so "2015-03-01 00:00:00" and "2018-11-30 00:00:00" give "Mar 2015 - Nov 2018".
	 */
	public String getFormattedDate() {
		final String OLD_FORMAT = "yyyy-MM-dd HH:mm:ss";
		final String NEW_FORMAT = "MMM yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT);
		SimpleDateFormat sdf1 = new SimpleDateFormat(NEW_FORMAT);
		try {
			String from_date = sdf1.format(sdf.parse(this.getFrom_date()));
			String til_date = sdf1.format(sdf.parse(this.getTil_date()));
			formattedDate = from_date + " - " + til_date;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formattedDate;
	}
}
