/*
 * Serves as the common base for screens. It wraps each layout except MainActivity's in a shared
 * frame with a title bar, keeps the font scale fixed and the language either Chinese or English,
 * and registers the screen with ActivityManager while it exists. While resumed it listens on the
 * "ERROR_CODE" event channel and turns failed API responses into toasts or a forced-logout dialog.
 * While started it listens for "one_key_calling" pushes and shows an incoming-call popup that can
 * be opened, answered or rejected. One loading dialog is shown through the loading overloads and
 * closed through dismissLoading, and a new show cancels any pending auto-dismiss runnables.
 */
package com.huawei.holosens.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.common.PushMessageBean;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.play.IHandlerNotify;
import com.huawei.holosens.receiver.CallReceiver;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.ui.SplashActivity;
import com.huawei.holosens.ui.home.call.CallActivity;
import com.huawei.holosens.ui.home.call.CallLiveActivity;
import com.huawei.holosens.ui.home.data.model.AccountInfoBean;
import com.huawei.holosens.ui.login.activity.LoginActivity;
import com.huawei.holosens.ui.login.activity.VerifyCodeLoginActivity;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.widget.CustomPopupWindow;
import com.huawei.holosens.ui.widget.LoadingDialog;
import com.huawei.holosens.ui.widget.NewTipDialog;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.utils.ActivityManager;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.CallSoundUtil;
import com.huawei.holosens.utils.CallUtils;
import com.huawei.holosens.utils.CommonPermissionUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.NavigationBarTools;
import com.huawei.holosens.utils.NotificationUtils;
import com.huawei.holosens.utils.ScreenObserver;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.StatusBarUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.TUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

/**
 * Implements PermissionCallbacks so EasyPermissions reports results here, OnClickListener so the
 * default title bar's back button reaches onClick, and IHandlerNotify so handler messages and
 * screen events land in onHandler.
 */
public class BaseActivity extends FragmentActivity implements EasyPermissions.PermissionCallbacks,
    View.OnClickListener, IHandlerNotify {
  /**
   * Holds the activity only weakly, so a message still queued after the screen is gone is dropped;
   * onDestroy removes every pending message and runnable from it.
   */
  public CommonHandler handler = new CommonHandler(this);
  public int mScreenWidth;
  public int mScreenHeight;
  private LinearLayout mContentLayoutView;
  private View mBaseLayoutView;
  private View mTopBarView;
  /**
   * Time of the last back press that showed the exit hint; doBackPressed measures its 2000 ms
   * window from here.
   */
  private long exitTime = 0;
  /**
   * Set once a second press inside the window has launched the home screen, so further presses in
   * that window do nothing.
   */
  private boolean isKillProcess;
  private ScreenObserver mScreenObserver;
  private LoadingDialog mLoading;
  /**
   * Moment the loading dialog was last shown; dismissLoading counts its minimum display time from
   * this.
   */
  private long lastLoadingTime;
  /**
   * Points at this activity, so subclass overrides of onHandler receive both CommonHandler
   * messages and screen on/off events.
   */
  private IHandlerNotify handlerNotify = this;
  private WeakReference<Activity> mWeakReference;
  private TipDialog mLogoutDialog;
  private Observer<ResponseData> apiObserver;
  private TipDialog mQuitDialog;
  /**
   * Off by default, so ordinary API errors only toast on screens that call registerErrorToast.
   */
  private boolean registerErrorToast = false;
  private LayoutInflater mLayoutInflater;
  /**
   * Last orientation seen by onConfigurationChanged, starting as portrait.
   */
  public int mOrientation = Configuration.ORIENTATION_PORTRAIT;
  /**
   * Auto-dismiss runnables queued on the handler, kept so the next loading call can cancel stale
   * ones before they close a newer dialog.
   */
  private List<Runnable> mDismissLoadingTaskList;
  private CustomPopupWindow mPopupWindow;
  private CallReceiver mCallReceiver;
  /**
   * True only between onStart and onStop, so a call push shows UI only while this screen is
   * visible.
   */
  private boolean needPopOrderOver;
  private Observer<PushMessageBean> callingObserver;
  /**
   * Latest call push; the popup text, its three click handlers, hangup and the call record updates
   * all read from it.
   */
  PushMessageBean pushMessageBean;

  public Activity mActivity;
  public BaseActivity activity;
  public Context context;

  @Override
  public Resources getResources() {
    Resources res = super.getResources();
    Configuration config = res.getConfiguration();
    // 字体大小不跟随系统设置
    if (config.fontScale != 1.0f) {
      // A fresh default configuration carries fontScale 1.0, so a user setting such as 1.3 is
      // replaced by 1.0 on this Resources object before it is returned.
      config = new Configuration();
      config.setToDefaults();
      res.updateConfiguration(config, res.getDisplayMetrics());
    }
    return res;
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    // Reapplies the fixed font scale when the user changes it while the screen is alive.
    if (newConfig.fontScale != 1.0f) {
      getResources();
    }
    // When height exceeds three quarters of width, e.g. 1080x2340 gives 2340 > 810, the
    // orientation is not tracked and the change goes straight to the superclass.
    if (ScreenUtils.getScreenHeight() > ScreenUtils.getScreenWidth() * 0.75) {
      super.onConfigurationChanged(newConfig);
      return;
    }
    // Going from landscape back to portrait makes ScreenUtils recompute its cached screen size
    // before the new orientation is stored.
    if (mOrientation == Configuration.ORIENTATION_LANDSCAPE && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      ScreenUtils.init();
    }
    mOrientation = newConfig.orientation;
    super.onConfigurationChanged(newConfig);
  }

  @Override
  @IgnoreClick
  public void onClick(View v) {
    // Only the title bar's left button is handled; a subclass overriding onClick keeps this back
    // navigation only by calling super.
    if (v.getId() == R.id.event_track_fl_left) {
      finish();
    }
  }

  /**
   * Matches URLs containing both "v1" and "history"; errors from these requests never get a toast.
   */
  private boolean isMessageUrl(String url) {
    return url.contains("v1") && url.contains("history");
  }

  /**
   * Failures from URLs containing either marker are dropped by the error listener before any toast
   * or dialog.
   */
  private boolean isP2PUrl(String url) {
    return url.contains("p2p_connect_info_sts") || url.contains("play-delay-report");
  }

  /**
   * Layout inflated as the title bar above the content; an override returning -1 leaves the frame
   * without one.
   */
  public int getTitleLayout() {
    return R.layout.common_titlebar;
  }

  @Override
  @PageTrackPoint
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The inflater is created first because initSuperView and setContentView both use it.
    mLayoutInflater = LayoutInflater.from(this);
    this.mActivity = this;
    this.activity = this;
    this.context = this;
    // The same weak reference is pushed here and popped in onDestroy, so ActivityManager tracks
    // this screen only while it exists.
    mWeakReference = new WeakReference<>(this);
    ActivityManager.getInstance().push(mWeakReference);
    StatusBarUtil.setWhiteStatusBar(this);
    // The frame must exist before a subclass calls setContentView after super.onCreate;
    // MainActivity sets its content directly and gets none.
    if (!(this instanceof MainActivity)) {
      initSuperView();
    }
    // Screen size is cached and copied into public fields that subclasses read.
    ScreenUtils.init();
    mScreenWidth = ScreenUtils.getScreenWidth();
    mScreenHeight = ScreenUtils.getScreenHeight();
    Configuration config = getResources().getConfiguration();
    if (!config.locale.getLanguage().equals("zh")) {
      // 手机系统语言为非中文,将app语言切换为英文
      DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
      // For example a device set to French ("fr") gets English strings, while any Chinese locale
      // keeps the system language.
      config.setLocale(Locale.ENGLISH);
      getResources().updateConfiguration(config, displayMetrics);
    }
    // The dismiss-task list is created here, so the loading methods work only after super.onCreate
    // has returned.
    initRunnableTask();
  }

  private void initRunnableTask() {
    mDismissLoadingTaskList = new ArrayList<>();
  }

  @SuppressLint("InflateParams")
  private void initSuperView() {
    // Inflated without a parent; setContentView later installs this whole frame as the window
    // content.
    mBaseLayoutView = mLayoutInflater.inflate(R.layout.activity_base_view, null);
    mContentLayoutView = mBaseLayoutView.findViewById(R.id.root_view);
    // The title bar is added before any content, so in the LinearLayout it sits above the screen's
    // own layout.
    if (this.getTitleLayout() != -1 && mContentLayoutView != null) {
      mTopBarView = mLayoutInflater.inflate(this.getTitleLayout(), mContentLayoutView, false);
      mContentLayoutView.addView(mTopBarView, LinearLayout.LayoutParams.MATCH_PARENT,
          LinearLayout.LayoutParams.WRAP_CONTENT);

      // Only the default title layout gets the back icon, the activity title and this activity as
      // listener, which routes its left button to onClick.
      if (this.getTitleLayout() == R.layout.common_titlebar) {
        this.getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, this.getTitle(),
            this);
      }
    }
  }

  /**
   * Casts the inflated title view; for MainActivity or a getTitleLayout of -1 nothing was inflated
   * and this returns null.
   */
  public TopBarLayout getTopBarView() {
    return (TopBarLayout) mTopBarView;
  }

  /**
   * Alias of getTopBarView, as are getTitleBar and getTopBarLayout.
   */
  public TopBarLayout getTopBar() {
    return getTopBarView();
  }

  public TopBarLayout getTitleBar() {
    return getTopBarView();
  }

  public TopBarLayout getTopBarLayout() {
    return getTopBarView();
  }

  @Override
  public void setContentView(int layoutResID) {
    // MainActivity bypasses the frame; any other screen has its layout appended below the title
    // bar, filling the rest of the container.
    if (this instanceof MainActivity) {
      super.setContentView(layoutResID);
    } else {
      View view = mLayoutInflater.inflate(layoutResID, null);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
          LinearLayout.LayoutParams.MATCH_PARENT);
      view.setLayoutParams(params);
      mContentLayoutView.addView(view);
      // The frame, not the inflated layout, becomes the window content, so findViewById searches
      // both the title bar and the screen's layout.
      super.setContentView(mBaseLayoutView);
    }
  }

  @Override
  public void setContentView(View view) {
    // Same wrapping as the layout-id overload, except the caller's view gets its layout params
    // replaced with MATCH_PARENT in both directions.
    if (this instanceof MainActivity) {
      super.setContentView(view);
    } else {
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
          LinearLayout.LayoutParams.MATCH_PARENT);
      view.setLayoutParams(params);
      mContentLayoutView.addView(view);
      super.setContentView(mBaseLayoutView);
    }
  }

  @Override
  @PageTrackPoint
  protected void onDestroy() {
    // Tracked timeouts are forgotten and all handler callbacks removed, so none runs against a
    // destroyed screen.
    mDismissLoadingTaskList.clear();
    handler.removeCallbacksAndMessages(null);
    if (mWeakReference != null) {
      ActivityManager.getInstance().pop(mWeakReference);
    }
    // A loading dialog still on screen is closed before the window goes away.
    if (mLoading != null && mLoading.isShowing()) {
      mLoading.dismiss();
      mLoading = null;
    }
    super.onDestroy();
  }

  /**
   * The observer is created once and reused, so the instance removed in onPause is the same one
   * added again in onResume.
   */
  private void registerApiToastListener() {
    if (apiObserver == null) {
      apiObserver = data -> {
        if (isP2PUrl(data.getRequestUrl())) {
          return;
        }
        // The toast branch is taken for a known general code that is not a known IVM code, on the
        // splash screen, or when nobody is logged in; every other response goes to showQuitDialog,
        // which reacts to only four codes.
        if ((ErrorUtil.INSTANCE.checkError(data.getCode()) && !ErrorUtil.INSTANCE.checkIVMError(data.getErrorCode())) || (this instanceof SplashActivity) || !AppUtils.isLogin()) {
          // Screens that never called registerErrorToast stay silent here.
          if (!registerErrorToast) {
            return;
          }
          if (isMessageUrl(data.getRequestUrl())) {
            return;
          }
          // Responses without an IVM error code are described by their numeric code, the rest by
          // their IVM code.
          if (StringUtils.isEmpty(data.getErrorCode())) {
            ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
          } else {
            ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(data.getErrorCode()));
          }
        } else {
          showQuitDialog(data.getCode());
        }
      };
    }
    // observeForever delivers regardless of lifecycle state, which is why onPause removes the
    // observer.
    LiveEventBus.get("ERROR_CODE", ResponseData.class).observeForever(apiObserver);
  }

  private void unregisterApiToastListener() {
    LiveEventBus.get("ERROR_CODE", ResponseData.class).removeObserver(apiObserver);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Only the resumed screen listens, so one failed response produces one toast or dialog rather
    // than one per screen in the back stack.
    registerApiToastListener();
  }

  @Override
  protected void onPause() {
    super.onPause();
    unregisterApiToastListener();
  }

  @Override
  protected void onStart() {
    super.onStart();
    AppUtils.setUserType();
    // Set before the observer is registered, so a push arriving right away can show.
    needPopOrderOver = true;
    registerCallReceiver();
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Cleared first, so a push delivered during teardown is stored but shows nothing.
    needPopOrderOver = false;
    unregisterCallReceiver();
    // Removed here because registerCallReceiver adds a new observer on every start.
    LiveEventBus.get("one_key_calling", PushMessageBean.class).removeObserver(callingObserver);
  }

  private void registerCallReceiver() {
    // A new receiver is registered on each start and released in onStop, so each start/stop pair
    // holds one registration.
    mCallReceiver = new CallReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.intent.action.call_action");
    this.registerReceiver(mCallReceiver, filter);
    callingObserver = message -> {
      pushMessageBean = message;
      // The push is stored even when the screen is hidden, so pushMessageBean holds the most
      // recent call.
      if (needPopOrderOver) {
        Activity activity = ActivityManager.getInstance().currentActivity();
        if (activity != null) {
          String className = activity.getClass().getName();
          // The check is a substring match on the class name; when a call screen is already on
          // top, the new call is hung up instead of shown.
          if (className.contains("CallActivity") || className.contains("CallLiveActivity") || className.contains("CallLockActivity")) {
            hangupCalling();
            return;
          }
        }
        showCallUI();
      }
    };
    LiveEventBus.get("one_key_calling", PushMessageBean.class).observeForever(callingObserver);
  }

  private void unregisterCallReceiver() {
    if (mCallReceiver != null) {
      unregisterReceiver(mCallReceiver);
      mCallReceiver = null;
    }
  }

  private void hangupCalling() {
    // Hangs up the device of the latest push; subscribe() starts the request and ignores its
    // result.
    String deviceId = pushMessageBean.getDeviceId();
    Api.Imp.hangupCalling(deviceId).subscribe();
    // Clears the shared flag that marks a one-touch call as in progress.
    CallUtils.sIsOneTouchCalling = false;
  }

  private void showCallUI() {
    // Builds the popup, or keeps one already showing, then shows it and schedules the automatic
    // close.
    initCallNotification();
    showCallPopupWindow();
    // The delay is DateUtil.getCallLeftTime of the push's alarm time; when it fires, a popup still
    // showing is closed and recorded as UNANSWERED.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        dismissCallPopupWindowByAuto();
      }
    }, DateUtil.getCallLeftTime(pushMessageBean.getAlarmTime()));
  }

  private void initCallNotification() {
    // A popup already on screen is left alone here, and showCallPopupWindow then sees it showing
    // and closes it.
    if (mPopupWindow != null && mPopupWindow.isShowing()) {
      return;
    }
    View popupWindowView = LayoutInflater.from(mActivity)
        .inflate(R.layout.dialog_notification_call, null);
    mPopupWindow = new CustomPopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    TextView contentTv = popupWindowView.findViewById(R.id.call_notification_content);
    // The device name is formatted into the invitation text with Locale.ROOT, so the result does
    // not depend on the user's locale.
    contentTv.setText(String.format(Locale.ROOT, getString(R.string.calling_inviting), pushMessageBean.getDeviceName()));
    ImageView openLiveIv = popupWindowView.findViewById(R.id.notification_call_open);
    ImageView closeIv = popupWindowView.findViewById(R.id.notification_call_close);
    // Tapping the body opens the call page, the open icon answers into the live view, and the
    // close icon rejects the call.
    popupWindowView.setOnClickListener(new CallNotificationClick(this));
    openLiveIv.setOnClickListener(new LiveCallClick(this));
    closeIv.setOnClickListener(new RejectCallClick(this));
    // Not focusable, so the screen below keeps input focus; the transparent background lets the
    // outside-touch setting apply.
    mPopupWindow.setFocusable(false);
    mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
    mPopupWindow.setOutsideTouchable(true);
  }

  final void dismissCallPopupWindow() {
    // Dismissal is re-allowed first because the popup is shown with it blocked; then the ringtone
    // is released and the calling flag cleared.
    mPopupWindow.setAllowDismiss(true);
    mPopupWindow.dismiss();
    CallSoundUtil.release();
    CallUtils.sIsOneTouchCalling = false;
  }

  private void dismissCallPopupWindowByAuto() {
    // The flag is cleared even when a click already closed the popup, but UNANSWERED is recorded
    // only when it was still showing.
    CallUtils.sIsOneTouchCalling = false;
    if (mPopupWindow.isShowing()) {
      mPopupWindow.setAllowDismiss(true);
      mPopupWindow.dismiss();
      CallSoundUtil.release();
      updateOneTouchCall("UNANSWERED");
    }
  }

  private void showCallPopupWindow() {
    if (mPopupWindow == null) {
      return;
    }
    // A push arriving while the popup shows closes it instead of showing a second one.
    if (mPopupWindow.isShowing()) {
      Timber.d("wired state : popup window is showing");
      dismissCallPopupWindow();
    } else {
      // Marks the call in progress and blocks dismissal; each close path here allows it again
      // before dismissing.
      CallUtils.sIsOneTouchCalling = true;
      mPopupWindow.setAllowDismiss(false);
      //means popup has been not shown
      mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
      // The ringtone plays on the music stream until a dismiss path calls CallSoundUtil.release.
      CallSoundUtil.play(this, AudioManager.STREAM_MUSIC, -1);
    }
  }

  final void updateOneTouchCall(String status) {
    // Sends the status, UNANSWERED or REJECTED in this class, for the latest push's alarm, stamped
    // with the current date and time.
    String alarmId = pushMessageBean.getAlarmId();
    Api.Imp.updateOneTouchCallRecord(alarmId, status, DateUtil.getCurrentDateAndTime(), 0);
  }

  final void updateReadStatus(String alarmId) {
    // Marks that single alarm as read under the "system_msg_v2" message type.
    Api.Imp.updateReadStatus(new String[]{alarmId}, true, "system_msg_v2").subscribe();
  }

  /**
   * Opt-in for toasts on ordinary API errors; it stays on for the life of this screen.
   */
  public void registerErrorToast() {
    this.registerErrorToast = true;
  }

  /**
   * Cancels every tracked auto-dismiss so an earlier timeout cannot close a dialog shown later.
   */
  private void removeAllDismissLoadingTask() {
    for (Runnable runnable : mDismissLoadingTaskList) {
      handler.removeCallbacks(runnable);
    }
    mDismissLoadingTaskList.clear();
    Timber.i("remove all dismissLoading task");
  }

  /**
   * No-op by default; subclasses override it to receive CommonHandler messages and the screen
   * codes sent by initScreenObserver.
   */
  @Override
  public void onHandler(int msgType, int state, int notify, Object ext) {

  }

  /**
   * False for a null context or when there is no active network; otherwise true only if the active
   * network reports itself available.
   */
  public boolean isNetworkConnected(Context context) {
    if (context != null) {
      ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
          Context.CONNECTIVITY_SERVICE);
      NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
      return networkInfo != null && networkInfo.isAvailable();
    }
    return false;
  }

  /**
   * Unchecked cast to whatever type the caller assigns; a mismatched type fails with
   * ClassCastException at that assignment.
   */
  public <T> T $(@IdRes int id) {
    return (T) findViewById(id);
  }

  public <T extends View> T findView(@IdRes int id) {
    return findViewById(id);
  }

  /**
   * A first press shows the exit hint; a second press within 2000 ms sends the app to the home
   * screen without finishing it. Presses at 0 and 1500 ms go home, while presses at 0 and 2500 ms
   * each show the hint.
   */
  public void doBackPressed() {
    if (System.currentTimeMillis() - exitTime > 2000) {
      isKillProcess = false;
      TUtils.show(getApplicationContext(), R.string.exit);
      exitTime = System.currentTimeMillis();
    } else {
      // Once home has been launched, further presses inside the same window are ignored.
      if (isKillProcess) {
        return;
      }
      isKillProcess = true;
      Intent home = new Intent(Intent.ACTION_MAIN);
      home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      home.addCategory(Intent.CATEGORY_HOME);
      startActivity(home);
    }
  }

  public void initFullScreen() {
    WindowManager.LayoutParams params = getWindow().getAttributes();
    // Fullscreen hides the status bar; on Android P and later the layout also extends into
    // short-edge display cutouts.
    params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      params.layoutInDisplayCutoutMode
          = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }

    getWindow().setAttributes(params);
    // Lets the window draw beyond the screen decorations, and hides the navigation bar when the
    // device has one.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

    if (NavigationBarTools.hasNavBar(this)) {
      NavigationBarTools.setNavBarVisibility(this, false);
    }
  }

  /**
   * Screen-on sends message type 4625 and screen-off 4624 to onHandler; removeScreenObserver works
   * only after this has run.
   */
  public void initScreenObserver() {
    mScreenObserver = new ScreenObserver(this);
    mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {
      @Override
      public void onScreenOn() {
        Timber.e("lockScreen-解锁");
        handlerNotify.onHandler(4625, 0, 0, null);
      }

      @Override
      public void onScreenOff() {
        Timber.e("lockScreen-锁屏");
        handlerNotify.onHandler(4624, 0, 0, null);
      }
    });
  }

  public void removeScreenObserver() {
    mScreenObserver.stopScreenStateUpdate();
  }

  /**
   * Only sets the window's soft input mode to always visible; showKeyboard instead asks the input
   * method directly.
   */
  public static void showSoftInputFromWindow(Activity activity, EditText editText) {
    editText.setFocusable(true);
    editText.setFocusableInTouchMode(true);
    editText.requestFocus();
    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
  }

  /**
   * Gives the field focus and opens the soft keyboard for it.
   */
  public static void showKeyboard(Activity activity, EditText editText) {
    editText.setFocusable(true);
    editText.setFocusableInTouchMode(true);
    editText.requestFocus();
    // If no input method service is found, the keyboard request is skipped and no error is raised.
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
  }

  public void showKeyboard(EditText editText) {
    showKeyboard(this, editText);
  }

  public static void showSoftInput(Activity activity, EditText editText) {
    showKeyboard(activity, editText);
  }

  /**
   * Like showKeyboard, with the cursor put after the text already typed.
   */
  public static void focusInput(Activity activity, EditText editText) {
    showKeyboard(activity, editText);
    editText.setSelection(editText.getText().length());
  }

  public void hideKeyboard() {
    View view = getCurrentFocus();
    // With nothing focused, a new View on this activity supplies the context used to look up the
    // input method service.
    hideKeyboard(view == null ? new View(this) : view);
  }

  public void hideKeyboard(View v) {
    InputMethodManager imm = ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
    // isActive() with no argument reports whether any view is using the input method; only then is
    // a hide requested for the view's window.
    if (imm.isActive()) {
      imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
    }
  }

  /**
   * Joins the device channel ids with commas and drops the trailing comma: ids A and B give "A,B",
   * while an empty list and null both give "".
   */
  public String getStringChannelList(List<Channel> channelList) {
    if (channelList == null) {
      return "";
    }
    StringBuilder keyListStrBuild = new StringBuilder();
    for (Channel channel : channelList) {
      keyListStrBuild.append(channel.getDeviceChannelId());
      keyListStrBuild.append(",");
    }
    if (keyListStrBuild.length() > 0) {
      keyListStrBuild.deleteCharAt(keyListStrBuild.length() - 1);
    }
    return keyListStrBuild.toString();
  }

  /**
   * Shows an opaque dialog that closes itself after 20000 ms.
   */
  public void loading(boolean cancelAble) {
    loading(cancelAble, false, 20000);
  }

  public void loading(boolean cancelable, boolean transparent, long delayTime) {
    // Only one dialog at a time: a call while it is showing changes nothing, including the
    // timeout.
    if (mLoading != null && mLoading.isShowing()) {
      return;
    }

    // A finishing activity gets no dialog.
    if (isFinishing()) {
      return;
    }

    // A hidden dialog that still exists is reused, so the new cancelable and transparent values
    // are not applied to it.
    if (mLoading == null) {
      mLoading = new LoadingDialog(this, transparent);
      mLoading.setCancelable(cancelable);
    }

    // The show time is recorded so dismissLoading can enforce its minimum display time.
    lastLoadingTime = System.currentTimeMillis();
    mLoading.show();
    // Older timeouts are cancelled after showing, then a fresh one is queued and tracked.
    removeAllDismissLoadingTask();

    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        dismissLoading();
      }
    };
    // The timeout goes through dismissLoading, so a delayTime of 300 still waits a further 700 ms
    // to reach the 1000 ms minimum.
    handler.postDelayed(runnable, delayTime);
    mDismissLoadingTaskList.add(runnable);
  }

  public void loading(boolean cancelable, long delayTime, long delayShowLoadingHintTime,
      String hintText, LoadingDialog.DialogListener dialogListener) {
    if (mLoading != null && mLoading.isShowing()) {
      return;
    }

    if (isFinishing()) {
      return;
    }

    if (mLoading == null) {
      mLoading = new LoadingDialog(this, false);
      mLoading.setCancelable(cancelable);
    }

    lastLoadingTime = System.currentTimeMillis();
    mLoading.show();
    removeAllDismissLoadingTask();

    // 延时显示loading框内提示文字
    handler.postDelayed(() -> {
      // The hint task is queued separately from the timeout; showLoadingHint acts only if a dialog
      // exists when it runs.
      showLoadingHint(hintText);
    }, delayShowLoadingHintTime);

    // 延时隐藏loading
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        dismissLoading(dialogListener);
      }
    };
    // The timeout passes dialogListener through, so its onDismiss runs after this dialog closes.
    handler.postDelayed(runnable, delayTime);
    mDismissLoadingTaskList.add(runnable);
  }

  private void showLoadingHint(String hint) {
    if (mLoading != null) {
      mLoading.setLoadingHint(hint);
    }
  }

  public void loading(boolean cancelAble, String hintText) {
    if (mLoading != null && mLoading.isShowing()) {
      return;
    }

    if (isFinishing()) {
      return;
    }

    if (mLoading == null) {
      // The hint is set only at construction, so a reused hidden dialog keeps its earlier hint.
      mLoading = new LoadingDialog(this, false, hintText);
      mLoading.setCancelable(cancelAble);
    }

    lastLoadingTime = System.currentTimeMillis();
    mLoading.show();
    removeAllDismissLoadingTask();

    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        dismissLoading();
      }
    };
    // Same fixed 20-second timeout as loading(boolean).
    handler.postDelayed(runnable, 20 * 1000);
    mDismissLoadingTaskList.add(runnable);
  }

  public void dismissLoading() {
    dismissLoading(null);
  }

  /**
   * Applies a minimum display time of 1000 ms.
   */
  public void dismissLoading(LoadingDialog.DialogListener dialogListener) {
    dismissLoading(dialogListener, 1000);
  }

  public void dismissLoading(LoadingDialog.DialogListener dialogListener, int dismissTime) {
    long currentTime = System.currentTimeMillis();
    // Keeps the dialog up at least dismissTime ms after it appeared, so it does not flash: with
    // 1000, a dismiss 300 ms after showing is postponed 700 ms, while one at 1500 ms closes at
    // once.
    long offsetTime = currentTime - lastLoadingTime;
    if (offsetTime >= dismissTime) {
      dismissLoadingTask(dialogListener);
    } else {
      Runnable runnable = new Runnable() {
        @Override
        public void run() {
          dismissLoadingTask(dialogListener);
        }
      };
      handler.postDelayed(runnable, dismissTime - offsetTime);
      // Tracked so the next loading call cancels it before it could close the new dialog.
      mDismissLoadingTaskList.add(runnable);
    }
  }

  public void delayDismissLoading(LoadingDialog.DialogListener dialogListener, long delayTime) {
    // Delays of 1000 ms or less are raised to 1000 ms; this counts from now rather than from the
    // show time, and the task is not added to the tracked list.
    if (delayTime <= 1000) {
      delayTime = 1000;
    }

    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        dismissLoadingTask(dialogListener);
      }
    };
    handler.postDelayed(runnable, delayTime);
  }

  private void dismissLoadingTask(LoadingDialog.DialogListener dialogListener) {
    // When the dialog is already gone the listener is skipped, so of two dismissals only the one
    // that actually closes the dialog reports it.
    if (mLoading == null) {
      Timber.i("mLoading == null");
      return;
    }

    if (mLoading.isShowing()) {
      mLoading.dismiss();
    }
    // Cleared even if the dialog was hidden, so the next loading call builds a new dialog with
    // fresh options.
    mLoading = null;
    if (dialogListener != null) {
      dialogListener.onDismiss();
    }
  }

  public boolean isLoading() {
    return mLoading != null && mLoading.isShowing();
  }

  public boolean isLoadingShowing() {
    return isLoading();
  }

  public void showLoading() {
    loading(false);
  }

  public void showLoading(boolean cancelable) {
    loading(cancelable);
  }

  public void showLoading(boolean cancelable, boolean transparent, long delayTime) {
    loading(cancelable, transparent, delayTime);
  }

  /**
   * The dialog closes by itself after timeout ms, and onTimeout (may be null) then runs.
   */
  public void showLoading(long timeout, LoadingDialog.DialogListener onTimeout) {
    // The hint delay equals the timeout and the hint text is empty.
    loading(false, timeout, timeout, "", onTimeout);
  }

  public void showLoadingWithTimeout(boolean cancelable, boolean transparent, long timeout) {
    loading(cancelable, transparent, timeout);
  }

  public void showLoadingWithTimeout(long timeout, LoadingDialog.DialogListener onTimeout) {
    showLoading(timeout, onTimeout);
  }

  public void showLoadingDialog(boolean cancelable) {
    loading(cancelable);
  }

  public void showLoadingDialog(boolean cancelable, boolean transparent, long delayTime) {
    loading(cancelable, transparent, delayTime);
  }

  public void showLoadingDialog(boolean cancelable, long delayTime, long delayShowLoadingHintTime,
      String hintText, LoadingDialog.DialogListener dialogListener) {
    loading(cancelable, delayTime, delayShowLoadingHintTime, hintText, dialogListener);
  }

  public void hideLoading() {
    dismissLoading();
  }

  public void dismissLoadingDialog() {
    dismissLoading();
  }

  public void dismissLoadingDialog(LoadingDialog.DialogListener dialogListener) {
    dismissLoading(dialogListener);
  }

  /**
   * action runs once the loading dialog has closed.
   */
  public void dismissLoadingAndRun(Runnable action) {
    // The action becomes the dismiss listener, so it runs only if a dialog existed for this
    // dismissal to close.
    dismissLoading(action::run);
  }

  public void runOnUi(Runnable action) {
    runOnUiThread(action);
  }

  /**
   * Only failed responses show a toast.
   */
  public void showErrorToastIfNeed(ResponseData<?> response) {
    // A null response shows nothing.
    if (response != null && !response.isSuccess()) {
      showToast(response);
    }
  }

  /**
   * A failed response whose code has no known message shows defaultMessage instead.
   */
  public void showErrorToast(ResponseData<?> response, String defaultMessage) {
    ErrorUtil errorUtil = ErrorUtil.INSTANCE;
    // Responses with a known IVM or general code go to showToast; anything else shows
    // defaultMessage.
    if (errorUtil.checkIVMError(response.getErrorCode()) || errorUtil.checkError(response.getCode())) {
      showToast(response);
    } else {
      ToastUtils.show(mActivity, defaultMessage);
    }
  }

  /**
   * Window set-up for screens that call it before super.onCreate: the content resizes above the
   * soft keyboard.
   */
  public void setupWindow() {
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
  }

  /**
   * Static, so it holds no hidden reference to the activity; messages for an activity that has
   * been garbage-collected are dropped.
   */
  public static class CommonHandler extends Handler {
    private final WeakReference<BaseActivity> mWeakReference;

    public CommonHandler(BaseActivity act) {
      mWeakReference = new WeakReference<>(act);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      BaseActivity act = mWeakReference.get();
      if (act != null) {
        // Forwards what, arg1, arg2 and obj unchanged as msgType, state, notify and ext.
        act.handlerNotify.onHandler(msg.what, msg.arg1, msg.arg2, msg.obj);
      }
    }
  }

  /**
   * 点击来电通知:进入来电页面
   */
  private static class CallNotificationClick implements View.OnClickListener {
    private final BaseActivity activity;

    CallNotificationClick(BaseActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      // Closing the popup clears the calling flag, so it is set again to keep the call marked in
      // progress while the call page opens.
      activity.dismissCallPopupWindow();
      CallUtils.sIsOneTouchCalling = true;
      Intent intent = new Intent(activity.mActivity, CallActivity.class);
      // The call page receives the alarm id, type, device name and time from the latest push.
      intent.putExtra("alarm_id", activity.pushMessageBean.getAlarmId());
      intent.putExtra("alarm_type", activity.pushMessageBean.getAlarmType());
      intent.putExtra("alarm_device_name", activity.pushMessageBean.getDeviceName());
      intent.putExtra("alarm_time", activity.pushMessageBean.getAlarmTime());
      activity.startActivity(intent);
    }
  }

  /**
   * 接听来电:进入通话直播页面
   */
  private static class LiveCallClick implements View.OnClickListener {
    private final BaseActivity activity;

    LiveCallClick(BaseActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      // Closing the popup stops the ringtone; the whole push travels as the "push_msg" extra.
      activity.dismissCallPopupWindow();

      Intent intent = new Intent(activity.mActivity, CallLiveActivity.class);
      intent.putExtra("push_msg", activity.pushMessageBean);
      activity.startActivity(intent);
    }
  }

  /**
   * 拒接来电
   */
  private static class RejectCallClick implements View.OnClickListener {
    private final BaseActivity activity;

    RejectCallClick(BaseActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      // Records REJECTED, hangs up on the server, closes the popup and stops the ringtone, then
      // marks the alarm message read.
      activity.updateOneTouchCall("REJECTED");
      activity.hangupCalling();
      activity.dismissCallPopupWindow();
      activity.updateReadStatus(activity.pushMessageBean.getAlarmId());
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    // EasyPermissions then calls onPermissionsGranted or onPermissionsDenied on this activity.
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
  }

  public void requestPermissions(int requestId, String[] permissions) {
    // The rationale text puts the display names of the requested permissions into
    // R.string.permission_request.
    String applyFunction = CommonPermissionUtils.getInstance().getNameByPermissionArray(this, permissions);
    applyFunction = getString(R.string.permission_request, applyFunction);
    EasyPermissions.requestPermissions(this, applyFunction, requestId, permissions);
  }

  public boolean hasPermissions(String[] perms) {
    return EasyPermissions.hasPermissions(this, perms);
  }

  public void logoutAccount() {
    // 清空本地的播放列表
    Gson gson = new Gson();
    LocalStore store = LocalStore.INSTANCE;
    // Account info is stored as JSON; if none is stored or it has no account, the empty string is
    // used in the keys below.
    AccountInfoBean bean = gson.fromJson(store.getString("account_info"), AccountInfoBean.class);
    String account;
    if (bean == null || bean.getAccount() == null) {
      account = "";
    } else {
      account = bean.getAccount();
    }

    String currentEnterprise;
    currentEnterprise = store.getString("current_enterprirse");
    // Keys join the account and the current enterprise directly, e.g. "u1" and "e1" give
    // "play_list_u1e1"; the list is emptied, the span count set to 1 and the selection to 0.
    store.putString("play_list_" + account + currentEnterprise, "");
    store.putInt("play_span_count_" + account + currentEnterprise, 1);
    store.putInt("play_select_no_" + account + currentEnterprise, 0);
    store.putString("check_shareable", "");

    NotificationUtils.INSTANCE.clearAllNotification(BaseActivity.this);
    // The logout flag is stored before the stack is cleared and MainActivity is started with a
    // logout extra.
    store.putBoolean("logout", true);
    ActivityManager.getInstance().popAllActivity(true, BaseActivity.this, false);
    Intent intent = new Intent();
    intent.putExtra("logout", true);
    intent.setClass(mActivity, MainActivity.class);
    mActivity.startActivity(intent);
    // Finishes whatever ActivityManager reports as the current activity once MainActivity has been
    // started.
    ActivityManager.getInstance().currentActivity().finish();
  }

  /**
   * Logs out, finishes this screen and opens the login page.
   */
  public void kickOutUser() {
    logoutAccount();
    finish();
    startActivity(new Intent(this.getBaseContext(), LoginActivity.class));
  }

  private void showQuitDialog(int code) {
    // Only one quit dialog at a time; an error arriving while it shows is ignored.
    if (mQuitDialog != null && mQuitDialog.isShowing()) {
      return;
    }
    if (mQuitDialog == null) {
      mQuitDialog = new TipDialog(this);
    }
    String msg;
    // Codes 21016 and 21031 share a message; any code not listed is logged and shows no dialog.
    switch (code) {
      case 21032:
        msg = getResources().getString(R.string.quit_info);
        break;
      case 21016:
      case 21031:
        msg = getResources().getString(R.string.alert_info);
        break;
      case 21039:
        msg = getResources().getString(R.string.login_fail_frozen);
        break;
      default:
        Timber.e("unknown error %s ", code);
        return;
    }
    mQuitDialog.setMessage(msg)
        .setTitle(getResources().getString(R.string.alert))
        .setSingle(true)
        .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {

          @Override
          public void onPositiveClick() {
            // Confirming logs out, closes the dialog and this screen, then opens the
            // verification-code login.
            logoutAccount();
            mQuitDialog.dismiss();
            finish();
            VerifyCodeLoginActivity.startAction(mActivity);
          }

          @Override
          public void onNegativeClick() {
            // Declining only stores the logout flag and closes the dialog, leaving the screen
            // open.
            LocalStore.INSTANCE.putBoolean("logout", true);
            mQuitDialog.dismiss();
          }
        });
    // Not cancelable, so back presses and outside touches cannot close it.
    mQuitDialog.setCancelable(false);
    if (!mQuitDialog.isShowing()) {
      mQuitDialog.show();
    }
  }

  // Common error handler for failed api responses
  public void showToast(ResponseData error) {
    ErrorUtil errorUtil = ErrorUtil.INSTANCE;
    // IVM codes take priority over the general code; a response matching neither is only logged.
    if (errorUtil.checkIVMError(error.getErrorCode())) {
      ToastUtils.show(mActivity, errorUtil.getIVMErrorMsg(error.getErrorCode()));
    } else if (errorUtil.checkError(error.getCode())) {
      ToastUtils.show(mActivity, errorUtil.getErrorMsg(error.getCode()));
    } else {
      Timber.wtf("unhandled error response %s", error.toString());
    }
  }

  @Override
  public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

  }

  @Override
  public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    // The dialog appears only when at least one of the denied permissions was permanently denied;
    // otherwise this does nothing.
    if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
      StringBuffer allDeniedPermissionName = new StringBuffer();
      // Joins the display names with the 、 separator, e.g. two names give "A、B".
      for (int i = 0; i < perms.size(); i++) {
        if (i > 0) {
          allDeniedPermissionName.append("、");
        }
        allDeniedPermissionName.append(
            CommonPermissionUtils.getInstance().getNameByPermissionTag(this, perms.get(i)));
      }
      // Subclasses are notified before the dialog is shown.
      onWorksWhenPermissionsDenied(allDeniedPermissionName.toString(), perms);
      TipDialog tipDialog = new TipDialog(mActivity);
      tipDialog.setTitle(getResources().getString(R.string.tips))
          .setMessage(getString(R.string.permission_request, allDeniedPermissionName))
          .setSingle(false)
          .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {

            @Override
            public void onPositiveClick() {
              tipDialog.dismiss();
              Intent intent = new Intent();
              // Opens the system app details page for this package, where the user can grant the
              // permissions by hand.
              intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
              intent.setData(Uri.fromParts("package", getPackageName(), null));
              startActivity(intent);
            }

            @Override
            public void onNegativeClick() {
              tipDialog.dismiss();
            }
          })
          .show();
    }
  }

  /**
   * No-op hook for subclasses; it receives the joined display names and the raw denied
   * permissions.
   */
  public void onWorksWhenPermissionsDenied(String allDeniedPermissionName,
      @NonNull List<String> perms) {
  }

  public void showKickOutDialog() {
    // Built once and reused, so later calls show the same dialog again.
    if (mLogoutDialog == null) {
      NewTipDialog kickOutDialog = new NewTipDialog(mActivity);
      mLogoutDialog = kickOutDialog;
      kickOutDialog.setTitle("")
          .setMessage(getString(R.string.error_IVM_10028010))
          .setMessageTopMargin(0)
          .setSingle(true)
          .setPositive(getString(R.string.acknowledge))
          .setPositiveResId(getColor(R.color.black_0F_5))
          .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
              // kickOutUser runs before dismiss; it logs out, finishes this screen and opens the
              // login page.
              kickOutUser();
              mLogoutDialog.dismiss();
            }

            @Override
            public void onNegativeClick() {

            }
          });
    }
    mLogoutDialog.show();
  }

  /**
   * The account-error dialogs of this screen (token expired, kicked out ...).
   */
  protected final com.huawei.holosens.utils.AccountManager mAccountManager =
      new com.huawei.holosens.utils.AccountManager(this);

  /**
   * App.hasAcceptPrivacyPolicy answers: the privacy policy was not (yet) accepted, or it was.
   */
  public static final int POLICY_ACCEPT_FALSE = 0;
  public static final int POLICY_ACCEPT_TRUE = 1;

  /**
   * Opens the launcher, which asks for consent to the privacy policy before anything else.
   */
  public void startPrivacyPolicyActivity() {
    // CLEAR_TOP removes any screens above an existing splash instance, and NEW_TASK is added as
    // well.
    Intent intent = new Intent(this, com.huawei.holosens.ui.SplashActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }

  /**
   * Ends the loading state that loading() began.
   */
  public void loadFinish() {
    dismissLoading();
  }
}
