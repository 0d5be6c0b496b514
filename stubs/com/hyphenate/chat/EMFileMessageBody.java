// Stand-in for the Easemob IM SDK file body: not the real SDK (no IM server can be had here).
package com.hyphenate.chat;

import java.io.File;

public abstract class EMFileMessageBody extends EMMessageBody {
    private final String localUrl;

    protected EMFileMessageBody(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getFileName() {
        return localUrl == null ? null : new File(localUrl).getName();
    }

    public long getFileSize() {
        return localUrl == null ? 0 : new File(localUrl).length();
    }
}
