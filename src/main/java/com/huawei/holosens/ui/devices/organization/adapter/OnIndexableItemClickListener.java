package com.huawei.holosens.ui.devices.organization.adapter;

import android.view.View;

import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;

/**
 * 当某个元素被点击时回调
 */
public interface OnIndexableItemClickListener<T extends IndexableEntity> {
    /**
     * 当某个item点击时回调
     *
     * @param v    view of holder
     * @param data data of bind
     */
    void onClick(View v, T data);
}
