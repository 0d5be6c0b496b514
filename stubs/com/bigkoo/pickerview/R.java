// Stand-in for Android-PickerView's R (com.contrarywind:Android-PickerView): not the real library;
// its two layouts are the app's own.
package com.bigkoo.pickerview;

public final class R {
    public static final class layout {
        public static final int pickerview_options = com.tempi.pecktb.R.layout.pickerview_options;
        public static final int pickerview_time = com.tempi.pecktb.R.layout.pickerview_time;
    }
}
