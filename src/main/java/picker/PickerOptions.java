/*
 * Holds the settings a picker view is built from: listeners, texts, colors, sizes, wheel look, and
 * the layout resource to inflate. All fields are public and mutable with inline defaults. The only
 * logic is the constructor choosing the layout, so callers set everything else after construction.
 */
package picker;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.R;
import com.contrarywind.view.WheelView;

import listener.CustomLayoutListener;
import listener.TimeSelectListener;

public class PickerOptions {
    public TimeSelectListener timeSelectListener;
    public CustomLayoutListener customListener;
    public boolean cyclic;
    public String title, cancelText, submitText, labelYear, labelMonth, labelDay;
    public ViewGroup decorView;
    public View.OnClickListener clickListener;

    public Context context;
    public int layoutRes;

    public boolean
            linkage = false,
            cyclicDay = false,
            cyclicMonth = false,
            cyclicYear = false;
    /**
     * Six flags; the first three start true and the last three false.
     */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public boolean isDialog = false;
    public boolean alphaGradient = false;
    public int gravity = Gravity.CENTER;
    /**
     * These stay 0 unless set, and 0 as an ARGB color is fully transparent.
     */
    public int cancelColor, bgColor, submitColor, textSize, centerTextSize;
    /**
     * ARGB values; the leading FF makes each default fully opaque.
     */
    public int textColorOut = 0xFF057DFF;
    public int textColorCenter = 0xFF057DFF;
    public int textColorShadow = 0xFF000000;
    public int bgColorCancel = 0xFFFFFFFF;
    public int bgColorSubmit = 0xFFF5F5F5;
    public int labelGravity = Gravity.CENTER;
    public int textSizeOut = 18, textSizeCenter = 18;

    public int dividerColor =  0xFFA8A8A8;
    public int textColorCenterAlt = 0xFF2A2A2A;
    public int lineColor =  0xFFD5D5D5;
    public int titleColor;
    public int textColorTitle = 0xFFFFFFFF;
    public float lineSpacing = 1.6F;
    public boolean isCyclicTime = true;

    public boolean isSecondary = false;

    public Typeface typeface = Typeface.MONOSPACE;

    public WheelView.DividerType dividerType = WheelView.DividerType.FILL;

    public int itemsVisible = 9;

    public boolean isCenterLabel = false;

    public PickerOptions(int pickerType) {
        // 1 selects the options layout, anything else the time layout
        if (pickerType == 1) {
            layoutRes = R.layout.pickerview_options;
        } else {
            layoutRes = R.layout.pickerview_time;
        }
    }

}
