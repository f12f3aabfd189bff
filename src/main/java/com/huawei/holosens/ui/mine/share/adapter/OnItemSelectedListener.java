package com.huawei.holosens.ui.mine.share.adapter;

/**
 * <p> Description: 点击子项的监听器</p>
 */
public interface OnItemSelectedListener {
    /**
     * 超出分享上限。提示用户最多分享100路。
     */
    void ShowMaxToast();
}
