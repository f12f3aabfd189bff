/*
 * Wraps a list so that lookups return a HoloOptional, which is empty when ArrayUtil.isValidIndex
 * rejects the position or when the element there is null.
 */
package com.huawei.holosens.utils;

import java.util.List;

public final class ArrayWrap<T> {
    public final List<T> items;

    public ArrayWrap(List<T> items) {
        this.items = items;
    }

    public HoloOptional<T> getItemAt(int position) {
        return ArrayUtil.isValidIndex(items, position) ? HoloOptional.ofNullable(items.get(position)) : HoloOptional.empty();
    }

    public List<T> getItems() {
        return items;
    }
}
