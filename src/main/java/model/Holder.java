package model;

/**
 * A view holder that a binding.Binder fills.
 */
public interface Holder {
}
