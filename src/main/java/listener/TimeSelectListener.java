package listener;

/**
 * Time picker result callback (PickerOptions.timeSelectListener); nothing calls it yet.
 */
public interface TimeSelectListener {
}
