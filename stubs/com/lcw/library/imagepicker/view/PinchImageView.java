// Stand-in for the lcw ImagePicker zoom view: not the real library; an ImageView that pinch-zooms
// between 1x and 4x.
package com.lcw.library.imagepicker.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PinchImageView extends ImageView {

    private final ScaleGestureDetector detector;

    public PinchImageView(Context context) {
        super(context);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float scale = Math.max(1f, Math.min(4f, getScaleX() * d.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Taps still reach click listeners; a pinch in progress is consumed.
        return detector.isInProgress() || super.onTouchEvent(event);
    }

    // Back to the unzoomed state, for a recycled page.
    public void reset() {
        setScaleX(1f);
        setScaleY(1f);
    }
}
