package app.download;

/**
 * What a DownloadTask.MessageHandler hands out for its task (FileDownloader keeps its own
 * messenger type package-private).
 */
public interface TaskHandle {
}
