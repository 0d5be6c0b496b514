// Stand-in for the Easemob IM SDK options: not the real SDK (no IM server can be had here).
package com.hyphenate.chat;

public class EMOptions {
    boolean acceptInvitationAlways = true;
    boolean requireAck = true;
    boolean requireDeliveryAck;
    String appKey;

    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    public void setRequireAck(boolean value) {
        requireAck = value;
    }

    public void setRequireDeliveryAck(boolean value) {
        requireDeliveryAck = value;
    }

    public String getAppKey() {
        return appKey;
    }
}
