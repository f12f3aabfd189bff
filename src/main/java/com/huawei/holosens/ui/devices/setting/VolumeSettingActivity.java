/*
 * Shows two seek bars for a device channel's system and alarm volume, loads their current values
 * and saves changes through DeviceSettingViewModel. onCreate sets up the top bar, creates the
 * ViewModel and its observers, then requests the current values; once they arrive the bars are
 * filled and only then start reporting changes, which store the new volumes and turn on the top
 * bar's finish action. Lifecycle and click callbacks are routed through AspectJ join points: page
 * tracking wraps onCreate, click tracking and a double-click filter wrap onClick, and a seek
 * tracking aspect wraps onStopTrackingTouch. Back navigation asks for confirmation while unsaved
 * changes exist.
 */
package com.huawei.holosens.ui.devices.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.model.device.VolumeSetting;
import com.huawei.holosens.data.model.device.VolumeSettingBean;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.TrackSeekingAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;

import java.lang.reflect.Method;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

public class VolumeSettingActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
    /**
     * Static join point parts shared by all instances and built once by initJoinPoints; each call
     * to onCreate, onClick or onStopTrackingTouch makes a fresh JoinPoint from one of them.
     */
    private static JoinPoint.StaticPart sOnCreatePart = null;
    private static JoinPoint.StaticPart sOnStopTrackingTouchPart = null;
    private static JoinPoint.StaticPart sOnClickPart = null;
    private SeekBar mSbSystem;
    private SeekBar mSbAlarm;
    private DeviceSettingViewModel mDeviceSettingViewModel;
    private String mDeviceId;
    /**
     * Channel id kept as an int read from the Intent extra, turned back into a String for each
     * ViewModel call.
     */
    private int mChannelId;
    /**
     * Latest volumes: first set from the loaded settings, then by seek bar moves; these are the
     * values the finish action sends.
     */
    private int mSystemVolume;
    private int mAlarmVolume;
    /**
     * Set by any seek bar change after loading, cleared only by a successful save, and checked by
     * onBackPressed.
     */
    private boolean mIsModified;
    TipDialog mTipDialog;

    static {
        // Runs when the class loads, before any instance exists, so the static parts are set
        // before onCreate builds its first join point.
        initJoinPoints();
    }

    /**
     * 初始化切面使用的连接点
     */
    private static void initJoinPoints() {
        // The method signatures are given as strings, so renaming onCreate, onClick or
        // onStopTrackingTouch or changing their parameters means updating these to match.
        Factory factory = new Factory("VolumeSettingActivity.java", VolumeSettingActivity.class);
        sOnCreatePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.huawei.holosens.ui.devices.setting.VolumeSettingActivity",
                "android.os.Bundle", "savedInstanceState", "", "void"), 54);
        sOnStopTrackingTouchPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onStopTrackingTouch", "com.huawei.holosens.ui.devices.setting.VolumeSettingActivity",
                "android.widget.SeekBar", "seekBar", "", "void"), 131);
        sOnClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.setting.VolumeSettingActivity",
                "android.view.View", "view", "", "void"), 135);
    }

    /**
     * Depends on mDeviceSettingViewModel, so it must run after observeData.
     */
    private void initView() {
        mSbSystem = findViewById(R.id.seek_bar_system);
        mSbAlarm = findViewById(R.id.seek_bar_alarm);

        // The seek bars are looked up before the query is sent, so the response handler finds them
        // set when it calls setProgress.
        mDeviceSettingViewModel.queryVolumeSettingInfo(mDeviceId, String.valueOf(mChannelId));
        ImageView ivSystem = findViewById(R.id.iv_system_tip);
        ImageView ivAlarm = findViewById(R.id.iv_alarm_tip);
        ivSystem.setOnClickListener(this);
        ivAlarm.setOnClickListener(this);
        // Shared by both tip icons; onBackPressed replaces it with a new dialog.
        mTipDialog = new TipDialog(this);
    }

    /**
     * DeviceSettingViewModelFactory supplies the repository the ViewModel constructor needs; both
     * observers are tied to this activity's lifecycle.
     */
    private void observeData() {
        ViewModelProvider provider =
            new ViewModelProvider(this, new DeviceSettingViewModelFactory());
        mDeviceSettingViewModel = provider.get(DeviceSettingViewModel.class);
        mDeviceSettingViewModel
            .getQueryVolumeSettingInfoResp()
            .observe(
                this,
                responseData -> {
                    // Code 1000 is the success case; any other code shows a toast only when
                    // ErrorUtil recognises the error code.
                    if (responseData.getCode() == 1000) {
                        VolumeSettingBean bean = responseData.getData();
                        List<VolumeSetting> volumeSettingList = bean.getVoiceList();
                        // Matches by voice type: SYSTEM fills the system bar, ALARM the alarm bar,
                        // other types are logged and skipped; an empty list leaves both bars and
                        // volumes untouched.
                        for (VolumeSetting volumeSetting : volumeSettingList) {
                            if ("SYSTEM".equals(volumeSetting.getVoiceType())) {
                                mSystemVolume = volumeSetting.getVoiceAdjust();
                                mSbSystem.setProgress(mSystemVolume);
                            } else if ("ALARM".equals(volumeSetting.getVoiceType())) {
                                mAlarmVolume = volumeSetting.getVoiceAdjust();
                                mSbAlarm.setProgress(mAlarmVolume);
                            } else {
                                Timber.d("unknown condition");
                            }
                        }
                        // Listeners are attached only after the loaded values are set, so on this
                        // first load setProgress does not reach onProgressChanged and the page
                        // does not start out marked modified or with finish enabled.
                        mSbSystem.setOnSeekBarChangeListener(this);
                        mSbAlarm.setOnSeekBarChangeListener(this);
                    } else {
                        ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                        if (errorUtil.checkIVMError(responseData.getErrorCode())) {
                            ToastUtils.show(mActivity, errorUtil.getIVMErrorMsg(responseData.getErrorCode()));
                        }
                    }
                });

        mDeviceSettingViewModel
            .getSettingControlVolumeResp()
            .observe(
                this,
                responseData -> {
                    // A successful save clears mIsModified so back navigation closes without
                    // asking; the finish action stays enabled.
                    if (responseData.getCode() == 1000) {
                        ToastUtils.show(mActivity, R.string.feedback_success);
                        mIsModified = false;
                    } else {
                        ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                        if (errorUtil.checkIVMError(responseData.getErrorCode())) {
                            ToastUtils.show(mActivity, errorUtil.getIVMErrorMsg(responseData.getErrorCode()));
                        }
                    }
                });
    }

    /**
     * Plain click handling, reached only after both click advices let the click through; being
     * static, it reaches every field through activity. The left top bar area runs the back logic,
     * the right one saves the volumes, and each tip icon opens an information dialog.
     */
    private static void onClickBody(VolumeSettingActivity activity, View v, JoinPoint joinPoint) {
        int id = v.getId();
        if (id == R.id.event_track_fl_left) {
            activity.onBackPressed();
        } else if (id == R.id.event_track_fl_right) {
            // Sends whatever mSystemVolume and mAlarmVolume hold now; the result arrives through
            // getSettingControlVolumeResp.
            activity.mDeviceSettingViewModel.setControlVolume(
                    activity.mDeviceId, String.valueOf(activity.mChannelId),
                    activity.mSystemVolume, activity.mAlarmVolume);
        } else if (id == R.id.iv_system_tip) {
            // Reuses mTipDialog, which after a back press is the dialog created there; only a
            // positive button is set, and its click dismisses the dialog.
            activity.mTipDialog
                    .setMessage(activity.getString(R.string.volume_set_system_dialog_message))
                    .setTitle(activity.getString(R.string.volume_set_system_dialog_title))
                    .setPositive(activity.getString(R.string.connect_code_know))
                    .setPositiveResId(activity.getColor(R.color.black_1))
                    .setSingle(true)
                    .setOnClickBottomListener(
                            new TipDialog.OnClickBottomListener() {
                                @Override
                                public void onPositiveClick() {
                                    activity.mTipDialog.dismiss();
                                }

                                @Override
                                public void onNegativeClick() {
                                }
                            })
                    .show();
        } else if (id == R.id.iv_alarm_tip) {
            activity.mTipDialog
                    .setMessage(activity.getString(R.string.volume_set_alarm_dialog_message))
                    .setTitle(activity.getString(R.string.volume_set_alarm_dialog_title))
                    .setPositive(activity.getString(R.string.connect_code_know))
                    .setPositiveResId(activity.getColor(R.color.black_1))
                    .setSingle(true)
                    .setOnClickBottomListener(
                            new TipDialog.OnClickBottomListener() {
                                @Override
                                public void onPositiveClick() {
                                    activity.mTipDialog.dismiss();
                                }

                                @Override
                                public void onNegativeClick() {
                                }
                            })
                    .show();
        } else {
            Timber.d("unknown condition");
        }
    }

    /**
     * 防重复点击切面：过滤快速双击后再执行点击逻辑
     */
    private static void onClickSingleClickAdvice(VolumeSettingActivity activity, View v, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Takes the first View among the join point arguments; with none, the click is dropped
        // without running the body.
        Object[] args = proceedingJoinPoint.getArgs();
        View clickedView = null;
        for (Object arg : args) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // Without a SingleClick annotation the window is 1000 ms; taps XClickUtil reports as fast
        // repeats within it are only logged, while an IgnoreClick annotation lets every tap
        // through.
        if (XClickUtil.isFastDoubleClick(clickedView,
                method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L)
                && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClickBody(activity, v, proceedingJoinPoint);
            } catch (Throwable e) {
                // Any exception from the body is rethrown as IllegalStateException with the full
                // stack trace as its message, so callers no longer see the original exception
                // type.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Links the click tracking advice to the double-click advice, passing the same join point on.
     */
    private static void onClickWithSingleClick(VolumeSettingActivity activity, View v, JoinPoint joinPoint) {
        onClickSingleClickAdvice(activity, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * 点击埋点切面：记录点击的控件后继续执行点击逻辑
     */
    private static void onClickTrackAdvice(VolumeSettingActivity activity, View v, JoinPoint joinPoint,
            TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        // Tracking needs a View as the first argument; its resource entry name, or -1 for a view
        // without an id, decides whether aspectFilter runs.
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
            // Example: event_track_fl_left and event_track_fl_right contain event_track and are
            // tracked, while iv_system_tip and iv_alarm_tip are not; in both cases the click goes
            // on to the double-click filter.
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                        className, resourceEntryName, clickedView, method);
            }
        }
        try {
            onClickWithSingleClick(activity, v, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    /**
     * Order matters: the base onCreate first, then the Intent extras, layout and top bar, then
     * observeData, which creates the ViewModel that initView uses to send the query.
     */
    private static void onCreateBody(VolumeSettingActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.mDeviceId = activity.getIntent().getStringExtra("device_id");
        // A missing channel_id extra gives channel 0.
        activity.mChannelId = activity.getIntent().getIntExtra("channel_id", 0);
        activity.setContentView(R.layout.activity_device_volume_setting);
        activity.getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.dev_edit_volume_setting, activity);
        // Finish starts with no listener and the edit_line color; onProgressChanged sets both once
        // a volume changes.
        activity.getTopBarView().setRightListener(null);
        activity.getTopBarView().setRightText(activity.getResources().getString(R.string.finish));
        activity.getTopBarView().setRightTextColor(R.color.edit_line);
        activity.observeData();
        activity.initView();
    }

    /**
     * 页面埋点切面：执行onCreate后记录页面进入信息
     */
    private static void onCreateTrackAdvice(VolumeSettingActivity activity, Bundle savedInstanceState,
            JoinPoint joinPoint, TrackPageAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The body runs first, so page entry is recorded only after the screen is built; an
        // exception in the body skips tracking and is rethrown as IllegalStateException.
        try {
            onCreateBody(activity, savedInstanceState, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        // Tracking runs only when onCreate carries PageTrackPoint and the class name is in
        // AspectUtils.trackSet; the entry goes on the page stack or the fragment stack depending
        // on which word the class name contains.
        if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.trackSet.contains(className)) {
            TrackTimeInfo info = new TrackTimeInfo();
            info.setClassName(className);
            info.setStartTime(DateUtil.getCurrentDateAndTimeInDateTime());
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

    /**
     * Starts this screen from others: channelId arrives as a String but is stored as an int extra,
     * so a non-numeric value throws NumberFormatException before the activity starts.
     */
    public static void startAction(Context context, String deviceId, String channelId) {
        Intent intent = new Intent(context, VolumeSettingActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", Integer.parseInt(channelId));
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Builds a fresh dialog on each back press and stores it in mTipDialog, so later tip icon
        // clicks reuse this one.
        mTipDialog = new TipDialog(mActivity);
        // With no unsaved changes the page closes at once; otherwise the positive give-up button
        // finishes without saving and the negative one only dismisses the dialog.
        if (mIsModified) {
            mTipDialog
                    .setMessage(getString(R.string.volume_set_dialog_sure))
                    .setNegative(getString(R.string.cancel))
                    .setNegativeResId(getColor(R.color.black_1))
                    .setPositive(getString(R.string.give_up))
                    .setPositiveResId(getColor(R.color.blue_12))
                    .setOnClickBottomListener(
                            new TipDialog.OnClickBottomListener() {
                                @Override
                                public void onPositiveClick() {
                                    finish();
                                }

                                @Override
                                public void onNegativeClick() {
                                    mTipDialog.dismiss();
                                }
                            })
                    .show();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Wraps the call in a join point so click tracking runs first, then the double-click
        // filter, then onClickBody.
        JoinPoint joinPoint = Factory.makeJP(sOnClickPart, this, this, v);
        onClickTrackAdvice(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Same routing for onCreate: the page tracking advice calls onCreateBody, which calls the
        // base onCreate through superOnCreate.
        JoinPoint joinPoint = Factory.makeJP(sOnCreatePart, this, this, savedInstanceState);
        onCreateTrackAdvice(this, savedInstanceState, joinPoint, TrackPageAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int currentProgress, boolean fromUser) {
        if (seekBar.getId() == R.id.seek_bar_system) {
            mSystemVolume = currentProgress;
        } else if (seekBar.getId() == R.id.seek_bar_alarm) {
            mAlarmVolume = currentProgress;
        } else {
            Timber.d("unknown condition");
        }
        getTopBarView().setRightTextColor(R.color.blue_12);
        getTopBarView().setRightListener(this);
        mIsModified = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The seek tracking aspect receives a closure holding this, the seek bar and the join
        // point; running the closure calls the empty body.
        JoinPoint joinPoint = Factory.makeJP(sOnStopTrackingTouchPart, this, this, seekBar);
        TrackSeekingAspect aspect = TrackSeekingAspect.aspectOf();
        Object[] state = {this, seekBar, joinPoint};
        // 拖动结束埋点，由切面通过闭包回调原方法体
        aspect.aroundJoinClickPoint(new AjcClosure3(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * Body reached through AjcClosure3. It does nothing.
     */
    public static void onStopTrackingTouch_aroundBody2(VolumeSettingActivity activity, SeekBar seekBar,
            JoinPoint joinPoint) {
    }

    /**
     * Required by OnSeekBarChangeListener; the start of a drag needs no handling.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Lets the static onCreateBody reach BaseActivity.onCreate, since a static method cannot call
     * super.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Closure the seek tracking aspect calls to run the onStopTrackingTouch body.
     */
    public static class AjcClosure3 extends AroundClosure {
        public AjcClosure3(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            // Unpacks state in the order onStopTrackingTouch built it: activity, seek bar, join
            // point; returns null because the body is void.
            Object[] state = this.state;
            VolumeSettingActivity.onStopTrackingTouch_aroundBody2((VolumeSettingActivity) state[0], (SeekBar) state[1],
                    (JoinPoint) state[2]);
            return null;
        }
    }
}
