/*
 * Guides the user through confirming that a device's access point is ready, then sends them to the
 * next Wi-Fi setup screen. startAction puts the device id, verification code, device SSID, SSID
 * password and a factory-restore flag into extras. In onCreate, parseIntent reads them back and
 * switchUi then fits the tip, image and checkbox text to the SSID prefix. Lifecycle and click
 * entry points build AspectJ join points and pass through page-tracking, click-tracking and
 * single-click advice before the static body methods run. Confirm opens SelectWifiActivity, the
 * reset link opens DeviceResetActivity, and a delayed handler message opens WifiListActivity or
 * WifiResultActivity.
 */
package com.huawei.holosens.ui.devices.ap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.add.capture.CaptureActivity;
import com.huawei.holosens.utils.ActivityManager;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.WifiUtils;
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

public class DeviceInitActivity extends BaseActivity {
    // Join point descriptions used by the woven aspects
    private static JoinPoint.StaticPart onCreateStaticPart = null;
    private static JoinPoint.StaticPart onClickStaticPart = null;
    private static JoinPoint.StaticPart onDestroyStaticPart = null;

    static {
        // Runs once when the class loads, so all three StaticPart fields are filled before any
        // lifecycle or click method builds a join point from them.
        initStaticParts();
    }

    //常量
    private final int STEP_ELECTRIFY = 1;
    /**
     * Message code for the delayed jump handled in onHandler; onResume removes any pending copy
     * before it queues a new one.
     */
    private final int WHAT_DELAY_JUMP_WIFI_LIST = 0;
    /**
     * Delay in milliseconds: 1 * 1000 gives 1000 ms between onResume and the jump.
     */
    private final int JUMP_NEXT_PAGE_DELAY = 1 * 1000;

    private ImageView mIvDevice;
    private TextView mTvTip;
    private TextView mTvSubTip;
    private CheckBox mCheckBox;
    private TextView mBtnConfirm;
    private TextView mTvResetDevice;

    private int step = STEP_ELECTRIFY;

    /**
     * Copied from the is_factory_restore extra (false when absent) and passed unchanged to each
     * screen this one opens.
     */
    private boolean mIsFactoryRestore;

    /**
     * When true, the next onResume schedules the delayed jump and clears the flag, so one true
     * value produces one jump.
     */
    private boolean mIsNeedJumpWifiResult;

    /**
     * Device id, verification code, device SSID and its password, read from extras by parseIntent
     * and passed on to the next screens.
     */
    private String mDeviceId;
    private String mVerifyCode;
    private String mSsid;
    private String mPwd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Wraps this call and its argument in a join point so the page-tracking advice can inspect
        // the target and the reflected onCreate method.
        JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        onCreateAdvice(this, savedInstanceState, joinPoint, TrackPageAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Static so the advice can call it with the instance passed in; super.onCreate is reached
     * through superOnCreate because a static method cannot use super. parseIntent must run before
     * switchUi, which reads mSsid and mDeviceId, and initView must run before switchUi, which
     * writes to the views.
     */
    private static final void onCreateBody(DeviceInitActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        Timber.i("DeviceInitActivity - onCreate");
        activity.setContentView(R.layout.activity_device_init);
        activity.parseIntent();
        activity.initView();
        activity.switchUi();
    }

    /**
     * Runs the real onCreate first and only then records page entry, so tracking sees a fully
     * created page. Any Throwable from the body is rethrown as IllegalStateException with the
     * stack trace text as its message, so the original exception type is lost.
     */
    private static final void onCreateAdvice(DeviceInitActivity activity, Bundle savedInstanceState, JoinPoint joinPoint,
                                             TrackPageAspect trackPageAspect, ProceedingJoinPoint proceedingJoinPoint) {
        try {
            onCreateBody(activity, savedInstanceState, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        // Tracking happens only when the reflected onCreate carries PageTrackPoint and the
        // target's class name is in AspectUtils.trackSet.
        if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.trackSet.contains(className)) {
            TrackTimeInfo trackTimeInfo = new TrackTimeInfo();
            trackTimeInfo.setClassName(className);
            trackTimeInfo.setStartTime(DateUtil.getCurrentDateAndTimeInDateTime());
            // The class name picks the stack: a name containing Activity goes to pageTrackStack,
            // otherwise one containing Fragment goes to fragmentTrackStack. A name with neither is
            // pushed nowhere but is still reported below.
            if (className.contains("Activity")) {
                AspectUtils.pageTrackStack.push(trackTimeInfo);
            } else if (className.contains("Fragment")) {
                AspectUtils.fragmentTrackStack.push(trackTimeInfo);
            }
            Timber.d("=====TRACK==PAGE=====: %s, %s", className, method.getName());
            AspectUtils.collectTrackData(className, "None", method.getName(), "Entry", "Entry",
                    DateUtil.getCurrentDateAndTimeInDateTime());
            TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(
                    trackPageAspect, className);
        }
    }

    @Override
    public void onDestroy() {
        // The activity and the join point go into the closure state. super.onDestroy runs only
        // when TrackPageAspect proceeds through that closure, whose run calls onDestroyBody.
        JoinPoint joinPoint = Factory.makeJP(onDestroyStaticPart, this, this);
        TrackPageAspect aspect = TrackPageAspect.aspectOf();
        Object[] state = {this, joinPoint};
        aspect.onDestroyActivityTriggered(new DeviceInitActivityOnDestroyClosure(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * Public and static so DeviceInitActivityOnDestroyClosure.run can call it from outside this
     * class.
     */
    public static final void onDestroyBody(DeviceInitActivity activity, JoinPoint joinPoint) {
        activity.superOnDestroy();
        Timber.i("DeviceInitActivity - onDestroy");
    }

    /**
     * Reads the extras written by startAction, so the keys here must match the ones it uses. A
     * missing string extra comes back as null.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        mDeviceId = intent.getStringExtra("device_id");
        mVerifyCode = intent.getStringExtra("code");
        mSsid = intent.getStringExtra("device_ssid");
        mPwd = intent.getStringExtra("device_ssid_password");
        mIsFactoryRestore = intent.getBooleanExtra("is_factory_restore", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // removeMessages comes first, so at most one jump is queued even if the activity resumes
        // again within the 1000 ms window.
        if (mIsNeedJumpWifiResult) {
            handler.removeMessages(WHAT_DELAY_JUMP_WIFI_LIST);
            handler.sendEmptyMessageDelayed(WHAT_DELAY_JUMP_WIFI_LIST, JUMP_NEXT_PAGE_DELAY);
            mIsNeedJumpWifiResult = false;
        }
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        // The jump goes to WifiListActivity only if Wi-Fi is enabled and the current SSID equals
        // the device SSID. For example, a phone with Wi-Fi off, or one still joined to another
        // network, goes to WifiResultActivity instead.
        if (what == WHAT_DELAY_JUMP_WIFI_LIST) {
            dismissLoading();
            // The id, code and password are read from the intent again; they are the same extras
            // parseIntent stored in the fields.
            String pwd = getIntent().getStringExtra("device_ssid_password");
            if (WifiUtils.isWifiEnabled() && TextUtils.equals(mSsid, WifiUtils.getWifiSsid())) {
                WifiListActivity.startAction(this, getIntent().getStringExtra("device_id"), getIntent().getStringExtra("code"),
                        mSsid, pwd, mIsFactoryRestore);
            } else {
                WifiResultActivity.startAction(this, getIntent().getStringExtra("device_id"), getIntent().getStringExtra("code"),
                        mSsid, pwd, mIsFactoryRestore);
            }
            // After the next screen starts, CaptureActivity is popped through ActivityManager and
            // this activity finishes, so back from the next screen does not return here.
            ActivityManager.getInstance().pop(CaptureActivity.class);
            finish();
        }
    }

    private void initView() {
        // This activity is also the top bar's click listener, so top bar clicks arrive in onClick.
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.device_init, this);
        mIvDevice = findViewById(R.id.iv_device);
        mTvTip = findViewById(R.id.tv_tip);
        mTvSubTip = findViewById(R.id.tv_sub_tip);
        mCheckBox = findViewById(R.id.checkbox);
        mBtnConfirm = findViewById(R.id.btn_confirm);
        mTvResetDevice = findViewById(R.id.tv_reset_device);

        // Confirm is enabled only while the checkbox is checked; until the first change, its state
        // comes from the layout.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                mBtnConfirm.setEnabled(isChecked);
            }
        });
        mBtnConfirm.setOnClickListener(this);
        mTvResetDevice.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Click entry point. The chain runs click tracking, then onClickDelegate, then
        // single-click filtering, then onClickBody.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        onClickTrackAdvice(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Routes by view id, and both the confirm and reset targets get the five values parsed in
     * onCreate. An id that matches none of the three does nothing.
     */
    private static final void onClickBody(DeviceInitActivity activity, View v, JoinPoint joinPoint) {
        int id = v.getId();
        if (id == R.id.btn_confirm) {
            SelectWifiActivity.startAction(activity.mActivity, activity.mDeviceId, activity.mVerifyCode, activity.mSsid,
                    activity.mPwd, activity.mIsFactoryRestore);
        } else if (id == R.id.event_track_fl_left) {
            activity.onBackPressed();
        } else if (id == R.id.tv_reset_device) {
            DeviceResetActivity.startAction(activity.mActivity, activity.mDeviceId, activity.mVerifyCode, activity.mSsid,
                    activity.mPwd, activity.mIsFactoryRestore);
        }
    }

    /**
     * Debounces clicks: the first View argument is checked by XClickUtil.isFastDoubleClick, using
     * the interval from SingleClick or 1000 ms when the method lacks it. The body runs if the
     * click is not too fast or the method carries IgnoreClick; otherwise only a debug line is
     * logged. With no View argument, nothing runs.
     */
    private static final void onClickSingleClickAdvice(DeviceInitActivity activity, View v, JoinPoint joinPoint, SingleClickAspect aspect,
                                                       ProceedingJoinPoint proceedingJoinPoint) {
        View view = null;
        View clickedView = null;
        for (Object obj : proceedingJoinPoint.getArgs()) {
            if (obj instanceof View) {
                clickedView = (View) obj;
                break;
            }
        }
        if (clickedView != null) {
            SingleClick annotation;
            long i;
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            if (method.isAnnotationPresent(SingleClick.class)) {
                annotation = method.getAnnotation(SingleClick.class);
                i = annotation.value();
                view = clickedView;
            } else {
                view = clickedView;
                i = 1000L;
            }
            if (!XClickUtil.isFastDoubleClick(view, i) || method.isAnnotationPresent(IgnoreClick.class)) {
                try {
                    onClickBody(activity, v, proceedingJoinPoint);
                    return;
                } catch (Throwable e) {
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            }
            Timber.d("isFastDoubleClick");
        }
    }

    /**
     * Looks up the SingleClickAspect instance and passes the same join point on, linking the
     * tracking advice to the debounce advice.
     */
    private static final void onClickDelegate(DeviceInitActivity activity, View v, JoinPoint joinPoint) {
        SingleClickAspect aspect = SingleClickAspect.aspectOf();
        onClickSingleClickAdvice(activity, v, joinPoint, aspect, (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Reports the click before the debounce check, so a click later rejected as a fast repeat
     * still reaches the tracking filter.
     */
    private static final void onClickTrackAdvice(DeviceInitActivity activity, View v, JoinPoint joinPoint, TrackClickAspect aspect,
                                                 ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        if (args.length >= 1 && (args[0] instanceof View)) {
            View value = (View) args[0];
            int id = value.getId();
            // A view with no id gets the name -1. Only entry names containing event_track, such as
            // event_track_fl_left, reach aspectFilter.
            String entryName = id != View.NO_ID ? value.getResources().getResourceEntryName(id) : "-1";
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, entryName);
            if (entryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                        className, entryName, value, method);
            }
        }
        try {
            onClickDelegate(activity, v, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Static launcher: isReset is stored under is_factory_restore, and all five keys must match
     * the ones parseIntent reads.
     */
    public static void startAction(@NonNull Context context, String deviceId, String verifyCode, String ssid, String pwd, boolean isReset) {
        Intent intent = new Intent(context, DeviceInitActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("code", verifyCode);
        intent.putExtra("device_ssid", ssid);
        intent.putExtra("device_ssid_password", pwd);
        intent.putExtra("is_factory_restore", isReset);
        context.startActivity(intent);
    }

    /**
     * Only SSIDs starting with HW_E20 or HW_E51 change the tip, image, checkbox and reset text;
     * any other SSID keeps what the layout provides. The sub tip and button text are set in every
     * case. mSsid must be non-null here because startsWith is called on it.
     */
    private void switchUi() {
        if (mSsid.startsWith("HW_E20")) {
            mTvTip.setText(getString(R.string.wait_device_ap_tip_e20, getString(R.string.ap_e20_model), mDeviceId));
            mIvDevice.setImageResource(R.mipmap.ic_device_e20_red_light);
            mCheckBox.setText(R.string.device_red_light_always_on);
            mTvResetDevice.setText(R.string.device_not_ap_tip_e20);
        } else if (mSsid.startsWith("HW_E51")) {
            mTvTip.setText(getString(R.string.wait_device_ap_tip_e51, getString(R.string.ap_e51_model), mDeviceId));
            mIvDevice.setImageResource(R.mipmap.ic_device_e51_red_light);
            mCheckBox.setText(R.string.device_red_light_twinkle);
            mTvResetDevice.setText(R.string.device_not_ap_tip_e51);
        }
        mTvSubTip.setText(R.string.wait_device_ap_sub_tip);
        mBtnConfirm.setText(R.string.next_step);
    }

    /**
     * Private bridges that let the static body methods reach the superclass implementations.
     */
    private void superOnCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    private void superOnDestroy() {
        super.onDestroy();
    }

    /**
     * Describes the executions of onCreate, onClick and onDestroy by name, declaring class,
     * parameter types and names, and return type. Each StaticPart is later paired with a receiver
     * and arguments in Factory.makeJP.
     */
    private static void initStaticParts() {
        Factory factory = new Factory("DeviceInitActivity.java", DeviceInitActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.huawei.holosens.ui.devices.ap.DeviceInitActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 50);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.ap.DeviceInitActivity",
                        "android.view.View", "v", "", "void"), 98);
        onDestroyStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onDestroy", "com.huawei.holosens.ui.devices.ap.DeviceInitActivity",
                        "", "", "", "void"), 157);
    }
}
