/*
 * Collects a device password, binds the device through AddDeviceViewModel either with or without
 * an organization, and reacts to the bind result. The launch helpers pass the device id, org id,
 * verify code, add mode and an optional DevOrgBean as intent extras. onCreate goes through a
 * page-tracking wrapper into handleCreate, which sets the layout and runs the init steps;
 * initViews comes first because the later steps use the views it looks up. Clicks on the activity
 * and on its three nested listeners all take the same path: trackClick reports the click,
 * handleSingleClick drops fast repeats, then the real handler runs. On success the next screen
 * opens with request code 111, and onActivityResult passes its result back to the caller before
 * finishing.
 */
package com.huawei.holosens.ui.home.add.capture;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.TrackLoadAspect;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.home.add.AddDeviceViewModel;
import com.huawei.holosens.ui.home.add.AddDeviceViewModelFactory;
import com.huawei.holosens.ui.home.add.JumpAddDeviceUtil;
import com.huawei.holosens.ui.home.add.deviceInfo.DeviceInfoActivity;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;

public class DeviceLoginActivity extends BaseActivity {
  /**
   * Static join-point templates, one per intercepted method; every onCreate or onClick call builds
   * a fresh JoinPoint from them, so they must be set before the first call.
   */
  public static JoinPoint.StaticPart onCreateStaticPart = null;
  public static JoinPoint.StaticPart onClickStaticPart = null;
  /**
   * Filled from intent extras in initViews and null when the extra is absent; sent to bindDevice
   * on login and to the next screen on success.
   */
  public String deviceId;
  public String orgId;
  public String verifyCode;
  /**
   * Mirrors the input text and is updated in afterTextChanged, so it stays null until the first
   * edit and becomes "" when the field is cleared.
   */
  public String password;
  /**
   * Read from the "add_mode" extra and passed unchanged to DeviceInfoActivity.start after a
   * successful bind.
   */
  public String addMode;// 添加设备的模式
  /**
   * Null when the activity was started through launchDeviceLogin, because that launcher puts no
   * "dev_org_bean" extra.
   */
  public DevOrgBean devOrgBean;
  public Button loginButton;
  /**
   * Starts false to match the masked transformation set in initPasswordToggle; only
   * PasswordVisibilityClickListener flips it.
   */
  public boolean passwordVisible = false;
  public Drawable eyeOpenIcon, eyeCloseIcon;
  public ImageView passwordIcon;
  public ClearEditText passwordInput;
  public TextView passwordErrorTip;
  public AddDeviceViewModel addDeviceViewModel;
  /**
   * Created lazily on the first showLockDialog call and reused after that;
   * LockConfirmClickListener only dismisses it.
   */
  public AlertDialog lockDialog;
  /**
   * Built once during onCreate and shown when the result carries the reset error code; it cannot
   * be cancelled, so its confirm view is the only way out.
   */
  public AlertDialog resetPasswordDialog;

  static {
    initJoinPoints();
  }

  /**
   * Static accessors through which the nested listener classes read and change activity state
   * using their stored activity reference.
   */
  public static AlertDialog getLockDialog(DeviceLoginActivity activity) {
    return activity.lockDialog;
  }

  public static ClearEditText getPasswordInput(DeviceLoginActivity activity) {
    return activity.passwordInput;
  }

  public static boolean isPasswordVisible(DeviceLoginActivity activity) {
    return activity.passwordVisible;
  }

  /**
   * Stores the flag and returns the value that was just written.
   */
  public static boolean setPasswordVisible(DeviceLoginActivity activity, boolean visible) {
    activity.passwordVisible = visible;
    return visible;
  }

  public static Drawable getEyeOpenIcon(DeviceLoginActivity activity) {
    return activity.eyeOpenIcon;
  }

  public static ImageView getPasswordIconView(DeviceLoginActivity activity) {
    return activity.passwordIcon;
  }

  public static Drawable getEyeCloseIcon(DeviceLoginActivity activity) {
    return activity.eyeCloseIcon;
  }

  /**
   * Starts the screen for a result with request_code. The extra keys here must match the ones
   * initViews reads, and no DevOrgBean is sent.
   */
  public static void launchDeviceLogin(
      Activity activity,
      String deviceId,
      String verifyCode,
      String orgId,
      String addMode,
      int request_code) {
    Intent intent = new Intent(activity, DeviceLoginActivity.class);
    intent.putExtra("device_id", deviceId);
    intent.putExtra("device_org_id", orgId);
    intent.putExtra("device_verify_code", verifyCode);
    intent.putExtra("add_mode", addMode);
    activity.startActivityForResult(intent, request_code);
  }

  /**
   * Same as launchDeviceLogin but also passes a Serializable DevOrgBean, which initViews reads
   * back and forwards to DeviceInfoActivity after a successful bind.
   */
  public static void launchDeviceLoginWithOrg(
      Activity activity,
      String deviceId,
      String verifyCode,
      String orgId,
      String addMode,
      DevOrgBean devOrgBean,
      int request_code) {
    Intent intent = new Intent(activity, DeviceLoginActivity.class);
    intent.putExtra("device_id", deviceId);
    intent.putExtra("device_org_id", orgId);
    intent.putExtra("device_verify_code", verifyCode);
    intent.putExtra("dev_org_bean", devOrgBean);
    intent.putExtra("add_mode", addMode);
    activity.startActivityForResult(intent, request_code);
  }

  /**
   * The signatures built here name onCreate(Bundle) and onClick(View) on this class, so the
   * aspects can later reach those methods through MethodSignature.getMethod() and check their
   * annotations.
   */
  public static void initJoinPoints() {
    Factory factory = new Factory("DeviceLoginActivity.java", DeviceLoginActivity.class);
    onCreateStaticPart = factory.makeSJP("method-execution",
        factory.makeMethodSig("4", "onCreate", "com.huawei.holosens.ui.home.add.capture.DeviceLoginActivity",
            "android.os.Bundle", "savedInstanceState", "", "void"), 71);
    onClickStaticPart = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.add.capture.DeviceLoginActivity",
            "android.view.View", "view", "", "void"), 201);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // Instead of calling super directly, the arguments are wrapped in a JoinPoint and handed to
    // trackPageCreate, which runs handleCreate and then records the page entry.
    JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
    trackPageCreate(this, savedInstanceState, joinPoint, TrackPageAspect.aspectOf(),
        (ProceedingJoinPoint) joinPoint);
  }

  public static final void handleCreate(DeviceLoginActivity activity, Bundle savedInstanceState,
      JoinPoint joinPoint) {
    // Reaches Activity.onCreate through the private super$onCreate bridge, since a static method
    // cannot call super itself.
    activity.super$onCreate(savedInstanceState);
    activity.getTitleBar().setTopBar(R.drawable.selector_back_icon, -1, "", activity);
    // The layout must be set before initViews, otherwise its findViewById calls would find
    // nothing.
    activity.setContentView(R.layout.activity_enter_password);
    activity.initViews();
    activity.initLoginButton();
    activity.initPasswordWatchers();
    activity.initPasswordToggle();
    // The result observer is registered here, before any bind can start, because a bind only
    // starts from a login click.
    activity.initViewModel();
    activity.initResetPasswordDialog();
  }

  // runs onCreate, then records the page entry when the page is tracked
  public static final void trackPageCreate(DeviceLoginActivity activity, Bundle savedInstanceState,
      JoinPoint joinPoint, TrackPageAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
    // Any Throwable from the create path is rethrown as an unchecked IllegalStateException that
    // carries the full stack trace text.
    try {
      handleCreate(activity, savedInstanceState, proceedingJoinPoint);
    } catch (Throwable e) {
      throw new IllegalStateException(Log.getStackTraceString(e));
    }
    // The entry is recorded only when onCreate carries PageTrackPoint and shouldTrack accepts the
    // class. A name containing "Activity" saves an activity time and one containing "Fragment"
    // saves a fragment time; any other name saves neither but still records the event.
    Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
    String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
    if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.shouldTrack(className)) {
      TrackTimeInfo info = new TrackTimeInfo();
      info.setPageName(className);
      info.setStartTime(DateUtil.getCurrentTime());
      if (className.contains("Activity")) {
        AspectUtils.saveActivityTime(info);
      } else if (className.contains("Fragment")) {
        AspectUtils.saveFragmentTime(info);
      }
      Timber.d("=====TRACK==PAGE=====: %s, %s", className, method.getName());
      AspectUtils.recordEvent(className, "None", method.getName(), "Entry", "Entry",
          DateUtil.getCurrentTime());
      TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(aspect,
          className);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  /**
   * getStringExtra returns null for any key the launcher did not set, and getSerializableExtra
   * does the same for the DevOrgBean.
   */
  public final void initViews() {
    Intent intent = getIntent();
    deviceId = intent.getStringExtra("device_id");
    orgId = intent.getStringExtra("device_org_id");
    verifyCode = intent.getStringExtra("device_verify_code");
    addMode = intent.getStringExtra("add_mode");
    devOrgBean =
        (DevOrgBean) intent.getSerializableExtra("dev_org_bean");
    eyeOpenIcon = getDrawable(R.drawable.icon_16px_ico_pwd_eyeopen_n);
    eyeCloseIcon = getDrawable(R.drawable.icon_16px_ico_pwd_eyeclose_n);
    passwordIcon = findViewById(R.id.tv_input_device_password_icon);
    loginButton = findViewById(R.id.btn_device_login);
    passwordInput = findViewById(R.id.et_input_device_password);
    passwordErrorTip = findViewById(R.id.tv_password_error_tip);
  }

  /**
   * Builds a dialog that cannot be cancelled; its tv_i_know view finishes the whole activity
   * through ResetPasswordConfirmClickListener rather than just closing the dialog.
   */
  public final void initResetPasswordDialog() {
    AlertDialog.Builder resetPasswordBuilder = new AlertDialog.Builder(this);
    View resetPasswordView =
        getLayoutInflater().inflate(R.layout.dialog_reset_password, null);
    resetPasswordBuilder.setView(resetPasswordView);
    resetPasswordBuilder.setCancelable(false);
    resetPasswordView.findViewById(R.id.tv_i_know).setOnClickListener(new ResetPasswordConfirmClickListener(this));

    resetPasswordDialog = resetPasswordBuilder.create();
  }

  /**
   * The field starts masked, which matches passwordVisible being false; taps on the eye icon go to
   * PasswordVisibilityClickListener.
   */
  public final void initPasswordToggle() {
    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
    findViewById(R.id.tv_input_device_password_icon).setOnClickListener(new PasswordVisibilityClickListener(this));
  }

  public final void initViewModel() {
    // ViewModelProvider scopes the view model to this activity, so the same instance and its
    // LiveData outlive configuration changes.
    addDeviceViewModel =
        new ViewModelProvider(this, new AddDeviceViewModelFactory()).get(
            AddDeviceViewModel.class);

    addDeviceViewModel.getAddDeviceResult().observe(this, responseData -> {
      // Hides the loading view that the login click showed, whatever the outcome.
      dismissLoading();
      // Code 1000 shows the bind success toast and then opens either DeviceInfoActivity or the
      // device settings, both with request code 111, which onActivityResult handles.
      if (responseData.getCode() == 1000) {
        ToastUtils.showSuccess(mActivity, R.string.bind_success);
        if (AppUtils.isOpenDeviceInfo()) {
          DeviceInfoActivity.start(mActivity, deviceId, addMode, devOrgBean, 111);
        } else {
          JumpAddDeviceUtil jumpAddDeviceUtil = new JumpAddDeviceUtil(mActivity, deviceId, "");
          jumpAddDeviceUtil.jumpToDeviceSettings(111);
        }
      } else if (responseData.getErrorCode() != null) {
        if (responseData.getErrorCode().equals("IVM.20000055")) {
          // 密码错误
          int retryNum = extractNumber(responseData.getErrorMsg());
          // The remaining retry count comes from the digits in the error message, for example "3
          // attempts left" gives 3; a message with no digits shows 0.
          passwordErrorTip.setText(
              String.format(Locale.ROOT, getResources().getString(R.string.password_error_tip),
                  retryNum));
          passwordErrorTip.setVisibility(View.VISIBLE);
        } else if (responseData.getErrorCode().equals("IVM.20000056")) {// 设备重置密码
          resetPasswordDialog.show();
        }
      } else if (responseData.getCode() == 22015) {
        // Hides any earlier retry tip so that it does not show next to the lock notice.
        passwordErrorTip.setVisibility(View.GONE);
        // 锁机
        // 锁定的判断
        int time = extractNumber(responseData.getMsg());
        // 向上取整
        int lockTime = (time / 60) + ((time % 60 > 0) ? 1 : 0);
        // lockTime is time divided by 60 and rounded up: 125 gives 2 plus 1, which is 3, while 120
        // gives exactly 2. Only a time of exactly 300, which gives 5, opens the modal lock dialog;
        // any other value only shows an error toast.
        if (time == 300) {
          showLockDialog(lockTime);
        } else {
          ToastUtils.showError(mActivity, String.format(Locale.ROOT,
              getResources().getString(R.string.lock_tip_again), lockTime));
        }
      }
    });
  }

  /**
   * The activity registers itself as the click listener, so login taps go through onClick and the
   * tracking and repeat-filter chain.
   */
  public final void initLoginButton() {
    LinearLayout bottomInputElement = findViewById(R.id.input_device_password_element);
    loginButton = findViewById(R.id.btn_device_login);
    loginButton.setOnClickListener(this);
  }

  public final void initPasswordWatchers() {
    passwordInput.setLongClickable(false);
    // Forwards focus changes to the field's own onFocusChange handler.
    passwordInput.setOnFocusChangeListener(
        (v, hasFocus) -> passwordInput.onFocusChange(v, hasFocus));

    passwordInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // records the input time for load tracking
        TrackLoadAspect.ajc$inlineAccessFieldSet$com_huawei_holosens_track_TrackLoadAspect$com_huawei_holosens_track_TrackLoadAspect$currentTime(
            TrackLoadAspect.aspectOf(), System.currentTimeMillis());
      }

      @Override
      public void afterTextChanged(Editable editable) {
        // The button is enabled only while the field has text, so an empty password cannot be sent
        // with the button.
        loginButton.setEnabled(hasPasswordInput());
        password = editable.toString();
      }
    });
  }

  public final boolean hasPasswordInput() {
    // Returns true as soon as the field holds at least one character.
    return passwordInput.getText().toString().length() > 0;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only results for request code 111 matter: RESULT_OK or 104 is passed back to this screen's
    // caller and the screen finishes. Any other result or request code leaves the screen open.
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == 111) {
        setResult(Activity.RESULT_OK);
        finish();
      }
    } else if (resultCode == 104) {
      if (requestCode == 111) {
        setResult(104);
        finish();
      }
    }
  }

  @Override
  public void onClick(View v) {
    // Builds the join point and starts the click chain trackClick, then invokeSingleClick, then
    // handleSingleClick, then handleClick.
    JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
    trackClick(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
  }

  public static final void handleClick(DeviceLoginActivity activity, View v, JoinPoint joinPoint) {
    // Handles three view ids; a click on any other id is ignored.
    if (v.getId() == R.id.event_track_fl_left) {
      activity.onBackPressed();
    } else if (v.getId() == R.id.ll_input_login_password) {
      // Tapping the input row clears focus and hides the keyboard, but only while the field has
      // focus.
      if (activity.passwordInput.hasFocus()) {
        activity.passwordInput.clearFocus();
        activity.hideKeyboard(activity.passwordInput);
      }
    } else if (v.getId() == R.id.btn_device_login) {
      // The loading view shown here is dismissed by the result observer. The retry tip is hidden
      // so that an old count does not stay visible during the new attempt.
      activity.showLoading();
      activity.passwordErrorTip.setVisibility(View.GONE);
      activity.bindDevice(activity.deviceId, activity.verifyCode, activity.password);
    }
  }

  // skips the click when it repeats within the configured interval
  public static final void handleSingleClick(DeviceLoginActivity activity, View v, JoinPoint joinPoint,
      SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
    // Looks for the first View among the join-point arguments; if there is none, the click is
    // dropped silently and the handler never runs.
    Object[] args = proceedingJoinPoint.getArgs();
    int length = args.length;
    int i = 0;
    Class declaringClass;
    View clickedView;
    while (true) {
      declaringClass = null;
      if (i >= length) {
        clickedView = null;
        break;
      }
      Object arg = args[i];
      if (arg instanceof View) {
        clickedView = (View) arg;
        break;
      }
      i++;
    }
    if (clickedView == null) {
      return;
    }
    Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
    // The default gap is 1000 ms. A SingleClick annotation on onClick replaces it with its value,
    // and its isForwardAllowed flag passes the declaring class on to the repeat check.
    long interval = 1000L;
    if (method.isAnnotationPresent(SingleClick.class)) {
      SingleClick annotation = method.getAnnotation(SingleClick.class);
      interval = annotation.value();
      if (annotation.isForwardAllowed()) {
        declaringClass = method.getDeclaringClass();
      }
    }
    // An IgnoreClick annotation skips the repeat check; otherwise a click that comes too soon
    // after the last one is only logged and not handled.
    if (!method.isAnnotationPresent(IgnoreClick.class)
        && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
      Timber.d("isFastDoubleClick");
    } else {
      try {
        handleClick(activity, v, proceedingJoinPoint);
      } catch (Throwable e) {
        throw new IllegalStateException(Log.getStackTraceString(e));
      }
    }
  }

  public static final void invokeSingleClick(DeviceLoginActivity activity, View v, JoinPoint joinPoint) {
    // Looks up the SingleClickAspect singleton and hands the join point to the repeat filter.
    handleSingleClick(activity, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
  }

  // reports clicks on views whose id names contain "event_track"
  public static final void trackClick(DeviceLoginActivity activity, View v, JoinPoint joinPoint,
      TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
    // Reporting happens before the repeat filter and does not depend on it, so a fast repeat is
    // still reported even when handleSingleClick drops it.
    String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
    Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
    Object[] args = proceedingJoinPoint.getArgs();
    if (args.length >= 1 && args[0] instanceof View) {
      View view = (View) args[0];
      int id = view.getId();
      // A view with no id is reported under the name "-1"; otherwise the resource entry name is
      // used, so event_track_fl_left, which contains "event_track", is reported.
      String entryName = "-1";
      if (id != View.NO_ID)
        entryName = view.getResources().getResourceEntryName(id);
      Timber.d("=====TRACK==Point=====: class: %s, %s", className, entryName);
      if (entryName.contains("event_track"))
        TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
            className, entryName, view, method);
    }
    try {
      // Click handling always continues after reporting, whether or not the view was reported.
      invokeSingleClick(activity, v, proceedingJoinPoint);
    } catch (Throwable e) {
      throw new IllegalStateException(Log.getStackTraceString(e));
    }
  }

  /**
   * The dialog is built once and cannot be cancelled; later calls reuse it and only update the
   * prompt text.
   */
  public final void showLockDialog(int minute) {
    if (lockDialog == null) {
      AlertDialog.Builder lockDialogBuilder = new AlertDialog.Builder(this);
      View lockDialogView =
          getLayoutInflater().inflate(R.layout.sdc_password_lock_dialog, null);
      lockDialogBuilder.setView(lockDialogView);
      lockDialogBuilder.setCancelable(false);

      lockDialogView.findViewById(R.id.tv_sdc_password_confirm)
          .setOnClickListener(new LockConfirmClickListener(this));
      lockDialog = lockDialogBuilder.create();
    }
    // The prompt view is looked up through the dialog after show(), and each call rewrites it with
    // the current minute count, for example 5 for a 300-second lock.
    lockDialog.show();

    TextView lockTipTextView = lockDialog.findViewById(R.id.tv_lock_prompt);
    lockTipTextView.setText(String.format(Locale.ROOT,
        getResources().getString(R.string.lock_tip), minute));
  }

  /**
   * 匹配字符串中的数字
   *
   * @param str 例如：5 times，return 5
   */
  public final int extractNumber(String str) {
    // Removes every non-digit and parses what is left: "3 of 5" gives "35", so 35. An empty
    // result, or a number too large for an int, throws NumberFormatException and returns 0.
    Pattern pattern = Pattern.compile("[^0-9]");
    Matcher matcher = pattern.matcher(str);
    int num = 0;
    try {
      num = Integer.parseInt(matcher.replaceAll("").trim());
    } catch (NumberFormatException ignored) {
    }
    return num;
  }

  //绑定设备
  public final void bindDevice(String deviceId, String verifyCode, String pwd) {
    // An app-wide flag chooses the bind call; the organization variant uses the orgId field read
    // from the intent, not one of this method's parameters.
    if (AppUtils.isBindWithoutOrg()) {
      addDeviceViewModel.bindDeviceWithoutOrg(deviceId, verifyCode, pwd);
    } else {
      addDeviceViewModel.bindDeviceToOrg(deviceId, verifyCode, orgId, pwd);
    }
  }

  private void super$onCreate(Bundle savedInstanceState) {
    // A private bridge that lets the static handleCreate run Activity.onCreate on the instance.
    super.onCreate(savedInstanceState);
  }

    /**
     * Listener for the reset-password dialog's confirm view. It holds the activity, and its clicks
     * take the same tracking and repeat-filter chain as the activity's own clicks, ending in
     * finishActivity.
     */
    static class ResetPasswordConfirmClickListener implements View.OnClickListener {
      public static JoinPoint.StaticPart onClickStaticPart = null;
      public final DeviceLoginActivity activity;
      static {
        initJoinPoints();
      }

      public ResetPasswordConfirmClickListener(DeviceLoginActivity activity) {
        this.activity = activity;
      }

      public static void initJoinPoints() {
        Factory factory = new Factory("DeviceLoginActivity.java", ResetPasswordConfirmClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
            factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.add.capture.DeviceLoginActivity$ResetPasswordConfirmClickListener",
                "android.view.View", "view", "", "void"), 118);
      }

      @Override
      public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, (Object) this, (Object) this, (Object) view);
        trackClick(this, view, joinPoint, TrackClickAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
      }

      public static final void finishActivity(final ResetPasswordConfirmClickListener listener, View view, JoinPoint joinPoint) {
        // Finishes the whole activity, so the user leaves the password screen without a result
        // being set.
        listener.activity.finish();
      }

      // skips the click when it repeats within the configured interval
      public static final void handleSingleClick(ResetPasswordConfirmClickListener listener, View view, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Same repeat filter as the activity's: the first View argument is required, the gap is
        // 1000 ms unless SingleClick overrides it, and IgnoreClick skips the check.
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        Class declaringClass;
        View clickedView;
        while (true) {
          declaringClass = null;
          if (i >= length) {
            clickedView = null;
            break;
          }
          Object arg = args[i];
          if (arg instanceof View) {
            clickedView = (View) arg;
            break;
          }
          i++;
        }
        if (clickedView == null) {
          return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        long interval = 1000L;
        if (method.isAnnotationPresent(SingleClick.class)) {
          SingleClick annotation = method.getAnnotation(SingleClick.class);
          interval = annotation.value();
          if (annotation.isForwardAllowed()) {
            declaringClass = method.getDeclaringClass();
          }
        }
        if (!method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
          Timber.d("isFastDoubleClick");
        } else {
          try {
            finishActivity(listener, view, proceedingJoinPoint);
          } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
          }
        }
      }

      public static final void invokeSingleClick(ResetPasswordConfirmClickListener listener, View view, JoinPoint joinPoint) {
        handleSingleClick(listener, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
      }

      // reports clicks on views whose id names contain "event_track"
      public static final void trackClick(ResetPasswordConfirmClickListener listener, View clickView, JoinPoint joinPoint, TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Reports the click only when the view's resource entry name contains "event_track", then
        // always passes the click on to the repeat filter.
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature)proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        if (args.length >= 1 && args[0] instanceof View) {
          View view = (View)args[0];
          int id = view.getId();
          String entryName = "-1";
          if (id != View.NO_ID)
            entryName = view.getResources().getResourceEntryName(id);
          Timber.d("=====TRACK==Point=====: class: %s, %s", new Object[] { className, entryName });
          if (entryName.contains("event_track"))
            TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                className, entryName, view, method);
        }
        try {
          invokeSingleClick(listener, clickView, (JoinPoint)proceedingJoinPoint);
        } catch (Throwable e) {
          throw new IllegalStateException(Log.getStackTraceString(e));
        } 
      }
    }

    /**
     * Listener for the lock dialog's confirm view; after tracking and repeat filtering it only
     * dismisses the cached dialog, which stays available for later locks.
     */
    static class LockConfirmClickListener implements View.OnClickListener {
      public static JoinPoint.StaticPart onClickStaticPart = null;
      public final DeviceLoginActivity activity;
      static {
        initJoinPoints();
      }

      public LockConfirmClickListener(DeviceLoginActivity activity) {
        this.activity = activity;
      }

      public static void initJoinPoints() {
        Factory factory = new Factory("DeviceLoginActivity.java", LockConfirmClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
            factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.add.capture.DeviceLoginActivity$LockConfirmClickListener",
                "android.view.View", "view", "", "void"), 134);
      }

      @Override
      public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, (Object) this, (Object) this, (Object) view);
        trackClick(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
      }

      public static final void dismissLockDialog(LockConfirmClickListener listener, View view, JoinPoint joinPoint) {
         // Reads lockDialog through the static accessor; it is set because this listener is
         // attached only inside showLockDialog.
         DeviceLoginActivity.getLockDialog(listener.activity).dismiss();
      }

      // skips the click when it repeats within the configured interval
      public static final void handleSingleClick(LockConfirmClickListener listener, View view, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Same first-View scan and 1000 ms default gap as the other listeners, with SingleClick
        // and IgnoreClick read from this listener's onClick.
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        Class declaringClass;
        View clickedView;
        while (true) {
          declaringClass = null;
          if (i >= length) {
            clickedView = null;
            break;
          }
          Object arg = args[i];
          if (arg instanceof View) {
            clickedView = (View) arg;
            break;
          }
          i++;
        }
        if (clickedView == null) {
          return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        long interval = 1000L;
        if (method.isAnnotationPresent(SingleClick.class)) {
          SingleClick annotation = method.getAnnotation(SingleClick.class);
          interval = annotation.value();
          if (annotation.isForwardAllowed()) {
            declaringClass = method.getDeclaringClass();
          }
        }
        if (!method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
          Timber.d("isFastDoubleClick");
        } else {
          try {
            dismissLockDialog(listener, view, proceedingJoinPoint);
          } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
          }
        }
      }

      public static final void invokeSingleClick(LockConfirmClickListener listener, View view, JoinPoint joinPoint) {
        handleSingleClick(listener, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint)joinPoint);
      }

      // reports clicks on views whose id names contain "event_track"
      public static final void trackClick(LockConfirmClickListener listener, View clickView, JoinPoint joinPoint, TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // A view with no id is logged as "-1"; reporting happens before the repeat filter runs.
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature)proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        if (args.length >= 1 && args[0] instanceof View) {
          View view = (View)args[0];
          int id = view.getId();
          String entryName = "-1";
          if (id != View.NO_ID)
            entryName = view.getResources().getResourceEntryName(id);
          Timber.d("=====TRACK==Point=====: class: %s, %s", new Object[] { className, entryName });
          if (entryName.contains("event_track"))
            TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                className, entryName, view, method);
        }
        try {
          invokeSingleClick(listener, clickView, (JoinPoint)proceedingJoinPoint);
        } catch (Throwable e) {
          throw new IllegalStateException(Log.getStackTraceString(e));
        } 
      }
    }

    /**
     * Listener for the eye icon; after tracking and repeat filtering it switches the password
     * field between masked and plain text.
     */
    static class PasswordVisibilityClickListener implements View.OnClickListener {
      public static JoinPoint.StaticPart onClickStaticPart = null;
      public final DeviceLoginActivity activity;

      static {
        initJoinPoints();
      }

      public PasswordVisibilityClickListener(DeviceLoginActivity activity) {
        this.activity = activity;
      }

      public static void initJoinPoints() {
        Factory factory = new Factory("DeviceLoginActivity.java", PasswordVisibilityClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
            factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.add.capture.DeviceLoginActivity$PasswordVisibilityClickListener",
                "android.view.View", "view", "", "void"), 179);
      }

      @Override
      public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, (Object) this, (Object) this, (Object) view);
        trackClick(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
      }

      public static final void togglePasswordVisibility(PasswordVisibilityClickListener listener, View view, JoinPoint joinPoint) {
        // The branch uses the old flag: masked text becomes plain text with the eye-open icon, and
        // plain text becomes masked with the eye-close icon.
        if (!DeviceLoginActivity.isPasswordVisible(listener.activity)) {
          DeviceLoginActivity.getPasswordInput(listener.activity).setTransformationMethod(HideReturnsTransformationMethod.getInstance());
          DeviceLoginActivity.getPasswordIconView(listener.activity).setImageDrawable(DeviceLoginActivity.getEyeOpenIcon(listener.activity));
        } else {
          DeviceLoginActivity.getPasswordInput(listener.activity).setTransformationMethod(PasswordTransformationMethod.getInstance());
          DeviceLoginActivity.getPasswordIconView(listener.activity).setImageDrawable(DeviceLoginActivity.getEyeCloseIcon(listener.activity));
        }
        // The flag is flipped only after the field and icon have changed, so the two always agree
        // after each tap.
        DeviceLoginActivity.setPasswordVisible(listener.activity, !DeviceLoginActivity.isPasswordVisible(listener.activity));
        DeviceLoginActivity.getPasswordInput(listener.activity).postInvalidate();
        CharSequence charSequence = DeviceLoginActivity.getPasswordInput(listener.activity).getText();
        // Puts the cursor back at the end of the text after the transformation changes, when the
        // text is Spannable.
        if (charSequence instanceof Spannable)
          Selection.setSelection((Spannable) charSequence, charSequence.length());
      }

      // skips the click when it repeats within the configured interval
      public static final void handleSingleClick(PasswordVisibilityClickListener listener, View view, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Same first-View scan, 1000 ms default gap and annotation checks as the other listeners,
        // ending in togglePasswordVisibility.
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        Class declaringClass;
        View clickedView;
        while (true) {
          declaringClass = null;
          if (i >= length) {
            clickedView = null;
            break;
          }
          Object arg = args[i];
          if (arg instanceof View) {
            clickedView = (View) arg;
            break;
          }
          i++;
        }
        if (clickedView == null) {
          return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        long interval = 1000L;
        if (method.isAnnotationPresent(SingleClick.class)) {
          SingleClick annotation = method.getAnnotation(SingleClick.class);
          interval = annotation.value();
          if (annotation.isForwardAllowed()) {
            declaringClass = method.getDeclaringClass();
          }
        }
        if (!method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
          Timber.d("isFastDoubleClick");
        } else {
          try {
            togglePasswordVisibility(listener, view, proceedingJoinPoint);
          } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
          }
        }
      }

      public static final void invokeSingleClick(PasswordVisibilityClickListener listener, View view, JoinPoint joinPoint) {
        handleSingleClick(listener, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
      }

      // reports clicks on views whose id names contain "event_track"
      public static final void trackClick(PasswordVisibilityClickListener listener, View clickView, JoinPoint joinPoint, TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Reports the eye-icon click only if its entry name contains "event_track", then always
        // hands the click to the repeat filter.
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        if (args.length >= 1 && args[0] instanceof View) {
          View view = (View) args[0];
          int id = view.getId();
          String entryName = "-1";
          if (id != View.NO_ID)
            entryName = view.getResources().getResourceEntryName(id);
          Timber.d("=====TRACK==Point=====: class: %s, %s", new Object[]{className, entryName});
          if (entryName.contains("event_track"))
            TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                className, entryName, view, method);
        }
        try {
          invokeSingleClick(listener, clickView, proceedingJoinPoint);
        } catch (Throwable throwable) {
          throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
      }
    }
}
