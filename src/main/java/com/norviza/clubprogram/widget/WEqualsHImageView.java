/*
 * Makes the view as tall as it is wide by reusing the width constraint for the height.
 */
package com.norviza.clubprogram.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Square image view: its height follows its width (homepage header).
 */
public class WEqualsHImageView extends AppCompatImageView {

    public WEqualsHImageView(Context context) {
        this(context, null);
    }

    public WEqualsHImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an exact width of 300px, both dimensions resolve to 300px; the incoming height spec
        // is ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
