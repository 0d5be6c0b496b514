/*
 * Carries one target id, fixed at construction and read through getTargetId.
 */
package event;

public class ChatOrderEvent {
    private final String targetId;

    public ChatOrderEvent(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetId() {
        return targetId;
    }
}
