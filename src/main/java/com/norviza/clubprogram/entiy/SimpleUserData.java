/*
 * Holds only a nickname string, read-only and null if never assigned.
 */
package com.norviza.clubprogram.entiy;

public class SimpleUserData {

    private String nickname;

    public String getNickname() {
        return nickname;
    }
}
