package media;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

/**
 * Stops every video player when a preview screen leaves the foreground.
 */
public class MediaUtils {

    public static void releaseAll() {
        GSYVideoManager.releaseAllVideos();
    }
}
