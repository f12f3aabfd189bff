/*
 * Forwards the adapter's load-more request to getFaceData, which pages from the current item
 * count.
 */
package com.huawei.holosens.ui.mine.peoplemg.people;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;

class LoadMoreListener implements OnLoadMoreListener {
    public final FaceImageActivity activity;

    public LoadMoreListener(FaceImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.getFaceData();
    }
}
