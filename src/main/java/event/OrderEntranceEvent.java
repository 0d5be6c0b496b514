/*
 * A fieldless marker class whose type alone carries the signal.
 */
package event;

public class OrderEntranceEvent {
}
