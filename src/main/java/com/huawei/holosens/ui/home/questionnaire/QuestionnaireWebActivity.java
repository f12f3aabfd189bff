/*
 * Shows a web-based survey page inside a WebView and submits its answers through a view model.
 * onCreate enables JavaScript and DOM storage, registers a QuestionnaireAndroidToJs bridge under
 * the name "javaObj", and loads the intent's resource_url with the stored user_id appended.
 * submitSurvey pairs a survey string with the resource_id from the intent and passes both to the
 * view model. The observer registered in initMvvm handles the reply: it notifies the page and
 * closes the screen on success, or shows an error toast. initMvvm must run before submitSurvey can
 * be called.
 */
package com.huawei.holosens.ui.home.questionnaire;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

import timber.log.Timber;

public class QuestionnaireWebActivity extends BaseActivity {
    private String mUrl;
    private WebView mWebView;
    private long mResourceId;
    private QuestionnaireViewModel mQuestionnaireViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire_web);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, "\u6ee1\u610f\u5ea6\u95ee\u5377",
                this);
        initMvvm();
        mWebView = findViewById(R.id.test);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        mWebView.addJavascriptInterface(new QuestionnaireAndroidToJs(this), "javaObj");
        mUrl = getIntent().getStringExtra("resource_url");
        mUrl += "?user_id=" + LocalStore.INSTANCE.getString("user_id");
        // A missing extra gives 0, which submitSurvey then sends as the resource id.
        mResourceId = getIntent().getLongExtra("resource_id", 0L);
        mWebView.loadUrl(mUrl);
    }

    private void initMvvm() {
        mQuestionnaireViewModel = new ViewModelProvider(this, new QuestionnaireViewModelFactory()).
                get(QuestionnaireViewModel.class);
        mQuestionnaireViewModel.getSubmitSurveyResponse().observe(this,
                response -> {
                    // Only code 1000 counts as success; any other code is handled by the error
                    // branch below.
                    if (response.getCode() == 1000) {
                        ToastUtils.show(mActivity, R.string.feedback_success);
                        // The page's notifySubmitSuccess function runs before finish(); its return
                        // value is only logged.
                        mWebView.evaluateJavascript("javascript:notifySubmitSuccess()", value ->
                                Timber.i("h5 back value: %s", value));
                        // 表示用户已提交过反馈
                        LocalStore.INSTANCE.putBoolean("first_show_activity_dialog", false);
                        finish();
                    } else {
                        // Only error codes that checkIVMError recognises get a toast; any other
                        // failure is just logged.
                        if (ErrorUtil.INSTANCE.checkIVMError(response.getErrorCode())) {
                            ToastUtils.show(this, ErrorUtil.INSTANCE.getIVMErrorMsg(response.getErrorCode()));
                        } else {
                            Timber.d("unknown condition");
                        }
                    }
                });
    }

    public void submitSurvey(String surveyList) {
        // Calling this before initMvvm has run would hit a null view model.
        mQuestionnaireViewModel.submitSurvey(mResourceId, surveyList);
    }
}
