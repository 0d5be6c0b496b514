/*
 * Carries one id string, fixed at construction and returned by getId.
 */
package event;

public class CallBusyEvent {
    private final String id;

    public CallBusyEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
