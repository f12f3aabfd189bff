package com.huawei.holosens.ui.widget.wheel;

/**
 * Wheel adapter interface
 *
 */
public interface WheelAdapter {

    /**
     * Get wheel cell contents from the specified index
     *
     * @param index the item index
     * @return the wheel cell contents or null
     */
    String getItem(int index);

    /**
     * Get count of the items in wheel view
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Get maximum length of the items in wheel view
     *
     * @return the maximum length of wheel items
     */
    int getMaximumLength();
}
