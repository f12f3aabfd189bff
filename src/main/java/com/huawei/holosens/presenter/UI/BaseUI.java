/*
 * View contract supplying its Activity and Context and showing text messages.
 */
package com.huawei.holosens.presenter.UI;

import android.app.Activity;
import android.content.Context;

public interface BaseUI {
    Activity getActivity();
    Context getContext();
    void showMsg(String msg);
}
