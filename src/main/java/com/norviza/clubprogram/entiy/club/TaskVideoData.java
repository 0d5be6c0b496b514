/*
 * Read-only pair of a UserInfo and a video string; either may be null.
 */
package com.norviza.clubprogram.entiy.club;

import com.norviza.clubprogram.entiy.login.UserInfo;

public class TaskVideoData {

    private UserInfo userBox;
    private String video;

    public UserInfo getUserBox() {
        return userBox;
    }

    public String getVideo() {
        return video;
    }
}
