/*
 * Daily income summary: a total and per-kind totals for gift, talk and voice, plus one ranking
 * list per kind. Each ranking entry pairs a user id with that user's income today. There are no
 * setters or constructor arguments, so the fields are filled by direct writes or stay null, and
 * the list getters can return null.
 */
package com.norviza.clubprogram.easemob.order;

import java.util.List;

public class IncomeBean {

    private List<IncomeRankListBean> giftIncomeRankList;
    private List<IncomeRankListBean> talkIncomeRankList;
    /**
     * Amounts are strings; any arithmetic needs parsing first.
     */
    private String todayGiftIncome;
    private String todayIncome;
    private String todayTalkIncome;
    private String todayVoiceIncome;
    private List<IncomeRankListBean> voiceIncomeRankList;

    public List<IncomeRankListBean> getGiftIncomeRankList() {
        return giftIncomeRankList;
    }

    public List<IncomeRankListBean> getTalkIncomeRankList() {
        return talkIncomeRankList;
    }

    public String getTodayGiftIncome() {
        return todayGiftIncome;
    }

    public String getTodayIncome() {
        return todayIncome;
    }

    public String getTodayTalkIncome() {
        return todayTalkIncome;
    }

    public String getTodayVoiceIncome() {
        return todayVoiceIncome;
    }

    public List<IncomeRankListBean> getVoiceIncomeRankList() {
        return voiceIncomeRankList;
    }

    public static class IncomeRankListBean {

        private String todayIncome;
        private String userId;

        public String getTodayIncome() {
            return todayIncome;
        }

        public String getUserId() {
            return userId;
        }
    }
}
