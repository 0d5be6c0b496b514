/*
 * Chat input bar. The constructor only inflates the layout, and init() then looks up the widgets
 * and wires every click and touch handler. Each action handler checks canSend and the listener
 * before forwarding to ChatInputMenuListener, so with the menu disabled or no listener set, input
 * is ignored. setChatInfo hides the gift, dice, finger-guess and call entries for non-single
 * chats, and toggleVoiceMode swaps between the text field and the hold-to-talk button.
 */
package com.norviza.clubprogram.easemob.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseEmojicon;
import com.tempi.pecktb.R;

import app.util.AppUtils;

/**
 * The chat input: a text row (or hold-to-talk button), the function row (photo, gift, call,
 * dice, finger guess, big expressions) and the expression panel. Nothing is sent while the menu
 * is disabled (setChatLimit false), which is how it starts.
 */
public class EaseChatInputMenu extends LinearLayout {

    // The big expressions offered: name shown in the chat, identity code sent with it.
    private static final String[][] EXPRESSIONS = {{"微笑", "ee_1"}, {"大笑", "ee_2"}, {"害羞", "ee_3"}, {"爱心", "ee_4"}};

    /**
     * Null until setChatInputMenuListener; every handler then does nothing, and the talk button
     * does not consume touches.
     */
    private ChatInputMenuListener listener;
    private EditText editText;
    private TextView modeButton;
    private TextView speakButton;
    private TextView sendButton;
    private ImageView callButton;
    private LinearLayout expressionPanel;
    /**
     * Defaults to false, so every handler stays inert until setChatLimit(true, ...) is called.
     */
    private boolean canSend;

    /**
     * init() must be called after construction: the setters below use fields that only init fills,
     * and would throw on null before it.
     */
    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_input_menu, this);
    }

    public void init() {
        editText = findViewById(R.id.et_sendmessage);
        modeButton = findViewById(R.id.btn_set_mode);
        speakButton = findViewById(R.id.btn_press_to_speak);
        sendButton = findViewById(R.id.btn_send);
        callButton = findViewById(R.id.iv_call);
        expressionPanel = findViewById(R.id.layout_expression);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is shown only while the field holds text, e.g. it appears after
                // one character and hides again once the field is cleared.
                sendButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                if (listener != null) {
                    listener.onTyping(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        sendButton.setOnClickListener(v -> {
            if (canSend && listener != null) {
                listener.onSendMessage(editText.getText().toString());
                // Clearing the field fires the watcher again, which hides the send button and
                // reports onTyping with an empty text.
                editText.setText("");
            }
        });
        modeButton.setOnClickListener(v -> toggleVoiceMode());
        // When disabled or without a listener the lambda returns false, so the touch is not
        // consumed; otherwise the listener's answer decides.
        speakButton.setOnTouchListener((v, event) -> canSend && listener != null && listener.onPressToSpeakBtnTouch(v, event));
        findViewById(R.id.tv_photo).setOnClickListener(v -> {
            if (canSend && listener != null) listener.onPhotoClicked();
        });
        findViewById(R.id.tv_gift).setOnClickListener(v -> {
            if (canSend && listener != null) listener.onGiftClicked();
        });
        findViewById(R.id.tv_dice).setOnClickListener(v -> {
            if (canSend && listener != null) listener.onDiceClicked();
        });
        findViewById(R.id.tv_finger).setOnClickListener(v -> {
            if (canSend && listener != null) listener.onFingerClicked();
        });
        callButton.setOnClickListener(v -> {
            if (canSend && listener != null) listener.onCallClicked();
        });
        // Opening or closing the panel is not gated by canSend; only choosing an expression is.
        findViewById(R.id.tv_emoji).setOnClickListener(v ->
                expressionPanel.setVisibility(expressionPanel.getVisibility() == VISIBLE ? GONE : VISIBLE));
        for (String[] expression : EXPRESSIONS) {
            TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.ease_item_expression, expressionPanel, false);
            // The label is the first entry of the pair in brackets, e.g. [微笑]; the second entry,
            // such as ee_1, is sent only with the emojicon.
            item.setText("[" + expression[0] + "]");
            item.setOnClickListener(v -> {
                if (canSend && listener != null) {
                    listener.onBigExpressionClicked(new EaseEmojicon(expression[0], expression[1]));
                }
            });
            expressionPanel.addView(item);
        }
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Group chats, the service account and the group-sending helper have no gift, call or games.
     */
    public void setChatInfo(int chatType, String userId) {
        // Only chatType 1 can count as single, and the check stops there for other types. With
        // type 1, userId must not be null, since replace is called on it. For example,
        // "co.user.42" is checked as admin id "42".
        boolean single = chatType == 1 && !"groupsending".equals(userId)
                && !AppUtils.isAdminUser(userId.replace("co.user.", ""));
        int visibility = single ? VISIBLE : GONE;
        findViewById(R.id.tv_gift).setVisibility(visibility);
        findViewById(R.id.tv_dice).setVisibility(visibility);
        findViewById(R.id.tv_finger).setVisibility(visibility);
        callButton.setVisibility(visibility);
    }

    // enabled false blocks every input; type is the reason's kind (1: chat not open yet).
    public void setChatLimit(boolean enabled, int type) {
        // canSend gates all handlers. Disabling the EditText also stops typing, and tv_chat_limit
        // appears in place of input.
        canSend = enabled;
        editText.setEnabled(enabled);
        findViewById(R.id.tv_chat_limit).setVisibility(enabled ? GONE : VISIBLE);
    }

    // The hint that the next reply costs nothing.
    public void setFreeViewShow(boolean show) {
        findViewById(R.id.tv_free).setVisibility(show ? VISIBLE : GONE);
    }

    public void setVoiceIcon(int resId) {
        callButton.setImageResource(resId);
    }

    public void clearInput() {
        // Also triggers the text watcher, which hides the send button and reports onTyping.
        editText.setText("");
    }

    // The text row is part of this view.
    public EaseChatInputMenu getPrimaryMenu() {
        return this;
    }

    public EditText getEditText() {
        return editText;
    }

    public void hideExtendMenuContainer() {
        // Hides only the expression panel; the text or voice row is left as it is.
        expressionPanel.setVisibility(GONE);
    }

    // false while the expression panel was open (back only closes it).
    public boolean onBackPressed() {
        // Back first closes an open panel and reports false; only when the panel is already closed
        // does it return true.
        if (expressionPanel.getVisibility() == VISIBLE) {
            expressionPanel.setVisibility(GONE);
            return false;
        }
        return true;
    }

    private void toggleVoiceMode() {
        // Going back to the keyboard is always allowed, even while disabled.
        if (speakButton.getVisibility() == VISIBLE) {
            speakButton.setVisibility(GONE);
            editText.setVisibility(VISIBLE);
            // The send button comes back only if text typed before voice mode is still in the
            // field.
            sendButton.setVisibility(editText.length() > 0 ? VISIBLE : GONE);
            modeButton.setText("语音");
        } else if (canSend && listener != null && listener.onVoiceBtnClicked()) {
            editText.setVisibility(GONE);
            sendButton.setVisibility(GONE);
            speakButton.setVisibility(VISIBLE);
            modeButton.setText("键盘");
            // The keyboard is hidden because the text field has just been removed from view.
            AppUtils.hideKeyboard(editText, getContext());
        }
    }

    public interface ChatInputMenuListener {

        void onTyping(CharSequence s, int start, int before, int count);

        void onSendMessage(String content);

        void onBigExpressionClicked(EaseEmojicon emojicon);

        void onCallClicked();

        void onDiceClicked();

        void onFingerClicked();

        void onGiftClicked();

        void onPhotoClicked();

        // May the talk button replace the text field?
        boolean onVoiceBtnClicked();

        /**
         * The return value becomes the talk button's touch result, so true keeps the rest of the
         * gesture coming to it.
         */
        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);
    }
}
