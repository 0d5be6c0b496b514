// Stand-in for the Tencent QQ Open SDK (share only): not the real SDK. QQ is not installed here,
// so a share fails at once and the listener hears it.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onWarning(int code);

    void onCancel();
}
