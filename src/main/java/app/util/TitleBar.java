/*
 * Every view is looked up by id on each call, so the activity must already hold this layout. If
 * the back view is missing, findViewById returns null and the constructor throws. Back always
 * finishes the activity, and only setTitle returns this for chaining.
 */
package app.util;

import android.app.Activity;
import android.widget.TextView;

import com.tempi.pecktb.R;

/**
 * The title bar that screens include (layout_title_bar): back closes the screen.
 */
public class TitleBar {

    private final Activity activity;

    public TitleBar(Activity activity) {
        this.activity = activity;
        activity.findViewById(R.id.iv_title_back).setOnClickListener(v -> activity.finish());
    }

    public TitleBar setTitle(String title) {
        ((TextView) activity.findViewById(R.id.tv_title)).setText(title);
        return this;
    }

    public android.view.View getBackView() {
        return activity.findViewById(R.id.iv_title_back);
    }

    public TextView getRightTextView() {
        return activity.findViewById(R.id.tv_title_right);
    }

    public void setRightLayoutClickListener(android.view.View.OnClickListener listener) {
        // The click listener goes on the right-hand text view itself.
        getRightTextView().setOnClickListener(listener);
    }

    public void setTitleBackgroundColor(int color) {
        activity.findViewById(R.id.layout_title_bar).setBackgroundColor(color);
    }
}
