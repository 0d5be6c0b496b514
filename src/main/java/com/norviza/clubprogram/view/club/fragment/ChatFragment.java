package com.norviza.clubprogram.view.club.fragment;

import android.content.ClipData;
import android.media.MediaPlayer;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.norviza.clubprogram.entiy.club.MemberData;
import com.norviza.clubprogram.entiy.login.UserData;
import com.norviza.clubprogram.utils.AudioSensorBinder;
import com.norviza.clubprogram.view.my.activity.UserHomepageActivity;

import java.io.File;
import java.io.IOException;

import app.util.AppUtils;
import extension.ChatExtension;

/**
 * The private chat screen that ChatActivity shows: EaseChatFragment plus what it leaves to its
 * host: opening profiles, copying a text on long press, playing voice messages, and opening the
 * input once the peer is known.
 */
public class ChatFragment extends EaseChatFragment implements EaseChatFragment.ChatActionListener {

    private MediaPlayer voicePlayer;
    private AudioSensorBinder sensorBinder;
    private String playingMsgId;

    public ChatFragment() {
        setChatActionListener(this);
    }

    @Override
    public void showUserData(UserData data) {
        super.showUserData(data);
        // The chat opens for sending once the peer's data is in (same-sex and balance checks
        // still run per message).
        if (data != null) {
            inputMenu.setChatLimit(true, 1);
        }
    }

    @Override
    public void onMessageSending(EMMessage message) {
    }

    @Override
    public ChatExtension getChatExtension() {
        return null;
    }

    @Override
    public void onMemberClicked(MemberData member) {
        onUserNameClicked(member.getUserId());
    }

    // Opens the peer's homepage; the service account has none.
    @Override
    public void onUserNameClicked(String userId) {
        String id = userId.replace("co.user.", "");
        if (getActivity() != null && !AppUtils.isAdminUser(id)) {
            UserHomepageActivity.launch(getActivity(), id);
        }
    }

    // A long press on a text bubble copies its text.
    @Override
    public void onMessageSelected(EMMessage message) {
        if (message.getType() == EMMessage.Type.TXT && "text".equals(message.getStringAttribute("message_type", "text"))) {
            String text = message.getStringAttribute("message_content", "");
            clipboardManager.setPrimaryClip(ClipData.newPlainText("message", text));
            showToast("已复制");
        }
    }

    // Plays the voice message; a tap on the one playing stops it.
    @Override
    public boolean handleVoiceClick(EMMessage message) {
        boolean playing = message.getMsgId().equals(playingMsgId);
        stopVoice();
        if (playing) {
            return true;
        }
        String path = ((EMVoiceMessageBody) message.getBody()).getLocalUrl();
        if (path == null || !new File(path).exists()) {
            showToast("语音文件不存在");
            return true;
        }
        voicePlayer = new MediaPlayer();
        try {
            voicePlayer.setDataSource(path);
            voicePlayer.setOnCompletionListener(player -> stopVoice());
            voicePlayer.prepare();
            voicePlayer.start();
            playingMsgId = message.getMsgId();
            sensorBinder = new AudioSensorBinder(getActivity(), voicePlayer);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            stopVoice();
            showToast("播放失败");
        }
        return true;
    }

    private void stopVoice() {
        if (sensorBinder != null) {
            sensorBinder.release();
            sensorBinder = null;
        }
        if (voicePlayer != null) {
            voicePlayer.release();
            voicePlayer = null;
        }
        playingMsgId = null;
    }

    @Override
    public void onPause() {
        stopVoice();
        super.onPause();
    }
}
