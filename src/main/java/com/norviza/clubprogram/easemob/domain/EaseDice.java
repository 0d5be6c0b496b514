/*
 * Holds a dice value set once in the constructor; type is stored but has no getter.
 */
package com.norviza.clubprogram.easemob.domain;

public class EaseDice {

    private int male_number;
    private int type;

    public EaseDice(int male_number, int type) {
        this.male_number = male_number;
        this.type = type;
    }

    public int getMale_number() {
        return male_number;
    }
}
