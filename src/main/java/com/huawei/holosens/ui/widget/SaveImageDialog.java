package com.huawei.holosens.ui.widget;

import android.app.Dialog;

public class SaveImageDialog extends Dialog {

}
