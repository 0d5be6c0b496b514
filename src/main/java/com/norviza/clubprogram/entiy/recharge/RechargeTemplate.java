/*
 * One recharge option: diamond and plusDiamond as ints, and money, payTemplateId and
 * underlinedPrice as Strings. No total of diamond and plusDiamond is computed here.
 */
package com.norviza.clubprogram.entiy.recharge;

public class RechargeTemplate {

    private int diamond;
    private String money;
    private String payTemplateId;
    private int plusDiamond;
    private String underlinedPrice;

    public int getDiamond() {
        return diamond;
    }

    public String getMoney() {
        return money;
    }

    public String getPayTemplateId() {
        return payTemplateId;
    }

    public int getPlusDiamond() {
        return plusDiamond;
    }

    public String getUnderlinedPrice() {
        return underlinedPrice;
    }
}
