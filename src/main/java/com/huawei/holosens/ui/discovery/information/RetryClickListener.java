/*
 * Forwards a tap on the retry button to the fragment's pullDownRequestData, which reloads the
 * first page or shows the offline panel again.
 */
package com.huawei.holosens.ui.discovery.information;

import android.view.View;

/**
 * 重试按钮点击事件监听器
 */
class RetryClickListener implements View.OnClickListener {
    /**
     * 对应的碎片
     */
    public final InformationFragment fragment;
    @Override
    public void onClick(View view) {
        fragment.pullDownRequestData();
    }

    public RetryClickListener(InformationFragment fragment) {
        this.fragment = fragment;
    }
}
