package download;

import java.io.File;
import java.io.IOException;

import fileio.SeekableSink;

/**
 * Download helper types.
 */
public class DownloadHelper {

    /**
     * Opens the sink a download writes its file through.
     */
    public interface SinkCreator {
        SeekableSink open(File file) throws IOException;

        boolean isAvailable();
    }
}
