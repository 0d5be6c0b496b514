/*
 * Recharge options: a list of RechargeTemplate entries plus two single templates, firstPay and
 * invitePrivilegePay. Any of the three may be null.
 */
package com.norviza.clubprogram.entiy.recharge;

import java.util.List;

public class RechargeSummaryBean {

    private RechargeTemplate firstPay;
    private RechargeTemplate invitePrivilegePay;
    private List<RechargeTemplate> list;

    public RechargeTemplate getFirstPay() {
        return firstPay;
    }

    public RechargeTemplate getInvitePrivilegePay() {
        return invitePrivilegePay;
    }

    public List<RechargeTemplate> getList() {
        return list;
    }
}
