// Small replacement for BubbleView's BubblePopupWindow (not served): a popup window holding a
// bubble, shown next to an anchor with the arrow pointing at it.
package com.cpiz.android.bubbleview;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class BubblePopupWindow extends PopupWindow {

    private final BubbleStyle bubbleView;

    public BubblePopupWindow(View contentView, BubbleStyle bubbleView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.bubbleView = bubbleView;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelOnTouchOutside(true);
    }

    public void setCancelOnTouchOutside(boolean cancel) {
        setOutsideTouchable(cancel);
        setFocusable(cancel);
    }

    /** Shows the bubble below (arrow Up), above (Down), left (Right) or right (Left) of the anchor. */
    public void showArrowTo(View anchor, BubbleStyle.ArrowDirection direction) {
        if (bubbleView != null) {
            bubbleView.setArrowDirection(direction);
        }
        View content = getContentView();
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        content.measure(spec, spec);
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        int centerX = (anchor.getWidth() - width) / 2;
        switch (direction) {
            case Down:
                showAsDropDown(anchor, centerX, -anchor.getHeight() - height);
                break;
            case Left:
                showAsDropDown(anchor, anchor.getWidth(), -(anchor.getHeight() + height) / 2);
                break;
            case Right:
                showAsDropDown(anchor, -width, -(anchor.getHeight() + height) / 2);
                break;
            default:
                showAsDropDown(anchor, centerX, 0);
                break;
        }
    }
}
