/*
 * Pairs an int type, fixed at construction, with a message that can be set later. getCount returns
 * the count field, which starts at 0.
 */
package event;

public class ChatEvent {
    private final int type;
    private String message;
    private int count;

    public ChatEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCount() {
        return count;
    }
}
