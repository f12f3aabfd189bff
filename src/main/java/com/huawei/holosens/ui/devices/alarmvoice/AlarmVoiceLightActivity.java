/*
 * Shows and edits one channel's alarm sound settings or alarm light settings, chosen by the
 * is_alarm_voice_set extra, and saves them through AlarmVoiceViewModel. onCreate runs a fixed
 * setup sequence inside page-tracking advice: it reads the intent, registers LiveData observers,
 * binds the views and then requests the current config. A fetched bean becomes the baseline, and a
 * second bean, mAlarmVoiceLightBeanModified, collects edits from the switch toggles, the seek bars
 * and the picker results. setSureBtn compares the two beans to enable the sure button. Clicks pass
 * through a click-tracking step and a double-click filter before onClickBody dispatches them, and
 * every save response closes the screen.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.TrackSeekingAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmConfig;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmTypeEnum;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceLightBean;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.ToastUtilsB;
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

/**
 * 报警声音设置灯光设置界面
 */
public class AlarmVoiceLightActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
    /**
     * Request code for the ringtone picker; onActivityResult matches it against the literal 100
     * that onClickBody passes to startActivityForResult.
     */
    private static final int ALARM_VOICE_REQUEST = 100;
    /**
     * Request code for the flicker-frequency picker; it matches the literal 200 used in
     * onClickBody.
     */
    private static final int FREQ_REQUEST = 200;
    /**
     * Pixels added above and below a seek bar's hit rectangle in onTouch, so that taps slightly
     * off the thin bar still move it.
     */
    private static final int SEEK_SCOPE = 100;
    private static final int LIGHT_DEFAULT_BLINKING_TIME = 15;
    private String mDeviceId;
    private int mChannelId;
    /**
     * Defence type from the intent; it is sent with every request, and canNotApplyToOther compares
     * it against face-mask detection.
     */
    private String mType;
    private AlarmVoiceViewModel mAlarmVoiceViewModel;
    /**
     * Server-side baseline; it stays null until a fetch succeeds, and while it is null both the
     * sure button and "apply to other" are disabled.
     */
    private AlarmVoiceLightBean mAlarmVoiceLightBean;
    // 保存修改后的数据 以便和 原始数据比较
    private AlarmVoiceLightBean mAlarmVoiceLightBeanModified;
    private Button mBtSure;
    /**
     * Display labels from light_freq_array, indexed by mFlickerIndex; getLightFre maps the same
     * index to the value sent to the server.
     */
    private String[] mArrayValue;
    // 记录调用该界面时的参数 true：声音设置 false：灯光设置
    private boolean mIsVoiceSet = false;
    // 灯光频率在显示列表中的位置
    private int mFlickerIndex = 0;
    private SeekBar mSbPlayCount;
    private SeekBar mSbFlickerTime;
    private OptionItemView mOivVoiceSet;
    private OptionItemView mOivAlarmVoice;
    private OptionItemView mOivLightSet;
    private OptionItemView mOivFlickerFrequency;
    private TextView mTvPlayCount;
    private TextView mTvFlickerTime;

    /**
     * Static join-point descriptors built once in the static initializer; each call builds a
     * JoinPoint from them for the tracking and click advice.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint;
    private static JoinPoint.StaticPart onClickJoinPoint;
    private static JoinPoint.StaticPart onStopTrackingTouchJoinPoint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The super call happens inside onCreateBody via superOnCreate; onCreateAdvice runs that
        // body first and then records page-entry tracking.
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        onCreateAdvice(this, savedInstanceState, joinPoint, TrackPageAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 取得外部意图
     */
    private void parseIntent() {
        mDeviceId = getIntent().getStringExtra("device_id");
        mChannelId = getIntent().getIntExtra("channel_id", 0);
        mType = getIntent().getStringExtra("dev_defence_type");
        // A missing extra falls back to light mode; a missing channel_id falls back to 0.
        mIsVoiceSet = getIntent().getBooleanExtra("is_alarm_voice_set", false);
    }

    private void initTopBar() {
        // The right text starts grey with no listener; setTopBarRightView enables it once a fetch
        // result arrives.
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, getIntent().getStringExtra("title"), this);
        getTopBarView().setRightListener(null);
        getTopBarView().setRightText(getResources().getString(R.string.apply_to_other));
        getTopBarView().setRightTextColor(R.color.edit_line);
    }

    private void initView() {
        mBtSure = (Button) findViewById(R.id.event_track_bt_sure);
        mOivVoiceSet = (OptionItemView) findViewById(R.id.oiv_voice_set);
        mOivAlarmVoice = (OptionItemView) findViewById(R.id.oiv_alarm_voice);
        mSbPlayCount = (SeekBar) findViewById(R.id.seek_bar_play_count);
        mTvPlayCount = (TextView) findViewById(R.id.tv_play_count);
        mOivLightSet = (OptionItemView) findViewById(R.id.oiv_light_set);
        mOivFlickerFrequency = (OptionItemView) findViewById(R.id.oiv_flicker_frequency);
        mSbFlickerTime = (SeekBar) findViewById(R.id.seek_bar_flicker_time);
        mTvFlickerTime = (TextView) findViewById(R.id.tv_flicker_time);
        // 只显示当前设置项的开关
        if (mIsVoiceSet) {
            // Hides the switch of the other mode so that only one setting is editable on this
            // screen.
            findViewById(R.id.oiv_light_set).setVisibility(View.GONE);
        } else {
            findViewById(R.id.oiv_voice_set).setVisibility(View.GONE);
        }
    }

    private void setListener() {
        mBtSure.setOnClickListener(this);
        mOivVoiceSet.setOnClickListener(this);
        mOivAlarmVoice.setOnClickListener(this);
        mOivLightSet.setOnClickListener(this);
        mOivFlickerFrequency.setOnClickListener(this);
        // Needs initArrayValue to have run first; mFlickerIndex is still 0 here, so the first
        // frequency label shows until a fetch or the picker changes it.
        mOivFlickerFrequency.setTitle(mArrayValue[mFlickerIndex]);
        mSbPlayCount.setOnSeekBarChangeListener(this);
        mSbFlickerTime.setOnSeekBarChangeListener(this);
        // Touches on the wrapping layouts are handed to onTouch, which forwards them to the
        // matching seek bar.
        findViewById(R.id.layout_seek_bar_play_count).setOnTouchListener(this);
        findViewById(R.id.layout_seek_bar_flicker_time).setOnTouchListener(this);

        mSbPlayCount.setProgress(0);
        mSbFlickerTime.setProgress(0);
    }

    private void initArrayValue() {
        mArrayValue = getResources().getStringArray(R.array.light_freq_array);
    }

    private void initData() {
        // The spinner started here is dismissed by whichever fetch observer receives the result.
        loading(false);
        if (mIsVoiceSet) {
            getAlarmVoice();
        } else {
            getAlarmLight();
        }
    }

    private void observeData() {
        // Must run before initData, because getAlarmVoice and getAlarmLight call this ViewModel.
        mAlarmVoiceViewModel = new ViewModelProvider(this,
                new AlarmVoiceViewModelFactory()).get(AlarmVoiceViewModel.class);
        // 获取报警语音
        mAlarmVoiceViewModel.getAlarmVoiceConfigResult().observe(this, new Observer<ResponseData<AlarmVoiceLightBean>>() {
            @Override
            public void onChanged(ResponseData<AlarmVoiceLightBean> alarmVoiceLightBeanResponseData) {
                // On success the response data becomes the baseline and is loaded into the
                // modified bean, so that later edits can be compared against it.
                if (alarmVoiceLightBeanResponseData.isSuccess()) {
                    mAlarmVoiceLightBean = alarmVoiceLightBeanResponseData.getData();
                    mAlarmVoiceLightBeanModified.setData(mAlarmVoiceLightBean);
                    // 刷新声音设置界面
                    refreshAlarmVoiceView(alarmVoiceLightBeanResponseData);
                } else {
                    // IVM error codes are checked first, then the numeric code; if neither is
                    // recognised, no toast is shown.
                    if (ErrorUtil.INSTANCE.checkIVMError(alarmVoiceLightBeanResponseData.getErrorCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(alarmVoiceLightBeanResponseData.getErrorCode()));
                    } else if(ErrorUtil.INSTANCE.checkError(alarmVoiceLightBeanResponseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(alarmVoiceLightBeanResponseData.getCode()));
                    }
                }
                // Runs on failure too, so the switches and the top bar are refreshed even without
                // data; with a null baseline the sure button ends up disabled.
                dismissLoading();
                displayLayout();
            }
        });
        // 获取报警灯光设置
        mAlarmVoiceViewModel.getAlarmLightConfigResult().observe(this, new Observer<ResponseData<AlarmVoiceLightBean>>() {
            @Override
            public void onChanged(ResponseData<AlarmVoiceLightBean> alarmVoiceLightBeanResponseData) {
                // Presets the flicker time to 15 before the response is applied; it remains 15
                // when the fetch fails, the light is closed, or no twinkle time comes back.
                mSbFlickerTime.setProgress(15);
                if (alarmVoiceLightBeanResponseData.isSuccess()) {
                    mAlarmVoiceLightBean = alarmVoiceLightBeanResponseData.getData();
                    mAlarmVoiceLightBeanModified.setData(mAlarmVoiceLightBean);
                    // 刷新灯光设置界面
                    refreshAlarmLightView(alarmVoiceLightBeanResponseData);
                } else {
                    if (ErrorUtil.INSTANCE.checkIVMError(alarmVoiceLightBeanResponseData.getErrorCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(alarmVoiceLightBeanResponseData.getErrorCode()));
                    } else if(ErrorUtil.INSTANCE.checkError(alarmVoiceLightBeanResponseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(alarmVoiceLightBeanResponseData.getCode()));
                    }
                }
                dismissLoading();
                displayLayout();
            }
        });
        // 设置报警语音
        mAlarmVoiceViewModel.getSetAlarmVoiceConfigResult().observe(this, new Observer<ResponseData>() {
            @Override
            public void onChanged(ResponseData setAlarmVoiceResultResponseData) {
                dismissLoading();
                // Only code 1000 counts as success here; any other code goes to the error-toast
                // branch.
                if (setAlarmVoiceResultResponseData.getCode() == 1000) {
                    ToastUtilsB.show(R.string.set_success);
                } else {
                    if (ErrorUtil.INSTANCE.checkIVMError(setAlarmVoiceResultResponseData.getErrorCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(setAlarmVoiceResultResponseData.getErrorCode()));
                    } else if(ErrorUtil.INSTANCE.checkError(setAlarmVoiceResultResponseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(setAlarmVoiceResultResponseData.getCode()));
                    }
                }
                // The screen closes after every save response, successful or not.
                finish();
            }
        });
        // 设置报警灯光
        mAlarmVoiceViewModel.getSetAlarmLightConfigResult().observe(this, new Observer<ResponseData>() {
            @Override
            public void onChanged(ResponseData setAlarmLightResultResponseData) {
                dismissLoading();
                if (setAlarmLightResultResponseData.getCode() == 1000) {
                    ToastUtilsB.show(R.string.set_success);
                } else {
                    if (ErrorUtil.INSTANCE.checkIVMError(setAlarmLightResultResponseData.getErrorCode())) {
                        // This one IVM code gets a device-status message instead of the generic
                        // IVM text.
                        if ("IVM.10022011".equals(setAlarmLightResultResponseData.getErrorCode())) {
                            ToastUtils.show(mActivity, R.string.device_status_is_abnormal);
                        } else {
                            ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(setAlarmLightResultResponseData.getErrorCode()));
                        }
                    } else if(ErrorUtil.INSTANCE.checkError(setAlarmLightResultResponseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(setAlarmLightResultResponseData.getCode()));
                    }
                }
                finish();
            }
        });
    }

    /**
     * 播放次数小于1时跳转至1 闪烁时长小于2时跳转至2
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Both bars enforce a lower bound by resetting their progress, which re-enters this method
        // with the bound. For example, dragging play count to 0 stores "1", calls setProgress(1),
        // and the nested call then shows "1次".
        if (seekBar.getId() == R.id.seek_bar_play_count) {
            if (progress < 1) {
                mAlarmVoiceLightBeanModified.setAudioCount("1");
                mSbPlayCount.setProgress(1);
            } else {
                mAlarmVoiceLightBeanModified.setAudioCount(String.valueOf(progress));
                mTvPlayCount.setText(progress + "次");
            }
            // Re-evaluated on every change, including the programmatic ones from
            // refreshAlarmVoiceView and refreshAlarmLightView.
            setSureBtn();
        } else if (seekBar.getId() == R.id.seek_bar_flicker_time) {
            // Flicker time has a floor of 2 seconds; the label is updated by the nested call that
            // setProgress(2) triggers.
            if (progress < 2) {
                mAlarmVoiceLightBeanModified.setTwinkleTime("2");
                mSbFlickerTime.setProgress(2);
            } else {
                mAlarmVoiceLightBeanModified.setTwinkleTime(String.valueOf(progress));
                mTvFlickerTime.setText(progress + "s");
            }
            setSureBtn();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The seek value itself is already handled in onProgressChanged; this gives
        // TrackSeekingAspect a join point when a drag ends.
        JoinPoint joinPoint = Factory.makeJP(onStopTrackingTouchJoinPoint, this, this, seekBar);
        TrackSeekingAspect aspect = TrackSeekingAspect.aspectOf();
        Object[] state = {this, seekBar, joinPoint};
        // The closure carries the activity, the seek bar and the join point so that the aspect can
        // later run onStopTrackingTouchBody through it.
        aspect.aroundJoinClickPoint(new OnStopTrackingTouchClosure(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * 调整seekBar的触摸区域的点击事件
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the vertical extent is widened. For example, a hit rect from top 200 to bottom 260
        // accepts touches with y from 100 to 360, as long as x lies within left and right.
        Rect frame = new Rect();
        getHitRect(v, frame);
        int extraTapArea = SEEK_SCOPE;
        Rect largerTapArea = new Rect(frame.left, frame.top - extraTapArea, frame.right, frame.bottom + extraTapArea);
        if (event.getY() >= largerTapArea.top && event.getY() <= largerTapArea.bottom
                && event.getX() >= largerTapArea.left && event.getX() <= largerTapArea.right) {
            //实例化一个新的点击事件,传递位置（这里是x坐标）
            MotionEvent mQuickSeekBarEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(),
                    event.getX() - frame.left, frame.top + frame.height() / 2f, event.getMetaState());
            // The forwarded event has x shifted by frame.left and y pinned to the bar's vertical
            // middle, so the seek bar always sees the touch on its track; the result of
            // onTouchEvent becomes this listener's return value.
            return handleOnTouchEvent(v, mQuickSeekBarEvent);
        } else {
            return false;
        }
    }

    /**
     * 获取点击范围
     */
    public void getHitRect(View view, Rect frame) {
        // Any view other than the play-count layout is treated as the flicker-time layout.
        if (isPlayCount(view.getId())) {
            mSbPlayCount.getHitRect(frame);
        } else {
            mSbFlickerTime.getHitRect(frame);
        }
    }

    /**
     * 相应点击事件
     */
    public boolean handleOnTouchEvent(View view, MotionEvent event) {
        if (isPlayCount(view.getId())) {
            return mSbPlayCount.onTouchEvent(event);
        } else {
            return mSbFlickerTime.onTouchEvent(event);
        }
    }

    public boolean isPlayCount(int id) {
        // Compares against the wrapping layout id, not the seek bar id, because onTouch receives
        // the layouts.
        return id == R.id.layout_seek_bar_play_count;
    }

    private void getAlarmVoice() {
        mAlarmVoiceViewModel.getAlarmVoiceConfig(mDeviceId, mChannelId, mType);
    }

    private void getAlarmLight() {
        mAlarmVoiceViewModel.getAlarmLightConfig(mDeviceId, mChannelId, mType);
    }

    private void displayLayout() {
        // 设置右上角“应用到其他”的状态
        setTopBarRightView();
        // 未修改过 不能点击
        setSureBtn();
        // 声音开关打开时显示声音设置
        if (mOivVoiceSet.isChecked()) {
            findViewById(R.id.layout_voice_set).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_voice_set).setVisibility(View.GONE);
        }

        if (mOivLightSet.isChecked()) {
            findViewById(R.id.layout_light_set).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_light_set).setVisibility(View.GONE);
        }
    }

    /**
     * Called after every edit and after each fetch result, so the button state always follows the
     * latest switch, title and bean values.
     */
    private void setSureBtn() {
        // 数据为空时不可点击
        if (mAlarmVoiceLightBean == null) {
            mBtSure.setEnabled(false);
            return;
        }
        // 进入时是选择声音设置 而不是灯光设置
        if (mIsVoiceSet) {
            // 声音未开启 仅当原开关为开时可点击
            if (!mOivVoiceSet.isChecked()) {
                // With the switch now off, the button is enabled only if the server had it OPEN,
                // since only then does switching off count as a change.
                mBtSure.setEnabled(mAlarmVoiceLightBean.getAudioSwitch().equals("OPEN"));
            } else {
                if (TextUtils.isEmpty(getFileName())) {
                    mBtSure.setEnabled(false);
                } else {
                    // With the switch on, the button is enabled only when the modified bean
                    // differs from the baseline according to AlarmVoiceLightBean.equals.
                    mBtSure.setEnabled(!mAlarmVoiceLightBeanModified.equals(mAlarmVoiceLightBean));
                }
            }
        } else {
            // 灯光未开启 仅当原开关为开时可点击
            if (!mOivLightSet.isChecked()) {
                mBtSure.setEnabled(mAlarmVoiceLightBean.getTwinkleSwitch().equals("OPEN"));
            } else {
                mBtSure.setEnabled(!mAlarmVoiceLightBeanModified.equals(mAlarmVoiceLightBean));
            }
        }
    }

    /**
     * 设置右上角按钮颜色
     */
    private void setTopBarRightView() {
        // Grey text with a null listener makes the right text inert; only the enabled state routes
        // its clicks to onClick.
        if (canNotApplyToOther()) {
            getTopBarView().setRightTextColor(R.color.edit_line);
            getTopBarView().setRightListener(null);
        } else {
            getTopBarView().setRightTextColor(R.color.blue_2);
            getTopBarView().setRightListener(this);
        }
    }

    /**
     * 不应用到其他的条件：
     * 1.开启声音设置并且没有选中铃音
     * 2.报警类型为口罩检测
     * 3.未获取到配置数据
     */
    private boolean canNotApplyToOther() {
        // Any one of the three conditions blocks "apply to other"; an open voice switch with the
        // placeholder still shown as the ringtone title counts as no ringtone.
        return (mOivVoiceSet.isChecked() && TextUtils.isEmpty(getFileName()))
                || mType.equalsIgnoreCase(AlarmTypeEnum.FACE_MASK_DETECTION.getContentEn())
                || mAlarmVoiceLightBean == null;
    }

    /**
     * 获取铃音 文件名
     */
    private String getFileName() {
        // The placeholder title means no selection and yields ""; otherwise ".wav" is appended, so
        // the title "bell" gives "bell.wav".
        return TextUtils.equals(mOivAlarmVoice.getTitle(), getString(R.string.alarm_voice_select_tip)) ?
                "" : mOivAlarmVoice.getTitle() + ".wav";
    }

    /**
     * 跳转到应用到其他页面
     */
    private void goApplyToOther() {
        Intent intent = new Intent(this, ApplyToOtherActivity.class);
        intent.putExtra("dev_defence_type", mType);
        intent.putExtra("device_id", mDeviceId);
        intent.putExtra("channel_id", mChannelId);
        // The same extra keys carry either the ringtone file name or the frequency code, depending
        // on the mode.
        intent.putExtra("selected_filename", mIsVoiceSet ? getFileName() : getLightFre());
        intent.putExtra("alarm_is_open", mIsVoiceSet ? getVoiceSwitch() : getLightSwitch());
        // Sends play count in voice mode and flicker seconds in light mode.
        intent.putExtra("alarm_progress", (mIsVoiceSet ? mSbPlayCount : mSbFlickerTime).getProgress());
        intent.putExtra("is_alarm_voice_set", mIsVoiceSet);
        // The alarm_type list is forwarded unchanged from the intent that opened this screen.
        intent.putStringArrayListExtra("alarm_type", getIntent().getStringArrayListExtra("alarm_type"));
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any code other than RESULT_OK are ignored, so backing out of a picker
        // changes nothing.
        if (requestCode == ALARM_VOICE_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                String fileName = data.getStringExtra("selected_filename");
                // The title drops every ".wav" occurrence, while the modified bean keeps the full
                // name. For example, "bell.wav" shows as "bell" and is stored as "bell.wav".
                mOivAlarmVoice.setTitle(fileName.replace(".wav", ""));
                mAlarmVoiceLightBeanModified.setFileName(fileName);
                displayLayout();
            }
        } else if (requestCode == FREQ_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // The returned index must be within mArrayValue; it also drives getLightFre for
                // the modified bean.
                mFlickerIndex = data.getIntExtra("LIGHT_FREQ", 0);
                mOivFlickerFrequency.setTitle(mArrayValue[mFlickerIndex]);
                mAlarmVoiceLightBeanModified.setTwinkle_fre(getLightFre());
                displayLayout();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks first go through click tracking, then through the double-click filter, and only
        // then reach onClickBody.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        onClickTrackAdvice(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * 返回灯光开关
     */
    private String getLightSwitch() {
        return mOivLightSet.isChecked() ? "OPEN" :
                "CLOSE";
    }

    /**
     * 返回灯光频率ivm值
     */
    private String getLightFre() {
        // The index order follows light_freq_array: 0 high, 1 mid, 2 low, 3 constant on. Any other
        // index falls back to MIDFRE.
        switch (mFlickerIndex) {
            case 0:
                return "HIGHFRE";
            case 1:
                return "MIDFRE";
            case 2:
                return "LOWFRE";
            case 3:
                return "LIGHTFRE";
            default:
                return "MIDFRE";
        }
    }

    /**
     * 返回声音开关名称
     */
    private String getVoiceSwitch() {
        return mOivVoiceSet.isChecked() ? "OPEN" :
                "CLOSE";
    }

    /**
     * 点击确定发送请求
     */
    private void setAlarmVoice() {
        // The request uses the current UI values, not the modified bean: the ringtone title, the
        // switch state and the play-count progress.
        mAlarmVoiceViewModel.setAlarmVoiceConfig(mType,
                new AlarmConfig(getFileName(), getVoiceSwitch(), mSbPlayCount.getProgress(), mDeviceId, mChannelId));
    }

    /**
     * 点击确定发送请求
     */
    private void setAlarmLight() {
        // In light mode the file-name slot of AlarmConfig carries the frequency code, and the
        // count slot carries the flicker seconds.
        mAlarmVoiceViewModel.setAlarmLightConfig(mType,
                new AlarmConfig(getLightFre(), getLightSwitch(), mSbFlickerTime.getProgress(), mDeviceId, mChannelId));
    }

    /**
     * 刷新声音设置界面
     */
    private void refreshAlarmVoiceView(ResponseData<AlarmVoiceLightBean> responseData) {
        // 若开启
        if (isAlarmVoiceOpen(responseData)) {
            mOivVoiceSet.setChecked(true);
            // Only an OPEN switch updates the controls; a closed switch leaves the voice switch
            // unchecked and the controls at their defaults.
            if (!TextUtils.isEmpty(responseData.getData().getFileName())) {
                mOivAlarmVoice.setTitle(responseData.getData().getFileName().replace(".wav", ""));
            }
            if (!TextUtils.isEmpty(responseData.getData().getAudioCount())) {
                // Integer.parseInt throws NumberFormatException if the count is not a decimal
                // integer; an empty count sets progress 1.
                mSbPlayCount.setProgress(Integer.parseInt(responseData.getData().getAudioCount()));
            }else {
                mSbPlayCount.setProgress(1);
            }
        }
    }

    private boolean isAlarmVoiceOpen(ResponseData<AlarmVoiceLightBean> responseData) {
        // A null data object counts as closed.
        return responseData.getData() != null && "OPEN".equals(responseData.getData().getAudioSwitch());
    }

    /**
     * 刷新灯光设置界面
     */
    private void refreshAlarmLightView(ResponseData<AlarmVoiceLightBean> responseData) {
        if (isAlarmLightOpen(responseData)) {
            mOivLightSet.setChecked(true);
            if (!TextUtils.isEmpty(responseData.getData().getTwinkleFre())) {
                getFlickerIndex(responseData);
                // 因接口返回顺序和显示参数顺序不一致 因此需特殊处理
                mOivFlickerFrequency.setTitle(mArrayValue[mFlickerIndex]);
            }
            // 闪光时间
            if (!TextUtils.isEmpty(responseData.getData().getTwinkleTime())) {
                // Parsed the same way as play count; the value then passes through
                // onProgressChanged, which enforces the 2-second floor.
                mSbFlickerTime.setProgress(Integer.parseInt(responseData.getData().getTwinkleTime()));
            }
        }
    }

    /**
     * 根据lightFre取得lightFre在array中的index
     */
    private void getFlickerIndex(ResponseData<AlarmVoiceLightBean> responseData) {
        // Inverse of getLightFre; it must stay in step with that mapping and with the array order.
        switch (responseData.getData().getTwinkleFre()) {
            case "HIGHFRE":
                // "高频"
                mFlickerIndex = 0;
                break;
            case "MIDFRE":
                // "中频"
                mFlickerIndex = 1;
                break;
            case "LOWFRE":
                // "低频"
                mFlickerIndex = 2;
                break;
            case "LIGHTFRE":
                // "常亮"
                mFlickerIndex = 3;
                break;
            default:
                // An unknown value leaves mFlickerIndex unchanged, so the previous label remains.
                Timber.d("unknown condition");
        }
    }

    private boolean isAlarmLightOpen(ResponseData<AlarmVoiceLightBean> responseData) {
        return responseData.getData() != null && "OPEN".equals(responseData.getData().getTwinkleSwitch());
    }

    private static void initJoinPoints() {
        // The names and type strings must match the real methods, because the advice reads
        // annotations from the Method that these signatures resolve to.
        Factory factory = new Factory("AlarmVoiceLightActivity.java", AlarmVoiceLightActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.huawei.holosens.ui.devices.alarmvoice.AlarmVoiceLightActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 82);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.alarmvoice.AlarmVoiceLightActivity", "android.view.View", "v", "", "void"), 368);
        onStopTrackingTouchJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onStopTrackingTouch", "com.huawei.holosens.ui.devices.alarmvoice.AlarmVoiceLightActivity", "android.widget.SeekBar", "seekBar", "", "void"), 505);
    }

    static {
        // Runs at class load, so the static parts exist before any onCreate, onClick or
        // onStopTrackingTouch call.
        initJoinPoints();
    }

    private static final void onClickBody(AlarmVoiceLightActivity activity, View view, JoinPoint joinPoint) {
        // Dispatches by view id; the sure button saves in the current mode, and the two switches
        // flip their state.
        switch (view.getId()) {
            case R.id.event_track_bt_sure:
                if (activity.mIsVoiceSet) {
                    // In voice mode a save needs a selected ringtone; without one only a hint
                    // toast appears and nothing is sent.
                    if (TextUtils.isEmpty(activity.getFileName())) {
                        ToastUtils.show(activity.mActivity, R.string.alarm_voice_select_tip);
                    } else {
                        activity.loading(false);
                        activity.setAlarmVoice();
                    }
                } else {
                    activity.loading(false);
                    activity.setAlarmLight();
                }
                break;
            case R.id.event_track_fl_left:
                activity.finish();
                break;
            // Reached only when setTopBarRightView has attached this activity as the right
            // listener.
            case R.id.event_track_fl_right:
                activity.goApplyToOther();
                break;
            case R.id.oiv_alarm_voice:
                Intent intentForVoice = new Intent(activity, AlarmVoiceListActivity.class);
                intentForVoice.putExtra("parent_device_type", activity.getIntent().getStringExtra("parent_device_type"));
                intentForVoice.putExtra("select_mode", true);
                // Passes the current selection so the list can preselect it; with no selection the
                // extra is omitted.
                if (!TextUtils.isEmpty(activity.getFileName())) {
                    intentForVoice.putExtra("selected_filename", activity.getFileName());
                }
                intentForVoice.putExtra("device_id", activity.getIntent().getStringExtra("device_id"));
                intentForVoice.putExtra("channel_id", activity.getIntent().getIntExtra("channel_id", 0));
                // 100 equals ALARM_VOICE_REQUEST, so the picker result is handled in
                // onActivityResult.
                activity.startActivityForResult(intentForVoice, 100);
                break;
            case R.id.oiv_flicker_frequency:
                Intent intentForFreq = new Intent(activity, LEDFreqActivity.class);
                intentForFreq.putExtra("LIGHT_FREQ", activity.mFlickerIndex);
                // 200 equals FREQ_REQUEST.
                activity.startActivityForResult(intentForFreq, 200);
                break;
            case R.id.oiv_light_set:
                // Toggling writes the new OPEN or CLOSE into the modified bean, then displayLayout
                // shows or hides the settings block and re-evaluates both buttons.
                activity.mOivLightSet.setChecked(!activity.mOivLightSet.isChecked());
                activity.mAlarmVoiceLightBeanModified.setTwinkleSwitch(activity.getLightSwitch());
                activity.displayLayout();
                break;
            case R.id.oiv_voice_set:
                activity.mOivVoiceSet.setChecked(!activity.mOivVoiceSet.isChecked());
                activity.mAlarmVoiceLightBeanModified.setAudioSwitch(activity.getVoiceSwitch());
                activity.displayLayout();
                break;
            default:
                Timber.d("unknown condition");
        }
    }

    private static final void onClickAdvice(AlarmVoiceLightActivity activity, View view, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Uses the first View among the join-point arguments; with none, the click is dropped
        // silently.
        Object[] args = proceedingJoinPoint.getArgs();
        int index = 0;

        View clickedView;
        while (true) {
            if (index >= args.length) {
                clickedView = null;
                break;
            }

            Object arg = args[index];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }

            ++index;
        }

        if (clickedView == null) {
            return;
        }
        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = signature.getMethod();
        long interval;
        // The debounce window comes from the method's SingleClick annotation if present, and
        // otherwise is 1000 ms.
        if (method.isAnnotationPresent(SingleClick.class)) {
            interval = method.getAnnotation(SingleClick.class).value();
        } else {
            interval = 1000L;
        }

        // A click runs if it is not a fast repeat on the same view, or if the method carries
        // IgnoreClick.
        if (!XClickUtil.isFastDoubleClick(clickedView, interval) || method.isAnnotationPresent(IgnoreClick.class)) {
            try {
                onClickBody(activity, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Any throwable from the body is rethrown as an IllegalStateException with its
                // stack trace as the message.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }

        } else {
            Timber.d("isFastDoubleClick");
        }
    }

    private static final void onClickSingleClickWrapper(AlarmVoiceLightActivity activity, View view, JoinPoint joinPoint) {
        onClickAdvice(activity, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClickTrackAdvice(AlarmVoiceLightActivity activity, View view, JoinPoint joinPoint, TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Tracking uses the view's resource entry name, or "-1" when the view has no id.
        String currentClickPageClassName = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method currentClickMethod = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        String viewId = "-1";
        Object[] objs = proceedingJoinPoint.getArgs();
        if (objs.length >= 1 && objs[0] instanceof View) {
            View viewVar = (View) objs[0];
            int id = viewVar.getId();
            if (id != View.NO_ID) {
                viewId = viewVar.getResources().getResourceEntryName(id);
            }
            Timber.d("=====TRACK==Point=====: class: %s, %s", currentClickPageClassName, viewId);
            // Only ids containing "event_track" are reported. For example, event_track_bt_sure is
            // tracked, while oiv_voice_set is only logged.
            if (viewId.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                        currentClickPageClassName, viewId, viewVar, currentClickMethod);
            }
        }
        try {
            // The click proceeds whether or not it was tracked.
            onClickSingleClickWrapper(activity, view, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    private static final void onCreateBody(AlarmVoiceLightActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // The order matters: the layout must be set before the views are looked up, and the
        // modified bean must exist before any observer fires. parseIntent must precede initView,
        // initArrayValue must precede setListener, and observeData must precede initData.
        activity.superOnCreate(savedInstanceState);
        activity.setContentView(R.layout.activity_alarm_voice_light);
        activity.mAlarmVoiceLightBeanModified = new AlarmVoiceLightBean();
        activity.parseIntent();
        activity.initTopBar();
        activity.initArrayValue();
        activity.observeData();
        activity.initView();
        activity.setListener();
        activity.initData();
    }

    private static final void onCreateAdvice(AlarmVoiceLightActivity activity, Bundle savedInstanceState, JoinPoint joinPoint, TrackPageAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        try {
            // The page is set up before any tracking, so a setup failure skips the tracking step
            // and surfaces as an IllegalStateException.
            onCreateBody(activity, savedInstanceState, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }

        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = signature.getMethod();
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        // Tracking is recorded only when onCreate carries PageTrackPoint and the class name is in
        // AspectUtils.trackSet.
        if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.trackSet.contains(className)) {
            TrackTimeInfo info = new TrackTimeInfo();
            info.setClassName(className);
            String startTime = DateUtil.getCurrentDateAndTimeInDateTime();
            info.setStartTime(startTime);
            // The entry is pushed onto the activity stack or the fragment stack, depending on the
            // class name; a name matching neither is not pushed, but it is still collected below.
            if (className.contains("Activity")) {
                AspectUtils.pageTrackStack.push(info);
            } else if (className.contains("Fragment")) {
                AspectUtils.fragmentTrackStack.push(info);
            }

            Timber.d("=====TRACK==PAGE=====: %s, %s", className, method.getName());
            String collectTime = DateUtil.getCurrentDateAndTimeInDateTime();
            AspectUtils.collectTrackData(className, "None", method.getName(), "Entry", "Entry", collectTime);
            TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(aspect,
                    className);
        }
    }

    /**
     * Target of OnStopTrackingTouchClosure.run; it adds no behaviour beyond the seeking aspect's
     * own handling.
     */
    public static final void onStopTrackingTouchBody(AlarmVoiceLightActivity activity, SeekBar seekBar, JoinPoint joinPoint) {
    }

    private void superOnCreate(Bundle savedInstanceState) {
        // Lets the static onCreateBody reach BaseActivity.onCreate, which cannot be called through
        // super from a static method.
        super.onCreate(savedInstanceState);
    }
}
