// Stand-in for the WeChat Open SDK: not the real SDK. WeChat is not installed here, so no
// request reaches it and no response ever comes back.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;
}
