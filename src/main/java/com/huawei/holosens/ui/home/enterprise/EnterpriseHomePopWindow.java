package com.huawei.holosens.ui.home.enterprise;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.huawei.holosens.R;

/**
 * Drop-down of the enterprise home's add button: add a device (tv_add_device) or a device
 * group (rl_add_device_org). The fragment sets the click listeners on the content view.
 */
public class EnterpriseHomePopWindow extends PopupWindow {

    public EnterpriseHomePopWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_enterprise_home_add, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background set and outside touch enabled, a tap outside the popup dismisses it.
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
    }
}
