/*
 * Holds a passed flag and a reason string, both fixed at construction.
 */
package event;

public class CertificationResultEvent {
    private final boolean passed;
    private final String reason;

    public CertificationResultEvent(boolean passed, String reason) {
        this.passed = passed;
        this.reason = reason;
    }
}
