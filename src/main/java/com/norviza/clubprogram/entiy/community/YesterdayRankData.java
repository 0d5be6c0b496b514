/*
 * Three ranking lists of YesterdayIncomeRankBean rows, for gift, call and chat, each returned as
 * stored, so a getter yields null if that list was never filled.
 */
package com.norviza.clubprogram.entiy.community;

import java.util.List;

public class YesterdayRankData {

    private List<YesterdayIncomeRankBean> giftRankList;
    private List<YesterdayIncomeRankBean> callRankList;
    private List<YesterdayIncomeRankBean> chatRankList;

    public List<YesterdayIncomeRankBean> getGiftRankList() {
        return giftRankList;
    }

    public List<YesterdayIncomeRankBean> getCallRankList() {
        return callRankList;
    }

    public List<YesterdayIncomeRankBean> getChatRankList() {
        return chatRankList;
    }
}
