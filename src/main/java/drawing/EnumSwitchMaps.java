/*
 * Declares an empty final class with no fields or methods.
 */
package drawing;

public final class EnumSwitchMaps {

}
