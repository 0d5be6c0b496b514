/*
 * Pairs a success flag with a message string, both fixed at construction.
 */
package event;

public class ErrorMessageEvent {
    private final boolean success;
    private final String message;

    public ErrorMessageEvent(boolean success, String message) {
        this.success = success;
        this.message = message;
    }
}
