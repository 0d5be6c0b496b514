/*
 * Declares image loading into views, a separate preload variant, and clearing of the memory cache.
 */
package app.media;

import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void loadImage(ImageView imageView, String imageResource);
    void loadPreImage(ImageView imageView, String imageResource);
    void clearMemoryCache();
}
