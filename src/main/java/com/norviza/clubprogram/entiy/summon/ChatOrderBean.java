/*
 * Serializable chat order holding an id, topic and type names, a long end time, an int type and a
 * reply count.
 */
package com.norviza.clubprogram.entiy.summon;

import java.io.Serializable;

public class ChatOrderBean implements Serializable {

    private String chatOrderId;
    private String chatTopicName;
    private String chatTypeName;
    private long endTime;
    /**
     * The only field with a setter, so it is the one value that can be updated on an existing
     * order without building a new one.
     */
    private int replyCount;
    private int type;

    public String getChatOrderId() {
        return chatOrderId;
    }

    public String getChatTopicName() {
        return chatTopicName;
    }

    public String getChatTypeName() {
        return chatTypeName;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getType() {
        return type;
    }
}
