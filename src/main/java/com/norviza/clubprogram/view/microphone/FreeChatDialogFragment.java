package com.norviza.clubprogram.view.microphone;

import com.norviza.clubprogram.view.my.dialog.CommonDialogFragment;
import com.tempi.pecktb.R;

/**
 * First-visit guide of the summon tab; its button opens the word summon.
 */
public class FreeChatDialogFragment extends CommonDialogFragment {

    public FreeChatDialogFragment() {
        super("发起文字召唤，附近的女生会主动回复你，快来试试吧～", "开始聊天",
                R.drawable.pink_button_gradient_shape_bg, true);
    }

    public void setListener(OnGuideListener listener) {
        setOnConfirmListener(listener::onStartChat);
    }

    public interface OnGuideListener {
        void onStartChat();
    }
}
