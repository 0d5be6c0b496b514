/*
 * Keeps one process-wide list of selected media files, which any caller reaches through a lazily
 * created singleton.
 */
package app.media;

import com.lcw.library.imagepicker.data.MediaFile;

import java.util.ArrayList;
import java.util.List;

public class SelectedMediaHolder {
    private static volatile SelectedMediaHolder instance;
    private List<MediaFile> selected = new ArrayList<>();

    public static SelectedMediaHolder getInstance() {
        // Double-checked locking: the volatile field lets this outer check skip the lock once the
        // instance is published.
        if (instance == null) {
            synchronized (SelectedMediaHolder.class) {
                if (instance == null) {
                    instance = new SelectedMediaHolder();
                }
            }
        }
        return instance;
    }

    public List<MediaFile> getSelected() {
        return selected;
    }

    public void setSelected(List<MediaFile> selected1) {
        selected = selected1;
    }

    private SelectedMediaHolder() {}
}
