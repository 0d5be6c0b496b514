/*
 * Has no fields or methods, so an instance signals only through its type.
 */
package event;

public class CrashEvent {
}
