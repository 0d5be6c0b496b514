package render;

/**
 * An adapter position handed to binding.Binder.
 */
public interface Position {
}
