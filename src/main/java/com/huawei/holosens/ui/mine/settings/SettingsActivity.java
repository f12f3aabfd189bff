/*
 * Runs the main settings screen. It opens the sub-screens, shows the cache size and deletes cached
 * image directories, offers overlay and auto-start permission entries on the personal version, and
 * logs the user out. Calls follow the same routing as the security screen: onCreate goes to
 * trackPageAdvice, then createPage; onClick goes to trackClickAdvice, then singleClickAdvice, then
 * onClickWrapper. Logout flows from tv_logout to showLogoutDialog to doLogout, which calls
 * MineViewModel.logout. The logout result observer registered in createPage then dismisses the
 * shared dialog and may call logoutAccount, so createPage must have run before any logout.
 */
package com.huawei.holosens.ui.mine.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.common.Url;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.StartUpPermissionDialog;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.home.download.DownloadService;
import com.huawei.holosens.ui.home.download.DownloadTaskWrap;
import com.huawei.holosens.ui.home.subscription.AlarmSubscriptionActivity;
import com.huawei.holosens.ui.login.activity.VerifyCodeLoginActivity;
import com.huawei.holosens.ui.mine.MineViewModel;
import com.huawei.holosens.ui.mine.MineViewModelFactory;
import com.huawei.holosens.ui.mine.settings.about.AboutActivity;
import com.huawei.holosens.ui.mine.settings.push.PushSettingsActivity;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.StartUpPermissionUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

public class SettingsActivity extends BaseActivity {
    /***********************************aop-init*********************************/
    static {
        // Fills the StaticPart fields at class load, ahead of the first onCreate or onClick.
        initJoinPoints();
    }

    private static JoinPoint.StaticPart onCreateStaticPart;
    private static JoinPoint.StaticPart onClickStaticPart;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        // Setup, including super.onCreate, happens inside createPage as called by this helper, not
        // directly in onCreate.
        trackPageAdvice(this, savedInstanceState, TrackPageAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        // The view passed here is both the explicit argument and args[0] of the join point. The
        // tracking helper reads it from args, and the final handler receives the explicit one.
        trackClickAdvice(this, v, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("SettingsActivity.java", SettingsActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.huawei.holosens.ui.mine.settings.SettingsActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 58);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.mine.settings.SettingsActivity", "android.view.View", "v", "", "void"), 122);
    }

    // Page tracking woven around onCreate: runs the page setup, then records the page entry.
    private static void trackPageAdvice(SettingsActivity activity, Bundle savedInstanceState,
            TrackPageAspect aspect, ProceedingJoinPoint joinPoint) {
        try {
            // Any Throwable from setup becomes an IllegalStateException carrying its stack trace
            // text, and page tracking is then skipped.
            activity.createPage(savedInstanceState, joinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        String className = AspectUtils.getClassName(joinPoint.getTarget());
        // Recording requires both the PageTrackPoint annotation on the resolved method and
        // membership of the class name in AspectUtils.trackSet.
        if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.trackSet.contains(className)) {
            TrackTimeInfo info = new TrackTimeInfo();
            info.setClassName(className);
            info.setStartTime(DateUtil.getCurrentDateAndTimeInDateTime());
            // Class names containing neither word are not pushed onto a stack but are still passed
            // to collectTrackData below.
            if (className.contains("Activity")) {
                AspectUtils.pageTrackStack.push(info);
            } else if (className.contains("Fragment")) {
                AspectUtils.fragmentTrackStack.push(info);
            }
            Timber.d("=====TRACK==PAGE=====: %s, %s", className, method.getName());
            AspectUtils.collectTrackData(className, "None", method.getName(), "Entry", "Entry",
                    DateUtil.getCurrentDateAndTimeInDateTime());
            TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(aspect,
                    className);
        }
    }

    // Click tracking woven around onClick: reports "event_track" views, then applies the single-click filter.
    private static void trackClickAdvice(SettingsActivity activity, View view, TrackClickAspect aspect,
            ProceedingJoinPoint joinPoint) {
        String className = AspectUtils.getClassName(joinPoint.getTarget());
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        Object[] args = joinPoint.getArgs();
        // Views without an id map to "-1" and are therefore never reported as tracked clicks.
        if (args.length >= 1 && args[0] instanceof View) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            String resourceEntryName;
            if (id != View.NO_ID) {
                resourceEntryName = clickedView.getResources().getResourceEntryName(id);
            } else {
                resourceEntryName = "-1";
            }
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            // Among this screen's ids, only the back icon event_track_fl_left contains
            // "event_track", so the rows and the logout button are not reported here.
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                        className, resourceEntryName, clickedView, method);
            }
        }
        try {
            // Runs after tracking, so even a click later dropped as a repeat has been reported.
            singleClickAdvice(activity, view, SingleClickAspect.aspectOf(), joinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    // Ignores fast repeated clicks unless the clicked method is marked with IgnoreClick.
    private static void singleClickAdvice(SettingsActivity activity, View view, SingleClickAspect aspect,
            ProceedingJoinPoint joinPoint) {
        View clickedView = null;
        for (Object arg : joinPoint.getArgs()) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        // Without a View argument, onClickWrapper is never called.
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        // The window is the SingleClick value if that annotation is present, else 1000L.
        // IgnoreClick lets a fast repeat through to onClickWrapper.
        if (XClickUtil.isFastDoubleClick(clickedView,
                method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L)
                && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                activity.onClickWrapper(view, joinPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }
    /***********************************aop-end**********************************/

    private OptionItemView mOivClearCache;
    /**
     * Created in createPage. doLogout calls logout on it, so it is non-null only after setup has
     * run.
     */
    private MineViewModel mMineViewModel;

    /**
     * Created lazily by showLogoutDialog and reused. The logout observer dismisses it only when it
     * exists.
     */
    TipDialog mLogoutDialog;

    /**
     * Created on first use in showStartUpDialog and then reused with the same listener.
     */
    private StartUpPermissionDialog mStartUpDialog;

    private void createPage(@Nullable Bundle savedInstanceState, JoinPoint joinPoint) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.setting, this);
        findViewById(R.id.oiv_account_and_safe).setOnClickListener(this);
        findViewById(R.id.oiv_safe_settings).setOnClickListener(this);
        findViewById(R.id.oiv_push_settings).setOnClickListener(this);
        findViewById(R.id.oiv_subscription_settings).setOnClickListener(this);
        findViewById(R.id.oiv_permission_float).setOnClickListener(this);
        findViewById(R.id.oiv_permission_start).setOnClickListener(this);
        findViewById(R.id.oiv_about).setOnClickListener(this);
        findViewById(R.id.oiv_help).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
        // Logged-out users do not see the logout button or the account, push and subscription
        // rows.
        if (!AppUtils.isLogin()) {
            findViewById(R.id.tv_logout).setVisibility(View.GONE);
            findViewById(R.id.oiv_account_and_safe).setVisibility(View.GONE);
            findViewById(R.id.oiv_push_settings).setVisibility(View.GONE);
            findViewById(R.id.oiv_subscription_settings).setVisibility(View.GONE);
        }

        // This runs after the check above, so the push row is visible even when logged out. Its
        // click handler sends such users to the login screen instead.
        findViewById(R.id.oiv_push_settings).setVisibility(View.VISIBLE);

        mOivClearCache = findViewById(R.id.oiv_clear_cache);
        mOivClearCache.setContentSize(16);
        mOivClearCache.setOnClickListener(this);

        // The size text is computed once during setup. showClearDialog embeds the same text in its
        // message through mOivClearCache.getContent.
        mOivClearCache.setContent(FileUtil.calcAllFileSize());

        mMineViewModel = new ViewModelProvider(this, new MineViewModelFactory()).get(MineViewModel.class);
        // The observer is tied to this activity's lifecycle. Code 21032 only dismisses the dialog.
        // Codes 1000, 21039 and 21004, or error code "IVM.10020049", call logoutAccount and then
        // dismiss it. Any other code shows a toast only when ErrorUtil.checkError accepts it, and
        // otherwise nothing happens.
        mMineViewModel.logoutResult().observe(this, responseData -> {
            if (responseData.getCode() == 21032) {
                if (mLogoutDialog != null) {
                    mLogoutDialog.dismiss();
                }
            } else if (responseData.getCode() == 1000
                    || responseData.getCode() == 21039
                    || responseData.getCode() == 21004
                    || "IVM.10020049".equals(responseData.getErrorCode())) {
                logoutAccount();
                if (mLogoutDialog != null) {
                    mLogoutDialog.dismiss();
                }
            } else if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
                ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
            }
        });

        // On the personal version, the overlay row and its tip are shown, and the auto-start row
        // appears only when AppUtils.isHuawei is true. Otherwise all three are hidden.
        if (AppUtils.isPersonalVersion()) {
            if (AppUtils.isHuawei()) {
                findViewById(R.id.oiv_permission_start).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.oiv_permission_start).setVisibility(View.GONE);
            }

            findViewById(R.id.oiv_permission_float).setVisibility(View.VISIBLE);
            findViewById(R.id.float_tip_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.oiv_permission_float).setVisibility(View.GONE);
            findViewById(R.id.float_tip_layout).setVisibility(View.GONE);
            findViewById(R.id.oiv_permission_start).setVisibility(View.GONE);
        }
    }

    private void onClickWrapper(View v, JoinPoint joinPoint) {
        int id = v.getId();
        if (id == R.id.event_track_fl_left) {
            onBackPressed();
        } else if (id == R.id.oiv_clear_cache) {
            showClearDialog();
        } else if (id == R.id.oiv_account_and_safe) {
            startActivity(new Intent(SettingsActivity.this, AccountAndSafeActivity.class));
        } else if (id == R.id.oiv_safe_settings) {
            startActivity(new Intent(SettingsActivity.this, SafeSettingsActivity.class));
        } else if (id == R.id.oiv_push_settings) {
            // Logged-out users are sent to the verify-code login screen, and push settings are not
            // opened.
            if (!AppUtils.isLogin()) {
                startActivity(new Intent(mActivity, VerifyCodeLoginActivity.class));
                return;
            }
            startActivity(new Intent(SettingsActivity.this, PushSettingsActivity.class));
        } else if (id == R.id.oiv_subscription_settings) {
            startActivity(new Intent(mActivity, AlarmSubscriptionActivity.class));
        } else if (id == R.id.tv_logout) {
            showLogoutDialog();
        } else if (id == R.id.oiv_about) {
            startActivity(new Intent(mActivity, AboutActivity.class));
        } else if (id == R.id.oiv_help) {
            Intent intent = new Intent(SettingsActivity.this, WebViewActivity.class);
            // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing WebViewActivity in this task to
            // the front instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("web_name", getString(R.string.problem));
            intent.putExtra("url", Url.MENU_LEFT_FAQ);
            startActivity(intent);
        } else if (id == R.id.oiv_permission_float) {
            // The "package:" URI points the system overlay-permission screen at this app's own
            // entry.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } else if (id == R.id.oiv_permission_start) {
            showStartUpDialog();
        } else {
            Timber.d("unknown condition");
        }
    }

    /**
     * A new dialog is built on every call, unlike the cached logout and start-up dialogs.
     */
    public void showClearDialog() {
        TipDialog dialog = new TipDialog(mActivity);
        dialog.setTitle(getResources().getString(R.string.clear_cache)).setMessage(getResources().getString(R.string.clear_cache_tip, mOivClearCache.getContent())).setSingle(false).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                // Four cache directories are deleted, and the row is then set to "0B" without
                // calling FileUtil.calcAllFileSize again.
                FileUtil.deleteDirOrFile(AppConsts.ALARM_IMG_PATH);
                FileUtil.deleteDirOrFile(AppConsts.ALARM_IMG_PATH_E);
                FileUtil.deleteDirOrFile(AppConsts.ALARM_IMG_PATH_DETAIL);
                FileUtil.deleteDirOrFile(AppConsts.SCENE_PATH);
                mOivClearCache.setContent("0B");
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }
        }).show();
    }

    private void showLogoutDialog() {
        // Built only once, so the listener closures are bound a single time and later calls just
        // show the same dialog.
        if (mLogoutDialog == null) {
            mLogoutDialog = new TipDialog(mActivity);
            mLogoutDialog.setTitle(getResources().getString(R.string.logout)).setMessage(getResources().getString(R.string.logout_tip)).setSingle(false).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    // The positive button does not dismiss the dialog itself. Dismissal comes from
                    // the logout observer, and only for the result codes it handles.
                    doLogout();
                }

                @Override
                public void onNegativeClick() {
                    mLogoutDialog.dismiss();
                }
            });
        }
        mLogoutDialog.show();
    }

    private void showStartUpDialog() {
        if (mStartUpDialog == null) {
            mStartUpDialog = new StartUpPermissionDialog(mActivity);
            mStartUpDialog.setOnStartUpClickListener(new StartUpPermissionDialog.OnStartUpClickListener() {
                @Override
                public void onClose() {
                    mStartUpDialog.dismiss();
                }

                @Override
                public void onSetting() {
                    mStartUpDialog.dismiss();
                    // The dialog is dismissed before leaving for the system auto-start settings
                    // page.
                    StartUpPermissionUtil.startToAutoStartSetting(mActivity);
                }
            });
        }
        mStartUpDialog.show();
    }

    private void doLogout() {
        // Downloads are stopped and the queued download tasks cleared before the logout request is
        // sent.
        DownloadService.stopAction(SettingsActivity.this);
        DownloadTaskWrap.INSTANCE.clear();
        mMineViewModel.logout();
    }

    /**
     * Launches this screen from any caller's context with a plain explicit intent.
     */
    public static void startAction(Context context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }
}
