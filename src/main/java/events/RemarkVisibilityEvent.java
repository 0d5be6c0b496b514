/*
 * Carries one visibility flag, fixed at construction and read through isVisible.
 */
package events;

public class RemarkVisibilityEvent {
    private final boolean visible;

    public RemarkVisibilityEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
