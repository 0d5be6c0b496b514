// Replacement for the cretin auto-update library (not served by any registry), written from the
// app's calls: not the real library.
package com.cretin.www.cretinautoupdatelibrary.model;

import java.io.Serializable;

/** One available update, handed to the update screen in its Intent. */
public class DownloadInfo implements Serializable {

    private final String apkUrl;
    private final int prodVersionCode;
    private final String updateLog;
    private final boolean forceUpdateFlag;
    private final String md5Check;

    public DownloadInfo(String apkUrl, int prodVersionCode, String updateLog, boolean forceUpdateFlag, String md5Check) {
        this.apkUrl = apkUrl;
        this.prodVersionCode = prodVersionCode;
        this.updateLog = updateLog;
        this.forceUpdateFlag = forceUpdateFlag;
        this.md5Check = md5Check;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public int getProdVersionCode() {
        return prodVersionCode;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public boolean isForceUpdateFlag() {
        return forceUpdateFlag;
    }

    public String getMd5Check() {
        return md5Check;
    }
}
