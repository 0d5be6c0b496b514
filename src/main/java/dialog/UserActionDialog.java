package dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norviza.clubprogram.application.MyApplication;
import com.tempi.pecktb.R;

/**
 * Explains the red bag on an accost row: chatting with this user earns the chat award.
 */
public class UserActionDialog extends ConfirmDialog {

    public UserActionDialog(Context context, String nickname) {
        super(context, null, String.format("和%s聊天互动，即可获得%s钻石奖励", nickname,
                MyApplication.getInstance().getVersionData().getChatAwardDiamond()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_confirm)).setText("知道了");
    }
}
