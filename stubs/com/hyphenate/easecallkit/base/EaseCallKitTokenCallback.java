// Stand-in for the call kit (an app fork of the Easemob call kit): not the real SDK (its Agora media engine cannot run here).
package com.hyphenate.easecallkit.base;

public interface EaseCallKitTokenCallback {
    void onSetToken(String token, int uid);

    void onGetTokenError(int error, String errorMsg);
}
