/*
 * Collects two lists of skill strings; each setter call appends one item rather than replacing,
 * and the getters return the live lists, so changes made through them persist.
 */
package com.rallatro.hiya.models;

import java.util.ArrayList;

public class CandidateSkillsVO {
	private ArrayList<String> listPositionalSkill;
	private ArrayList<String> listComputerSkill;

	public CandidateSkillsVO() {
		listPositionalSkill = new ArrayList<String>();
		listComputerSkill = new ArrayList<String>();
	}

	public void setPosition_skill(String str) {
		listPositionalSkill.add(str);
	}

	public ArrayList<String> getPositionalSkillList() {
		return listPositionalSkill;
	}

	public void setComputer_skill(String str) {
		listComputerSkill.add(str);
	}

	public ArrayList<String> getComputerSkillList() {
		return listComputerSkill;
	}
}
