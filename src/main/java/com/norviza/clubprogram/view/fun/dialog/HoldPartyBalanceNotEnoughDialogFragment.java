package com.norviza.clubprogram.view.fun.dialog;

import com.norviza.clubprogram.view.my.dialog.CommonDialogFragment;
import com.tempi.pecktb.R;

/**
 * Balance too low for a paid action: the message, and a button that hands over to recharge.
 */
public class HoldPartyBalanceNotEnoughDialogFragment extends CommonDialogFragment {

    public HoldPartyBalanceNotEnoughDialogFragment() {
    }

    public HoldPartyBalanceNotEnoughDialogFragment(String message) {
        super(message, "去充值", R.drawable.pink_button_gradient_shape_bg);
    }

    // The price is already part of the callers' messages.
    public static HoldPartyBalanceNotEnoughDialogFragment newInstance(String price, String message) {
        return new HoldPartyBalanceNotEnoughDialogFragment(message);
    }

    public void setListener(BalanceNotEnoughListener listener) {
        setOnConfirmListener(listener::onRecharge);
    }

    public interface BalanceNotEnoughListener {
        void onRecharge();
    }
}
