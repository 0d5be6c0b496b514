/*
 * Holds one finger_number, set by the constructor and never changed.
 */
package com.norviza.clubprogram.easemob.domain;

public class EaseFinger {

    private int finger_number;

    public EaseFinger(int finger_number) {
        this.finger_number = finger_number;
    }

    public int getFinger_number() {
        return finger_number;
    }
}
