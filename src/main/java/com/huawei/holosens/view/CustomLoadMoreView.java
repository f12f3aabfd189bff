/*
 * Acts as a load-more footer by handing each of the five view requests to one private instance of
 * the footer in ui.devices.frequency. That footer is final, so this class wraps it instead of
 * subclassing it.
 */
package com.huawei.holosens.view;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * The older screens' name for the program's load-more footer
 * {@link com.huawei.holosens.ui.devices.frequency.CustomLoadMoreView}, which is final: each view
 * comes from it.
 */
public class CustomLoadMoreView extends BaseLoadMoreView {
    /**
     * Created together with this footer and kept for its whole life, so every request goes to the
     * same delegate instance.
     */
    private final com.huawei.holosens.ui.devices.frequency.CustomLoadMoreView mView =
            new com.huawei.holosens.ui.devices.frequency.CustomLoadMoreView();

    @Override
    public View getRootView(ViewGroup parent) {
        return mView.getRootView(parent);
    }

    @Override
    public View getLoadComplete(BaseViewHolder holder) {
        return mView.getLoadComplete(holder);
    }

    @Override
    public View getLoadEndView(BaseViewHolder holder) {
        return mView.getLoadEndView(holder);
    }

    @Override
    public View getLoadFailView(BaseViewHolder holder) {
        return mView.getLoadFailView(holder);
    }

    @Override
    public View getLoadingView(BaseViewHolder holder) {
        return mView.getLoadingView(holder);
    }
}
