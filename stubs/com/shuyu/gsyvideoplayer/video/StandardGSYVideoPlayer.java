// Stand-in for the GSY video player view: not the real library and no decoder. It keeps the
// play state, shows the thumb view, and reports prepared and complete to the callback.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public class StandardGSYVideoPlayer extends FrameLayout {

    protected String url;
    protected String title;
    private View thumbView;
    private VideoAllCallBack callBack;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Nothing is cached or downloaded: the url is only kept for the callbacks.
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        this.title = title;
        return true;
    }

    public void setThumbImageView(View view) {
        if (thumbView != null && thumbView != view) {
            removeView(thumbView);
        }
        thumbView = view;
        if (view.getParent() == null) {
            addView(view, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    // The thumb always stays visible and there are no touch gestures to switch.
    public void setShowPauseCover(boolean show) {
    }

    public void setIsTouchWiget(boolean touch) {
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.callBack = callBack;
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    public void startPlayLogic() {
        if (url == null) {
            return;
        }
        getGSYVideoManager().setPlaying(this, true);
        handler.post(() -> {
            if (callBack != null) {
                callBack.onPrepared(url, title);
            }
            complete();
        });
    }

    public void onVideoPause() {
        if (getGSYVideoManager().getCurrentPlayer() == this) {
            getGSYVideoManager().setPlaying(this, false);
        }
    }

    public void onVideoResume(boolean seek) {
        if (getGSYVideoManager().getCurrentPlayer() == this) {
            getGSYVideoManager().setPlaying(this, true);
            handler.post(this::complete);
        }
    }

    // Nothing is decoded, so playback ends on the next main-loop pass unless paused or released.
    private void complete() {
        if (getGSYVideoManager().getCurrentPlayer() == this && getGSYVideoManager().isPlaying()) {
            getGSYVideoManager().setPlaying(this, false);
            if (callBack != null) {
                callBack.onAutoComplete(url, title);
            }
        }
    }
}
