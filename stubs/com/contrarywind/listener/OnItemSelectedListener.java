// Small replacement for WheelView's selection listener (com.contrarywind.listener, not served).
package com.contrarywind.listener;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
