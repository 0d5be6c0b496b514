package render;

/**
 * A view type handed to binding.Binder.
 */
public interface ViewType {
}
