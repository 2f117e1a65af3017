/*
 * Pairs one skill type string with an array of sub-skill strings. Both start as null, and the
 * setter stores the given array without copying it.
 */
package com.rallatro.hiya.employer.candidatematches;

public class CandidateSkillVO {

    private String skilType;
    private String []subSkillType;

    public String[] getSubSkillType() {
        return subSkillType;
    }

    public void setSubSkillType(String[] subSkillType) {
        this.subSkillType = subSkillType;
    }

    public String getSkilType() {
        return skilType;
    }

    public void setSkilType(String skilType) {
        this.skilType = skilType;
    }
}
