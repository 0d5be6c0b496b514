/*
 * Wraps one EMMessage of the chat SDK, fixed at construction and read back by getMessage.
 */
package event;

import com.hyphenate.chat.EMMessage;

public class AnimationEvent {
    private final EMMessage message;

    public AnimationEvent(EMMessage message) {
        this.message = message;
    }

    public EMMessage getMessage() {
        return message;
    }
}
