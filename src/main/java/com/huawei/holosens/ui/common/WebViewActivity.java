/*
 * Opens a web page in a screen of its own. Callers go through start, or its aliases startAction
 * and launch, which put the address and title into intent extras that onCreate reads back. The
 * WebView built in onCreate is the state the other callbacks share: onBackPressed asks it for page
 * history, and onDestroy releases it.
 */
package com.huawei.holosens.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;

/**
 * Shows a web page (agreements, protocols, help documents): the "url" extra in a WebView, under
 * a top bar titled with the "web_name" extra. Back goes back in the page history first.
 */
public class WebViewActivity extends BaseActivity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_WEB_NAME = "web_name";

    private WebView mWebView;

    /**
     * Passes 0 as flags, and adding 0 leaves the intent's flags unchanged.
     */
    public static void start(Context context, String url, String title) {
        start(context, url, title, 0);
    }

    /**
     * flags are added to the intent, e.g. Intent.FLAG_ACTIVITY_REORDER_TO_FRONT.
     */
    public static void start(Context context, String url, String title, int flags) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_WEB_NAME, title);
        intent.addFlags(flags);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application context; without the flag the launch fails
        // with an exception.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Does exactly what the three-argument start does.
     */
    public static void startAction(Context context, String url, String title) {
        start(context, url, title);
    }

    /**
     * Another name for the three-argument start, with the same effect.
     */
    public static void launch(Context context, String url, String title) {
        start(context, url, title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, getIntent().getStringExtra(EXTRA_WEB_NAME), this);
        mWebView = findViewById(R.id.web_view);
        // Once a WebViewClient is set, links tapped in the page load inside this WebView and are
        // not handed to an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(EXTRA_URL);
        // If the url extra is missing, the WebView stays empty and nothing is loaded.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            // destroy frees the WebView's internal resources, and it runs before super.onDestroy.
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
