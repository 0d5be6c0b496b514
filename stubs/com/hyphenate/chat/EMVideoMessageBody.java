// Stand-in for the Easemob IM SDK video body: not the real SDK (no IM server can be had here).
package com.hyphenate.chat;

public class EMVideoMessageBody extends EMFileMessageBody {
    final String thumbnailPath;
    final int duration;

    public EMVideoMessageBody(String localUrl, String thumbnailPath, int duration) {
        super(localUrl);
        this.thumbnailPath = thumbnailPath;
        this.duration = duration;
    }
}
