package widget;

import android.app.Activity;
import android.app.Dialog;

import androidx.fragment.app.DialogFragment;

/**
 * Dialog of a DialogFragment: a back press or an outside tap closes it through the fragment, so
 * the fragment does not outlive its window.
 */
public class FragmentBoundDialog extends Dialog {

    private DialogFragment fragment;

    public FragmentBoundDialog(Activity activity, int themeResId, boolean cancelOnTouchOutside) {
        super(activity, themeResId);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    public void bindFragment(DialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void cancel() {
        if (fragment != null && fragment.isCancelable()) {
            fragment.dismissAllowingStateLoss();
        } else {
            super.cancel();
        }
    }
}
