/*
 * Holds one active flag, fixed at construction.
 */
package event;

public class ChatStateEvent {
    private final boolean active;

    public ChatStateEvent(boolean active) {
        this.active = active;
    }
}
