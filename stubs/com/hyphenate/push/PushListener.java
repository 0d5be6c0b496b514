// Stand-in for the Easemob IM SDK push listener: not the real SDK (no IM server can be had here).
package com.hyphenate.push;

public abstract class PushListener {
    public abstract void onError(EMPushType pushType, long errorCode);
}
