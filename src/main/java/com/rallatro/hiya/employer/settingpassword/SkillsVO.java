/*
 * Carries a skill's type, name and id, filled through setters.
 */
package com.rallatro.hiya.employer.settingpassword;

/**
 * One skill offered in the skill autocomplete.
 */
public class SkillsVO {

    private String skillType;
    /**
     * Each field is null until its setter runs, so getSkillName and getSkillMasterId return null
     * for an unfilled item.
     */
    private String skillName;
    private String skillMasterId;

    public void setSkillType(String skillType) {
        this.skillType = skillType;
    }

    public String getSkillName() {
        return skillName;
    }

    public void setSkillName(String skillName) {
        this.skillName = skillName;
    }

    public String getSkillMasterId() {
        return skillMasterId;
    }

    public void setSkillMasterId(String skillMasterId) {
        this.skillMasterId = skillMasterId;
    }
}
