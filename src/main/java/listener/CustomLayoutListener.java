package listener;

/**
 * Hook for a picker's custom layout (PickerOptions.customListener); nothing calls it yet.
 */
public interface CustomLayoutListener {
}
