package com.huawei.holosens.ui.home;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.holosens.data.local.prefs.LocalStore;

import java.util.Arrays;
import java.util.List;

/**
 * Turns phone call alarms on for one device's alarm type. Started from the alarm detail (funcFrom
 * FROM_ALARM, with alarmDeviceIdKey and alarmType), it keeps the pair; a later push of that device
 * and type then rings the call screen, as a one-touch call does.
 */
public class PhoneCallService extends Service {
    public static final int FROM_ALARM = 1;

    /**
     * The pairs, one "deviceId/alarmType" a line.
     */
    private static final String KEY_PHONE_CALL_ALARMS = "phone_call_alarms";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getIntExtra("funcFrom", 0) == FROM_ALARM) {
            addPhoneCallAlarm(intent.getStringExtra("alarmDeviceIdKey"), intent.getStringExtra("alarmType"));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static boolean isPhoneCallAlarm(String deviceId, String alarmType) {
        return !TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(alarmType)
            && loadPhoneCallAlarms().contains(deviceId + "/" + alarmType);
    }

    private static void addPhoneCallAlarm(String deviceId, String alarmType) {
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(alarmType) || isPhoneCallAlarm(deviceId, alarmType)) {
            return;
        }
        String saved = LocalStore.INSTANCE.getString(KEY_PHONE_CALL_ALARMS);
        String entry = deviceId + "/" + alarmType;
        LocalStore.INSTANCE.putString(KEY_PHONE_CALL_ALARMS, TextUtils.isEmpty(saved) ? entry : saved + "\n" + entry);
    }

    private static List<String> loadPhoneCallAlarms() {
        String saved = LocalStore.INSTANCE.getString(KEY_PHONE_CALL_ALARMS);
        return TextUtils.isEmpty(saved) ? Arrays.asList() : Arrays.asList(saved.split("\n"));
    }
}
