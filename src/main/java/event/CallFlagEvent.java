/*
 * Carries one boolean flag, fixed at construction and read through getFlag.
 */
package event;

public class CallFlagEvent {
    private final boolean flag;

    public CallFlagEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
