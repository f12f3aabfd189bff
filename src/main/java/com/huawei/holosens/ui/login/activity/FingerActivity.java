/*
 * Fingerprint login screen: while it is resumed on API 23 or later, it runs a fingerprint
 * authentication session and sends the user to the main screen on success, or to verification-code
 * or password login otherwise. Failed scans use up an attempt count that is saved in LocalStore
 * under "finger_check_count", so the count carries over between instances of this screen. Success
 * sets the count back to 4, and the error path sets it to 0. A FingerCheckDialog, created on first
 * use, shows the remaining attempts and offers a retry or another way to log in. Each session has
 * its own CancellationSignal in mCancellationSignal, which startAuth replaces and onPause cancels.
 */
package com.huawei.holosens.ui.login.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.widget.FingerCheckDialog;
import com.huawei.holosens.utils.FingerUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import timber.log.Timber;

public class FingerActivity extends BaseActivity {
  private Vibrator mVibrator;
  /**
   * Used as the default only when nothing is stored yet; after each failure it holds the value
   * just saved.
   */
  private int mRetryTimes = 4;
  /**
   * Both alarm extras are read in onCreate and passed unchanged to MainActivity on success.
   */
  private String mAlarmType;
  private String mAlarmId;
  private TextView mAccount;
  /**
   * Stays null until the first failed scan creates it in showFingerDialog, which is why
   * handlerError checks for null.
   */
  public FingerCheckDialog mFingerDialog;
  public CancellationSignal mCancellationSignal;

  @RequiresApi(api = Build.VERSION_CODES.M)
  public FingerprintManager.AuthenticationCallback mSelfCancelled =
      new FingerprintManager.AuthenticationCallback() {
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
          // Code 9 only shows a toast and leaves the screen and the session as they are.
          if (errMsgId == 9) {
            ToastUtils.show(mActivity, getString(R.string.fingerprint_sensor_disabled));
          } else if (errMsgId > 5) {
            if (mFingerDialog != null) {
              mFingerDialog.dismiss();
            }
            cannelAuth();
            VerifyCodeLoginActivity.startAction(mActivity, mAccount.getText().toString(), true);
            finish();
            LocalStore.INSTANCE.putInt("finger_check_count", 0);
          }
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
          // Help events are only hints and do not use up an attempt.
          Timber.d("finger,help :%s", helpString);
        }

        @Override
        public void onAuthenticationFailed() {
          handlerFail();
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
          cannelAuth();
          // Success stores the full four attempts and clears the logout flag before it opens the
          // main screen.
          LocalStore.INSTANCE.putInt("finger_check_count", 4);
          LocalStore.INSTANCE.putBoolean("logout", false);
          Intent intent = new Intent(FingerActivity.this, MainActivity.class);
          // NEW_TASK together with CLEAR_TOP brings MainActivity forward and removes any
          // activities above it.
          intent.addFlags(
              Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
          intent.putExtra("alarm_id", mAlarmId);
          intent.putExtra("alarm_type", mAlarmType);
          startActivity(intent);
          finish();
          cannelAuth();
        }
      };

  @Override public void onBackPressed() {
    doBackPressed();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_finger);
    getTopBarView().setVisibility(View.GONE);
    mAlarmType = getIntent().getStringExtra("alarm_type");
    mAlarmId = getIntent().getStringExtra("alarm_id");
    initView();
  }

  @Override public void onResume() {
    super.onResume();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      startAuth();
    }
  }

  @Override public void onPause() {
    // Cancelling here keeps the sensor from being held while the screen is in the background;
    // onResume starts a new session.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mCancellationSignal != null) {
      cannelAuth();
    }
    super.onPause();
  }

  @RequiresApi(api = Build.VERSION_CODES.M) private void startAuth() {
    // Every resume starts a new session with its own signal, cancelling the previous one first.
    if (mCancellationSignal != null) {
      cannelAuth();
    }
    mCancellationSignal = new CancellationSignal();
    FingerUtil.getInstance()
        .authenticate(null, mCancellationSignal, 0, mSelfCancelled, null);
  }

  @RequiresApi(api = Build.VERSION_CODES.M) private void cannelAuth() {
    FingerUtil.getInstance().cannelFinger(mCancellationSignal);
  }

  private void handlerError() {
    if (mFingerDialog != null) {
      // Reached only when the count hits zero, after handlerFail has already created and shown the
      // dialog.
      LocalStore.INSTANCE.putInt("finger_check_count", 0);
      mFingerDialog.handlerTimesLimit();
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        cannelAuth();
      }
    }
  }

  private void handlerFail() {
    showFingerDialog();
    // The saved count is read first, so failures from earlier instances still count. For example,
    // a stored 4 becomes 3, the dialog shows 3 and the log prints retry 1. A stored 1 becomes 0
    // and shows the limit.
    mRetryTimes = LocalStore.INSTANCE.getInt("finger_check_count", mRetryTimes);
    LocalStore.INSTANCE.putInt("finger_check_count", --mRetryTimes);
    if (mRetryTimes <= 0) {
      handlerError();
    } else {
      if (mVibrator == null) {
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
      }
      mVibrator.vibrate(80);
      mFingerDialog.retry(mRetryTimes);
      Timber.d("finger,retry :%s", 4 - mRetryTimes);
    }
  }

  private void initView() {
    mAccount = (TextView) $(R.id.account);
    String account = LocalStore.INSTANCE.getString("user_name");
    // Masks the middle of names longer than six characters; shorter names keep the layout's text.
    // For example, "13812345678" becomes "138****5678", with characters 3 to 6 replaced by four
    // stars.
    if (!TextUtils.isEmpty(account) && account.length() > 6) {
      String accountStr =
          account.substring(0, 3) + "****" + account.substring(7, account.length());
      mAccount.setText(accountStr);
    }
    // Init listener.
    findViewById(R.id.password_tv).setOnClickListener(this);
    findViewById(R.id.btn_verify_login).setOnClickListener(this);
    findViewById(R.id.finger_img).setOnClickListener(this);
  }

  @SingleClick @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_verify_login:
        VerifyCodeLoginActivity.startAction(mActivity, mAccount.getText().toString(), true);
        break;
      case R.id.event_track_fl_left:
        this.finish();
        break;
      case R.id.password_tv:
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          cannelAuth();
        }
        LoginActivity.startAction(mActivity, mAccount.getText().toString(), true);
        break;
      case R.id.finger_img:
        // Below zero or at zero, this count was set by handlerFail, which had already created
        // mFingerDialog, so the dialog is not null here.
        if (mRetryTimes > 0) {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startAuth();
          }
        } else {
          mFingerDialog.show();
          mFingerDialog.handlerTimesLimit();
        }
        break;
      default:
        Timber.d("unknown condition");
    }
  }

  public void showFingerDialog() {
    if (mFingerDialog == null) {
      mFingerDialog = new FingerCheckDialog(mActivity);
      mFingerDialog.setOnClickBottomListener(new FingerCheckDialog.OnClickBottomListener() {
        // Opens verification-code login but leaves this activity running underneath.
        @RequiresApi(api = Build.VERSION_CODES.M) @Override public void onPositiveClick() {
          mFingerDialog.dismiss();
          cannelAuth();
          VerifyCodeLoginActivity.startAction(mActivity, mAccount.getText().toString(), true);
        }

        @RequiresApi(api = Build.VERSION_CODES.M) @Override public void onNegativeClick() {
          mFingerDialog.dismiss();
          finish();
        }

        // Starts a new session from the dialog's image, whatever the remaining count.
        @RequiresApi(api = Build.VERSION_CODES.M) @Override public void onImageViewClick() {
          startAuth();
        }
      });
    }
    mFingerDialog.show();
  }
}
