/*
 * Shows a gift invite whose gift name and diamond count fill the text fields and a rule line. The
 * buttons and countdown depend on isSender. The sender gets cancel and send buttons and no
 * countdown. The receiver gets reject and accept buttons and a countdown: a Timer posts a message
 * every second to tickHandler, which updates the text or ends the invite at the deadline. The
 * shared actionTaken flag keeps onTimeout from firing after a button press. Detaching stops the
 * timer and drops queued ticks. All constructor values are read in onCreate, and the listener may
 * be null.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tempi.pecktb.R;

import java.util.Formatter;
import java.util.Timer;
import java.util.TimerTask;

public class GiftInviteDialog extends BaseDialog {

    private boolean isSender;
    private String giftName;
    private String diamondCount;

    private TextView diamondText;
    private TextView giftNameText;
    private TextView countDownText;
    private TextView cancelButton;
    private TextView confirmButton;
    private TextView ruleText;

    private InviteListener listener;

    /**
     * Used as Message.what, both when posting ticks and when filtering and removing them, so all
     * three places must agree.
     */
    private final int tickMessageId = 1;
    /**
     * The Timer runs on its own thread, so its task only posts messages and leaves every view
     * change to tickHandler.
     */
    final Timer timer = new Timer();

    /**
     * Absolute wall-clock deadline in milliseconds; it stays 0 for the sender, whose countdown
     * never starts.
     */
    private long endTimeMillis = 0;
    private long countDownSeconds = 0;
    private boolean actionTaken = false;

    public GiftInviteDialog(
            @NonNull Context context,
            boolean isSender,
            String giftName,
            String diamondCount,
            long countDownSeconds
    ) {
        super(context);
        this.isSender = isSender;
        this.giftName = giftName;
        this.diamondCount = diamondCount;
        this.countDownSeconds = countDownSeconds;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_open_invite;
    }

    public void setListener(InviteListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        diamondText = findViewById(R.id.tv_diamond);
        giftNameText = findViewById(R.id.tv_gift_name);
        countDownText = findViewById(R.id.tv_count_down);
        cancelButton = findViewById(R.id.tv_cancel);
        confirmButton = findViewById(R.id.tv_confirm);
        ruleText = findViewById(R.id.tv_rule_one);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marking the invite answered before dismissing means any tick still handled
                // cannot also report a timeout.
                actionTaken = true;
                if (listener != null) listener.onCancel();
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionTaken = true;
                if (listener != null) listener.onConfirm();
                dismiss();
            }
        });
        diamondText.setText(diamondCount);
        giftNameText.setText(giftName);
        ruleText.setText("1. 男生赠送" + giftName+ "礼物" + diamondCount + "钻，发起揭晓双方身份邀请；");
        if (isSender) {
            cancelButton.setText("取消");
            confirmButton.setText("赠送");
            countDownText.setVisibility(View.GONE);
        } else {
            cancelButton.setText("拒绝");
            confirmButton.setText("接收");
            countDownText.setVisibility(View.VISIBLE);
            // Deadline is the current time plus the given seconds, e.g. 30 gives now + 30000 ms.
            tickHandler.sendEmptyMessage(tickMessageId);
            endTimeMillis = countDownSeconds * 1000 + System.currentTimeMillis();
            // Delay 0 and period 1000 ms mean one posted tick per second until the timer is
            // cancelled.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    tickHandler.sendEmptyMessage(tickMessageId);
                }
            }, 0, 1000);
        }
    }

    // Refreshes the countdown each tick; once the deadline passes, reports the timeout once and closes.
    private Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == tickMessageId) {
                // The deadline check is read again on every tick, so a delayed tick still ends the
                // invite.
                if (System.currentTimeMillis() >= endTimeMillis) {
                    if (!actionTaken) {
                        actionTaken = true;
                        if(listener != null) {
                            listener.onTimeout();
                        }
                    }
                    // The dismiss runs even if a button was already pressed, because only the
                    // listener call depends on actionTaken.
                    dismiss();
                } else {
                    // Integer division truncates, e.g. 3725400 ms left gives 3725 s, hh 1, mm 2,
                    // ss 5, shown as 01:02:05. The last partial second therefore shows 00:00:00.
                    long left = (endTimeMillis - System.currentTimeMillis()) / 1000;
                    long ss = left % 60;
                    long mm = (left / 60) % 60;
                    long hh = left / 3600;
                    countDownText.setText(new Formatter().format("倒计时 %02d:%02d:%02d", hh, mm ,ss).toString());
                }
            }
        }
    };

    @Override
    public void onDetachedFromWindow() {
        // Cancelling first stops new posts, then removeMessages clears ticks already queued, so
        // none reaches views of a detached dialog.
        timer.cancel();
        tickHandler.removeMessages(tickMessageId);
        super.onDetachedFromWindow();
    }

    /**
     * A button press calls onCancel or onConfirm, and onTimeout is called only when the deadline
     * passes without one.
     */
    public interface InviteListener {
        void onCancel();
        void onConfirm();
        void onTimeout();
    }


}
