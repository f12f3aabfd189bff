package com.huawei.holosens.main.fragment.home;

import com.huawei.holosens.bean.HomeMenuItem;

/**
 * Told when a cell of a function grid is tapped.
 */
public interface HomeGridListener {
    void OnHomeGridClick(int position, HomeMenuItem item);
}
