// Stand-in for the call kit (an app fork of the Easemob call kit): not the real SDK (its Agora media engine cannot run here).
package com.hyphenate.easecallkit.event;

import com.hyphenate.easecallkit.utils.EaseCallAction;

public class CallCancelEvent extends BaseEvent {
    /** True when the user cancelled; false with remoteTimeout when nobody answered. */
    public boolean cancel = true;
    public boolean remoteTimeout;

    public CallCancelEvent() {
        super(EaseCallAction.CALL_CANCEL);
    }
}
