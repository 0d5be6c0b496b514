// Replacement for the cretin auto-update library (not served by any registry), written from the
// app's calls: not the real library.
package com.cretin.www.cretinautoupdatelibrary.utils;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cretin.www.cretinautoupdatelibrary.listener.AppDownloadListener;
import com.cretin.www.cretinautoupdatelibrary.listener.MD5CheckListener;
import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;
import com.liulishuo.filedownloader.BaseDownloadTask;

/** Base of the update screen: holds the update shown and runs its download. */
public abstract class RootActivity extends AppCompatActivity {

    /** The update, from the Intent; null when started without one. */
    protected DownloadInfo downloadInfo;
    private BaseDownloadTask task;
    private AppDownloadListener downloadListener;
    private MD5CheckListener md5CheckListener;

    public abstract AppDownloadListener obtainDownloadListener();

    public abstract MD5CheckListener obtainMD5CheckListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadInfo = (DownloadInfo) getIntent().getSerializableExtra(AppUpdateUtils.EXTRA_INFO);
    }

    /** Starts the download, or starts it again after a failure or pause. */
    public void download() {
        if (downloadInfo == null || task != null && task.isRunning()) {
            return;
        }
        if (downloadListener == null) {
            downloadListener = obtainDownloadListener();
            md5CheckListener = obtainMD5CheckListener();
        } else {
            downloadListener.reDownload();
        }
        task = AppUpdateUtils.getInstance().download(downloadInfo, downloadListener, md5CheckListener);
    }

    /** Pauses a running download. */
    public void cancelTask() {
        if (task != null) {
            task.pause();
        }
    }

    @Override
    public void onBackPressed() {
        // a forced update cannot be dismissed
        if (downloadInfo == null || !downloadInfo.isForceUpdateFlag()) {
            super.onBackPressed();
        }
    }
}
