/*
 * One diamond detail entry: avatar, diamond amount, creation time and remark as Strings, plus an
 * int status, exposed only through getters.
 */
package com.norviza.clubprogram.entiy.my;

public class DiamondDetailListData {

    private String avatar;
    private String diamond;
    private String gmtCreate;
    private String remark;
    private int status;

    public String getAvatar() {
        return avatar;
    }

    public String getDiamond() {
        return diamond;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public String getRemark() {
        return remark;
    }

    public int getStatus() {
        return status;
    }
}
