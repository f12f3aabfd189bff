/*
 * Shows a bubble popup next to an anchor, with its arrow pointing up when the space below the
 * anchor fits the popup and down otherwise. Screen height and a navigation bar height delta are
 * read once at construction and reused for each fit check.
 */
package com.huawei.holosens.ui.widget;

import android.view.View;

import com.cpiz.android.bubbleview.BubblePopupWindow;
import com.cpiz.android.bubbleview.BubbleStyle;
import com.cpiz.android.bubbleview.Utils;
import com.huawei.holosens.utils.ScreenUtils;

import timber.log.Timber;

public class MyBubblePopupWindow extends BubblePopupWindow {
    private int mScreenHeight;

    private int mNavigationBarHeightDelta;

    public MyBubblePopupWindow(View contentView, BubbleStyle bubbleStyle) {
        super(contentView, bubbleStyle);
        mScreenHeight = ScreenUtils.getScreenHeight(contentView.getContext());
        Timber.d("ScreenHeight %s", mScreenHeight);
        mNavigationBarHeightDelta = getNavigationBarHeightDelta(contentView);
        Timber.d("navigationBarHeightDelta %s", mNavigationBarHeightDelta);
    }

    private static int getNavigationBarHeightDelta(View anchorView) {
        return Utils.d(anchorView);
    }

    private boolean hasEnoughHeight(View anchorView) {
        int popupWindowHeight = getContentView().getMeasuredHeight();
        int[] localRoot = new int[2];
        anchorView.getLocationOnScreen(localRoot);
        // Space from the anchor's bottom edge to the screen bottom, plus the delta. Example: a
        // screen of 2000, delta 0, anchor top 1500 and height 100 leave 400, so a 500px popup gets
        // the down arrow.
        int remain = mScreenHeight + mNavigationBarHeightDelta - (localRoot[1] + anchorView.getMeasuredHeight());
        Timber.d("remain %s", remain);
        Timber.d("popupWindowHeight %s", popupWindowHeight);
        return (remain >= popupWindowHeight);
    }

    public void showArrowAutoUpDown(View anchorView) {
        if (hasEnoughHeight(anchorView)) {
            super.showArrowTo(anchorView, BubbleStyle.ArrowDirection.Up);
        } else {
            super.showArrowTo(anchorView, BubbleStyle.ArrowDirection.Down);
        }
    }
}
