/*
 * Writes download data to a file through a BufferedOutputStream built on the RandomAccessFile's
 * own descriptor, so buffered writes and seeks share one file position. Factory opens one such
 * sink per file and always reports itself as available.
 */
package fileio;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import download.DownloadHelper;

public class RandomAccessFileSink implements SeekableSink {
    private final RandomAccessFile file;
    private final FileDescriptor fd;
    private final BufferedOutputStream out;

    RandomAccessFileSink(File path) throws IOException {
        file = new RandomAccessFile(path, "rw");
        fd = file.getFD();
        out = new BufferedOutputStream(new FileOutputStream(file.getFD()));
    }

    @Override
    public void setLength(long newLength) throws IOException {
        file.setLength(newLength);
    }

    @Override
    public void flushAndSync() throws IOException {
        out.flush();
        // The flush just before this puts the buffered bytes into the file, so sync can then force
        // them to the storage device.
        fd.sync();
    }

    @Override
    public void seek(long pos) throws IOException {
        // Flush first: the buffered bytes belong at the old position, and writing them after the
        // seek would place them at pos instead.
        out.flush();
        file.seek(pos);
    }

    @Override
    public void close() throws IOException {
        // Closing the buffer first writes out any remaining bytes before the file itself is
        // closed.
        out.close();
        file.close();
    }

    @Override
    public void write(byte[] data, int offset, int length) throws IOException {
        out.write(data, offset, length);
    }

    public static class Factory implements DownloadHelper.SinkCreator {
        @Override
        public SeekableSink open(File f) throws IOException {
            return new RandomAccessFileSink(f);
        }

        @Override
        public boolean isAvailable() {
            return true;
        }
    }
}
