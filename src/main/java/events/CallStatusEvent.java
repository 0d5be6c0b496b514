/*
 * Carries one int status, fixed at construction and read through getStatus.
 */
package events;

public class CallStatusEvent {
    private final int status;

    public CallStatusEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
