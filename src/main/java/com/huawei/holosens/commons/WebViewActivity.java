package com.huawei.holosens.commons;

import android.content.Intent;
import android.os.Bundle;

/**
 * The older screens' web page viewer: the program's WebViewActivity. The older callers pass the
 * title ("web_name") as a string resource id; it is turned into its text first.
 */
public class WebViewActivity extends com.huawei.holosens.ui.common.WebViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Object title = intent.getExtras() == null ? null : intent.getExtras().get(EXTRA_WEB_NAME);
        if (title instanceof Integer) {
            intent.putExtra(EXTRA_WEB_NAME, getString((Integer) title));
        }
        super.onCreate(savedInstanceState);
    }
}
