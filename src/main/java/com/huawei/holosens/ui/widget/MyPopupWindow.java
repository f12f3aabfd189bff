package com.huawei.holosens.ui.widget;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup that can dim the page behind it; the page's brightness returns when it is dismissed.
 */
public class MyPopupWindow extends PopupWindow {
    private final Activity mActivity;

    public MyPopupWindow(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    /**
     * Alpha of the page behind, 1.0 for none.
     */
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = alpha;
        mActivity.getWindow().setAttributes(params);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        setBackgroundAlpha(1.0F);
    }
}
