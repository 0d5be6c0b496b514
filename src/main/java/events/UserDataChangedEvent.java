/*
 * Has no fields or methods, so an instance signals only through its type.
 */
package events;

public class UserDataChangedEvent {
}
