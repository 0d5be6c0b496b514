/*
 * Builds one row in code: a single-line content text on the left and a grey time text on the
 * right, both set through setContent.
 */
package com.norviza.clubprogram.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One line of the accost history: what was sent, and when.
 */
public class AccostRecordItemView extends LinearLayout {

    private final TextView tvContent;
    private final TextView tvTime;

    public AccostRecordItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // Four dp converted to pixels; at density 2 this gives 8px above and below the row.
        int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        tvContent = new TextView(context);
        tvContent.setTextColor(Color.parseColor("#333333"));
        tvContent.setSingleLine(true);
        // Width 0 with weight 1 gives the content all the space the time text leaves, so long
        // content is cut rather than pushing the time off the row.
        addView(tvContent, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tvTime = new TextView(context);
        tvTime.setTextColor(Color.parseColor("#999999"));
        addView(tvTime, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setContent(Context context, String content, String time) {
        tvContent.setText(content);
        tvTime.setText(time);
    }
}
