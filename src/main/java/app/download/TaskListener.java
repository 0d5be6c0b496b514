/*
 * Declares how running download tasks are enqueued and checked for being queued or paused.
 */
package app.download;

import com.liulishuo.filedownloader.BaseDownloadTask;

public interface TaskListener {
    void enqueue(BaseDownloadTask.IRunningTask task);

    boolean isQueued(BaseDownloadTask.IRunningTask task);

    boolean isPaused(BaseDownloadTask.IRunningTask task);
}
