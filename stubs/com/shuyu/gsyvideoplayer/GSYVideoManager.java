// Stand-in for the GSY video player's manager: not the real library; it tracks which player
// is playing, since the stand-in players render nothing.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {

    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private StandardGSYVideoPlayer current;
    private boolean playing;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public static void releaseAllVideos() {
        INSTANCE.playing = false;
        INSTANCE.current = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public StandardGSYVideoPlayer getCurrentPlayer() {
        return current;
    }

    public void setPlaying(StandardGSYVideoPlayer player, boolean playing) {
        current = player;
        this.playing = playing;
    }
}
