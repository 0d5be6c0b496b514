/*
 * Serializable wrapper of one topicId String, readable through its getter.
 */
package com.norviza.clubprogram.entiy.community;

import java.io.Serializable;

public class TopicData implements Serializable {

    private String topicId;

    public String getTopicId() {
        return topicId;
    }
}
