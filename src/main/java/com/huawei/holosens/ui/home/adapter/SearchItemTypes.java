/*
 * Enumerates search result categories, each tied to a fixed integer code from 0 to 6 that getValue
 * returns.
 */
package com.huawei.holosens.ui.home.adapter;

/**
 * 搜索结果类型
 *
 */
public enum SearchItemTypes {
    ALARM(0),
    LIVE(1),
    RECORD(2),
    SHARE(3),
    TASK(4),
    SPOT(5),
    UNKNOWN(6);
    private final int value;

    SearchItemTypes(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
