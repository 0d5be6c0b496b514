/*
 * Serializable pair of card number and real name, read-only through getters.
 */
package com.norviza.clubprogram.entiy.my;

import java.io.Serializable;

public class CertificationData implements Serializable {

    private String cardNo;
    private String realName;

    public String getCardNo() {
        return cardNo;
    }

    public String getRealName() {
        return realName;
    }
}
