package model;

/**
 * An item that a binding.Binder shows.
 */
public interface Item {
}
