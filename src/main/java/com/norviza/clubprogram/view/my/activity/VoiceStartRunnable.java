/*
 * Runs on the UI thread after a clip is prepared. It marks the captured views as playing through
 * setPlayingViews, switches the header voice control to its pause icon, and starts the header
 * animation.
 */
package com.norviza.clubprogram.view.my.activity;

import com.tempi.pecktb.R;

import app.util.ImageLoader;

// 开始播放语音
class VoiceStartRunnable implements Runnable {

    final MediaPreparedListener outer;

    VoiceStartRunnable(MediaPreparedListener mediaPreparedListener) {
        outer = mediaPreparedListener;
    }

    @Override
    public void run() {
        outer.activity.setPlayingViews(outer.animView, outer.imageView);
        ImageLoader.loadResourceImage(outer.activity.iv_voice_control, R.mipmap.club_icon_main_voice_suspend);
        outer.activity.animPlayVoice.playAnimation();
    }
}
