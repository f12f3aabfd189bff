/*
 * Makes a span of text clickable so that it opens WebViewActivity. The page is titled with the
 * string resource protocolNum and gets secret as its url extra. RegisterActivity creates one span
 * per agreement or privacy link and lends its mActivity to build and start the intent.
 */
package com.huawei.holosens.ui.login.activity;

import android.content.Intent;
import android.view.View;

import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.widget.ProtocolCheckDialog;

class ProtocolSpan extends ProtocolCheckDialog.NoLineClickSpan {
    public final RegisterActivity registerActivity;
    public final int protocolNum;
    public final String secret;

    public ProtocolSpan(RegisterActivity registerActivity, int protocolNum, String secret) {
        this.registerActivity = registerActivity;
        this.protocolNum = protocolNum;
        this.secret = secret;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(registerActivity.mActivity, WebViewActivity.class);
        // Brings an existing WebViewActivity to the front instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("web_name", registerActivity.mActivity.getString(protocolNum));
        intent.putExtra("url", secret);
        registerActivity.mActivity.startActivity(intent);
    }
}
