/*
 * Carries one user id, set once in the constructor and read by getUserId.
 */
package event;

public class AttentionEvent {
    private final String userId;

    public AttentionEvent(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
