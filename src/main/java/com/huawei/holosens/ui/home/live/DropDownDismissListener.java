/*
 * When the popup closes, puts the drop-down icon back on the right of the activity's current-view
 * text; bounds are set from the drawable's minimum size because setCompoundDrawables draws nothing
 * without bounds.
 */
package com.huawei.holosens.ui.home.live;

import android.graphics.drawable.Drawable;
import android.widget.PopupWindow;

import com.huawei.holosens.R;

class DropDownDismissListener implements PopupWindow.OnDismissListener {
    public final LiveBroadActivity mActivity;

    public DropDownDismissListener(LiveBroadActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onDismiss() {
        Drawable drawable = mActivity.getDrawable(R.mipmap.ic_video_drop_down);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mActivity.mTvCurView.setCompoundDrawables(null, null, drawable, null);
    }
}
