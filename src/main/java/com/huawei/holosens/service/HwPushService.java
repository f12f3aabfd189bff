/*
 * Receives push messages and tokens from the push kit and turns a one-touch call push into an
 * incoming-call prompt. onMessageReceived parses the payload into a PushMessageBean, and call
 * pushes go to onTouchCall. That method hangs up when a call is already active, opens the call
 * screen on a locked device, shows a floating prompt when overlay permission is granted, or
 * otherwise broadcasts the message. The static CallUtils.sIsOneTouchCalling flag is shared with
 * this package's click listeners, which remove the prompt through mFloatWindowHelper and call back
 * into closeAlarmCall, hangupCalling, onTouchCallUpdate and readCallMessage.
 */
package com.huawei.holosens.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.common.PushMessageBean;
import com.huawei.holosens.ui.home.PhoneCallService;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.api.ApiForMessage;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.common.FloatWindowHelper;
import com.huawei.holosens.ui.home.call.CallActivity;
import com.huawei.holosens.ui.login.data.model.Bean;
import com.huawei.holosens.utils.ActivityManager;
import com.huawei.holosens.utils.CallSoundUtil;
import com.huawei.holosens.utils.CallUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.MsgSoundUtil;
import com.huawei.holosens.utils.NetWorkUtil;
import com.huawei.holosens.utils.SceneUtil;

import java.io.File;
import java.util.Locale;

import rx.functions.Action1;

import timber.log.Timber;

public class HwPushService extends HmsMessageService {
    /**
     * Bound to the looper of the thread that constructs the service, so the timeout runnables run
     * there and can touch the prompt views.
     */
    private final Handler mHandler = new Handler();

    private Vibrator mVibrator;
    private MsgSoundUtil mSoundUtil;

    /**
     * Package-private so the click listeners can remove the prompt. It is assigned in onCreate, so
     * it is null before then.
     */
    FloatWindowHelper mFloatWindowHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mSoundUtil = new MsgSoundUtil(this);
        mFloatWindowHelper = FloatWindowHelper.INSTANCE;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any vibration and frees the message sound player created in onCreate.
        mVibrator.cancel();
        mSoundUtil.release();
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Timber.i("onMessageReceived: %s", message.getData());
        FileUtil.savePushLog(message.getData());
        // An empty payload is still written to the push log above, but nothing else happens.
        if (TextUtils.isEmpty(message.getData())) {
            return;
        }
        // Gson can return null here, for example when the payload is the literal null, hence the
        // check below.
        PushMessageBean pushMessageBean = new Gson().fromJson(message.getData(), PushMessageBean.class);
        if (pushMessageBean == null) {
            return;
        }
        //一键对讲
        if (pushMessageBean.getAlarmType().equals("one_touch_call")
                || PhoneCallService.isPhoneCallAlarm(pushMessageBean.getDeviceId(), pushMessageBean.getAlarmType())) {
            // One-touch calls and alarms that PhoneCallService reports as phone calls share the
            // incoming-call path. Every other push only triggers a message fetch from the server,
            // which is skipped when offline.
            onTouchCall(pushMessageBean);
        } else {
            //当前没有网络
            if (!NetWorkUtil.isNetworkAvailable()) {
                return;
            }
            //拿推送消息
            ApiForMessage.INSTANCE.newFetch(null, null, null);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command triggers a token fetch, and the result reaches the server through
        // updateToken.
        getHuaWeiToken();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onNewToken(String token) {
        Timber.i("onNewToken token : %s", token);
        updateToken(token);
    }

    /**
     * HmsInstanceId.getToken blocks on the network and must not run on the main thread, so the
     * work is submitted to the shared pool.
     */
    private void getHuaWeiToken() {
        Timber.d("getHuaWeiTk:");
        final ThreadPoolManager poolManager = ThreadPoolManager.getInstance();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    String appId = AGConnectServicesConfig.fromContext(getApplicationContext()).getString("client/app_id");
                    String token = HmsInstanceId.getInstance(getApplicationContext()).getToken(appId, "HCM");
                    updateToken(token);
                } catch (ApiException e) {
                    Timber.e("get token failed, %s", e.getMessage());
                    // updateToken drops an empty token, so a failed fetch sends nothing to the
                    // server.
                    updateToken("");
                }
            }
        };
        poolManager.submit(runnable);
    }

    private void updateToken(String token) {
        Timber.d("updateTk %s ", token);
        // Skips empty tokens, including the one passed after a failed fetch.
        if (TextUtils.isEmpty(token)) return;
        Api.Imp.updateToken(token).subscribe(new Action1<ResponseData<Bean>>() {
            @Override
            public void call(ResponseData<Bean> bean) {
                Timber.d("update token finish ");
            }
        });
    }

    private void alarmCall() {
        CallSoundUtil.play(HwPushService.this, AudioManager.STREAM_MUSIC, -1);
    }

    /**
     * Stops the given animation if there is one, releases the ringing sound and clears the
     * one-touch flag. Callers that need the flag kept set it again afterwards.
     */
    final void closeAlarmCall(AnimationDrawable animationDrawable) {
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        CallSoundUtil.release();
        CallUtils.sIsOneTouchCalling = false;
    }

    // 一键对讲推送：有悬浮窗权限时展示悬浮通知，否则发送广播
    private void onTouchCall(PushMessageBean pushMessageBean) {
        // A second call push while one is active is hung up. hangupCalling clears the flag, so it
        // is set again to keep the first call marked active.
        if (CallUtils.sIsOneTouchCalling) {
            //已经在一键对讲状态中
            //走挂断流程
            hangupCalling(pushMessageBean);
            CallUtils.sIsOneTouchCalling = true;
            return;
        }
        // Marked active before the branches below. The hang-up and expired branches clear it
        // again; the lock-screen, floating and broadcast paths leave it set.
        CallUtils.sIsOneTouchCalling = true;

        if (CallUtils.isLockStatus()) {
            // When CallUtils reports the lock status, the call screen opens directly and no
            // overlay is shown.
            CallActivity.startAction(this, pushMessageBean, true);
            return;
        }

        Activity activity = ActivityManager.getInstance().currentActivity();

        if (activity != null) {
            String activityName = activity.getClass().getName();
            Timber.d("activity name : %s", activityName);
            // A call screen already in the foreground causes the new call to be hung up. The match
            // is by substring, so any class whose name contains one of these strings counts.
            if (activityName.contains("CallActivity")
                    || activityName.contains("CallLiveActivity")
                    || activityName.contains("CallLockActivity")
            ) {
                // 此时拒接上下通道
                hangupCalling(pushMessageBean);
                return;
            }
        } else {
            Timber.d("no current activity");
        }
        // Calls older than 20 seconds are dropped without any prompt.
        if (isNotificationActive(pushMessageBean.getAlarmTime())) {
            //有浮窗权限
            if (Settings.canDrawOverlays(this)) {
                Timber.d("有悬浮窗权限");
                showFloatingNotificationView(pushMessageBean);
            } else {
                Timber.d("无悬浮窗权限");
                // Without overlay permission, the message goes out as a broadcast limited to this
                // app's package, carried under push_msg.
                Intent intent = new Intent();
                intent.putExtra("push_msg", pushMessageBean);
                intent.setAction("android.intent.action.call_action");
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
        } else {
            // Expired call: no prompt was shown, so the flag set above is cleared.
            CallUtils.sIsOneTouchCalling = false;
        }
    }

    // 呼叫时间为空或距今不超过20秒时视为有效
    private boolean isNotificationActive(String alarmTime) {
        // A missing time counts as fresh.
        if (TextUtils.isEmpty(alarmTime)) return true;
        long millis = DateUtil.string2Millis(alarmTime, "yyyy-MM-dd'T'HH:mm:ssZ");
        long currentTimeMillis = System.currentTimeMillis();
        // Example: a call sent 15 s ago gives 15000 ms, which is within the 20000 ms limit; 25 s
        // ago gives 25000 ms and fails. A time in the future gives a negative delay and also
        // passes.
        long time = currentTimeMillis - millis;
        long duration = 20_000;
        Timber.d("呼叫时间 : %s, 当前时间 : %s, 延迟 : %s 秒, duration : %s"
                , DateUtil.millis2DateTime(millis)
                , DateUtil.millis2DateTime(currentTimeMillis)
                , time / 1000f
                , duration
        );
        return time <= duration;
    }

    /**
     * Adds the small prompt, starts the ringing and schedules the prompt's removal.
     */
    private void showFloatingNotificationView(PushMessageBean pushMessageBean) {
        @SuppressLint("InflateParams")
        final View view = initContentView(pushMessageBean);
        //弹出悬浮窗口
        mFloatWindowHelper.addView(view);
        // Ringing starts only after the prompt is added. Every dismiss path, whether a click or
        // the timeout, stops it through closeAlarmCall.
        alarmCall();
        // Dismisses the prompt once the call's remaining time is up. The isShown check skips a
        // prompt that a click already removed, so a later call's ringing and flag are kept.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view.isShown()) {
                    closeAlarmCall(null);
                    mFloatWindowHelper.removeView(view);
                }
            }
        }, DateUtil.getCallLeftTime(pushMessageBean.getAlarmTime()));
    }

    /**
     * Inflates the prompt layout with no parent and wires three actions: tapping the body opens
     * the call screen, the open icon starts the live view, and the close icon rejects the call.
     */
    private View initContentView(PushMessageBean pushMessageBean) {
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_notification_call, null);
        TextView textView = view.findViewById(R.id.call_notification_content);
        textView.setText(String.format(Locale.ROOT, getString(R.string.calling_inviting), pushMessageBean.getDeviceName()));
        ImageView callOpen = view.findViewById(R.id.notification_call_open);
        ImageView callClose = view.findViewById(R.id.notification_call_close);
        view.setOnClickListener(new CallContentClickListener(this, pushMessageBean, view));
        callOpen.setOnClickListener(new OpenLiveClickListener(this, pushMessageBean, view));
        callClose.setOnClickListener(new RejectClickListener(this, view, pushMessageBean));
        return view;
    }

    /**
     * Asks the server to hang up the device's call without using the response, and clears the
     * one-touch flag right away.
     */
    final void hangupCalling(PushMessageBean pushMessageBean) {
        Api.Imp.hangupCalling(pushMessageBean.getDeviceId()).subscribe();
        CallUtils.sIsOneTouchCalling = false;
    }

    /**
     * Sends the call record update for the alarm; the reject listeners pass REJECTED with the
     * current time and storm mode 0.
     */
    final void onTouchCallUpdate(PushMessageBean messageBean, String action, String operatorDate, int stormMode) {
        Api.Imp.updateOneTouchCallRecord(messageBean.getAlarmId(), action, operatorDate, stormMode).subscribe();
    }

    /**
     * Marks the single alarm as read in the system_msg_v2 category.
     */
    final void readCallMessage(String alarmId) {
        Api.Imp.updateReadStatus(new String[]{alarmId}, true, "system_msg_v2").subscribe();
    }

    /**
     * Full-screen variant of the prompt. It starts the ringing animation and shows the device
     * name, plus the stored scene image when SceneUtil reports a scene for the channel. Answer and
     * reject go to the full-screen listeners.
     */
    @SuppressLint("InflateParams")
    private void showFloatingNotificationViewFullScreen(PushMessageBean pushMessageBean) {
        final View view = LayoutInflater.from(this).inflate(R.layout.activity_calling, null);
        ImageView imageView = view.findViewById(R.id.iv_calling);
        // The background may be null, so starting and stopping it is guarded here and in
        // closeAlarmCall.
        final AnimationDrawable background = (AnimationDrawable) imageView.getBackground();
        if (background != null) {
            background.start();
        }
        TextView callDevName = view.findViewById(R.id.call_dev_name);
        callDevName.setText(pushMessageBean.getDeviceName());
        ImageView ivDevPic = view.findViewById(R.id.call_live_dev_pic);
        ImageView ivOpen = view.findViewById(R.id.call_open);
        ImageView ivClose = view.findViewById(R.id.call_close);

        boolean checkScene = SceneUtil.checkScene(pushMessageBean.getDeviceId(), pushMessageBean.getChannelId());
        if (!checkScene) {
            ivDevPic.setVisibility(View.GONE);
        } else {
            ivDevPic.setVisibility(View.VISIBLE);
            // Scene images are stored as deviceId_channelId.jpg under AppConsts.SCENE_PATH. If the
            // file is missing, the view stays visible without an image.
            String scenePath = AppConsts.SCENE_PATH + pushMessageBean.getDeviceId() + "_" + pushMessageBean.getChannelId() + ".jpg";
            File file = new File(scenePath);
            if (file.exists()) {
                Bitmap bmp = BitmapFactory.decodeFile(scenePath);
                ivDevPic.setImageBitmap(bmp);
            }
        }
        ivOpen.setOnClickListener(new FullScreenOpenClickListener(HwPushService.this, background, pushMessageBean, view));
        ivClose.setOnClickListener(new FullScreenRejectClickListener(HwPushService.this, view, background, pushMessageBean));
        //弹出悬浮窗口
        mFloatWindowHelper.addView(view, true);
        // Ringing starts after the overlay is added, matching the small prompt.
        alarmCall();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Unlike the small prompt's timeout, this one stops the ringing and clears the
                // flag even when a click has already removed the view.
                closeAlarmCall(background);
                if (view.isShown()) mFloatWindowHelper.removeView(view);
            }
        }, DateUtil.getCallLeftTime(pushMessageBean.getAlarmTime()));
    }
}
