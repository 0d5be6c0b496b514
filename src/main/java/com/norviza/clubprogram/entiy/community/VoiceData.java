/*
 * Holds an error message and an order number; only errorMsg can be changed after construction.
 */
package com.norviza.clubprogram.entiy.community;

public class VoiceData {

    private String errorMsg;
    private String orderNum;

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getOrderNum() {
        return orderNum;
    }
}
