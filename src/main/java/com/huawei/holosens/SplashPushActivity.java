package com.huawei.holosens;

/**
 * Start screen opened from an alarm notification: the older splash, which reads the
 * "alarm_id"/"alarm_type" extras and leads to the alarm once the session is renewed.
 */
public class SplashPushActivity extends SplashActivity {
}
