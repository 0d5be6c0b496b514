/*
 * Bridges MediaPlayer preparation to the profile screen. When the activity's player finishes
 * asynchronous preparation, onPrepared starts that player. It then posts a VoiceStartRunnable to
 * the UI thread, passing along the activity and the two views captured at construction.
 */
package com.norviza.clubprogram.view.my.activity;

import android.media.MediaPlayer;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;

class MediaPreparedListener  implements MediaPlayer.OnPreparedListener {

    final UserHomepageActivity activity;
    final LottieAnimationView animView;
    final ImageView imageView;

    MediaPreparedListener(UserHomepageActivity userHomepageActivity,
                          LottieAnimationView lottieAnimationView, ImageView imageView) {
        activity = userHomepageActivity;
        animView = lottieAnimationView;
        this.imageView = imageView;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        activity.mediaPlayer.start();
        activity.hostActivity.runOnUiThread(new VoiceStartRunnable(this));
    }
}
