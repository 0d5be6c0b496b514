// Stand-in for the Easemob IM SDK file body: not the real SDK (no IM server can be had here).
package com.hyphenate.chat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public abstract class EMFileMessageBody extends EMMessageBody {
    private volatile String localUrl;
    private String remoteUrl;

    protected EMFileMessageBody(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    /** Where the IM server keeps the attachment; a receiving client downloads it from there. */
    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    /**
     * The receiving client fetches the attachment in the background into dir, as the SDK does;
     * the local path is known once the whole file is there.
     */
    void download(final File dir) {
        if (remoteUrl == null || localUrl != null) {
            return;
        }
        new Thread(() -> {
            File file = new File(dir, remoteUrl.substring(remoteUrl.lastIndexOf('/') + 1));
            File part = new File(dir, file.getName() + ".part");
            try (InputStream in = new URL(remoteUrl).openStream()) {
                dir.mkdirs();
                Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
                Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                localUrl = file.getPath();
            } catch (IOException e) {
                com.hyphenate.util.EMLog.e("EMFileMessageBody", "download failed: " + remoteUrl + " " + e);
            }
        }).start();
    }

    public String getFileName() {
        return localUrl == null ? null : new File(localUrl).getName();
    }

    public long getFileSize() {
        return localUrl == null ? 0 : new File(localUrl).length();
    }
}
