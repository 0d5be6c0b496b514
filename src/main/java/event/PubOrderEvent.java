/*
 * Carries one target id, fixed at construction and read through getTargetId.
 */
package event;

public class PubOrderEvent {
    private final String targetId;

    public PubOrderEvent(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetId() {
        return targetId;
    }
}
