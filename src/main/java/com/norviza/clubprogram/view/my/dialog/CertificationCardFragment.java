package com.norviza.clubprogram.view.my.dialog;

import com.tempi.pecktb.R;

/**
 * Asks a user without a certified ID card to certify first; confirm calls the listener.
 */
public class CertificationCardFragment extends CommonDialogFragment {

    public CertificationCardFragment() {
        super("提现前需要先完成实名认证", "去认证", R.drawable.pink_button_gradient_shape_bg);
    }
}
