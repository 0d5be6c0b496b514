// Stand-in for the Easemob EaseUI grid view: not the real SDK (no IM server can be had here).
// A GridView that takes the full height of its rows (for use inside scrolling lists) and reports
// taps on empty space.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class EaseExpandGridView extends GridView {
    public interface OnTouchInvalidPositionListener {
        void onTouchInvalidPosition();
    }

    private OnTouchInvalidPositionListener onTouchInvalidPositionListener;

    public EaseExpandGridView(Context context) {
        super(context);
    }

    public EaseExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
        onTouchInvalidPositionListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (onTouchInvalidPositionListener != null && ev.getActionMasked() == MotionEvent.ACTION_UP
                && pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
            onTouchInvalidPositionListener.onTouchInvalidPosition();
            return true;
        }
        return handled;
    }
}
