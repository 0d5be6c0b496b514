/*
 * Shows how much intimacy unlocks one kind of chat message, reading the threshold from the
 * intimacy config in the stored version data. The type passed to the constructor picks both the
 * threshold and the kind word in the sentence. The single button only dismisses the dialog.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.IntimacyConfig;
import com.tempi.pecktb.R;

/**
 * Tells that a kind of chat message is still locked: voice (type 1), pictures (2) or videos (3)
 * open at the configured intimacy value, or with VIP.
 */
public class AccostLimitDialog extends Dialog {

    private final int type;

    public AccostLimitDialog(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects a window feature request once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_accost_limit);
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        IntimacyConfig config = MyApplication.getInstance().getVersionData().getIntimacyConfig();
        // Any type other than 1 or 2 falls through to the video value, so type 3 and type 0 both
        // read getVideoMsgUnlockValue.
        int value = type == 1 ? config.getVoiceMsgUnlockValue()
                : type == 2 ? config.getImageMsgUnlockValue() : config.getVideoMsgUnlockValue();
        String kind = type == 1 ? "语音" : type == 2 ? "图片" : "视频";
        ((TextView) findViewById(R.id.tv_content)).setText("心动值达到" + value + "°C或开通VIP后，即可发送" + kind + "消息");
        findViewById(R.id.tv_confirm).setOnClickListener(v -> dismiss());
    }
}
