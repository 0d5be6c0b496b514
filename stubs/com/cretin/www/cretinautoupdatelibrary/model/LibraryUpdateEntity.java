// Replacement for the cretin auto-update library (not served by any registry), written from the
// app's calls: not the real library.
package com.cretin.www.cretinautoupdatelibrary.model;

/** The app's update data (a Gson bean) as the updater reads it. */
public interface LibraryUpdateEntity {

    int getAppVersionCode();

    /** 0 optional, 1 forced, 2 forced for the version codes in getAppHasAffectCodes(). */
    int forceAppUpdateFlag();

    String getAppVersionName();

    String getAppApkUrls();

    String getAppUpdateLog();

    String getAppApkSize();

    /** Version codes the forced update applies to, e.g. "3|5|7". */
    String getAppHasAffectCodes();

    String getFileMd5Check();
}
