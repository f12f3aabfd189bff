package com.huawei.holosens.ui.home.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of the empty placeholder row of a device or channel view; it needs no binding.
 */
public class GroupEmptyVH extends RecyclerView.ViewHolder {
    public GroupEmptyVH(@NonNull View itemView) {
        super(itemView);
    }
}
