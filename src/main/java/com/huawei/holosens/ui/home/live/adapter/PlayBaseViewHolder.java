/*
 * Base holder for play cells; the adapter calls changeSize on each new holder to fit the cell to
 * the grid.
 */
package com.huawei.holosens.ui.home.live.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 实况Item基类
 *
 */
public abstract class PlayBaseViewHolder extends RecyclerView.ViewHolder {
    public PlayBaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void changeSize(int width, int height);
}
