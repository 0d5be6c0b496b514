/*
 * One withdrawal record: creation time and diamond amount as Strings plus an int status, all
 * read-only.
 */
package com.norviza.clubprogram.entiy.my;

public class WithdrawData {

    private String gmtCreate;
    private String withdrawDiamond;
    private int status;

    public String getGmtCreate() {
        return gmtCreate;
    }

    public String getWithdrawDiamond() {
        return withdrawDiamond;
    }

    public int getStatus() {
        return status;
    }
}
