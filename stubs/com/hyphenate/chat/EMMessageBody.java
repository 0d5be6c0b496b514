// Stand-in for the Easemob IM SDK message body: not the real SDK (no IM server can be had here).
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
