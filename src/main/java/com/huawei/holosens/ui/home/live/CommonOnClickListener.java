package com.huawei.holosens.ui.home.live;

import android.view.View;

/**
 * A click listener that keeps the item it was bound with.
 */
public abstract class CommonOnClickListener<T> implements View.OnClickListener {
    private final T data;

    public CommonOnClickListener(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
