// Stand-in for the Easemob IM SDK plain file body: not the real SDK (no IM server can be had here).
package com.hyphenate.chat;

public class EMNormalFileMessageBody extends EMFileMessageBody {
    public EMNormalFileMessageBody(String localUrl) {
        super(localUrl);
    }
}
