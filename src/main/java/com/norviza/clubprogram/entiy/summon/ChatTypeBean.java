/*
 * Pairs a chatTypeId String with its chatTypeName, both read-only.
 */
package com.norviza.clubprogram.entiy.summon;

public class ChatTypeBean {

    private String chatTypeId;
    private String chatTypeName;

    public String getChatTypeId() {
        return chatTypeId;
    }

    public String getChatTypeName() {
        return chatTypeName;
    }
}
