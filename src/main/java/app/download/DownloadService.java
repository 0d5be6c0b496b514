package app.download;

import android.content.Context;

import com.liulishuo.filedownloader.model.FileDownloadHeader;

/**
 * Statuses are reported as raw bytes keyed by download id. DownloadTask.getStatus uses the same
 * byte type for a single task.
 */
public interface DownloadService {
    /**
     * Get the status of a download.
     *
     * @return the status.
     */
    byte getStatus(final int downloadId);

    /**
     * Start a download task.
     */
    boolean startTask(final String url, final String path, final boolean pathAsDirectory,
                      int callbackProgressTimes, int callbackProgressMinIntervalMillis,
                      int autoRetryTimes, final boolean forceReDownload,
                      final FileDownloadHeader headers, final boolean isWifiRequired);

    /**
     * Check whether the task is running.
     */
    boolean isTaskRunning(int targetTaskId);

    void setForeground(boolean isForeground);

    void bindService(Context context);

    boolean isIdle();

    boolean isConnected();

}
