/*
 * Wraps a single int, isExist, exposed only through a getter.
 */
package com.norviza.clubprogram.entiy.login;

public class CheckData {

    private int isExist;

    public int getIsExist() {
        return isExist;
    }
}
