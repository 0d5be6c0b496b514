/*
 * Extends the GSY standard player with one ImageView, created in each constructor and handed to
 * the player as its thumb view.
 */
package com.norviza.clubprogram.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Video player with its own cover image, shown as the thumb until another one is set.
 */
public class DetailControlVideo extends StandardGSYVideoPlayer {

    private ImageView mCoverImage;

    public DetailControlVideo(Context context) {
        super(context);
        init(context);
    }

    public DetailControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mCoverImage = new ImageView(context);
        mCoverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setThumbImageView(mCoverImage);
    }

    /**
     * Returns that same view so callers can load a cover image into it.
     */
    public ImageView getmCoverImage() {
        return mCoverImage;
    }
}
