/*
 * Invite summary: total income as a String, invited user count as an int, and a list of item rows.
 * The count and the list size are independent fields.
 */
package com.norviza.clubprogram.entiy.my;

import java.util.List;

public class InviteSummaryData {

    private String inviteTotalIncome;
    private int inviteUserCount;
    private List<InviteSummaryItemBean> list;

    public String getInviteTotalIncome() {
        return inviteTotalIncome;
    }

    public int getInviteUserCount() {
        return inviteUserCount;
    }

    public List<InviteSummaryItemBean> getList() {
        return list;
    }
}
