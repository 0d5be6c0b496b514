package com.norviza.clubprogram.entiy.community;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable skill state made of an int status with a setter and a read-only list of Integer
 * values, which is null if never assigned.
 */
public class SkillStatus implements Serializable {

    private int skillCheckStatus;
    private List<Integer> summonTypeListOnShelves;

    public int getSkillCheckStatus() {
        return skillCheckStatus;
    }

    public void setSkillCheckStatus(int skillCheckStatus) {
        this.skillCheckStatus = skillCheckStatus;
    }

    public List<Integer> getSummonTypeListOnShelves() {
        return summonTypeListOnShelves;
    }
}
