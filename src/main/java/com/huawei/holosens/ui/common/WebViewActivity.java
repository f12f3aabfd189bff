package com.huawei.holosens.ui.common;

import com.huawei.holosens.ui.base.BaseActivity;

public class WebViewActivity extends BaseActivity {

}
