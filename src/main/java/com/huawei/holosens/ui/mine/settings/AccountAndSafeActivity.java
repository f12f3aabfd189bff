/*
 * Account and security settings screen. Clicks open the password, login-device and logout screens,
 * toggle a fingerprint-unlock preference stored under "finger_on", and toggle a snapshot-taking
 * switch through a view model. Turning fingerprint on shows a dialog and starts authentication.
 * Its callback drives the success, failure-count, error and lockout handlers, and only the success
 * handler stores true. The snapshot switch state is fetched at creation and changed only by the
 * LiveData observers registered in initIVVM. The authentication handlers share
 * mCancellationSignal, mFingerDialog and retryTimes.
 */
package com.huawei.holosens.ui.mine.settings;

import android.app.Service;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.other.SnapshotSwitchStateBean;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.mine.settings.logindevicemanage.LoginDeviceManageActivity;
import com.huawei.holosens.ui.mine.settings.logout.LogoutActivity;
import com.huawei.holosens.ui.mine.settings.modifypassword.ModifyPasswordActivity;
import com.huawei.holosens.ui.mine.settings.snapshottaking.SnapshotTakingViewModel;
import com.huawei.holosens.ui.mine.settings.snapshottaking.SnapshotTakingViewModelFactory;
import com.huawei.holosens.ui.widget.FingerCheckDialog;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.FingerUtil;
import com.huawei.holosens.utils.PhoneInfoCheck;
import com.huawei.holosens.utils.ToastUtils;

public class AccountAndSafeActivity extends BaseActivity {
  /**
   * Failed matches allowed per attempt. With 5, the dialog shows 4, 3, 2, 1 and then 0 remaining.
   */
  private final int RETRY_TIMES = 5;
  public CancellationSignal mCancellationSignal;
  public FingerCheckDialog mFingerDialog;
  @RequiresApi(api = Build.VERSION_CODES.M)
  public FingerprintManager.AuthenticationCallback mSelfCancelled =
      new FingerprintManager.AuthenticationCallback() {
        // 取消时重置为失败状态，锁定时进入等待状态
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
          // Error codes other than cancel and lockout leave the dialog and counter as they are.
          switch (errMsgId) {
            case FingerprintManager.FINGERPRINT_ERROR_CANCELED:
              handlerError();
              break;
            case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
              handlerWaiting();
              break;
            default:
              break;
          }
        }

        @Override
        public void onAuthenticationFailed() {
          // Called for each non-matching finger. The error codes above are handled separately.
          handlerFail();
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
          handlerSuccess();
        }
      };
  private OptionItemView logoutItem;
  private OptionItemView fingerView;
  /**
   * Failed matches so far. It is reset only by handlerError and handlerWaiting, so neither success
   * nor a restart from the dialog image clears it.
   */
  private int retryTimes = 0;
  private Vibrator mVibrator;
  private SnapshotTakingViewModel mSnapshotTakingViewModel;
  private OptionItemView mSnapshotTakingView;
  private boolean mSnapshotSwitchState;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs before handlerSnapshotTaking because that method calls the view model. The observers
    // touch mSnapshotTakingView, which is assigned before the state request is sent.
    initIVVM();
    setContentView(R.layout.activity_account_and_safe);
    getTopBarView().setTopBarBackgroundResource(R.color.white);
    getTopBarView()
        .setTopBar(R.drawable.selector_back_icon, -1, R.string.account_and_safe, this);

    findViewById(R.id.oiv_modify_password).setOnClickListener(this);
    findViewById(R.id.oiv_login_device_manage).setOnClickListener(this);
    logoutItem = findViewById(R.id.logout);
    logoutItem.setContentSize(16);
    logoutItem.setOnClickListener(this);
    fingerView = findViewById(R.id.oiv_finger);
    fingerView.setOnClickListener(this);

    // Any one failed check hides the row. Below API M none of the checks run, so the row stays
    // visible.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (!FingerUtil.getInstance().isHaveHandler()) {
        fingerView.setVisibility(View.GONE);
      }
      if (!FingerUtil.getInstance().isWindowSafe()) {
        fingerView.setVisibility(View.GONE);
      }
      if (!FingerUtil.getInstance().isHardFinger()) {
        fingerView.setVisibility(View.GONE);
      }
    }

    // The checked state mirrors the stored preference even when the row is hidden.
    boolean isFingerOn = LocalStore.INSTANCE.getBoolean("finger_on");
    fingerView.setChecked(isFingerOn);
    handlerSnapshotTaking();
  }

  @RequiresApi(api = Build.VERSION_CODES.M)
  private void cannelAuth() {
    // Cancels whichever signal the latest startAuth created.
    FingerUtil.getInstance().cannelFinger(mCancellationSignal);
  }

  /**
   * Clearing the counter gives the next attempt the full RETRY_TIMES.
   */
  private void handlerError() {
    mFingerDialog.handlerFail();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      cannelAuth();
    }
    retryTimes = 0;
  }

  private void handlerFail() {
    // Each failure shakes the dialog and vibrates for 80 ms.
    Animation shake = AnimationUtils.loadAnimation(this, R.anim.finger_anim);
    mFingerDialog.getLayout().startAnimation(shake);
    if (null == mVibrator) {
      mVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
    }
    mVibrator.vibrate(80);
    retryTimes++;
    // Example: on the third failure retryTimes is 3 and the dialog shows 2. The fifth failure
    // shows 0 and ends the attempt through handlerError.
    mFingerDialog.retry(RETRY_TIMES - retryTimes);
    if (retryTimes >= RETRY_TIMES) {
      handlerError();
    }
  }

  private void handlerSnapshotTaking() {
    mSnapshotTakingView = findViewById(R.id.oiv_snapshot_taking);
    // Enterprise users who are not managers get no row, no listeners and no state request.
    if (AppUtils.isEnterpriseUser() && !AppUtils.isManager()) {
      mSnapshotTakingView.setVisibility(View.GONE);
    } else {
      mSnapshotTakingView.setTipListener(v -> {
        TipDialog dialog = new TipDialog(AccountAndSafeActivity.this);
        dialog.setMessage(getString(R.string.snapshot_taking_tip))
            .setPositive(getString(R.string.connect_code_know))
            .setSingle(true)
            .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
              @Override
              public void onPositiveClick() {
                dialog.dismiss();
              }

              @Override
              public void onNegativeClick() {
              }
            })
            .show();
      });
      mSnapshotTakingView.setOnClickListener(this);
      // The result arrives through getSwitchStateResp, whose observer sets the checked state.
      mSnapshotTakingViewModel.getSnapshotTakingSwitchState();
    }
  }

  private void handlerSuccess() {
    // Success dismisses the dialog, cancels the running authentication and only then persists
    // true.
    mFingerDialog.dismiss();
    if (null == mVibrator) {
      mVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
    }
    mVibrator.vibrate(80);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      cannelAuth();
    }
    fingerView.setChecked(true);
    LocalStore.INSTANCE.putBoolean("finger_on", true);
    ToastUtils.show(this, R.string.finger_open_success);
  }

  private void handlerWaiting() {
    // Lockout puts the dialog into its waiting state and clears the counter, as an error does.
    mFingerDialog.handlerWaiting();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      cannelAuth();
    }
    retryTimes = 0;
  }

  // 启动指纹识别
  @RequiresApi(api = Build.VERSION_CODES.M)
  private void startAuth() {
    //取消标记
    mCancellationSignal = new CancellationSignal();
    // A fresh signal per start, because an earlier one may already be cancelled. No crypto object,
    // flags 0, and a null handler are passed.
    FingerUtil.getInstance()
        .authenticate(null, mCancellationSignal, 0, mSelfCancelled, null);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.event_track_fl_left:
        onBackPressed();
        break;
      case R.id.oiv_modify_password:
        startActivity(new Intent(this, ModifyPasswordActivity.class));
        break;
      case R.id.oiv_login_device_manage:
        startActivity(new Intent(this, LoginDeviceManageActivity.class));
        break;
      case R.id.logout:
        startActivity(new Intent(this, LogoutActivity.class));
        break;
      case R.id.oiv_snapshot_taking:
        // The view is not changed here. The checked state at click time is saved, and the opposite
        // value is sent as the string "TRUE" or "FALSE".
        boolean isOpen = mSnapshotTakingView.isChecked();
        mSnapshotSwitchState = isOpen;
        // Example: if the view is checked, "FALSE" is sent, and on code 1000 the observer sets it
        // to !true, which is unchecked.
        String state = isOpen ? "FALSE" : "TRUE";
        mSnapshotTakingViewModel.enableSwitch(state);
        break;
      case R.id.oiv_finger:
        // Turning the feature off needs no authentication. Turning it on needs a successful match.
        boolean isFingerOn = LocalStore.INSTANCE.getBoolean("finger_on");
        if (isFingerOn) {
          LocalStore.INSTANCE.putBoolean("finger_on", false);
          fingerView.setChecked(false);
          ToastUtils.show(this, R.string.finger_close);
        } else {
          if (FingerUtil.getInstance().isHaveHandler()) {
            // 弹出指纹验证框
            showFingerDialog();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
              startAuth();
            }
          } else {
            //提示未录入指纹
            ToastUtils.show(this, R.string.finger_setting_tips);
            // Opens fingerprint settings through the brand-specific helper. Any exception is only
            // printed, and the return ends the method just as break would.
            try {
              PhoneInfoCheck.getInstance(this, Build.BRAND).startFingerprint();
            } catch (Exception e) {
              e.printStackTrace();
            }
            return;
          }
        }
        break;
      default:
    }
  }

  public void showFingerDialog() {
    // The dialog is built once and reused with resetView. Because it is not cancelable, the user
    // must leave it through its buttons or a handler.
    if (mFingerDialog == null) {
      this.mFingerDialog = new FingerCheckDialog(mActivity);
      this.mFingerDialog.setOnClickBottomListener(new FingerCheckDialog.OnClickBottomListener() {
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onImageViewClick() {
          // Tapping the image restarts authentication with a new signal, but retryTimes keeps its
          // count.
          startAuth();
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onNegativeClick() {
          // Both buttons dismiss the dialog and cancel authentication without changing the
          // preference.
          mFingerDialog.dismiss();
          cannelAuth();

        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onPositiveClick() {
          mFingerDialog.dismiss();
          cannelAuth();
        }
      });
      this.mFingerDialog.setCancelable(false);
    } else {
      this.mFingerDialog.resetView();
    }
    this.mFingerDialog.show();
  }

  @Override
  public void onDestroy() {
    // Cancels only if authentication was ever started, since mCancellationSignal stays null until
    // then.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mCancellationSignal != null) {
      cannelAuth();
    }
    if (mFingerDialog != null) {
      mFingerDialog.dismiss();
    }
    super.onDestroy();
  }

  private void initIVVM() {
    mSnapshotTakingViewModel =
        new ViewModelProvider(this, new SnapshotTakingViewModelFactory()).get(
            SnapshotTakingViewModel.class);
    mSnapshotTakingViewModel.getEnableSwitchResp().observe(this, responseData -> {
      // Code 1000 is treated as success. The view is flipped relative to the state saved at click
      // time, not its current state.
      if (responseData.getCode() == 1000) {
        mSnapshotTakingView.setChecked(!mSnapshotSwitchState);
        ToastUtils.show(mActivity, R.string.opration_success);
      } else {
        // Enable failures check the general code first and fall back to the IVM message for the
        // error code, so some message is always shown.
        if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
          ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
        } else {
          ToastUtils.show(mActivity,
              ErrorUtil.INSTANCE.getIVMErrorMsg(responseData.getErrorCode()));
        }
      }
    });

    mSnapshotTakingViewModel.getSwitchStateResp().observe(this, responseData -> {
      // On success the switch takes the server's isOn value.
      if (responseData.getCode() == 1000) {
        mSnapshotTakingView.setChecked(
            responseData.getData().isOn());
      } else {
        // State failures check the IVM error code first. If neither check matches, no toast is
        // shown.
        if (ErrorUtil.INSTANCE.checkIVMError(responseData.getErrorCode())) {
          ToastUtils.show(mActivity,
              ErrorUtil.INSTANCE.getIVMErrorMsg(responseData.getErrorCode()));
        } else if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
          ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
        }
      }
    });
  }
}
