/*
 * Four string values with snake_case field names and matching getters. Even online is a string, so
 * any yes-or-no meaning is left to callers.
 */
package com.norviza.clubprogram.entiy;

public class MessageBean {

    private String message_content;
    private String message_type;
    private String message_userinfo;
    private String online;

    public String getMessage_content() {
        return message_content;
    }

    public String getMessage_type() {
        return message_type;
    }

    public String getMessage_userinfo() {
        return message_userinfo;
    }

    public String getOnline() {
        return online;
    }
}
