// Stand-in for the call kit (an app fork of the Easemob call kit): not the real SDK (its Agora media engine cannot run here).
package com.hyphenate.easecallkit.utils;

/** Attribute keys and values of the call signalling messages. */
public class EaseMsgUtils {
    public static final String CALL_MSG_TYPE = "call_msg_type";
    public static final String CALL_MSG_INFO = "rtc_call";
    public static final String CALL_ACTION = "call_action";
    public static final String CALL_CHANNELNAME = "call_channel";
    public static final String CALL_TYPE = "call_type";
    public static final String CALL_DEVICE_ID = "call_device_id";
    public static final String CALLED_DEVICE_ID = "called_device_id";
    public static final String CALL_INVITE_EXT = "call_invite_ext";
    public static final String CALL_STATUS = "call_status";
    public static final String CALL_RESULT = "call_result";
    public static final String CALLED_TRANSE_VOICE = "called_trans_voice";
    public static final String CLL_ID = "call_id";
    public static final String CLL_TIMESTRAMEP = "call_timestamp";

    public static final String CALL_ANSWER_ACCEPT = "accept";
    public static final String CALL_ANSWER_REFUSE = "refuse";
    public static final String CALL_ANSWER_BUSY = "busy";

    /** The call screen's handler quits its thread on this message. */
    public static final int MSG_RELEASE_HANDLER = 301;
}
