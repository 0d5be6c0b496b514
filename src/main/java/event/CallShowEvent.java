package event;

// value is what the notice dialog shows; amount is the diamonds won.
public class CallShowEvent {
    private final int value;
    private final int amount;

    public CallShowEvent(int value, int amount) {
        this.value = value;
        this.amount = amount;
    }

    public int getValue() {
        return value;
    }
}
