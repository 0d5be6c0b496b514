/*
 * Serializable holder of a single string value, read-only and null until assigned.
 */
package com.norviza.clubprogram.entiy.club;

import java.io.Serializable;

public class ClubData implements Serializable {

    private String incomeDiamond;

    public String getIncomeDiamond() {
        return incomeDiamond;
    }
}
