// Stand-in for the call kit (an app fork of the Easemob call kit): not the real SDK (its Agora media engine cannot run here).
package com.hyphenate.easecallkit.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** Shows the time since its base as "mm:ss" and ticks each second while started. */
public class MyChronometer extends TextView {

    public interface OnChronometerTickListener {
        void onChronometerTick(MyChronometer chronometer);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long base = SystemClock.elapsedRealtime();
    private boolean started;
    private long costSeconds;
    private OnChronometerTickListener tickListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            updateText();
            if (tickListener != null) {
                tickListener.onChronometerTick(MyChronometer.this);
            }
            long elapsed = SystemClock.elapsedRealtime() - base;
            handler.postDelayed(this, 1000 - Math.max(0, elapsed) % 1000);
        }
    };

    public MyChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateText();
    }

    private void updateText() {
        costSeconds = Math.max(0, (SystemClock.elapsedRealtime() - base) / 1000);
        setText(DateUtils.formatElapsedTime(costSeconds));
    }

    public void setBase(long base) {
        this.base = base;
        updateText();
    }

    public void start() {
        if (!started) {
            started = true;
            tick.run();
        }
    }

    public void stop() {
        if (started) {
            started = false;
            handler.removeCallbacks(tick);
            updateText();
        }
    }

    public boolean isStarted() {
        return started;
    }

    public long getCostSeconds() {
        return started ? Math.max(0, (SystemClock.elapsedRealtime() - base) / 1000) : costSeconds;
    }

    public void setOnChronometerTickListener(OnChronometerTickListener listener) {
        tickListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
