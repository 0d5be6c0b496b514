/*
 * Holds an income breakdown as strings: a total plus separate amounts for gifts, invites, lucky
 * boxes, newcomer talk rewards, rankings, system rewards, talk and voice. Each field has a plain
 * getter and setter. Nothing here parses or sums the amounts, so totalIncome is whatever was set,
 * not a sum of the parts.
 */
package com.norviza.clubprogram.entiy.my;

public class MyIncomeBean {

    /**
     * All amounts are kept as String rather than numbers, so their formatting passes through
     * unchanged. Any arithmetic must parse them first, and unset fields stay null.
     */
    private String giftIncome;
    private String inviteIncome;
    private String luckBoxIncome;
    private String newerTalkReward;
    private String rankIncome;
    private String systemReward;
    private String talkIncome;
    private String totalIncome;
    private String voiceIncome;

    public String getGiftIncome() {
        return giftIncome;
    }

    public String getInviteIncome() {
        return inviteIncome;
    }

    public String getLuckBoxIncome() {
        return luckBoxIncome;
    }

    public String getNewerTalkReward() {
        return newerTalkReward;
    }

    public String getRankIncome() {
        return rankIncome;
    }

    public String getSystemReward() {
        return systemReward;
    }

    public String getTalkIncome() {
        return talkIncome;
    }

    public String getTotalIncome() {
        return totalIncome;
    }

    public String getVoiceIncome() {
        return voiceIncome;
    }

    public void setGiftIncome(String giftIncome) {
        this.giftIncome = giftIncome;
    }

    public void setInviteIncome(String inviteIncome) {
        this.inviteIncome = inviteIncome;
    }

    public void setLuckBoxIncome(String luckBoxIncome) {
        this.luckBoxIncome = luckBoxIncome;
    }

    public void setNewerTalkReward(String newerTalkReward) {
        this.newerTalkReward = newerTalkReward;
    }

    public void setRankIncome(String rankIncome) {
        this.rankIncome = rankIncome;
    }

    public void setSystemReward(String systemReward) {
        this.systemReward = systemReward;
    }

    public void setTalkIncome(String talkIncome) {
        this.talkIncome = talkIncome;
    }

    public void setTotalIncome(String totalIncome) {
        this.totalIncome = totalIncome;
    }

    public void setVoiceIncome(String voiceIncome) {
        this.voiceIncome = voiceIncome;
    }
}
