/*
 * Runs as a started Android service that connects to a push server, uploads this device's push
 * token and turns each incoming push message into a notification. On every start command,
 * initBizPush reads the stored server URL, starts the BizPush client and sends the stored token to
 * the backend through updateToken. OnBizPushReg receives a new token, saves it and uploads it
 * again. OnBizPushPush parses a message and passes it to tapNotification, which shows it, may play
 * a sound or vibrate, and posts the unread total on EventBus. The vibrator and sound helper are
 * created in onCreate and released in onDestroy.
 */
package com.huawei.holosens.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.huawei.holobase.bean.bean;
import com.huawei.holobasic.consts.AppConsts;
import com.huawei.holobasic.utils.ActivityManager;
import com.huawei.holobasic.utils.FileUtil;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.MainActivity;
import com.huawei.holosens.R;
import com.huawei.holosens.SplashPushActivity;
import com.huawei.holosens.bean.PushMessageBean;
import com.huawei.holosens.live.play.event.MsgEvent;
import com.huawei.holosens.utils.MsgSoundUtil;
import com.huawei.holosens.login.LoginActivity;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.Installation;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;
import com.xiaowei.push.BizPush;

import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class PushService extends Service {
    private final String TAG = "PushService";

    /**
     * Created in onCreate and cancelled in onDestroy, so any vibration still running stops when
     * the service ends.
     */
    private Vibrator mVibrator;
    private MsgSoundUtil mSoundUtil;

    @Override
    public void onCreate() {
        super.onCreate();
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        mSoundUtil = new MsgSoundUtil(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command, so each repeated startService call starts the push client
        // again and uploads the token again.
        initBizPush();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means components cannot bind; the service only works when started.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy: ");
        mVibrator.cancel();
        mSoundUtil.release();
    }

    private void initBizPush() {

        // The address is this installation's id with a fixed suffix, so it stays the same across
        // restarts of the same installation.
        String pushAddr = Installation.id(this) + "dratelor";
        String logPath = AppConsts.LOG_PATH_EXT;
        FileUtil.createDirectory(AppConsts.LOG_PATH_EXT);
        String pushUrl = MySharedPreference.getString("push_url");
        String urlParts[] = pushUrl.split("//");
        String hostAndPort[] = urlParts[1].split(":");
        String serverIp = hostAndPort[0];
        int port = Integer.parseInt(hostAndPort[1]);

        Log.d(TAG, "serverIp = " + serverIp);
        Log.d(TAG, "serverPort = " + port);

        // The result is only logged, and the token upload below goes ahead even if the start
        // failed.
        boolean bStart = BizPush.start(16, 0, pushAddr, logPath, this, serverIp, port, "YOUR_PUSH_APP_ID", "YOUR_PUSH_APP_KEY");

        Log.d(TAG, "startPush = " + bStart + ", " + pushAddr);
        String token = MySharedPreference.getString("push_token");
        // Before any token has been registered, an empty token is uploaded instead of null.
        if (null == token) {
            token = "";
        }

        updateToken(token);
    }

    /**
     * Stores the new token first, so the next initBizPush uploads this value instead of an empty
     * one.
     */
    public void OnBizPushReg(int version, String token) {
        Log.v(TAG, "version:" + version);
        MySharedPreference.putString("push_token", token);
        updateToken(token);

    }

    public void OnBizPushPush(String pushMsg) {
        Log.v(TAG, "OnBizPushPush, pushMsg:" + pushMsg);
        Gson gson = new Gson();
        // The message JSON is mapped onto PushMessageBean by field name.
        PushMessageBean pushMessageBean = gson.fromJson(pushMsg, PushMessageBean.class);
        // An exception while building or showing the notification is printed and not rethrown.
        try {
            tapNotification(pushMessageBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void tapNotification(PushMessageBean bean) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O on. Creating the channel on every
        // message is harmless, because re-creating an existing id does not reset the user's
        // settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "1";
            String channelName = "default";
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            manager.createNotificationChannel(channel);
        }
        // The channel id "1" must match the id created above, or the notification is not shown on
        // Android O and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "1");
        int contentId = R.mipmap.ic_launcher_new;
        String title = getResources().getString(R.string.app_name_holo);
        String text = bean.getContent();
        // All pushes use the same id, so each new notification replaces the previous one instead
        // of stacking.
        int notificationId = 100;

        builder.setSmallIcon(contentId);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        Intent intent = new Intent();

        // Alarm messages open the splash screen with the alarm id and type. Other messages open
        // the message tab if MainActivity is still alive, otherwise the login screen.
        if (!TextUtils.isEmpty(bean.getAlarm_type())) {
            intent.setClass(this, SplashPushActivity.class);
            intent.putExtra("alarm_id", bean.getAlarm_id());
            intent.putExtra("alarm_type", bean.getAlarm_type());
        } else {
            if (ActivityManager.getInstance().getActivityByClass(MainActivity.class) != null) {
                intent.setClass(this, MainActivity.class);
                intent.putExtra("change_message_tab", true);
            } else {
                intent.setClass(this, LoginActivity.class);
            }
        }

        // A request code taken from the current time gives each PendingIntent its own code.
        // FLAG_UPDATE_CURRENT then writes this intent's extras into any matching one.
        int id = (int) System.currentTimeMillis();

        PendingIntent pi = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pi);

        manager.notify(notificationId, builder.build());

        // Sound and vibration are throttled to at most one per second. With a last time of 5000
        // ms, a push at 5800 gives 800 and stays silent; a push at 6200 gives 1200, plays and
        // stores 6200. The stored default of 0 lets the first push through.
        long time = System.currentTimeMillis();
        long lastTime = MySharedPreference.getLong("push_shock_last_time", 0);
        long delta = time - lastTime;

        if (delta > 1000) {
            MySharedPreference.putLong("push_shock_last_time", time);

            // Both switches default to on when the user has never set them.
            if (MySharedPreference.getBoolean("push_sound_switch", true)) {
                mSoundUtil.play(1, 0);

            }
            if (MySharedPreference.getBoolean("push_shock_switch", true)) {
                mVibrator.vibrate(1 * 1000);
            }
        }

        //收到消息推送时同步未读消息数
        MsgEvent<String> msgEvent = new MsgEvent<>();
        // Tag 12 marks an unread-count update; subscribers read {"unreadTotal": n} from the
        // attachment string.
        msgEvent.setMsgTag(12);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("unreadTotal", bean.getUnread_total());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        msgEvent.setAttachment(jsonObject.toString());
        EventBus.getDefault().post(msgEvent);
    }

    /**
     * Sends the push token with token_type 0, signed with the login token from preferences. It is
     * called from both initBizPush and OnBizPushReg.
     */
    private void updateToken(String token) {
        BaseRequestParam bParam = new BaseRequestParam();

        LinkedHashMap<String, Object> param = new LinkedHashMap<>();
        param.put("token", token);
        param.put("token_type", 0);
        bParam.putAll(param);
        bParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));

        AppImpl.getInstance(this).updateToken(bParam).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> responseData) {
                int code = responseData.getCode();
            }
        });
    }
}
