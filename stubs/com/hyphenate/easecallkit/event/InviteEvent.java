// Stand-in for the call kit (an app fork of the Easemob call kit): not the real SDK (its Agora media engine cannot run here).
package com.hyphenate.easecallkit.event;

import com.hyphenate.easecallkit.base.EaseCallType;
import com.hyphenate.easecallkit.utils.EaseCallAction;

public class InviteEvent extends BaseEvent {
    public EaseCallType type;

    public InviteEvent() {
        super(EaseCallAction.CALL_INVITE);
    }
}
