/*
 * Single-method callback that the header and footer adapters invoke when an observer registers.
 */
package com.huawei.holosens.ui.widget.indexbarrecyclerview;

public interface DataSetObserver {
    void onChange();
}
