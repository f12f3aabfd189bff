/*
 * Popup menu for the home screen. The constructor inflates the menu layout, makes the window
 * focusable and dismissible by touches outside it, and gives it a transparent background. For the
 * personal version it hides the account and group rows and shows the view-switch and all-read
 * rows. show() caps the menu's height so it does not run past the tab bar.
 */
package com.huawei.holosens.ui.home;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.AppUtils;

public class HomePopupWindow extends PopupWindow {
    /**
     * Starts true; this class only stores and returns it.
     */
    private boolean mEnableClickSetTop = true;

    public HomePopupWindow(Context context) {
        super(context);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));

        View view = LayoutInflater.from(context).inflate(R.layout.home_popup_dialog, null, false);
        if (AppUtils.isPersonalVersion()) {
            view.findViewById(R.id.home_to_switch_account).setVisibility(View.GONE);
            view.findViewById(R.id.iv_home_to_switch_account).setVisibility(View.GONE);
            view.findViewById(R.id.home_to_add_group).setVisibility(View.GONE);
            view.findViewById(R.id.iv_home_to_switch_view).setVisibility(View.VISIBLE);
            view.findViewById(R.id.home_to_switch_view).setVisibility(View.VISIBLE);
            view.findViewById(R.id.home_to_all_read).setVisibility(View.VISIBLE);
        }
        setContentView(view);
    }

    /**
     * Whether chats may be set on top from the list while this menu is in use; the large view
     * turns it off.
     */
    public void setEnableClickSetTop(boolean enableClickSetTop) {
        mEnableClickSetTop = enableClickSetTop;
    }

    public boolean isEnableClickSetTop() {
        return mEnableClickSetTop;
    }

    /**
     * Drops the menu below the anchor, no taller than the space above the tab bar whose top
     * (on screen) is given.
     */
    public void show(View anchor, int tabTop) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Space between the anchor's bottom edge and the tab bar. For example, tabTop 2000 with an
        // anchor at y 200 and 100 tall gives 1700.
        int room = tabTop - location[1] - anchor.getHeight();
        View content = getContentView();
        // Measures the content with no size limit to get its full natural height.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Continuing the example, content 1800 tall is capped at 1700. A room of 0 or less, with
        // the anchor at or below the tab bar, leaves the menu at wrap content.
        if (room > 0 && content.getMeasuredHeight() > room) {
            setHeight(room);
        } else {
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The height is set before showing so the drop-down uses it.
        showAsDropDown(anchor);
    }
}
