package com.huawei.holosens.ui.home.live.adapter;

import android.view.View;

import androidx.annotation.NonNull;

public class SwitchMarginViewHolder extends PlayBaseViewHolder {
    public SwitchMarginViewHolder(@NonNull View itemView) {
        super(itemView);
    }



    /**
     * Empty override, so this holder keeps its margins whenever changeSize is called.
     */
    @Override
    public void changeSize(int marginHorizontal, int marginVertical) {
    }


}
