/*
 * Lets listeners receive the switch typed as SwitchButton. The nested interface extends the
 * platform listener, and its default method casts the button and forwards the call.
 */
package com.norviza.clubprogram.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

/**
 * On/off switch whose change listener receives the SwitchButton itself.
 */
public class SwitchButton extends SwitchCompat {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener);
    }

    public interface OnCheckedChangeListener extends CompoundButton.OnCheckedChangeListener {

        void onCheckedChanged(SwitchButton view, boolean isChecked);

        @Override
        default void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The cast throws ClassCastException if such a listener is attached to a
            // CompoundButton that is not a SwitchButton.
            onCheckedChanged((SwitchButton) buttonView, isChecked);
        }
    }
}
