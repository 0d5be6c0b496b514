// Stand-in for Android-PickerView's item interface (com.contrarywind:wheelview): not the real library.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
