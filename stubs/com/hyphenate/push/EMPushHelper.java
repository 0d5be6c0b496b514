// Stand-in for the Easemob IM SDK push helper: not the real SDK (no IM server can be had here).
// No vendor push channel exists here, so the listener is only kept.
package com.hyphenate.push;

public class EMPushHelper {
    private static final EMPushHelper INSTANCE = new EMPushHelper();
    private PushListener pushListener;

    public static EMPushHelper getInstance() {
        return INSTANCE;
    }

    public void setPushListener(PushListener listener) {
        pushListener = listener;
    }
}
