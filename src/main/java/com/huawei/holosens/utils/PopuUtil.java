package com.huawei.holosens.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.huawei.holosens.ui.widget.MyPopupWindow;

/**
 * Popups shown next to an anchor view, their content measured so callers can place them.
 */
public class PopuUtil {
    /**
     * A drop-down popup (PopupUtil.showDropDownPopup) that dims the page behind it to alpha.
     */
    public PopupWindow initDropDownPopuWithAlpha(Activity activity, int layoutId, View anchorView, float alpha) {
        MyPopupWindow popupWindow = PopupUtil.showDropDownPopup(activity, layoutId, anchorView, alpha);
        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWindow.setBackgroundAlpha(alpha);
        return popupWindow;
    }

    /**
     * A popup whose bottom-left corner sits at the anchor's top-right corner.
     */
    public PopupWindow initDropRightUpPopu(Activity activity, int layoutId, View anchorView) {
        View contentView = View.inflate(activity, layoutId, null);
        PopupWindow popupWindow = new PopupWindow(activity);
        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] + anchorView.getWidth(),
                location[1] - contentView.getMeasuredHeight());
        return popupWindow;
    }
}
