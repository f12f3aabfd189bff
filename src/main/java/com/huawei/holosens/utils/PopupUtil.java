/*
 * Creates and shows popups from a layout resource: one drops below an anchor view, the other is
 * placed above it at a fixed left margin. Both size to their content, use a transparent background
 * and close on outside touches. Each method returns the shown window so the caller can dismiss it.
 */
package com.huawei.holosens.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.huawei.holosens.ui.widget.MyPopupWindow;

public class PopupUtil {
    public static MyPopupWindow showDropDownPopup(Activity activity, int layoutId, View anchorView, float alpha) {
        View contentView = View.inflate(activity, layoutId, null);
        MyPopupWindow mPopupWindow = new MyPopupWindow(activity);
        mPopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        // Being focusable lets the popup take key events such as back, which also dismisses it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundAlpha(1.0F);
        mPopupWindow.showAsDropDown(anchorView);

        return mPopupWindow;
    }

    public static PopupWindow showPopupAtBottom(Activity activity, int layoutId, View anchorView) {
        View contentView = View.inflate(activity, layoutId, null);
        int[] location = new int[2]; //0.x  1.y
        anchorView.getLocationOnScreen(location);
        PopupWindow mPopupWindow = new PopupWindow(activity);
        mPopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        // The popup is not shown yet, so the content is measured by hand to learn its height.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int height = mPopupWindow.getContentView().getMeasuredHeight();

        // The top edge is the anchor's screen y minus the content height, so the popup ends at the
        // anchor's top edge: an anchor at y 1500 with 300 px of content puts the popup at y 1200.
        mPopupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, ScreenUtils.getLeftMargin(), location[1] - height);

        return mPopupWindow;
    }
}
