/*
 * Immutable pair of a message id and a target id, both strings, set once by the constructor and
 * with no setters.
 */
package com.norviza.clubprogram.entiy.club;

public class BackupMsgData {

    private String msgId;
    private String toId;

    public BackupMsgData(String msgId, String toId) {
        this.msgId = msgId;
        this.toId = toId;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getToId() {
        return toId;
    }
}
