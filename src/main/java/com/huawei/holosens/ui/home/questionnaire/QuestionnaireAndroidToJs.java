/*
 * Lets the questionnaire web page's JavaScript call back into the hosting activity, either to show
 * a toast message or to hand over survey data for submission.
 */
package com.huawei.holosens.ui.home.questionnaire;

import android.webkit.JavascriptInterface;

import com.huawei.holosens.utils.ToastUtils;

/**
 * Js调用Android 或者H5与Android进行交互
 */
public class QuestionnaireAndroidToJs {

    private QuestionnaireWebActivity context;

    public QuestionnaireAndroidToJs(QuestionnaireWebActivity context) {
        this.context = context;
    }

    @JavascriptInterface
    public void notify(String msg) {
        ToastUtils.show(context, msg);
    }

    @JavascriptInterface
    public void submit(String data) {
        context.submitSurvey(data);
    }
}
