// Stand-in for the call kit (an app fork of the Easemob call kit): not the real SDK (its Agora media engine cannot run here).
package com.hyphenate.easecallkit.base;

public enum EaseCallType {
    SINGLE_VOICE_CALL(0),
    SINGLE_VIDEO_CALL(1);

    public final int code;

    EaseCallType(int code) {
        this.code = code;
    }
}
