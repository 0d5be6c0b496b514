package com.norviza.clubprogram.widget;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.widget.TextView;

import com.ms.square.android.expandabletextview.ExpandableTextView;

/**
 * Expandable text whose content may hold clickable links.
 */
public class MyColTextView extends ExpandableTextView {

    public MyColTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView getTv() {
        return mTv;
    }

    /** Sets linked text, keeping the row's expanded state in states at position. */
    public void setContent(CharSequence text, SparseBooleanArray states, int position) {
        setText(text, states, position);
        mTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void refresh() {
        requestLayout();
        invalidate();
    }
}
