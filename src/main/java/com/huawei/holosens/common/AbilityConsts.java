/*
 * String keys, one per device capability, held as public constants with no state or logic. Most
 * values are short lower-case words; the few inline comments mark which ability some of them
 * cover.
 */
package com.huawei.holosens.common;

/**
 * Device capabilities and abilities
 */
public class AbilityConsts {
    public static final String TALK_ABILITY = "talk";
    public static final String PTZ_ABILITY = "ptz";
    public static final String ROTATE_ABILITY = "brotate";
    public static final String WIFI_INFO_ABILITY = "wifiinfo";
    public static final String SDCARD_FORMAT_ABILITY = "sdcardformat";
    public static final String CLOUDSTORAGE_ABILITY = "cloudstorage";
    public static final String LOG_ABILITY = "logcollect";          // 设备上传日志取证能力
    public static final String LIGHT_CONTROL_ABILITY = "lightcontrol"; // light switch
    public static final String VOICE_CONTROL = "volumnset";         // 音量调节能力
    public static final String REPORT_UPGRADE = "reportupgrade";
    public static final String RESET_DEVICE = "reset";
    public static final String DEV_NORMAL_RECORD = "devnormalrecord";

    // 鉴权能力
    public static final String ABILITY_YAUTH = "abilityauth";

    // alarm
    public static final String SOUNDLIGHTALARM_ABILITY = "soundlightalarm";  // 声光告警
    public static final String SUPPLEMENT_ABILITY = "supplement";
    public static final String MOTION_FLOW = "motionflow";
    public static final String MASK_MODE = "maskmode";
}
