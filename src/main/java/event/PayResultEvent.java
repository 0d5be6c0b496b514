/*
 * Carries one action string, fixed at construction and read through getAction.
 */
package event;

public class PayResultEvent {
    private final String action;

    public PayResultEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
