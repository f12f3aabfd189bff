/*
 * Base for device and channel list fragments that show a loading progress view until the list's
 * first load finishes. While the view is showing, the top bar's search and add buttons are
 * disabled, and they are enabled again when it hides. setTopBarBtn must be called before
 * showLoading for the buttons to change; without them only the progress view toggles. Subclasses
 * report through isListInitComplete when the first load is done, and after that progress updates
 * are ignored.
 */
package com.huawei.holosens.ui.devices;

import android.widget.ImageView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.widget.LoadingProgressView;

/**
 * 设备相关基础功能 Fragment
 */
public abstract class DeviceBaseFragment extends BaseFragment {
    /**
     * Delay passed to postDelayed before the progress view is hidden.
     */
    private static final int HIDE_PROGRESS_DELAY = 200;
    public LoadingProgressView loadingProgressView; //正在刷新设备/通道数据加载动画
    private ImageView mSearchBtn;
    private ImageView mAddBtn;

    //禁用按钮及其背景（搜素按钮和添加按钮）
    private void disableBtn() {
        if (mSearchBtn == null || mAddBtn == null) {
            return;
        }
        mSearchBtn.setEnabled(false);
        mSearchBtn.setImageResource(R.mipmap.icon_search_disable);
        mAddBtn.setEnabled(false);
        mAddBtn.setImageResource(R.mipmap.icon_add_disable);
    }

    //启用按钮及其背景（搜素按钮和添加按钮）
    private void enableBtn() {
        if (mSearchBtn == null || mAddBtn == null) {
            return;
        }
        mSearchBtn.setEnabled(true);
        mSearchBtn.setImageResource(R.mipmap.icon_search);
        mAddBtn.setEnabled(true);
        mAddBtn.setImageResource(R.mipmap.icon_add);
    }

    /**
     * 刷新设备/通道数据加载动画进度
     *
     * @param totalSize   目标数量
     * @param handledSize 处理完成数量
     */
    public void refreshLoadingProgress(final int totalSize, int handledSize) {
        // Once the first load is complete, later calls change neither the bar nor the buttons.
        if (isListInitComplete()) {
            return;
        }
        if (loadingProgressView == null) {
            return;
        }
        // Progress is a whole percentage, so 3 of 8 gives (int) 37.5 = 37. A total of 0 or 1 never
        // moves the bar; such calls can only trigger the hide.
        if (totalSize > 1) {
            int progress = (int) (handledSize * 100f / totalSize);
            loadingProgressView.setProgress(progress);
        }
        // A total of 0 or all items handled posts showLoading(false), which also enables the
        // buttons again. handledSize above totalSize never matches, so the view stays shown.
        if (totalSize == 0 || handledSize == totalSize) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showLoading(false);
                }
            }, HIDE_PROGRESS_DELAY);
        }
    }

    //设置搜素按钮和添加按钮
    public void setTopBarBtn(final ImageView mSearchBtn, final ImageView addBtn) {
        this.mSearchBtn = mSearchBtn;
        this.mAddBtn = addBtn;
    }

    /**
     * 显示或隐藏加载动画
     *
     * @param isShow 是否显示
     */
    public void showLoading(boolean isShow) {
        if (loadingProgressView == null) {
            return;
        }
        if (isShow) {
            disableBtn();
            loadingProgressView.show();
        } else {
            enableBtn();
            loadingProgressView.hide();
        }
    }

    /**
     * 判断设备或通道列表首次加载是否完成
     *
     * @return 是否完成首次加载
     */
    public abstract boolean isListInitComplete();
}
