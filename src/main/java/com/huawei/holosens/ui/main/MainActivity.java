/*
 * Hosts the app's tabbed main screen and runs most post-login work. onCreate binds a ViewPager2 to
 * a TabLayout, then registers view-model observers that chain the update check, agreement-version
 * sync, privacy and fingerprint prompts, questionnaire and snapshot prompts. When the user is
 * logged in, initService picks a push channel by device brand. On the BizPush path, OnBizPushReg
 * uploads the token and OnBizPushPush sends each message either to one-touch call handling (call
 * page, overlay banner, broadcast or notification) or to a system notification. Prompts that
 * should appear once are remembered with LocalStore flags, and the static launchers clear the
 * activity stack through ActivityManager first.
 */
package com.huawei.holosens.ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Message;
import android.os.Process;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.common.PushMessageBean;
import com.huawei.holosens.common.Url;
import com.huawei.holosens.data.local.db.dao.Preference;
import com.huawei.holosens.data.local.db.dao.PreferenceDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.api.ApiForMessage;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.service.HwPushService;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.FloatWindowHelper;
import com.huawei.holosens.ui.common.ViewPagerOnTabSelectedListener;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.home.AlarmDetailActivity;
import com.huawei.holosens.ui.home.call.CallActivity;
import com.huawei.holosens.ui.home.call.CallLiveActivity;
import com.huawei.holosens.ui.home.download.DownloadService;
import com.huawei.holosens.ui.home.download.DownloadTaskWrap;
import com.huawei.holosens.ui.home.questionnaire.QuestionnaireSurveyDialog;
import com.huawei.holosens.ui.home.questionnaire.QuestionnaireViewModel;
import com.huawei.holosens.ui.home.questionnaire.QuestionnaireViewModelFactory;
import com.huawei.holosens.ui.home.questionnaire.data.model.CampaignInfoBean;
import com.huawei.holosens.ui.home.view.FingerDialog;
import com.huawei.holosens.ui.login.LoginViewModel;
import com.huawei.holosens.ui.login.LoginViewModelFactory;
import com.huawei.holosens.ui.login.activity.HwAccountLoginActivity;
import com.huawei.holosens.ui.login.activity.VerifyCodeLoginActivity;
import com.huawei.holosens.ui.login.data.model.AgreedAgreementVersion;
import com.huawei.holosens.ui.login.data.model.Bean;
import com.huawei.holosens.ui.login.data.model.PrivacyBean;
import com.huawei.holosens.ui.mine.settings.AccountAndSafeActivity;
import com.huawei.holosens.ui.mine.settings.about.AboutViewModel;
import com.huawei.holosens.ui.mine.settings.about.AboutViewModelFactory;
import com.huawei.holosens.ui.mine.settings.about.data.model.AppVersionBean;
import com.huawei.holosens.ui.mine.settings.about.data.model.DownloadPathBean;
import com.huawei.holosens.ui.mine.settings.snapshottaking.SnapshotTakingViewModel;
import com.huawei.holosens.ui.mine.settings.snapshottaking.SnapshotTakingViewModelFactory;
import com.huawei.holosens.ui.widget.FingerCheckDialog;
import com.huawei.holosens.ui.widget.ProtocolCheckDialog;
import com.huawei.holosens.ui.widget.PushTipDialog;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.ui.widget.UpdateDialog;
import com.huawei.holosens.utils.APKVersionCodeUtils;
import com.huawei.holosens.utils.ActivityManager;
import com.huawei.holosens.utils.AlarmTypeUtil;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.CallSoundUtil;
import com.huawei.holosens.utils.CallUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.DownloadHelper;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.FingerUtil;
import com.huawei.holosens.utils.Installation;
import com.huawei.holosens.utils.MessageUtil;
import com.huawei.holosens.utils.MsgSoundUtil;
import com.huawei.holosens.utils.ProgressDialog;
import com.huawei.holosens.utils.SceneUtil;
import com.huawei.holosens.utils.StatusBarUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.Utils;
import com.huawei.holosens.utils.networktrack.NetworkTrack;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.xiaowei.push.BizPush;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.functions.Action1;

import timber.log.Timber;

@SuppressWarnings("unchecked")
public class MainActivity extends BaseActivity {

    /**
     * Tab bar tied to mViewPager by TabLayoutMediator in initView; other pages can also select its
     * tabs through the event-bus listener.
     */
    private TabLayout tabLayout;
    /**
     * Tab configuration given to the TabLayoutMediator. setStrategy only replaces this field; the
     * mediator built in initView keeps the instance it was given.
     */
    private TabConfigStrategy mStrategy;
    private MainFragmentAdapter mMainFragmentAdapter;
    private ViewPager2 mViewPager;

    /**
     * Prompt offering to turn on fingerprint login, created once in showDialog and reused on later
     * calls.
     */
    private FingerDialog mFingerAuthDialog;
    /**
     * Scanning dialog. handlerError, handlerFail and handlerSuccess use it directly, so startAuth
     * has to be preceded by showFingerDialog, which the positive click in showDialog does.
     */
    private FingerCheckDialog mFingerDialog;
    /**
     * Replaced on every startAuth call; cannelAuth cancels whichever signal is current.
     */
    public CancellationSignal mCancellationSignal;
    private Vibrator mVibrator;

    /**
     * Created fresh for each update download in showProgress; the download listener updates and
     * dismisses it.
     */
    private ProgressDialog mProgress;
    private UpdateDialog mDialog;
    /**
     * Set in initView; the call banner and the full-screen call view are added and removed through
     * it.
     */
    FloatWindowHelper mFloatWindowHelper;
    private NotificationManager mNotificationManager;

    private LoginViewModel loginViewModel;
    private AboutViewModel aboutViewModel;

    private SnapshotTakingViewModel mSnapshotTakingViewModel;

    /**
     * Only set on the brand branch of initService, which is why stopService checks it for null.
     */
    private Intent mPushService;

    /**
     * Set by initService. It decides whether sendNotification also posts a delayed handler
     * message, and which cleanup path onDestroy takes.
     */
    private boolean mIsEmui = false;
    /**
     * Latest version info from the server. The download-path observer reads its file name and
     * checksum, so a download only works after a version result has arrived, which the update
     * dialog ensures.
     */
    private AppVersionBean updateBean;
    /**
     * Last real page selected; the store tab (3) reselects it so the highlighted tab does not
     * move.
     */
    private int lastSelectedTabPosition = 0;

    private QuestionnaireViewModel mQuestionnaireViewModel;
    /**
     * Last campaign list received; only its first campaign is shown in the dialog.
     */
    private CampaignInfoBean mActivityInfo;

    /**
     * 监听其他页面发来的切换Tab消息
     */
    private void ListenSwitchFragmentMsg() {
        // Any page can post an Integer tab position under this key to switch tabs. The observer is
        // bound to this activity's lifecycle and ignores null. Selecting goes through the tab
        // listener, so posting 3 still opens the store page.
        LiveEventBus.get("main_activity_switch_fragment", Integer.class)
                .observe(this, new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer index) {
                        if (index != null) {
                            tabLayout.getTabAt(index).select();
                        }
                    }
                });
    }

    /**
     * Pops the tracked activities through ActivityManager, starts a new main screen, then finishes
     * whatever ActivityManager reports as current.
     */
    public static void start(Activity activity) {
        ActivityManager.getInstance().popAllActivity(true, activity, false);
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        ActivityManager.getInstance().currentActivity().finish();
    }

    /**
     * Stores the push details as extras. onCreate reads these four keys and passes them to
     * AlarmTypeUtil.jumpMessageActivity. The alarmSourceId argument is stored under the
     * "alarm_time" key.
     */
    public static void startWithPush(Activity activity, String alarmMsgId, String alarmType, String deviceName, String alarmSourceId) {
        ActivityManager.getInstance().popAllActivity(true, activity, false);
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("alarm_id", alarmMsgId);
        intent.putExtra("alarm_type", alarmType);//alarmType
        intent.putExtra("alarm_device_name", deviceName);//设备名称
        intent.putExtra("alarm_time", alarmSourceId);//告警时间
        activity.startActivity(intent);
        ActivityManager.getInstance().currentActivity().finish();
    }

    /**
     * Starts a fresh main screen on the tab the user is put on by default (home when logged in,
     * discovery otherwise).
     */
    public static void relaunch(Activity activity) {
        // -1 means no explicit tab. onViewAttachedToWindow then keeps its login-based default:
        // page 0 when logged in, page 2 otherwise.
        startWithTab(activity, -1);
    }

    public static void relaunchAtTab(Activity activity, int position) {
        // The position travels as the "main_tab" extra and is applied after the default page on
        // attach. For example, 1 first sets page 0 and then selects tab 1.
        startWithTab(activity, position);
    }

    /**
     * Like start, then selects tab (a MainFragmentConsts position) once the tab bar is attached.
     */
    public static void startWithTab(Activity activity, int tab) {
        ActivityManager.getInstance().popAllActivity(true, activity, false);
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("main_tab", tab);
        activity.startActivity(intent);
        ActivityManager.getInstance().currentActivity().finish();
    }

    /**
     * Like start, then opens the Huawei ID sign-in on top, which moves the account to a Huawei ID.
     */
    public static void startForAccountUpgrade(Activity activity) {
        ActivityManager.getInstance().popAllActivity(true, activity, false);
        Intent intent = new Intent(activity, MainActivity.class);
        // onCreate checks this flag at its end and opens
        // HwAccountLoginActivity.startLoginWithFlag, whether or not the user is logged in.
        intent.putExtra("account_upgrade", true);
        activity.startActivity(intent);
        ActivityManager.getInstance().currentActivity().finish();
    }

    /**
     * Returns to the main screen already running below, closing the pages above it.
     */
    public static void backToMain(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        // With CLEAR_TOP plus SINGLE_TOP, an instance already in the task is kept and the pages
        // above it are closed. No ActivityManager stack clearing happens on this path.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onBackPressed() {
        doBackPressed();
    }

    public void showDialog() {
        // The dialog and its listener are built only once; later calls just show it again.
        if (mFingerAuthDialog == null) {
            mFingerAuthDialog = new FingerDialog(mActivity);
            mFingerAuthDialog.setOnClickBottomListener(new FingerDialog.OnClickBottomListener() {
                @Override
                public void onNegativeClick() {
                    mFingerAuthDialog.dismiss();
                }

                @Override
                @RequiresApi(api = Build.VERSION_CODES.M)
                public void onPositiveClick() {
                    // Order matters: the scanning dialog must exist before startAuth, because the
                    // fingerprint callbacks write to mFingerDialog.
                    mFingerAuthDialog.dismiss();
                    showFingerDialog();
                    startAuth();
                }
            });
        }
        mFingerAuthDialog.show();
    }

    public void showFingerDialog() {
        if (mFingerDialog == null) {
            mFingerDialog = new FingerCheckDialog(mActivity);
            mFingerDialog.setOnClickBottomListener(new FingerCheckDialog.OnClickBottomListener() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onPositiveClick() {
                    mFingerDialog.dismiss();
                    // Both buttons stop the sensor through the current cancellation signal.
                    cannelAuth();
                }

                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onNegativeClick() {
                    mFingerDialog.dismiss();
                    cannelAuth();
                }

                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onImageViewClick() {
                    // Tapping the image starts a new scan with a new cancellation signal.
                    startAuth();
                }
            });
        }
        mFingerDialog.show();
    }

    public void showPushDialog() {
        // Shown only while notifications are disabled and the tip has never been shown. Both
        // buttons set the flag, so the tip appears at most once while LocalStore keeps the value.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled() && !LocalStore.INSTANCE.getBoolean("push_notification_shown")) {
            PushTipDialog dialog = new PushTipDialog(mActivity);
            dialog.setOnClickBottomListener(new PushTipDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    //持久化存储之前已经显示过一次启用通知的提示
                    LocalStore.INSTANCE.putBoolean("push_notification_shown", true);
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // From API 9 up, this opens the system app-details page for this package. The
                    // else-if builds the older settings intent for FROYO and below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                    } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                        intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                    }
                    startActivity(intent);
                    dialog.dismiss();
                }

                @Override
                public void onNegativeClick() {
                    LocalStore.INSTANCE.putBoolean("push_notification_shown", true);
                    dialog.dismiss();
                }
            }).show();
        }
    }

    private void alarmCall() {
        // Plays the call ringtone on the music stream through CallSoundUtil; closeAlarmCall
        // releases it.
        CallSoundUtil.play(this, AudioManager.STREAM_MUSIC, -1);
    }

    /**
     * Stops the full-screen animation when one is passed, releases the ringtone and clears the
     * global one-touch flag. A later call push is then accepted instead of being hung up at once
     * by onTouchCall.
     */
    final void closeAlarmCall(AnimationDrawable ad) {
        if (ad != null) {
            ad.stop();
        }
        CallSoundUtil.release();

        CallUtils.sIsOneTouchCalling = false;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void cannelAuth() {
        FingerUtil.getInstance().cannelFinger(mCancellationSignal);
    }

    private void checkIfNeedResumeDownloadTask() {
        // The task check runs off the main thread. A positive result comes back as handler message
        // what=1, arg1=1, which onHandler turns into the resume-download dialog.
        new Thread(() -> DownloadTaskWrap.INSTANCE.checkIfHasDownloadTask(hasTask -> {
            Timber.d("has task : %s", hasTask);
            if (hasTask) {
                Message message = Message.obtain(handler, 1, 1, 0);
                handler.sendMessage(message);
            }
        }), "load-download-task").start();
    }

    /**
     * Compares the installed versionCode with the server's versionValue. For example, 120 against
     * 125 shows the update dialog; an equal or higher installed code shows nothing.
     */
    private void checkUpdate(AppVersionBean bean) {
        if (bean == null) {
            return;
        }
        int versionCode = APKVersionCodeUtils.getVersionCode(this);
        if (versionCode < bean.getVersionValue()) {
            showDialog(bean);
        }
    }

    /**
     * Returns true only when isWindowSafe is true and the stored FINGER_STATUS is still false. It
     * then stores true, so repeated calls return true at most once unless something else clears
     * the flag.
     */
    private boolean checkFingerStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean windowSafe = FingerUtil.getInstance().isWindowSafe();
            LocalStore localStore = LocalStore.INSTANCE;
            boolean fingerStatus = localStore.getBoolean("FINGER_STATUS");
            if (windowSafe && !fingerStatus) {
                localStore.putBoolean("FINGER_STATUS", windowSafe);
                return true;
            }
        }
        return false;
    }

    /**
     * Offers fingerprint login only to logged-in users whose fingerprint check passes and who have
     * not already enabled it (finger_on). The first time, it sets FINGER_FIRST and, on API 23 and
     * up, FINGER_STATUS before showing the prompt. Later calls defer to checkFingerStatus.
     */
    private void displayFingerDialog() {
        if (!AppUtils.isLogin()) {
            return;
        }
        if (!FingerUtil.getInstance().judgeFingerprintIsCorrect()) {
            return;
        }

        LocalStore localStore = LocalStore.INSTANCE;
        if (localStore.getBoolean("finger_on")) {
            return;
        }
        if (!localStore.getBoolean("FINGER_FIRST")) {
            localStore.putBoolean("FINGER_FIRST", true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                localStore.putBoolean("FINGER_STATUS", true);
                showDialog();
            }
        } else {
            // 当从不允许状态修改为允许状态时，需要弹窗
            if (checkFingerStatus()) {
                showDialog();
            }
        }
    }

    /**
     * Failed scans in the current session. Success never resets it; handlerError sets it back to
     * 0.
     */
    private int retryTimes = 0;
    /**
     * Delay in milliseconds before sendNotification hands the push bean to the handler on the
     * brand push path.
     */
    private final int DURATION = 350;
    /**
     * Failed scans allowed before the session is treated as an error.
     */
    private final int RETRY_TIMES = 5;

    /**
     * Routes sensor results: an error goes to handlerError, a non-matching finger to handlerFail,
     * a match to handlerSuccess. Help messages are ignored.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public FingerprintManager.AuthenticationCallback mSelfCancelled = new FingerprintManager.AuthenticationCallback() {
        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            handlerError();
        }

        @Override
        public void onAuthenticationFailed() {
            handlerFail();
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            handlerSuccess();
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        }
    };

    private void getAppVersion() {
        aboutViewModel.getAppVersion();
    }

    private void getDownLoadPath(String fileName) {
        // The reply arrives in the downloadPathResult observer in initMvvm, which starts the
        // download.
        aboutViewModel.getDownloadPath(fileName, 60);
    }

    /**
     * Tap target for one-touch call notifications: AlarmDetailActivity with the alarm id, type,
     * device name and time.
     */
    private Intent getOneCallIntent(PushMessageBean pmb) {
        Intent intent = new Intent(mActivity, AlarmDetailActivity.class);
        intent.putExtra("alarm_id", pmb.getAlarmId());
        intent.putExtra("alarm_type", pmb.getAlarmType());//alarmType
        intent.putExtra("device_name", pmb.getDeviceName());//设备名称
        intent.putExtra("alarm_time", pmb.getAlarmTime());//告警时间
        return intent;
    }

    /**
     * Chooses the tap target for other notifications. Alarm types that AlarmTypeSource can
     * classify open AlarmDetailActivity with CLEAR_TOP. Otherwise the tap opens MainActivity when
     * ActivityManager still tracks one, and VerifyCodeLoginActivity when it does not.
     */
    private Intent getPaddingIntent(PushMessageBean pmb) {
        Intent intentMsg = new Intent();
        if (!TextUtils.isEmpty(AlarmTypeSource.INSTANCE.getAlarmClassification(pmb.getAlarmType()))) {
            intentMsg.setComponent(new ComponentName(mActivity, AlarmDetailActivity.class));
            intentMsg.putExtra("push_from_app", true);
            intentMsg.putExtra("alarm_type", pmb.getAlarmType());//alarmType
            intentMsg.putExtra("alarm_id", pmb.getAlarmId());//alarmMsgId
            intentMsg.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (ActivityManager.getInstance().getActivityByClass(MainActivity.class) != null) {
            intentMsg.setComponent(new ComponentName(mActivity, MainActivity.class));
        } else {
            intentMsg.setComponent(new ComponentName(mActivity, VerifyCodeLoginActivity.class));
        }
        return intentMsg;
    }

    private int getSmallIcon() {
        // Personal builds get their own small notification icon.
        return AppUtils.isPersonalVersion() ? R.mipmap.ic_launcher_new_person : R.mipmap.ic_launcher_new;
    }

    /**
     * Reads the whole stream as UTF-8 and adds "\n" after every line, so "a\r\nb" becomes
     * "a\nb\n". On an IOException it prints the error and returns what it read so far. The stream
     * is not closed here; initBizPush closes it in a finally block.
     */
    public static String getString(final InputStream input) {
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(input, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final BufferedReader br = new BufferedReader(isr);
        StringBuffer strBuf = new StringBuffer("");
        try {
            String tmp = "";
            while ((tmp = br.readLine()) != null) {
                strBuf.append(tmp).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strBuf.toString();
    }

    private void handleAgreedAgreementVersion(ResponseData<AgreedAgreementVersion> responseData) {
        // Hides the agreement dialog only when the server returns both versions and they equal the
        // locally stored ones. For example, local 3/5 against server 3/5 stores false, while
        // server 3/6 or a missing value stores true. handlePrivacyDialog then decides what to
        // show.
        if (responseData.getData().getAgreementVersion() != null && responseData.getData().getStatementVersion() != null) {
            //服务端返回的协议版本和本地的一致
            if (LocalStore.INSTANCE.getInt("user_agreement_version") == responseData.getData().getAgreementVersion()
                    && LocalStore.INSTANCE.getInt("privacy_agreement_version") == responseData.getData().getStatementVersion()
            ) {
                //不弹出协议更新对话框
                LocalStore.INSTANCE.putBoolean("display_privacy_dialog", false);
            } else {
                LocalStore.INSTANCE.putBoolean("display_privacy_dialog", true);
            }
        } else {
            //服务端没有返回已同意的协议版本，弹窗
            LocalStore.INSTANCE.putBoolean("display_privacy_dialog", true);
        }
        handlePrivacyDialog();
    }

    private void handlePrivacyDialog() {
        // The dialog needs both the stored flag and a logged-in user. Either way the fingerprint
        // offer comes only after this point, so it never appears on top of the agreement dialog.
        if (LocalStore.INSTANCE.getBoolean("display_privacy_dialog") && AppUtils.isLogin()) {
            ProtocolCheckDialog protocolCheckDialog = new ProtocolCheckDialog(mActivity);
            protocolCheckDialog.setOnClickBottomListener(new FingerCheckDialog.OnClickBottomListener() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onPositiveClick() {
                    // Accepting clears the flag, opens the fingerprint offer and uploads the
                    // stored versions. That upload's response re-queries the protocols through the
                    // observer in initMvvm, so the version chain runs once more.
                    LocalStore.INSTANCE.putBoolean("display_privacy_dialog", false);
                    protocolCheckDialog.dismiss();
                    // 弹框
                    displayFingerDialog();
                    // 上传版本号
                    loginViewModel.agreedAgreement(LocalStore.INSTANCE.getInt("privacy_agreement_version"), LocalStore.INSTANCE.getInt("user_agreement_version"));
                }

                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onNegativeClick() {
                    // Declining closes the screen and then ends the whole app process.
                    mActivity.finish();
                    Process.killProcess(Process.myPid());
                }

                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onImageViewClick() {
                }
            });
            protocolCheckDialog.show();
        } else {
            //弹框
            displayFingerDialog();
        }
    }

    /**
     * 处理抓拍开关结果码，拉起抓拍管理页面
     */
    private void handleSnapshotDialog() {
        //个人用户或管理员
        if (!AppUtils.isPersonal() && !AppUtils.isManager()) {
            return;
        }
        // The view model and its observer are created only for personal users and managers, who
        // passed the check above. The query at the end runs after the observer is in place.
        mSnapshotTakingViewModel = new ViewModelProvider(this, new SnapshotTakingViewModelFactory()).
                get(SnapshotTakingViewModel.class);
        mSnapshotTakingViewModel.getSwitchStateResp().observe(this, responseData -> {
            // 1000 is the success code. The prompt appears only while capture is off and the user
            // has not ticked the checkbox, whose state is saved as a Preference each time it
            // changes.
            if (responseData.getCode() == 1000) {
                //查询抓拍开关状态
                boolean isOn = responseData.getData().isOn();
                PreferenceDao preferenceDao = AppDatabase.getInstance().getPreferenceDao();
                boolean isNotTip = preferenceDao.getBoolean("snapshot_taking_dialog_not_tip");
                if (!isOn && !isNotTip) {
                    //抓拍管理开启弹窗
                    TipDialog tipDialog = new TipDialog(this);
                    tipDialog.setMessage(getString(R.string.snapshot_taking_first_tip))
                            .setPositive(getString(R.string.launch)).setSingle(false)
                            .setShowCheckBox(true).setOnCheckedListener(isChecked ->
                                    preferenceDao.insert(new Preference("snapshot_taking_dialog_not_tip", isChecked))).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                                @Override
                                public void onPositiveClick() {
                                    startActivity(new Intent(MainActivity.this, AccountAndSafeActivity.class));
                                    tipDialog.dismiss();
                                }

                                @Override
                                public void onNegativeClick() {
                                    tipDialog.dismiss();
                                }
                            }).show();
                }
            }
        });
        mSnapshotTakingViewModel.getSnapshotTakingSwitchState();
    }

    private void handlerError() {
        // Marks the dialog as failed, stops the sensor and resets the counter, so the next scan
        // starts again with all RETRY_TIMES attempts.
        mFingerDialog.handlerFail();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cannelAuth();
        }
        retryTimes = 0;
    }

    private void handlerFail() {
        // Shakes the dialog, vibrates for 80 ms and shows the attempts left. For example, the
        // third failure shows 2, and the fifth shows 0 and hands over to handlerError.
        Animation ani = AnimationUtils.loadAnimation(mActivity, R.anim.finger_anim);
        mFingerDialog.getLayout().startAnimation(ani);
        if (mVibrator == null) {
            mVibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        }
        mVibrator.vibrate(80);
        retryTimes++;
        mFingerDialog.retry(RETRY_TIMES - retryTimes);
        Timber.d("retry : %s ", retryTimes);
        if (retryTimes >= RETRY_TIMES) {
            handlerError();
        }
    }

    private void handlerSuccess() {
        // Closes the dialog, vibrates, stops the sensor and stores finger_on. From then on
        // displayFingerDialog returns early.
        mFingerDialog.dismiss();
        if (mVibrator == null) {
            mVibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        }
        mVibrator.vibrate(80);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cannelAuth();
        }
        LocalStore.INSTANCE.putBoolean("finger_on", true);
    }

    final void hangupCalling(PushMessageBean pmb) {
        // Sends the hang-up request and ignores the result, then clears the one-touch flag.
        Api.Imp.hangupCalling(pmb.getDeviceId()).subscribe();

        CallUtils.sIsOneTouchCalling = false;
    }

    /**
     * Builds the BizPush connection from the stored push_url and returns at once when it is empty.
     * The uid is the installation id with a fixed suffix, and the log directory is created first.
     */
    private void initBizPush() {
        String uid = Installation.id(this) + "dratelor";
        String logPath = AppConsts.LOG_PATH_EXT;
        FileUtil.createDirectory(logPath);
        LocalStore localStore = LocalStore.INSTANCE;
        String pushUrl = localStore.getString("push_url");
        String pushServerIp;
        int pushServerPort;
        String cacert = "";
        if (TextUtils.isEmpty(pushUrl)) {
            return;
        }
        pushUrl = pushUrl.split("//")[1];
        pushServerIp = pushUrl.split(":")[0];
        pushServerPort = Integer.parseInt(pushUrl.split(":")[1]);

        // After a fixed cutoff time the method returns without starting BizPush.
        if (System.currentTimeMillis() > DateUtil.string2Millis("2041-11-28 07:34:23", "yyyy-MM-dd HH:mm:ss")) {
            return;
        } else {
            // Loads the CA certificate text from a raw resource and closes the stream in finally,
            // even if reading fails.
            InputStream cacertStream = getResources().openRawResource(R.raw.cacert);
            try {
                cacert = getString(cacertStream);
            } finally {
                try {
                    cacertStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        int res = -1;

        BizPush.stop();

        String systemId = "holoapp";
        String tiken = localStore.getString("tiken");
        // The stored tiken gets one prefix on personal builds and another on all others.
        if (AppUtils.isPersonalVersion()) {
            tiken = "TIKEN:IV:" + tiken;
        } else {
            tiken = "ETIKEN:IV:" + tiken;
        }
        res = BizPush.start(16, 0, uid, logPath, this,
                pushServerIp, pushServerPort, systemId, tiken, cacert);


        // The start result is only logged; a failed start is not retried here.
        Timber.d("BizPush initialization result %d", res);
    }

    /**
     * Builds the compact call banner. Tapping the body opens CallActivity, removes the banner and
     * stops the ring. Open shows the live view. Close records a REJECTED call with duration 0,
     * hangs up and marks the message read.
     */
    private View initContentView(PushMessageBean pmb) {
        @SuppressLint("InflateParams")
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_notification_call, null);
        TextView tvCallDevName = contentView.findViewById(R.id.call_notification_content);
        tvCallDevName.setText(String.format(Locale.ROOT, getString(R.string.calling_inviting), pmb.getDeviceName()));

        ImageView open = contentView.findViewById(R.id.notification_call_open);
        ImageView close = contentView.findViewById(R.id.notification_call_close);

        contentView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View v) {
                CallActivity.startAction(mActivity, pmb, false);
                if (contentView.isShown()) {
                    mFloatWindowHelper.removeView(contentView);
                }
                closeAlarmCall(null);

                // Set after closeAlarmCall has cleared it, so the call still counts as active
                // while CallActivity runs.
                CallUtils.sIsOneTouchCalling = true;
            }
        });
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 查看直播画面
                Intent in = new Intent(MainActivity.this, CallLiveActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                in.putExtra("push_msg", pmb);
                startActivity(in);

                if (contentView.isShown()) {
                    mFloatWindowHelper.removeView(contentView);
                }
                closeAlarmCall(null);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentView.isShown()) {
                    mFloatWindowHelper.removeView(contentView);
                }
                closeAlarmCall(null);
                onTouchCallUpdate(pmb, "REJECTED", DateUtil.getCurrentDateAndTime(), 0);
                hangupCalling(pmb);
                readCallMessage(pmb.getAlarmId());
            }
        });
        return contentView;
    }

    /**
     * 初始化MVVM
     */
    private void initMvvm() {
        // All observers are registered here, before onCreate fires any request, so no response is
        // missed.
        aboutViewModel = new ViewModelProvider(this, new AboutViewModelFactory()).get(AboutViewModel.class);
        loginViewModel = new ViewModelProvider(this, new LoginViewModelFactory()).get(LoginViewModel.class);
        mQuestionnaireViewModel = new ViewModelProvider(this, new QuestionnaireViewModelFactory()).get(QuestionnaireViewModel.class);
        aboutViewModel.appVersionResult().observe(this, responseData -> {
            // Only code 1000 is handled; the stored bean is what the download observer uses later.
            if (responseData.getCode() == 1000) {
                updateBean = responseData.getData();
                checkUpdate(updateBean);
            }
        });

        aboutViewModel.downloadPathResult().observe(this, new Observer<ResponseData<DownloadPathBean>>() {
            @Override
            public void onChanged(ResponseData<DownloadPathBean> downloadPathBeanResponseData) {
                if (downloadPathBeanResponseData.getCode() != 1000) {
                    return;
                }
                if (downloadPathBeanResponseData.getData() == null) {
                    return;
                }
                // Deletes a stale copy of the same file name in the download folder before
                // fetching, then shows the progress dialog.
                removeOldFile(updateBean.getFileName());
                showProgress();
                new DownloadHelper(mActivity, updateBean.getChecksum(), downloadPathBeanResponseData.getData().getUrl(), new DownloadHelper.DownloadListener() {
                    @Override
                    public void onStart() {
                        Timber.d("onStart");
                    }

                    @Override
                    public void onProgress(long curLen, long totalLen) {
                        // Progress in percent; for example, 5 MB received out of 20 MB gives
                        // 500/20 = 25.
                        long progress = (curLen * 100) / totalLen;
                        Timber.d("progress >>>>%s", progress);
                        mProgress.updateProgress((int) progress);
                    }

                    @Override
                    public void onFinish(String destinationPath, long totalLen) {
                        mProgress.dismiss();
                        Timber.d("onFinish >>>>%s", destinationPath);
                    }

                    @Override
                    public void onFailed() {
                        mProgress.dismiss();
                        Timber.e("onFailed");
                    }
                }).startDownload();
            }
        });

        loginViewModel.getAgreedAgreementVersionResponse().observe(this, responseData -> {
            if (responseData.getCode() == 1000) {
                //成功
                handleAgreedAgreementVersion(responseData);
            } else {
                //不应该发生的
                Timber.d("unknown condition");
            }
        });

        loginViewModel.getPrivacyProtocolResponse().observe(this, responseData -> {
            // Maps urlType 1 to the user agreement URL and version, 2 to the privacy statement URL
            // and version, and 3 to the FAQ URL; other types are ignored. It then asks for the
            // versions the user agreed to, so the comparison uses these newly stored numbers.
            if (responseData.getData() != null) {
                List<PrivacyBean> list = responseData.getData().getProtocols();
                for (PrivacyBean bean : list) {
                    if (bean.getUrlType() == 1) {
                        Url.AGREE = bean.getUrl();
                        LocalStore.INSTANCE.putInt("user_agreement_version", bean.getVersionValue());
                    } else if (bean.getUrlType() == 2) {
                        Url.SECRET = bean.getUrl();
                        LocalStore.INSTANCE.putInt("privacy_agreement_version", bean.getVersionValue());
                    } else if (bean.getUrlType() == 3) {
                        Url.MENU_LEFT_FAQ = bean.getUrl();
                    }
                }
                loginViewModel.getAgreedAgreementVersion();
            }
        });

        // Any response to the upload, whether it succeeded or not, starts a new protocol query.
        loginViewModel.getAgreedAgreementResponse().observe(this, resp -> {
            loginViewModel.getPrivacyProtocol();
        });

        //查询活动列表，显示活动弹框
        mQuestionnaireViewModel.getActivityListResponse().observe(this, responseData -> {
            if (responseData.getCode() == 1000 && responseData.getData() != null) {

                // Returns when the list is empty. Otherwise only the first campaign is shown, and
                // only while first_show_activity_dialog (default true) is set; this file never
                // writes that flag.
                if ((mActivityInfo = responseData.getData()).getCampaigns().size() <= 0) {
                    //判断是否活动列表数据为空
                    return;
                }

                boolean isFirstShow = LocalStore.INSTANCE.getBoolean("first_show_activity_dialog", true);
                if (isFirstShow) {
                    // 弹出活动弹框
                    new QuestionnaireSurveyDialog(
                            mActivity, mActivityInfo.getCampaigns().get(0))
                            .show();
                }
            }
        });
    }

    private void initView() {
        // viewPager
        mMainFragmentAdapter = new MainFragmentAdapter(MainActivity.this);
        mViewPager = findViewById(R.id.pager);
        // Swiping is off, so the tabs are the only way to change pages.
        mViewPager.setUserInputEnabled(false);
        mViewPager.setAdapter(mMainFragmentAdapter);

        tabLayout = findViewById(R.id.tabLayout);
        mStrategy = new TabConfigStrategy(MainActivity.this);
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, mViewPager, mStrategy);
        tabLayoutMediator.attach();
        // TabLayoutMediator.attach registers its own tab listener, and this call removes it. The
        // ViewPagerOnTabSelectedListener added next drives the pager instead, which lets the store
        // tab be handled before any page switch.
        tabLayout.clearOnTabSelectedListeners();//解决tabLayout侦听器叠加
        tabLayout.addOnTabSelectedListener(new ViewPagerOnTabSelectedListener(mViewPager, new Action1<Integer>() {
            @Override
            public void call(Integer position) {
                // Tab 3 opens the store web page instead of a page, then reselects the last real
                // tab. For example, tapping 3 while on 1 reselects 1, which runs this listener
                // again with 1.
                if (position == 3) {
                    //跳转商城
                    ToastUtils.show(MainActivity.this, R.string.holosens_store_tip);
                    Intent intent = new Intent(mActivity, WebViewActivity.class);
                    intent.putExtra("url", "https://marketplace.huaweicloud.com/markets/holosensstore/mobile/index.html?from=holosens");
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    //商城Tab点击后，选中焦点不变
                    tabLayout.getTabAt(lastSelectedTabPosition).select();
                } else {
                    lastSelectedTabPosition = position;
                }
            }
        }));
        // Runs each time the tab bar is attached. It sets the default page first, then lets a
        // main_tab extra of 0 or more override it.
        tabLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                //logout 设置 Tab 选中
                if (AppUtils.isLogin()) {
                    mViewPager.setCurrentItem(0);
                } else {
                    mViewPager.setCurrentItem(2);
                }
                int tab = getIntent().getIntExtra("main_tab", -1);
                if (tab >= 0) {
                    tabLayout.getTabAt(tab).select();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        mFloatWindowHelper = FloatWindowHelper.INSTANCE;
    }

    /**
     * A missing time counts as active. Otherwise the call counts only if at most 20,000 ms have
     * passed: an alarm 15 s old gives true, 25 s old gives false. A future time gives a negative
     * duration and so true.
     */
    private boolean isNotificationActive(String alarmTime) {
        if (TextUtils.isEmpty(alarmTime)) {
            return true;
        }

        long callTime = DateUtil.string2Millis(alarmTime, "yyyy-MM-dd'T'HH:mm:ssZ");
        long curTime = System.currentTimeMillis();
        long duration = curTime - callTime;
        Timber.d("呼叫时间 : %s, 当前时间 : %s, 延迟 : %s 秒, duration : %s", DateUtil.millis2DateTime(callTime), DateUtil.millis2DateTime(curTime), duration / 1000.0f, 20000);
        return duration <= 20000L;
    }

    private void removeOldFile(String fileName) {
        File file = new File(new File(AppConsts.DOWNLOAD).getPath() + File.separator + fileName);
        // Deletes only an existing regular file; a directory of the same name is left alone.
        if (file.isFile() && file.exists()) {
            file.delete();
        }
    }

    /**
     * Registered at the end of onCreate and unregistered in onDestroy.
     */
    private NetworkTrack mNetworkTrack;

    private void sendNotification(PushMessageBean pushBean) {
        // Returns when there is no current activity reference to build the notification with.
        if (mActivity == null) {
            return;
        }

        if (mNotificationManager == null) {
            mNotificationManager = ((NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE));
        }

        String appName = mActivity.getResources().getString(R.string.alarm);
        // On API 26 and up, channel "1" is created on every call, and the builder below posts to
        // that same channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel("1", appName, importance);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(true);
            //兼容Android10 不弹出浮窗
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mChannel.setAllowBubbles(false);
            }
            mNotificationManager.createNotificationChannel(mChannel);
        }

        String tickerText = pushBean.getContent();
        Notification notification = null;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mActivity, "1");

        // Call and sharing pushes use their text as they come. Alarm pushes are reformatted from
        // an ISO offset time to "yyyy-MM-dd HH:mm:ss", together with the device name and a
        // readable alarm name.
        if (pushBean.getAlarmType().equals("one_touch_call")) {
            builder.setSmallIcon(R.mipmap.ic_launcher_new);
            builder.setContentTitle(mActivity.getResources().getString(R.string.app_name_holo));
            builder.setContentText(pushBean.getContent());
        } else if (pushBean.getAlarmType().equals("device_sharing_create")) {
            builder.setSmallIcon(getSmallIcon());
            builder.setContentTitle(mActivity.getResources().getString(R.string.app_name_holo));
            builder.setContentText(pushBean.getContent());
        } else {
            //通知栏标题
            builder.setSmallIcon(getSmallIcon());
            builder.setContentTitle(mActivity.getResources().getString(R.string.app_name_holo));
            //通知栏内容
            String time = DateUtil.string2String(pushBean.getAlarmTime(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ", "yyyy-MM-dd HH:mm:ss");
            String contentString = String.format(Locale.ROOT, getString(R.string.alarm_notification), pushBean.getDeviceName(), time,
                    AlarmTypeSource.INSTANCE.chineseAlarmName(pushBean.getAlarmType()));
            builder.setContentText(contentString);
        }
        builder.setWhen(System.currentTimeMillis());
        //自动清除
        builder.setAutoCancel(true);
        //设置为空表示不弹出浮窗
        builder.setBubbleMetadata(null);

        /*点击通知栏/浮窗/通知栏Action跳转的内容*/
        Intent intentMsg;
        if (pushBean.getAlarmType().equals("one_touch_call")) {
            intentMsg = getOneCallIntent(pushBean);
        } else {
            intentMsg = getPaddingIntent(pushBean);
        }
        // Using the current millis as the request code gives each PendingIntent its own slot, so
        // FLAG_UPDATE_CURRENT does not overwrite the extras of earlier notifications.
        PendingIntent pendingIntent = PendingIntent.getActivity(mActivity, (int) System.currentTimeMillis(), intentMsg, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);
        // 第一次提示消息的时候显示在通知栏上
        builder.setTicker(tickerText);

        notification = builder.build();
        // The id comes from the alarm id's hash, so a second push with the same alarm id replaces
        // its earlier notification.
        mNotificationManager.notify(pushBean.getAlarmId().hashCode(), notification);

        // Message.obtain leaves arg1 at 0, so this class's onHandler download branch never reacts
        // to this message; only the base class sees it.
        if (mIsEmui) {
            /* 延迟一段时间再交给handler处理该推送消息 */
            Message msg = Message.obtain();
            msg.what = pushBean.getAlarmId().hashCode();
            msg.obj = pushBean;
            handler.sendMessageDelayed(msg, DURATION);
        }
    }

    /**
     * Converts the size from bytes to MB with two decimals; for example, 15,728,640 bytes shows
     * "15.00MB". Any non-zero forceUpdate shows one button, and a value of 1 also makes the dialog
     * impossible to dismiss with Back.
     */
    private void showDialog(AppVersionBean bean) {
        mDialog = new UpdateDialog(mActivity);
        String version = getResources().getString(R.string.update_version) + bean.getVersionName();
        float size = bean.getFileSize() / 1024f / 1024f;
        String format = String.format(Locale.ROOT, "%.2f", size);
        String upSize = getResources().getString(R.string.update_size) + format + "MB";
        mDialog.setVersion(version).setMessage(bean.getContent()).setSize(upSize).setShowContent(true).setSingle(bean.getForceUpdate() == 0 ? false : true).setOnClickBottomListener(new UpdateDialog.OnClickBottomListener() {
            @Override
            public void onNegtiveClick() {
                mDialog.dismiss();
            }

            @Override
            public void onPositiveClick() {
                mDialog.dismiss();
                // Confirming fetches the download URL. The download itself starts in the
                // downloadPathResult observer.
                getDownLoadPath(bean.getFileName());
            }
        }).show();
        if (bean.getForceUpdate() == 1) {
            mDialog.setCancelable(false);
        }
    }

    /**
     * Adds the banner and starts the ring on the UI thread. After DateUtil.getCallLeftTime it
     * stops both, but only if the banner is still shown, so a banner closed by hand does not stop
     * a later call's ring.
     */
    private void showFloatingNotificationView(PushMessageBean pmb) {
        // 显示自定义样式的呼叫悬浮通知，到时自动销毁
        View contentView = initContentView(pmb);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mFloatWindowHelper.addView(contentView);
                // 播放来电铃声
                alarmCall();
                // 到时自动销毁视图和关闭铃声
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (contentView.isShown()) {
                            closeAlarmCall(null);
                            mFloatWindowHelper.removeView(contentView);
                        }
                    }
                }, DateUtil.getCallLeftTime(pmb.getAlarmTime()));
            }
        });
    }

    private void showFloatingNotificationViewFullScreen(PushMessageBean pmb) {
        //全屏来电布局
        @SuppressLint("InflateParams")
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_calling, null);

        ImageView calling = contentView.findViewById(R.id.iv_calling);
        // The call icon's background animation runs until closeAlarmCall receives it.
        AnimationDrawable ad = (AnimationDrawable) calling.getBackground();
        if (ad != null) {
            ad.start();
        }

        TextView devName = contentView.findViewById(R.id.call_dev_name);
        devName.setText(pmb.getDeviceName());

        ImageView ivCallLiveDevPic = contentView.findViewById(R.id.call_live_dev_pic);
        ImageView open = contentView.findViewById(R.id.call_open);
        ImageView close = contentView.findViewById(R.id.call_close);

        // Shows the cached scene picture stored as SCENE_PATH plus deviceId_channelId.jpg. The
        // view becomes visible when SceneUtil reports a cache, even if the file itself is missing.
        if (SceneUtil.checkScene(pmb.getDeviceId(), pmb.getChannelId())) {
            //有缓存
            ivCallLiveDevPic.setVisibility(View.VISIBLE);
            String sceneFilePath = AppConsts.SCENE_PATH + pmb.getDeviceId() + "_" + pmb.getChannelId() + ".jpg";
            File imgFile = new File(sceneFilePath);
            if (imgFile.exists()) {
                Bitmap thumbnail = BitmapFactory.decodeFile(sceneFilePath);
                ivCallLiveDevPic.setImageBitmap(thumbnail);
            }
        } else {
            // 无缓存
            ivCallLiveDevPic.setVisibility(View.GONE);
        }

        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 查看直播画面
                closeAlarmCall(ad);
                Intent in = new Intent(mActivity, CallLiveActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                in.putExtra("push_msg", pmb);
                startActivity(in);

                if (contentView.isShown()) {
                    mFloatWindowHelper.removeView(contentView);
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentView.isShown()) {
                    mFloatWindowHelper.removeView(contentView);
                }
                closeAlarmCall(ad);
                onTouchCallUpdate(pmb, "REJECTED", DateUtil.getCurrentDateAndTime(), 0);
                hangupCalling(pmb);
                readCallMessage(pmb.getAlarmId());
            }
        });
        mFloatWindowHelper.addView(contentView, true);
        alarmCall();
        // Unlike the banner, this timeout always stops the ring and animation, whether or not the
        // view is still shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeAlarmCall(ad);
                if (contentView.isShown()) {
                    mFloatWindowHelper.removeView(contentView);
                }
            }
        }, DateUtil.getCallLeftTime(pmb.getAlarmTime()));
    }

    private void showProgress() {
        // Creates a new dialog each time rather than reusing the old one.
        mProgress = new ProgressDialog(mActivity);
        mProgress.show();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void startAuth() {
        // A cancelled CancellationSignal stays cancelled, so each scan gets a new one.
        mCancellationSignal = new CancellationSignal();
        FingerUtil.getInstance().authenticate(null, mCancellationSignal, 0, mSelfCancelled, null);
    }

    final void readCallMessage(String msgId) {
        // Marks a single message as read in the "system_msg_v2" category and ignores the result.
        Api.Imp.updateReadStatus(new String[]{msgId}, true, "system_msg_v2").subscribe();
    }

    public TabConfigStrategy getStrategy() {
        return mStrategy;
    }

    /**
     * The message tab's badge on the tab bar.
     */
    public TabConfigStrategy getMessageBadge() {
        // Returns the same object as getStrategy.
        return mStrategy;
    }

    public void setStrategy(TabConfigStrategy strategy) {
        mStrategy = strategy;
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    private String time() {
        // The "+08:00" suffix is literal text in the pattern; it does not come from the device
        // time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+08:00");
        Date nowDate = new Date();
        return sdf.format(nowDate);
    }

    private void updateToken(String token) {
        // Empty tokens are skipped. The upload result is only logged.
        if (TextUtils.isEmpty(token)) {
            return;
        }

        Api.Imp.updateToken(token).subscribe(new Action1<ResponseData<Bean>>() {
            @Override
            public void call(ResponseData<Bean> beanResponseData) {
                Timber.d("push notification registration finished");
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView has to run before initMvvm and the requests, because later steps use the tabs,
        // the float helper and the view models.
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(MainActivity.this);
        StatusBarUtil.statusBarLightMode(MainActivity.this);
        setContentView(R.layout.activity_main);
        initView();
        initMvvm();
        if (AppUtils.isLogin()) {
            String alarmType = getIntent().getStringExtra("alarm_type");
            String alarmId = getIntent().getStringExtra("alarm_id");
            String deviceName = getIntent().getStringExtra("alarm_device_name");
            String alarmTime = getIntent().getStringExtra("alarm_time");
            Intent intentMsg = new Intent(mActivity, MainActivity.class);
            // Based on the push extras, jumpMessageActivity may give intentMsg a target. With no
            // target, or a target of this class, the normal start prompts run. Any other target is
            // opened instead, which skips the update check, campaign, push tip and snapshot
            // prompts.
            AlarmTypeUtil.jumpMessageActivity(intentMsg, mActivity, alarmId, alarmType, deviceName, alarmTime);
            //初始化推送
            initService();
            if (intentMsg.getComponent() == null || TextUtils.equals(intentMsg.getComponent().getClassName(), getString(R.string.main_activity_path))) {
                getAppVersion();
                mQuestionnaireViewModel.getActivityList();
                //启用推送弹框
                showPushDialog();
                //处理抓拍开关结果码，拉起抓拍管理页面
                handleSnapshotDialog();
            } else {
                startActivity(intentMsg);
            }
            //首次登录上传已同意的协议版本，否则查询协议
            if (LocalStore.INSTANCE.getBoolean("is_first_login", true)) {
                loginViewModel.agreedAgreement(LocalStore.INSTANCE.getInt("privacy_agreement_version"), LocalStore.INSTANCE.getInt("user_agreement_version"));
                LocalStore.INSTANCE.putBoolean("is_first_login", false);
            } else {
                loginViewModel.getPrivacyProtocol();
            }
            checkIfNeedResumeDownloadTask();
            Api.Imp.requestAllErrorCode();
        }

        // Registered whether or not the user is logged in, so tab switches from other pages always
        // work.
        ListenSwitchFragmentMsg();
        if (getIntent().getBooleanExtra("account_upgrade", false)) {
            HwAccountLoginActivity.startLoginWithFlag(this, true);
        }
        mNetworkTrack = new NetworkTrack(this);
        mNetworkTrack.register();
    }

    private MsgSoundUtil mSoundUtil;

    /**
     * Handles only the message sent by checkIfNeedResumeDownloadTask (what 1, arg1 1). The dialog
     * is skipped once the user has ticked "don't show again". Continue resumes every task and
     * starts DownloadService; Cancel pauses every task.
     */
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        super.onHandler(what, arg1, arg2, obj);
        Timber.d(what + ", " + arg1 + ", " + arg2 + ", " + obj);
        if (what == 1 && arg1 == 1) {
            boolean isShow = LocalStore.INSTANCE.getBoolean("no_more_show_download_task", false);
            if (!isShow) {
                TipDialog floatDialog = new TipDialog(this);
                floatDialog.setMessage(getString(R.string.download_continue_query)).setCbMsg(getString(R.string.str_floating_permission_no_longer_show)).setShowCheckBox(true).setSingle(false).setNegative(getString(R.string.cancel)).setPositive(getString(R.string.goon)).setOnCheckedListener(new TipDialog.OnCheckedListener() {
                    @Override
                    public void onChecked(boolean isChecked) {
                        LocalStore.INSTANCE.putBoolean("no_more_show_download_task", isChecked);
                    }
                }).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        DownloadTaskWrap.INSTANCE.resumeAllTask();
                        DownloadService.startAction(mActivity);
                        floatDialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick() {
                        DownloadTaskWrap.INSTANCE.pauseAllTask();
                        floatDialog.dismiss();
                    }
                });
                floatDialog.show();
            }
        }
    }

    public void initService() {
        // The brand is lowercased with Locale.ROOT so the match does not depend on the device
        // language. The two listed brands use HwPushService. Every other brand sets up the
        // vibrator, message sound and BizPush.
        String brand = Build.BRAND.toLowerCase(Locale.ROOT);
        switch (brand) {
            case "huawei":
            case "honor": {
                mIsEmui = true;
                mPushService = new Intent(this, HwPushService.class);
                startService(mPushService);
                break;
            }
            default: {
                mIsEmui = false;

                mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                mSoundUtil = new MsgSoundUtil(this);
                initBizPush();
            }
            break;
        }
    }

    public void stopService() {
        if (mPushService != null) {
            stopService(mPushService);
        }
    }

    @Override
    public void onDestroy() {
        // Cleanup follows the branch chosen in initService. When the user was not logged in,
        // initService never ran, mIsEmui is false and BizPush.stop is still called.
        // DownloadService is stopped in every case.
        super.onDestroy();
        mNetworkTrack.unregister();
        if (mIsEmui) {
            stopService();
        } else {
            int res = BizPush.stop();
            Timber.d("onDestroy: push.stop.res=%s", res);
            if (mVibrator != null) {
                mVibrator.cancel();
            }
            if (mSoundUtil != null) {
                mSoundUtil.release();
            }
        }
        DownloadService.stopAction(this);
    }

    /**
     * Registration callback; req is ignored and only the token is uploaded.
     */
    public void OnBizPushReg(int req, String token) {
        updateToken(token);
    }

    public void OnBizPushPush(String raw) {
        // Parsing and log saving happen before the try block, so only errors from sending the
        // message on are caught and printed.
        PushMessageBean msg = new Gson().fromJson(raw, PushMessageBean.class);
        FileUtil.savePushLog(raw);
        try {
            Timber.d("on biz push %s", raw);
            if ("one_touch_call".equals(msg.getAlarmType())) {
                onTouchCall(msg);
            } else {
                tapNotification(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onTouchCall(PushMessageBean pushBean) {
        // While a call is already active, a new call is hung up at once and the flag stays set.
        if (CallUtils.sIsOneTouchCalling) {
            hangupCalling(pushBean);

            //更新一触即达呼叫状态
            CallUtils.sIsOneTouchCalling = true;
            return;
        }

        //更新一触即达呼叫状态
        CallUtils.sIsOneTouchCalling = true;
        // A locked screen opens the call page directly. Otherwise the call must be at most 20 s
        // old. With overlay permission it shows the banner. Without it, a foreground app gets an
        // in-package broadcast and a background app gets a notification.
        if (CallUtils.isLockStatus()) {
            CallActivity.startAction(this, pushBean, true);
        } else if (isNotificationActive(pushBean.getAlarmTime())) {
            if (Settings.canDrawOverlays(this)) {
                //有悬浮窗权限，弹悬浮窗
                Timber.d("有悬浮窗权限");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showFloatingNotificationView(pushBean);
                    }
                });
            } else {
                Timber.d("无悬浮窗权限");
                if (Utils.isAppForeground()) {
                    Intent intent = new Intent();
                    intent.putExtra("push_msg", pushBean);
                    intent.setAction("android.intent.action.call_action");
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                } else {
                    tapNotification(pushBean);
                }
            }
        } else {
            // A stale call shows nothing and clears the flag, so the next call is not rejected.
            CallUtils.sIsOneTouchCalling = false;
        }
    }

    private void tapNotification(PushMessageBean pushBean) {
        // The last vibration time is recorded unless the message type is known but has no entry in
        // the message list. Updates less than 1,000 ms apart are dropped: pushes at t and t+600 ms
        // both keep t.
        final String messageType = AlarmTypeUtil.covertAlarmTypeToMessageType(pushBean.getAlarmType(), this);
        if (!TextUtils.isEmpty(messageType) && MessageUtil.getMessageItem(messageType) == null) {
            //消息列表存在但是没有当前类型，无需处理
        } else {
            LocalStore localStore = LocalStore.INSTANCE;
            //记录推送震动时间，1秒内不重复记录
            long lastShockTime = localStore.getLong("push_shock_last_time", 0);
            if (System.currentTimeMillis() - lastShockTime > 1000) {
                localStore.putLong("push_shock_last_time", System.currentTimeMillis());
            }
        }

        // Non-call pushes refresh the message counts before the notification goes out. Every push
        // that reaches this method gets a notification.
        if (!pushBean.getAlarmType().equals("one_touch_call")) {
            //新消息推送的时候，需要更新角标
            ApiForMessage.INSTANCE.newFetch(null, null, null);
        }
        //发送通知
        sendNotification(pushBean);
    }

    final void onTouchCallUpdate(PushMessageBean pushBean, String tag, String endTime, int duration) {
        // Sends the call record (tag, end time, duration in whatever unit the API expects) and
        // ignores the result.
        Api.Imp.updateOneTouchCallRecord(pushBean.getAlarmId(), tag, endTime, duration).subscribe();
    }
}
