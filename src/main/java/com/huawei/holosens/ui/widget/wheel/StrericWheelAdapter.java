package com.huawei.holosens.ui.widget.wheel;

/**
 * The simple String wheelview adapter
 *
 */
public class StrericWheelAdapter implements WheelAdapter {
    /**
     * Store all displayed values.
     */
    private String[] strContents;

    /**
     * constructor
     *
     * @param strContents Store all displayed values
     */
    public StrericWheelAdapter(String[] strContents) {
        // The array is held as given, not copied; changes made to it later by the caller show up
        // in the wheel.
        this.strContents = strContents;
    }

    @Override
    public String getItem(int itemIndex) {
        // Out-of-range indexes return null rather than throwing, so callers must handle null for
        // positions past either end.
        if (itemIndex >= 0 && itemIndex < getItemsCount()) {
            return strContents[itemIndex];
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // Requires a non-null array.
        return strContents.length;
    }

    /**
     * get all values
     * @return strContents all values.
     */
    public String[] getStrContents() {
        return strContents;
    }

    /**
     * set all values
     * @param strContents all values.
     */
    public void setStrContents(String[] strContents) {
        this.strContents = strContents;
    }

    @Override
    public int getMaximumLength() {
        // Fixed at 5 whatever the contents are.
        return 5;
    }
}
