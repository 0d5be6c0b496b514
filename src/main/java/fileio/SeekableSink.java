/*
 * An output target that can be sized, repositioned, written, flushed to storage and closed; it is
 * what a DownloadHelper.SinkCreator opens.
 */
package fileio;

import java.io.IOException;

public interface SeekableSink {
    void setLength(long length) throws IOException, IllegalAccessException;

    void flushAndSync() throws IOException;

    void seek(long position) throws IOException, IllegalAccessException;

    void close() throws IOException;

    void write(byte[] data, int offset, int length) throws IOException;
}
