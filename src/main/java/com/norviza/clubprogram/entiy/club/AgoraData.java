/*
 * Read-only pair of a token string and an int uid.
 */
package com.norviza.clubprogram.entiy.club;

public class AgoraData {

    private String token;
    private int uid;

    public String getToken() {
        return token;
    }

    public int getUid() {
        return uid;
    }
}
