// Stand-in for the WeChat Open SDK: not the real SDK. WeChat is not installed here, so no
// request reaches it and no response ever comes back.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;

    /** The request kind this answers (5 = pay). */
    public abstract int getType();

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }
}
