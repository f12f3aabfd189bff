/*
 * Popup menu that inflates its layout at content size, takes focus, and can be closed by an
 * outside touch.
 */
package com.huawei.holosens.ui.message.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.huawei.holosens.R;

/**
 * 消息页右上角菜单：全部已读、多选、消息设置
 */
public class MsgPopupWindow extends PopupWindow {

    public MsgPopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_msg_menu, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOutsideTouchable(true);
        // Color 0 is fully transparent, so the window draws nothing behind the inflated layout.
        setBackgroundDrawable(new ColorDrawable(0));
    }
}
