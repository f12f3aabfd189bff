/*
 * Base for login screens. After a login response it saves the session fields to LocalStore and
 * waits for a message cleanup call to emit. It then requests account info and routes either to
 * enterprise selection or to the main screen, passing alarm extras when mAlarmId is set.
 * Verify-code responses restart a countdown through the base class handler, and login error codes
 * become toasts or a frozen-account dialog. Input helpers cover account checks, phone masking,
 * copy/paste blocking and matching a typed number against the last or SIM number. onCreate must
 * run first, because it sets mLoginViewModel, mTm and mReadPhoneNumPermission, which later methods
 * use.
 */
package com.huawei.holosens.ui.login.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.mock.MockService;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.data.model.AccountInfoBean;
import com.huawei.holosens.ui.home.data.model.LoginBean;
import com.huawei.holosens.ui.login.LoginViewModel;
import com.huawei.holosens.ui.login.LoginViewModelFactory;
import com.huawei.holosens.ui.login.data.model.Bean;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.AppLanUtil;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.functions.Action1;

import timber.log.Timber;

public class LoginBaseActivity extends BaseActivity {
  // 倒计时时间
  public int mSeconds = 60;
  /**
   * The four alarm fields are only read when routing after a successful account info response; a
   * non-empty mAlarmId selects MainActivity.startWithPush over MainActivity.start.
   */
  public String mAlarmId;
  public String mAlarmType;
  public String mAlarmDevName;
  public String mAlarmTime;
  /**
   * Chosen by SDK level in onCreate and checked by hasReadPhoneNumPerms before any call to
   * getLine1Number.
   */
  public String mReadPhoneNumPermission;
  public TelephonyManager mTm;
  /**
   * Compared with the stored user_name in handleGetAccountInfo to decide whether the enterprise
   * picker is shown.
   */
  public String mAccount;
  /**
   * Created in onCreate; handleLoginSuccess observes its account info LiveData, and the two
   * request methods post through it.
   */
  private LoginViewModel mLoginViewModel;

  private void getTimeZone() {
    Api.Imp.getAndSetTimeZone();
  }

  /**
   * 获取账户信息
   */
  private void requestAccountInfo(List<LoginBean.LoginEnterprise> enterpriseList) {
    BaseRequestParam requestParams = new BaseRequestParam();
    // The body stays empty, so the request carries only the token header built below.
    Map<String, Object> body = new LinkedHashMap<>();
    requestParams.putAll(body);
    // Reads the token that handleLoginSuccess stored just before, so this must not run ahead of
    // that write.
    String token = LocalStore.INSTANCE.getString("token");
    requestParams.putAllHeader(HeaderUtil.createHeader(token));
    String userId = LocalStore.INSTANCE.getString("user_id");
    // handleLoginSuccess has already registered the observer for this response.
    mLoginViewModel.getAccountInfo(requestParams, userId);
  }

  /**
   * Called only when the data is non-null; it overwrites the user_id saved from the login response
   * with the one from account info.
   */
  private void handleAccountInfoResponseData(ResponseData<AccountInfoBean> ui) {
    AccountInfoBean accountInfoBean = ui.getData();
    LocalStore.INSTANCE.putString("user_id", accountInfoBean.getUserId());
  }

  private void handleGetAccountInfo(
      ResponseData<AccountInfoBean> ui,
      List<LoginBean.LoginEnterprise> enterpriseList) {
    // Code 1000 is the success value this class checks for in both account info and verify-code
    // responses.
    if (ui.getCode() == 1000) {
      if (ui.getData() != null) {
        handleAccountInfoResponseData(ui);
      }
      LocalStore localStore = LocalStore.INSTANCE;

      localStore.putBoolean("logout", false);
      localStore.putString("account_info", new Gson().toJson(ui.getData()));
      dismissLoading();
      String currentEnterprirse = localStore.getString("current_enterprirse");
      // The picker opens when there are enterprises and either no current enterprise is stored or
      // the typed account differs from the stored user name. For example, two enterprises and an
      // empty current_enterprirse open the picker. An empty list was given "-1" by
      // handleLoginSuccess, so it goes to the main screen.
      if (enterpriseList != null && enterpriseList.size() > 0
          && (StringUtils.isEmpty(currentEnterprirse) || !mAccount.equals(localStore.getString("user_name")))) {
        Intent intent = new Intent(this, ChooseEnterpriseActivity.class);
        intent.putExtra("switch_from", getString(R.string.login));
        // Request code 101 is the value onActivityResult looks for.
        startActivityForResult(intent, 101);
        finish();
      } else {
        if (TextUtils.isEmpty(mAlarmId)) {
          MainActivity.start(this);
        } else {
          MainActivity.startWithPush(mActivity, mAlarmId, mAlarmType, mAlarmDevName, mAlarmTime);
        }
      }
    } else {
      dismissLoading();
      String errorStr = ErrorUtil.INSTANCE.getIVMErrorMsg(ui.getErrorCode());
      ToastUtils.show(mActivity, errorStr);
    }
  }

  public void handleVerifyCodeResponse(ResponseData<Bean> data) {
    if (data.getCode() == 1000) {
      // Removing pending WHAT_GET_VERIFY_CODE messages before resetting mSeconds keeps a repeated request from
      // running two countdowns at once.
      super.handler.removeMessages(AppConsts.WHAT_GET_VERIFY_CODE);
      mSeconds = 60;
      super.handler.sendEmptyMessage(AppConsts.WHAT_GET_VERIFY_CODE);
    } else if (data.getCode() == 21039) {
      handleAccountFrozen();
    } else {
      // The numeric code is tried first, then the string error code, then a generic unknown-error
      // text.
      if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
      } else {
        if (ErrorUtil.INSTANCE.checkIVMError(data.getErrorCode())) {
          ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(data.getErrorCode()));
        } else {
          ToastUtils.show(mActivity, getString(R.string.unknown_error));
        }
      }
    }
  }

  public void handleLoginFailure(ResponseData<LoginBean> data) {
    dismissLoading();
    // Each branch matches the string error code exactly; any other code falls through to the IVM
    // message lookup.
    if (TextUtils.equals(data.getErrorCode(), "UMS.10000015")) {
      // Truncating integer division: a lock duration of 90 gives 1 and 300 gives 5.
      int lockTime = data.getData().getLockDuration() / 60;
      ToastUtils.show(
          mActivity, getString(R.string.error_21036_format, lockTime));
    } else if (TextUtils.equals(data.getErrorCode(), "UMS.10000003")) {
      handleAccountFrozen();
    } else if (TextUtils.equals(data.getErrorCode(), "IVM.20000003")) {
      ToastUtils.show(mActivity, R.string.verify_code_error);
    } else {
      String errorMsg = ErrorUtil.INSTANCE.getIVMErrorMsg(data.getErrorCode());
      // An empty IVM message falls back to the text for code 21024, so a toast is always shown.
      if (TextUtils.isEmpty(errorMsg)) {
        errorMsg = ErrorUtil.INSTANCE.getErrorMsg(21024);
        ToastUtils.show(mActivity, errorMsg);
      } else {
        ToastUtils.show(mActivity, errorMsg);
      }
    }
  }

  /**
   * 账户被冻结
   */
  public void handleAccountFrozen() {
    // A single-button dialog in which both callbacks only dismiss it; the login screen stays open.
    TipDialog tipDialog = new TipDialog(this);
    tipDialog
        .setMessage(getResources().getString(R.string.login_fail_frozen))
        .setTitle(getResources().getString(R.string.account_has_been_frozen))
        .setSingle(true)
        .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
          @Override
          public void onPositiveClick() {
            tipDialog.dismiss();
          }

          @Override
          public void onNegativeClick() {
            tipDialog.dismiss();
          }
        });

    tipDialog.show();
  }

  /**
   * 账号登录成功处理.
   *
   * @param data 返回的数据
   * @param currentAccount 输入的账号手机号
   */
  public void handleLoginSuccess(ResponseData<LoginBean> data, String currentAccount) {
    LocalStore localStore = LocalStore.INSTANCE;
    // The session fields are written before the account info request, because requestAccountInfo
    // reads token and user_id back from LocalStore.
    localStore.putInt("finger_check_count", 4);
    localStore.putString("user_id", data.getData().getUserId());
    localStore.putBoolean("logout", false);
    localStore.putString("user_name", currentAccount);
    localStore.putString("token", data.getData().getToken());
    localStore.putString("tiken", data.getData().getTiken());
    localStore.putInt("token_expire_time", data.getData().getTokenExpiresIn());
    localStore.putInt("tiken_expire_time", data.getData().getTikenExpiresIn());
    // The save time is stored next to the two expire values so they can later be measured from
    // this moment.
    localStore.putLong("token_time", System.currentTimeMillis());
    localStore.putString("push_url", data.getData().getNewSelfPushElbUrl());

    List<LoginBean.LoginEnterprise> enterpriseList = data.getData().getEnterprises();
    // In a personal build the enterprise list from the response is cleared in place, so the
    // branches below treat it as empty.
    if (AppUtils.isPersonal() && enterpriseList != null) {
      enterpriseList.clear();
    }
    // The "-1" marker makes handleGetAccountInfo skip the enterprise picker.
    if (enterpriseList == null || enterpriseList.size() <= 0) {
      localStore.putString("current_enterprirse", "-1");
    }
    // Old observers are removed first so a repeated login does not leave several observers running
    // handleGetAccountInfo with an earlier enterpriseList.
    mLoginViewModel.getAccountInfoResponse().removeObservers(this);
    mLoginViewModel
        .getAccountInfoResponse()
        .observe(this, ui -> handleGetAccountInfo(ui, enterpriseList));
    // The account info request is sent only once the cleanup call emits a response.
    MockService.requestMsgCleanUp()
        .subscribe(
            new Action1<ResponseData>() {
              @Override
              public void call(ResponseData responseData) {
                requestAccountInfo(enterpriseList);
              }
            });
    // The time zone request is started right away, without waiting for the chain above.
    getTimeZone();
  }

  /**
   * 发送验证码.
   *
   * @param account 用户名
   * @param type 类型
   */
  public void getVerifyCode(String account, int type) {
    // LinkedHashMap keeps the fields in insertion order in the request body.
    LinkedHashMap<String, Object> body = new LinkedHashMap<>();
    body.put("account", account);
    body.put("app_lan", AppLanUtil.getAppLan(this));
    body.put("app_name", "holo");
    body.put("msg_type", type);

    BaseRequestParam requestParams = new BaseRequestParam();
    requestParams.putAll(body);

    mLoginViewModel.getVerifyCode(requestParams);
  }

  /**
   * 将输入的账号与上次登录的账号（为空时取通过TelephonyManager读取到的本机号码）做比较：
   * 两者均为11位，且前3位和后4位分别相同时，认为是匹配的，返回已保存的完整号码；
   * 否则返回输入的账号。
   */
  public String handleInputtedAccount(String currentAccount) {
    // Worked case: typed "13812345678" and last "13800005678" share prefix "138" and suffix
    // "5678", so the saved "13800005678" is returned. Any 11-character input such as "138****5678"
    // matches the same way.
    if (TextUtils.isEmpty(currentAccount)) {
      return "";
    }

    String lastLoginAccount = LocalStore.INSTANCE.getString("user_name");
    // With no last login stored, the SIM line number is used instead, which is empty without
    // permission.
    if (StringUtils.isEmpty(lastLoginAccount)) {
      lastLoginAccount = readPhoneNum();
    }
    if (StringUtils.isEmpty(lastLoginAccount)) {
      return currentAccount;
    }

    // Both values must be exactly 11 characters, or the fixed substring ranges below would not
    // apply.
    if (currentAccount.length() != 11 || lastLoginAccount.length() != 11) {
      return currentAccount;
    }

    String account1Prefix = currentAccount.substring(0, 3);
    String account2Prefix = lastLoginAccount.substring(0, 3);

    String account1Postfix = currentAccount.substring(7, 11);
    String account2Postfix = lastLoginAccount.substring(7, 11);

    if ((account1Prefix.equals(account2Prefix)) && (account1Postfix.equals(account2Postfix))) {
      return lastLoginAccount;
    }

    return currentAccount;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mLoginViewModel =
        new ViewModelProvider(this, new LoginViewModelFactory()).get(LoginViewModel.class);
    mTm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
    // API level Q and below use READ_PHONE_STATE, and later levels use READ_PHONE_NUMBERS.
    mReadPhoneNumPermission = Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q
        ? Manifest.permission.READ_PHONE_STATE
        : Manifest.permission.READ_PHONE_NUMBERS;
  }

  public void disableCopyAndPaste(EditText editText) {
    if (null == editText) {
      return;
    }

    try {
      // 禁止长按事件
      editText.setOnLongClickListener(v -> true);
      editText.setLongClickable(false);
      editText.setTextIsSelectable(false);

      // 禁止复制粘贴
      editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
          return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
          return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
          return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public boolean checkAccount(String account, TextView textView) {
    boolean isGood = true;
    // On failure it writes the error text into textView, so textView must be non-null then; on
    // success the old text is left alone.
    if (TextUtils.isEmpty(account)) {
      textView.setText(getString(R.string.input_phone_or_mail));
      isGood = false;
    } else {
      if (!RegularUtil.isEmail(account) && !RegularUtil.isMobile(account)) {
        textView.setText(getString(R.string.input_phone_or_mail_error));
        isGood = false;
      }
    }

    return isGood;
  }

  /**
   * 将手机号中间四位回换为*号.
   */
  public String encryptPhoneNum(String phoneNum) {
    // Requires at least 4 characters, or substring throws. "13812345678" becomes "138****5678",
    // and "1234567" becomes "123****4567".
    return phoneNum.substring(0, 3) + "****" + phoneNum.substring(phoneNum.length() - 4);
  }

  public boolean hasReadPhoneNumPerms() {
    return ContextCompat.checkSelfPermission(this, mReadPhoneNumPermission)
        == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Read phone number from TelephonyManager.
   */
  @SuppressLint("MissingPermission")
  public String readPhoneNum() {
    if (!hasReadPhoneNumPerms()) {
      return "";
    }

    String line1Number = "";
    // A failing getLine1Number is logged and treated as an empty number.
    try {
      line1Number = mTm.getLine1Number();
    } catch (Exception e) {
      Timber.e("exception happened when call method getLine1Number(), msg: %s", e.getMessage());
    }
    Timber.i("line1Number: %s", line1Number);

    if (TextUtils.isEmpty(line1Number)) {
      return "";
    }

    String phoneNum = "";
    // find takes the first 11-digit run that starts with 1 followed by 3 to 9, so a line number
    // with a leading country prefix such as "+8613812345678" yields "13812345678".
    Pattern pattern = Pattern.compile("1[3456789][0-9]{9}");
    Matcher matcher = pattern.matcher(line1Number);
    if (matcher.find()) {
      phoneNum = matcher.group();
      Timber.i("num read by TelephonyManager: %s", phoneNum);
    }

    return phoneNum;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // When the enterprise picker returns RESULT_OK, that result is passed on to this screen's own
    // caller and the screen closes.
    if (requestCode == 101) {
      if (resultCode == RESULT_OK) {
        setResult(RESULT_OK);
        finish();
      }
    }
  }
}
