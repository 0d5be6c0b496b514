// Stand-in for the call kit (an app fork of the Easemob call kit): not the real SDK (its Agora media engine cannot run here).
package com.hyphenate.easecallkit.base;

import java.util.List;

public interface EaseGetUserAccountCallback {
    void onUserAccount(List<EaseUserAccount> accounts);

    void onSetUserAccountError(int error, String errorMsg);
}
