// Stand-in for Android-PickerView's wheel (com.contrarywind:wheelview), not served by any
// registry: not the real library; a plain view the picker layouts can inflate.
package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class WheelView extends View {

    public enum DividerType {
        FILL
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
