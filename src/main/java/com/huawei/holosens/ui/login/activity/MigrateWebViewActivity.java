/*
 * Runs an account-upgrade flow. It reads a state, a migrate token and a user id from the launching
 * intent, stores the token, and fetches the account so its name and a masked phone can be shown.
 * The user then requests and enters a verification code. Once the server confirms the code, a
 * WebView loads a migration page built from those three values. The activity ends with RESULT_OK
 * or RESULT_CANCELED depending on which of two fixed URLs the page navigates to. A handler message
 * loop, driven by a shared countdown, keeps the get-code button disabled until the resend wait
 * ends.
 */
package com.huawei.holosens.ui.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.data.model.AccountInfoBean;
import com.huawei.holosens.ui.home.data.model.CheckVerificationCodeBean;
import com.huawei.holosens.ui.login.LoginViewModel;
import com.huawei.holosens.ui.login.LoginViewModelFactory;
import com.huawei.holosens.ui.login.utils.VerifyCodeDownCount;
import com.huawei.holosens.utils.AppLanUtil;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.RespDialogListener;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.secure.android.common.ssl.WebViewSSLCheck;

import java.util.Locale;

import timber.log.Timber;

public class MigrateWebViewActivity extends BaseActivity {
  private HwAccountViewModel hwAccountViewModel;
  private LoginViewModel loginViewModel;
  private WebView webView;
  private View accountVerificationView;
  private View identityVerificationView;
  private View secondConfirmView;
  private TextView phoneText;
  private TextView identitySureText;
  private TextView verifyCodeText;
  private EditText verifyCodeInput;
  private TextView accountText;
  private TextView noticeText;
  /**
   * state, migrateToken and userId are copied from the intent extras in onCreate and are used
   * unchanged to build the migration URL.
   */
  private String state;
  private String migrateToken;
  private String userId;
  /**
   * Set only when the close button opens the second-confirm view. It records whether the
   * account-verification panel was already visible at that moment, and onGoOnClick uses it to go
   * back to the identity step or just hide the panel.
   */
  private boolean secondConfirmShown = false;

  /**
   * The extra keys must match the ones read in onCreate. The caller receives the outcome in
   * onActivityResult under requestCode, as RESULT_OK or RESULT_CANCELED.
   */
  public static void startMigrateActivity(Activity activity, String state, String migrateToken,
      String userId, int requestCode) {
    Intent intent = new Intent(activity, MigrateWebViewActivity.class);
    intent.putExtra("state", state);
    intent.putExtra("migrateToken", migrateToken);
    intent.putExtra("userId", userId);
    activity.startActivityForResult(intent, requestCode);
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_migrate_web_view);
    getTopBar().setTopBarInfo(
        R.drawable.ic_icon_24px_common_icon_close,
        -1,
        R.string.account_upgrade,
        this);

    hwAccountViewModel =
        new ViewModelProvider(this, new HwAccountModelFactory()).get(HwAccountViewModel.class);
    loginViewModel =
        new ViewModelProvider(this, new LoginViewModelFactory()).get(LoginViewModel.class);
    webView = findViewById(R.id.hwid_auth_webView);
    accountVerificationView = findViewById(R.id.include_account_verification);
    identityVerificationView = findViewById(R.id.dialog_identity_verification);
    secondConfirmView = findViewById(R.id.dialog_second_confirm);
    phoneText = findViewById(R.id.tv_phone);
    identitySureText = findViewById(R.id.tv_identity_sure);
    verifyCodeText = findViewById(R.id.tv_verify_code);
    verifyCodeInput = findViewById(R.id.et_verify_code);
    accountText = findViewById(R.id.tv_account);
    noticeText = findViewById(R.id.tv_notice);
    // Html.fromHtml renders the markup held in the hint string resource rather than showing the
    // tags as text.
    noticeText.setText(Html.fromHtml(ResUtils.getString(R.string.account_transfer_hint)));

    verifyCodeInput.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The confirm button enables once the input reaches six characters. For example, a fifth
        // character keeps it disabled and a sixth enables it. Longer input is not trimmed.
        identitySureText.setEnabled(s.length() >= 6);
      }

      @Override public void afterTextChanged(Editable editable) {

      }
    });

    state = getIntent().getStringExtra("state");
    migrateToken = getIntent().getStringExtra("migrateToken");
    userId = getIntent().getStringExtra("userId");
    // This loading dialog stays up until onAccountInfoResult dismisses it through
    // RespDialogListener.
    showLoading(false);
    // The migrate token is written to LocalStore before the account fetch starts.
    LocalStore.INSTANCE.saveToken(migrateToken);

    // The observer is registered before fetchAccountInfo, so the fetch result is delivered to
    // onAccountInfoResult.
    hwAccountViewModel.accountInfoLiveData.observe(this, this::onAccountInfoResult);
    hwAccountViewModel.fetchAccountInfo(userId);
    observeViewModels();
  }

  /**
   * Without account info nothing can proceed, so any failure shows the error, returns
   * RESULT_CANCELED and closes. On success, the masked phone is derived from the account string
   * itself.
   */
  private void onAccountInfoResult(ResponseData<AccountInfoBean> data) {
    dismissLoading(new RespDialogListener<AccountInfoBean>(data) {
      @Override public void onResult() {
        ResponseData<AccountInfoBean> data = getResponseData();
        if (data.isSuccess()) {
          AccountInfoBean accountInfo = data.getData();
          accountText.setText(accountInfo.getAccount());
          phoneText.setText(StringUtils.maskPhone(accountInfo.getAccount()));
        } else {
          showErrorToastIfNeed(data);
          setResult(RESULT_CANCELED);
          finish();
        }
      }
    });
  }

  private void observeViewModels() {
    loginViewModel.getVerifyCodeResponse()
        .observe(this, (Observer<ResponseData>) this::onGetVerifyCodeResult);
    loginViewModel.getCheckVerifyCodeResult()
        .observe(MigrateWebViewActivity.this,
            new Observer<ResponseData<CheckVerificationCodeBean>>() {
              @Override public void onChanged(ResponseData<CheckVerificationCodeBean> data) {
                dismissLoading(new RespDialogListener<CheckVerificationCodeBean>(data) {
                  @Override public void onResult() {
                    ResponseData<CheckVerificationCodeBean> data = getResponseData();
                    // A server failure clears the typed code. A wrong but well-formed code only
                    // shows a toast and keeps the input. A correct code reveals the WebView and
                    // loads the migration page.
                    if (data.isSuccess()) {
                      if (data.getData().isCorrect()) {
                        webView.setVisibility(View.VISIBLE);
                        loadMigrationPage();
                      } else {
                        ToastUtils.showToastRes(MigrateWebViewActivity.this.activity,
                            R.string.verification_code_error);
                      }
                    } else {
                      verifyCodeInput.setText("");
                      showErrorToastIfNeed(data);
                    }
                  }
                });
              }
            });
  }

  private void onGetVerifyCodeResult(ResponseData result) {
    dismissLoading();
    if (result.isSuccess()) {
      // The toast text is the send-to string, then "86 ", then the masked account. Locale.ROOT
      // keeps the plain concatenation independent of the device locale.
      ToastUtils.showToast(this, String.format(Locale.ROOT, "%s%s",
          getString(R.string.verify_code_send_to) + "86 ",
          StringUtils.maskPhone(accountText.getText().toString())));
      String accountName = accountText.getText().toString();
      // The countdown is keyed by account name and type 3, the same pair that onHandler reads
      // back. The same type 3 is passed to getVerifyCode and checkVerifyCode.
      VerifyCodeDownCount.INSTANCE.start(accountName, 3);
      // WHAT_GET_VERIFY_CODE: countdown refresh message
      handler.removeMessages(AppConsts.WHAT_GET_VERIFY_CODE);
      handler.sendEmptyMessage(AppConsts.WHAT_GET_VERIFY_CODE);
    } else {
      showErrorToast(result, ResUtils.getString(R.string.unknown_error));
    }
  }

  /**
   * Runs only after the code check succeeds. It attaches the clients, configures the settings, and
   * loads the personal or enterprise transfer URL.
   */
  private void loadMigrationPage() {
    webView.setWebViewClient(new MyWebViewClient());
    webView.setWebChromeClient(new AuthWebChromeClient());
    WebSettings webSettings = webView.getSettings();
    String userAgent = webSettings.getUserAgentString();
    // The extra user-agent tokens and the package name are appended to the platform's default
    // string, not replacing it.
    webSettings.setUserAgentString(
        userAgent + "; bsAppInvokeMigrate; holosensGrayTest; app=" + getPackageName());
    // 设置与Js交互;支持js
    webSettings.setJavaScriptEnabled(true);
    // 禁用文件访问
    webSettings.setAllowFileAccess(false);
    // 不支持缩放
    webSettings.setSupportZoom(false);
    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    webSettings.setUseWideViewPort(true);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    // 禁用地理位置
    webSettings.setGeolocationEnabled(false);
    // 禁用访问 ContentProvider 中的数据
    webSettings.setAllowContentAccess(false);
    webSettings.setDomStorageEnabled(true);
    // Removes these named JavaScript interfaces from the WebView before any page is loaded.
    webView.removeJavascriptInterface("searchBoxJavaBridge_");
    webView.removeJavascriptInterface("accessibility");
    webView.removeJavascriptInterface("accessibilityTraversal");

    String serviceArray =
        "https://application.portal.example;https://203.0.113.10;https://api.cloud.example";
    // Splitting on ';' gives three entries, and index 2, the third one, is the base URL for both
    // paths.
    String[] services = serviceArray.split(";");
    String transUrl;
    String baseUrl = services[2];
    // Only the path differs between the two branches. For example, with state "s", token "t" and
    // user "u", the personal branch yields baseUrl +
    // "/v1/operation/html/person/trans?state=s&token=t&user_id=u". The values are concatenated
    // without URL encoding.
    if (AppUtils.isPersonal()) {
      transUrl = baseUrl
          + "/v1/operation/html/person/trans?state="
          + state
          + "&token="
          + migrateToken
          + "&user_id="
          + userId;
    } else {
      transUrl = baseUrl
          + "/v1/operation/html/enterprise/trans?state="
          + state
          + "&token="
          + migrateToken
          + "&user_id="
          + userId;
    }
    webView.loadUrl(transUrl);
  }

  @Override public void onBackPressed() {
    // Back first steps through the WebView history. Only when there is none does it cancel and
    // close. The null check covers calls after onDestroy.
    if (webView != null && webView.canGoBack()) {
      Timber.d("var1 : %s", webView.getUrl());
      webView.goBack();
    } else {
      setResult(RESULT_CANCELED);
      super.onBackPressed();
    }
  }

  @SingleClick public void onCancelClick(View view) {
    clearVerifyCodeInput();
  }

  @Override public void onClick(View v) {
    // This id is the top bar's left close icon. When the WebView is showing, it acts as back.
    // Otherwise it opens the second-confirm view over the verification panel.
    if (v.getId() == R.id.event_track_fl_left) {
      if (webView.getVisibility() == View.VISIBLE) {
        onBackPressed();
      } else {
        // Visibility is read before the next line forces the panel visible, so the flag reflects
        // the state before the close click.
        secondConfirmShown = accountVerificationView.getVisibility() == View.VISIBLE;
        accountVerificationView.setVisibility(View.VISIBLE);
        identityVerificationView.setVisibility(View.GONE);
        secondConfirmView.setVisibility(View.VISIBLE);
      }
    }
  }

  public void onGetVerifyCode(View view) {
    hideKeyboard(verifyCodeInput);
    String accountValue = accountText.getText().toString();
    showLoading(false);
    loginViewModel.getVerifyCode(accountValue, 3, AppLanUtil.getAppLan(this));
  }

  @SingleClick public void onGiveUpUpgradeClick(View view) {
    onBackPressed();
  }

  @SingleClick public void onGoOnClick(View view) {
    // If the panel was open before the close click, this restores the identity-verification step.
    // Otherwise it just hides the panel that the close click had opened.
    if (secondConfirmShown) {
      accountVerificationView.setVisibility(View.VISIBLE);
      identityVerificationView.setVisibility(View.VISIBLE);
      secondConfirmView.setVisibility(View.GONE);
    } else {
      accountVerificationView.setVisibility(View.GONE);
    }
  }

  /**
   * Opens the identity-verification step and hides the second-confirm view.
   */
  @SingleClick public void onPickAccountClick(View view) {
    accountVerificationView.setVisibility(View.VISIBLE);
    identityVerificationView.setVisibility(View.VISIBLE);
    secondConfirmView.setVisibility(View.GONE);
  }

  @SingleClick public void onSureClick(View view) {
    showLoading(false);

    String accountValue = accountText.getText().toString();
    String code = verifyCodeInput.getText().toString();

    // The result arrives in the check-verify-code observer set up in observeViewModels, which also
    // dismisses this loading dialog.
    loginViewModel.checkVerifyCode(accountValue, code, 3);
  }

  /**
   * Also hides the whole verification panel, so cancelling discards the typed code and leaves the
   * main screen.
   */
  private void clearVerifyCodeInput() {
    hideKeyboard(verifyCodeInput);
    verifyCodeInput.setText("");
    accountVerificationView.setVisibility(View.GONE);
  }

  /**
   * Being static, this client holds no reference to the activity. It only logs console messages
   * and titles and otherwise defers to the default behaviour.
   */
  private static class AuthWebChromeClient extends WebChromeClient {
    @Override public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
      Timber.d("onConsoleMessage: message = %s", consoleMessage.message());
      Timber.d("onConsoleMessage: sourceId = %s", consoleMessage.sourceId());
      Timber.d("onConsoleMessage: lineNumber = %s", consoleMessage.lineNumber());
      Timber.d("onConsoleMessage: messageLevel = %s", consoleMessage.messageLevel());
      return super.onConsoleMessage(consoleMessage);
    }

    @Override public void onProgressChanged(WebView view, int newProgress) {
      super.onProgressChanged(view, newProgress);
    }

    @Override public void onReceivedTitle(WebView view, String title) {
      super.onReceivedTitle(view, title);
      Timber.d("enter onReceivedTitle");
      Timber.d("enter onReceivedTitle : %s", title);
    }
  }

  @Override public void onPause() {
    super.onPause();
    if (webView != null) {
      webView.onPause();
    }
  }

  @Override public void onResume() {
    super.onResume();
    if (webView != null) {
      webView.onResume();
    }
  }

  /**
   * After the WebView is stopped, cleared and destroyed, the field is set to null. The null checks
   * in onPause, onResume and onBackPressed then skip it.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    if (webView != null) {
      webView.stopLoading();
      webView.setVisibility(View.GONE);
      webView.removeAllViews();
      webView.clearFormData();
      webView.clearHistory();
      webView.destroy();
      webView = null;
    }
  }

  private class MyWebViewClient extends WebViewClient {
    @Override public void onPageFinished(WebView view, String url) {
      Timber.e("onPageFinished-");
      super.onPageFinished(view, url);
    }

    @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
    }

    @Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      Timber.e("is joint debug. need do handler.process");
      // The SSL error decision is handed to WebViewSSLCheck.a together with the handler, the error
      // and the activity. This client makes no choice itself.
      WebViewSSLCheck.a(handler, error, MigrateWebViewActivity.this.activity);
    }

    @Nullable @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
      // the query may carry the migrate token, so it is left out of the log
      String resourceRequest = request.getUrl().buildUpon().clearQuery().build().toString();
      Timber.d("web resource request : %s", resourceRequest);
      return super.shouldInterceptRequest(view, request);
    }

    @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
      Timber.e("shouldOverrideUrlLoading");
      Timber.e("enter shouldOverrideUrlLoading url: %s, service : %s, fail url : %s", url,
          "https://console.cloud.example/portal/login",
          "https://console.cloud.example/migrate/fail");
      // Only these two exact URLs end the activity: the portal login page returns RESULT_OK and
      // the migrate fail page returns RESULT_CANCELED. Their navigation is cancelled; any other
      // URL is left to the web view to load.
      if ("https://console.cloud.example/portal/login".equals(url)) {
        setResult(RESULT_OK);
        finish();
      } else if ("https://console.cloud.example/migrate/fail".equals(url)) {
        setResult(RESULT_CANCELED);
        finish();
      } else {
        return false;
      }
      return true;
    }
  }

  /**
   * Each tick recomputes the remaining seconds for the account. For example, with 3 seconds left,
   * the button is disabled, gray and shows the try-again text with 3, and another tick is posted
   * for 1000 ms later. Once the count reaches 0 or less, the button is enabled, turns blue, shows
   * the re-request text, and no further tick is posted, which ends the loop.
   */
  @Override public void onHandler(int what, int arg1, int arg2, Object param) {
    //发送消息获取验证码
    if (what == AppConsts.WHAT_GET_VERIFY_CODE) {
      long countDown =
          VerifyCodeDownCount.INSTANCE.getRemainingSeconds(accountText.getText().toString(), 3);
      if (countDown <= 0) {
        verifyCodeText.setEnabled(true);
        verifyCodeText.setTextColor(
            ResUtils.getColor(com.huawei.holosens.R.color.blue_23));
      } else {
        verifyCodeText.setEnabled(false);
        verifyCodeText.setTextColor(
            ResUtils.getColor(com.huawei.holosens.R.color.gray_66_99));
      }
      if (countDown <= 0) {
        verifyCodeText.setText(getString(R.string.get_verify_code_re));
      } else {
        verifyCodeText.setText(getString(R.string.try_again_verify_code, countDown));
        handler.sendEmptyMessageDelayed(AppConsts.WHAT_GET_VERIFY_CODE, 1000);
      }
    }
  }
}
