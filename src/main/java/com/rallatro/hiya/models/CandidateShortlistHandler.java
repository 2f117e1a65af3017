/*
 * Keeps one process-wide list of shortlisted candidates in a static field created at class load,
 * with lookups and filters by response status and match id. getShortlistedCandidateList hands out
 * the live list itself, so edits through it show in every later call.
 */
package com.rallatro.hiya.models;

import java.util.ArrayList;
import java.util.Iterator;

public class CandidateShortlistHandler {
	private static ArrayList<CandidateShortlistedVO> listShortlistedCandidates;

	static {
		listShortlistedCandidates = new ArrayList<CandidateShortlistedVO>();
	}

	public static void addShortlistedCandidate(CandidateShortlistedVO obj) {
		listShortlistedCandidates.add(obj);
	}

	public static ArrayList<CandidateShortlistedVO> getShortlistedCandidateList() {
		return listShortlistedCandidates;
	}

	public static CandidateShortlistedVO get(int position) {
		return listShortlistedCandidates.get(position);
	}

	public static void remove(int position) {
		listShortlistedCandidates.remove(position);
	}

	public static void remove(CandidateShortlistedVO candidate) {
		listShortlistedCandidates.remove(candidate);
	}

	public static ArrayList<CandidateShortlistedVO> getPendingCandidates() {
		ArrayList<CandidateShortlistedVO> listTemp = new ArrayList<CandidateShortlistedVO>();
		for (CandidateShortlistedVO vo : listShortlistedCandidates) {
			if (vo.getUser_response_status().equals("3")) {
				listTemp.add(vo);
			}
		}
		return listTemp;
	}

	/**
	 * Unlike getPendingCandidates, this deletes every entry whose status is neither "1" nor "2"
	 * from the shared list and returns that same list, so status "3" entries are gone afterwards.
	 */
	public static ArrayList<CandidateShortlistedVO> getInterestedAndNotInterestedCandidates() {
		Iterator<CandidateShortlistedVO> iterator = listShortlistedCandidates.iterator();
		while (iterator.hasNext()) {
			CandidateShortlistedVO vo = iterator.next();
			if (!vo.getUser_response_status().equals("1") && !vo.getUser_response_status().equals("2"))
				iterator.remove();
		}
		return listShortlistedCandidates;
	}

	/**
	 * Scans the whole list without stopping, so with duplicate ids the last match wins; returns
	 * null when none match.
	 */
	public static CandidateShortlistedVO getCandidateObjectByMatchId(String id) {
		CandidateShortlistedVO matchedCandidate = null;
		for (CandidateShortlistedVO candObject : listShortlistedCandidates) {
			if (candObject.getUser_matches_id().equals(id))
				matchedCandidate = candObject;
		}
		return matchedCandidate;
	}
}
