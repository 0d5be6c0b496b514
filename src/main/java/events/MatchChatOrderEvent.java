/*
 * A fieldless marker class whose type alone carries the signal.
 */
package events;

public class MatchChatOrderEvent {
}
