/*
 * Supplies the load-more footer for a list that uses BaseLoadMoreView. getRootView inflates
 * R.layout.view_load_more. The four state getters then look up the complete, end, fail and loading
 * child views in that layout, so the base class can show whichever one matches the current loading
 * state.
 */
package com.huawei.holosens.ui.devices.frequency;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;

import org.jetbrains.annotations.NotNull;

public final class CustomLoadMoreView extends BaseLoadMoreView {
    @NotNull
    @Override
    public View getRootView(ViewGroup parent) {
        // Passing parent with attachToRoot false gives the root layout params from parent without
        // attaching it, because the list attaches its holder views itself.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_load_more, parent, false);
    }

    @NotNull
    @Override
    public View getLoadComplete(BaseViewHolder holder) {
        // Each state getter relies on its id existing in view_load_more.
        return holder.findView(R.id.load_more_load_complete_view);
    }

    @NotNull
    @Override
    public View getLoadEndView(BaseViewHolder holder) {
        return holder.findView(R.id.load_more_load_end_view);
    }

    @NotNull
    @Override
    public View getLoadFailView(BaseViewHolder holder) {
        return holder.findView(R.id.load_more_load_fail_view);
    }

    @NotNull
    @Override
    public View getLoadingView(BaseViewHolder holder) {
        return holder.findView(R.id.load_more_loading_view);
    }
}
