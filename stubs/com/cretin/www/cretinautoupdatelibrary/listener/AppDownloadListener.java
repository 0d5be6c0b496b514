// Replacement for the cretin auto-update library (not served by any registry), written from the
// app's calls: not the real library.
package com.cretin.www.cretinautoupdatelibrary.listener;

/** Download progress of the update APK, on the main thread. */
public interface AppDownloadListener {

    void downloading(int progress);

    void downloadFail(String msg);

    void downloadComplete(String path);

    void downloadStart();

    void reDownload();

    void pause();
}
