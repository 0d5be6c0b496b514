// Replacement for the cretin auto-update library (not served by any registry), written from the
// app's calls: not the real library.
package com.cretin.www.cretinautoupdatelibrary.listener;

/** Result of comparing the downloaded APK's MD5 with the one the update data gives. */
public interface MD5CheckListener {

    void fileMd5CheckSuccess();

    void fileMd5CheckFail(String originMD5, String localMD5);
}
