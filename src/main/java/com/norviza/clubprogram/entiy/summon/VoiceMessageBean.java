/*
 * Holds a voice message's int length plus its local and remote path Strings, each set through its
 * own setter.
 */
package com.norviza.clubprogram.entiy.summon;

public class VoiceMessageBean {

    private int length;
    private String localPath;
    private String remotePath;

    public void setLength(int length) {
        this.length = length;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }
}
