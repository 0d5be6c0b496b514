// Stand-in for the Easemob IM SDK callback: not the real SDK (no IM server can be had here).
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    default void onProgress(int progress, String status) {
    }
}
