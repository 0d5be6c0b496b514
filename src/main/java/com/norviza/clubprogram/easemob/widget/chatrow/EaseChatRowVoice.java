package com.norviza.clubprogram.easemob.widget.chatrow;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.norviza.clubprogram.entiy.club.MemberData;
import com.tempi.pecktb.R;

import java.util.List;

/**
 * Row for voice messages: the recording's length in the bubble; a tap on the bubble plays it
 * (the chat screen's bubble click).
 */
public class EaseChatRowVoice extends EaseChatRow {

    // Assigned in findSubViews while the base constructor runs, so no initializer.
    private TextView lengthView;

    public EaseChatRowVoice(Context context, EMMessage message, int position, BaseAdapter adapter, List<MemberData> list) {
        super(context, message, position, adapter, list);
    }

    @Override
    protected void inflateLayout() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.ease_row_received_voice : R.layout.ease_row_sent_voice, this);
    }

    @Override
    protected void findSubViews() {
        lengthView = findViewById(R.id.tv_length);
    }

    @Override
    protected void bindContent() {
        lengthView.setText(((EMVoiceMessageBody) message.getBody()).getLength() + "\"");
    }

    @Override
    protected void updateStatus(EMMessage message) {
        boolean sending = message.status() == EMMessage.Status.INPROGRESS || message.status() == EMMessage.Status.CREATE;
        progressBar.setVisibility(sending ? View.VISIBLE : View.GONE);
        msgStatusView.setVisibility(message.status() == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
    }
}
