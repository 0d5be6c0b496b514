// Stand-in for the call kit (an app fork of the Easemob call kit): not the real SDK (its Agora media engine cannot run here).
package com.hyphenate.easecallkit.event;

import com.hyphenate.easecallkit.utils.EaseCallAction;

/** One signalling command between caller and callee. */
public class BaseEvent {
    public EaseCallAction callAction;
    public String callId;
    public String callerDevId;
    public String calleeDevId;

    public BaseEvent(EaseCallAction callAction) {
        this.callAction = callAction;
    }
}
