/*
 * Adds nothing to RoundRectImageView; it only passes the XML attributes through.
 */
package com.norviza.clubprogram.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The chat bubbles' rounded image.
 */
public class RoundedImageView extends RoundRectImageView {

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
