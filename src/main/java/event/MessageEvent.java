/*
 * Holds a content string and an int type. The no-argument constructor leaves content null and type
 * 0, while the other constructor sets both.
 */
package event;

public class MessageEvent {
    private String content;
    private int type;

    public MessageEvent() {
    }

    public MessageEvent(String content, int type) {
        this.content = content;
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }
}
