package app.download;

import com.liulishuo.filedownloader.model.FileDownloadModel;

/**
 * save reports the outcome of writing the model as a boolean.
 */
public interface DownloadStore {
    /**
     * save {@code downloadModel} to the store.
     *
     * @param downloadModel the downloadModel you want to save.
     */
    boolean save(FileDownloadModel downloadModel);

    int findId(String url, int value);


}
