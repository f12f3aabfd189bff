package com.huawei.holosens.ui.widget;

import android.app.Dialog;

public class ShareByPasswordDialog extends Dialog {

}
