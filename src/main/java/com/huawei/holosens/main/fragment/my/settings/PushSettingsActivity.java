/*
 * Shows and changes notification settings: two push switches stored on the server (alarm and
 * device messages) and two local switches (sound and vibration) stored in MySharedPreference.
 * onCreate wires the four rows, restores the local switches with a default of on, and calls
 * getPushSwitch to load the server switches. Clicking a server row goes through modifyPushSwitch,
 * which sends the flipped value and flips the row only after the server returns code 1000. Sound
 * and vibration rows flip at once, save the new state, and play a preview when turned on.
 */
package com.huawei.holosens.main.fragment.my.settings;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;

import com.huawei.holobase.bean.PushSwitchBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.utils.MsgSoundUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.OptionItemView;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.LinkedHashMap;

import rx.functions.Action1;

/**
 * 消息通知设置
 */
public class PushSettingsActivity extends BaseActivity {

    /**
     * The alarm and device rows get their checked state only from server responses, in
     * getPushSwitch or after a successful modifyPushSwitch, never directly from a click.
     */
    private OptionItemView mOivAlarmMessage;
    private OptionItemView mOivDeviceMessage;
    private OptionItemView mOivSound;
    private OptionItemView mOivShock;

    /**
     * Both are created in onCreate and released in onDestroy, so they are valid for the whole life
     * of the screen.
     */
    private MsgSoundUtil mSoundUtil;
    private Vibrator mVibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_settings);

        getTopBarView().setTopBarBackgroundResource(R.color.white);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.push_settings, this);
        getTopBarView().setTitleColor(getResources().getColor(R.color.subtitle));

        mOivAlarmMessage = $(R.id.oiv_alarm_message);
        mOivDeviceMessage = $(R.id.oiv_device_message);
        mOivSound = $(R.id.oiv_sound);
        mOivShock = $(R.id.oiv_shock);

        mOivAlarmMessage.setOnClickListener(this);
        mOivDeviceMessage.setOnClickListener(this);
        mOivAlarmMessage.setBottomLineHeight(getResources().getDimensionPixelSize(R.dimen.normal_dev_divide_line));

        mOivSound.setOnClickListener(this);
        mOivShock.setOnClickListener(this);
        mOivSound.setBottomLineHeight(getResources().getDimensionPixelSize(R.dimen.normal_dev_divide_line));

        // Local-only switches: a missing key reads as true, so sound and vibration start enabled
        // on first use.
        mOivSound.setChecked(MySharedPreference.getBoolean("push_sound_switch", true));
        mOivShock.setChecked(MySharedPreference.getBoolean("push_shock_switch", true));

        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mSoundUtil = new MsgSoundUtil(this);

        // Called last so that every row is already found before the asynchronous response sets the
        // server switches.
        getPushSwitch();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any vibration preview still running and frees the sound player when the screen
        // closes.
        mVibrator.cancel();
        mSoundUtil.release();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.oiv_alarm_message:
                modifyPushSwitch(true);
                break;
            case R.id.oiv_device_message:
                modifyPushSwitch(false);
                break;
            case R.id.oiv_sound:
                // The row is flipped first and its new state is then saved, so the stored value
                // matches what the row shows.
                mOivSound.setChecked(!mOivSound.isChecked());
                MySharedPreference.putBoolean("push_sound_switch", mOivSound.isChecked());
                if (mOivSound.isChecked()) {
                    // Plays a preview only when the switch has just been turned on; turning it off
                    // is silent.
                    mSoundUtil.play(1, 0);
                }
                break;
            case R.id.oiv_shock:
                mOivShock.setChecked(!mOivShock.isChecked());
                MySharedPreference.putBoolean("push_shock_switch", mOivShock.isChecked());
                if (mOivShock.isChecked()) {
                    // Vibrator.vibrate takes milliseconds, so this preview lasts one second.
                    mVibrator.vibrate(1000);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取消息推送开关
     */
    private void getPushSwitch() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        String token = MySharedPreference.getString("token");
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(token));

        // The auth token saved under "token" is sent as headers. A response code of 1000 applies
        // the data, where a field value of 1 checks the row and any other value unchecks it. Any
        // other code shows a toast only when ErrorUtil.CheckError accepts it.
        AppImpl.getInstance(this).getPushSwitch(baseRequestParam).subscribe(new Action1<ResponseData<PushSwitchBean>>() {
            @Override
            public void call(ResponseData<PushSwitchBean> responseData) {
                if (responseData.getCode() == 1000) {
                    mOivAlarmMessage.setChecked(responseData.getData().getAlarm_switch() == 1);
                    mOivDeviceMessage.setChecked(responseData.getData().getOnoff_switch() == 1);
                } else {
                    if (ErrorUtil.CheckError(responseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                    }
                }
            }
        });
    }

    /**
     * 修改消息推送开关
     */
    private void modifyPushSwitch(boolean alarmSwitch) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
        if (alarmSwitch) {
            // Sends the opposite of the current row state. For example, a checked alarm row sends
            // alarm_switch = 0. Only the field of the clicked row is included in the request.
            linkedHashMap.put("alarm_switch", mOivAlarmMessage.isChecked() ? 0 : 1);
        } else {
            linkedHashMap.put("onoff_switch", mOivDeviceMessage.isChecked() ? 0 : 1);
        }
        baseRequestParam.putAll(linkedHashMap);
        String token = MySharedPreference.getString("token");
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(token));
        // The row is not flipped until the server confirms with code 1000. A failed request
        // therefore leaves the row unchanged and may show an error toast.
        AppImpl.getInstance(this).modifyPushSwitch(baseRequestParam).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> responseData) {
                if (responseData.getCode() == 1000) {
                    if (alarmSwitch) {
                        mOivAlarmMessage.setChecked(!mOivAlarmMessage.isChecked());
                    } else {
                        mOivDeviceMessage.setChecked(!mOivDeviceMessage.isChecked());
                    }
                } else {
                    if (ErrorUtil.CheckError(responseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                    }
                }
            }
        });
    }
}
