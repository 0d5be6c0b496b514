/*
 * Holds one related flag, fixed at construction.
 */
package event;

public class TalkRelationEvent {
    private final boolean related;

    public TalkRelationEvent(boolean related) {
        this.related = related;
    }
}
