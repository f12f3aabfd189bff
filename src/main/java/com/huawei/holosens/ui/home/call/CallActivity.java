/*
 * Shows a full-screen incoming-call screen for an alarm push message. startAction packs the alarm
 * fields into an intent, and onCreate reads them back. It then marks the alarm as read, shows the
 * device name, a ringing animation and an optional scene picture, and starts sound and vibration.
 * Answering opens CallLiveActivity and declining sends a hang-up request. A delayed task closes
 * the screen when the ring time derived from the alarm time runs out. The static
 * CallUtils.sIsOneTouchCalling flag is true while this screen lives and is reset on timeout,
 * hang-up and destroy.
 */
package com.huawei.holosens.ui.home.call;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.common.PushMessageBean;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.FloatWindowHelper;
import com.huawei.holosens.ui.widget.CircleImageView;
import com.huawei.holosens.utils.CallSoundUtil;
import com.huawei.holosens.utils.CallUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.SceneUtil;
import com.huawei.holosens.utils.VibratorUtil;

import java.io.File;

import timber.log.Timber;

public class CallActivity extends BaseActivity {
    private ImageView mCallOpen;
    private ImageView mCallClose;
    private TextView mDevName;
    private CircleImageView mDevPic;
    private ImageView mIvCalling;

    private String mAlarmDevId;
    private int mAlarmChannelId;
    private String mAlarmId;
    private String mDeviceName;
    private String mAlarmType;
    private String mAlarmTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calling);
        // Set before any setup so the in-call state covers the whole lifetime of this screen.
        CallUtils.sIsOneTouchCalling = true;
        CallUtils.showWhenLock(getWindow());
        getTopBarView().setVisibility(View.GONE);
        // initSetting must run first because readCallMessage and initView both use the fields it
        // fills from the intent.
        initSetting();
        readCallMessage(mAlarmId);
        initView();
        playAlarmSound();
    }

    private void readCallMessage(String alarmId) {
        // Marks this single alarm as read under the "system_msg_v2" type; the bare subscribe()
        // sends the request without handling its result.
        Api.Imp.updateReadStatus(new String[] {alarmId}, true, "system_msg_v2").subscribe();
    }

    private void initSetting() {
        mAlarmType = getIntent().getStringExtra("alarm_type");
        mAlarmId = getIntent().getStringExtra("alarm_id");
        mDeviceName = getIntent().getStringExtra("alarm_device_name");
        mAlarmTime = getIntent().getStringExtra("alarm_time");
        if (!TextUtils.isEmpty(mAlarmId)) {
            // alarm id has the form <deviceId>_<channelId>
            String[] split = mAlarmId.split("_");
            mAlarmDevId = split[0];
            // Example: alarm id "D1_3" gives device "D1" and channel 3, which are used for the
            // scene lookup and the hang-up call.
            mAlarmChannelId = Integer.parseInt(split[1]);
        }
        Timber.d("getIntentData: " + mAlarmType + "," + mAlarmId + "," + mDeviceName);
    }

    private void initView() {
        FloatWindowHelper.INSTANCE.clear();
        mIvCalling = findViewById(R.id.iv_calling);
        mDevName = findViewById(R.id.call_dev_name);
        mDevPic = findViewById(R.id.call_live_dev_pic);
        mDevName.setText(mDeviceName);
        // The null check only guards a layout whose calling view has no background set.
        AnimationDrawable background = (AnimationDrawable) mIvCalling.getBackground();
        if (background != null) {
            background.start();
        }
        mCallOpen = (ImageView) $(R.id.call_open);
        mCallClose = (ImageView) $(R.id.call_close);
        mCallOpen.setOnClickListener(this);
        mCallClose.setOnClickListener(this);
        // Closes the screen without user action once the delay from
        // DateUtil.getCallLeftTime(mAlarmTime) passes, clearing the call flag first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CallUtils.sIsOneTouchCalling = false;
                finish();
            }
        }, DateUtil.getCallLeftTime(mAlarmTime));

        showScene();
    }

    private void showScene() {
        // The picture view is shown whenever a scene is reported for this device and channel, even
        // if the file is then missing and nothing is loaded into it.
        if (SceneUtil.checkScene(mAlarmDevId, mAlarmChannelId)) {
            mDevPic.setVisibility(View.VISIBLE);
            String scenePath = AppConsts.SCENE_PATH + mAlarmDevId + "_" + mAlarmChannelId + ".jpg";
            File sceneImage = new File(scenePath);
            if (sceneImage.exists()) {
                // Memory and disk caching are skipped so a file replaced at the same path is read
                // again, not served from cache.
                Glide.with(CallActivity.this)
                    .load(sceneImage)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(mDevPic);
            }
        } else {
            mDevPic.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call_open:
                // Only the alarm id and device name are passed on; the alarm type and time are
                // not.
                Intent intent = new Intent(this, CallLiveActivity.class);
                intent.putExtra("alarm_id", mAlarmId);
                intent.putExtra("alarm_device_name", mDeviceName);
                startActivity(intent);
                finish();
                break;
            case R.id.call_close:
            // Both ids share the decline path: hang up, then close.
            case R.id.event_track_fl_left:
                hangupCalling();
                finish();
                break;
            default:
                break;
        }
    }

    private void hangupCalling() {
        // The hang-up request is keyed by the device id parsed from the alarm id.
        Api.Imp.hangupCalling(mAlarmDevId).subscribe();
        CallUtils.sIsOneTouchCalling = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ringtone started in playAlarmSound, whichever path closed the screen.
        CallSoundUtil.release();
        CallUtils.sIsOneTouchCalling = false;
    }

    public static void startAction(Context context, PushMessageBean messageBean, boolean fromBackground) {
        Intent intent = new Intent(context, CallActivity.class);
        // NEW_TASK lets this start from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("alarm_id", messageBean.getAlarmId());
        intent.putExtra("alarm_type", messageBean.getAlarmType());
        intent.putExtra("alarm_device_name", messageBean.getDeviceName());
        intent.putExtra("alarm_time", messageBean.getAlarmTime());
        if (fromBackground && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
            // The extra flag is added only for background starts on Android 8.0 (API 26) and
            // later.
            intent.addFlags(16777216);
        }
        context.startActivity(intent);
    }

    private void playAlarmSound() {
        CallSoundUtil.play(this, AudioManager.STREAM_MUSIC, -1);
        VibratorUtil.vibrate(this, true);
    }
}
