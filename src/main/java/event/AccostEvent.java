/*
 * Holds an int type and a user id, and only the user id can be read back.
 */
package event;

public class AccostEvent {
    private final int type;
    private final String userId;

    public AccostEvent(int type, String userId) {
        this.type = type;
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
