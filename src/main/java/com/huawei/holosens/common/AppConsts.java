/*
 * Collects app-wide constants: limits, status codes and their string forms, protocol values,
 * switch values and a tree of storage paths. Class initialization calls App.getInstance() and its
 * external cache and files directories, so the application instance must already exist when a path
 * field is first read. The cache-directory tier is rooted at APP_PATH, the files-directory tier at
 * APP_MEDIA_PATH, and a third set at the shared storage root. Initializers run top to bottom, so
 * each path is declared below the fields it concatenates. Directory paths end with File.separator,
 * so a file name can be appended directly.
 */
package com.huawei.holosens.common;

import android.os.Environment;

import com.huawei.holosens.App;

import java.io.File;

/**
 * APP内可能使用的常量定义.
 */

public class AppConsts {
    /**
     * debug state
     */
    public static final boolean DEBUG_STATE = false;
    /**
     * retry times
     */
    public static final int RETRY_TIMES = 4;
    /**
     * THE LIMIT OF CHANNEL SHARE TIMES
     */
    public static final int CHANNEL_SHARE_TIMES_LIMIT = 100;
    /**
     * THE MAX USER SELECTED COUNT WHEN CREATE GROUP
     */
    public static final int MAX_USER_SELECTED_COUNT = 100;
    /**
     * THE MAX USER SELECTED COUNT WHEN ADD GROUP MEMBER
     */
    public static final int MAX_GROUP_MEMBER_SELECTED_COUNT = MAX_USER_SELECTED_COUNT;
    /**
     * THE MAX COUNT WHEN CREATE GROUP
     */
    public static final int MAX_GROUP_MEMBER_COUNT = MAX_USER_SELECTED_COUNT;
    /**
     * 告警语音分享选中的最大用户/群数量.
     */
    public static final int MAX_ALARM_VOICE_SHARE_SELECTED_COUNT = 10;


    public static final int BIZ_ACC_ANDROID = 16;

    /**
     * 通道在线
     */
    public static final int CHANNEL_STATUS_ONLINE = 1;
    /**
     * 通道离线
     */
    public static final int CHANNEL_STATUS_OFFLINE = 0;
    /**
     * 通道未分配
     */
    public static final int CHANNEL_STATUS_UNALLOCATED = 2;
    /**
     * 通道在线
     */
    public static final String CHANNEL_STATUS_ONLINE_STR = "ONLINE";
    /**
     * 通道离线
     */
    public static final String CHANNEL_STATUS_OFFLINE_STR = "OFFLINE";
    /**
     * 通道未分配
     */
    public static final String CHANNEL_STATUS_UNALLOCATED_STR = "UNALLOCATED";
    /**
     * 国标协议
     */
    public static final String ACCESS_TYPE_GB28181_LABEL = "国标协议";
    /**
     * 好望协议
     */
    public static final String ACCESS_TYPE_HOLO_LABEL= "好望协议";
    /**
     * 分享设备状态_已关闭
     */
    public static final String CHANNEL_MANAGEMENT_CLOSED = "MANAGEMENT_CLOSED";
    /**
     * 分享设备状态_已欠费
     */
    public static final String CHANNEL_MANAGEMENT_ARREAR = "MANAGEMENT_ARREAR";
    /**
     * 分享设备状态_未授权
     */
    public static final String CHANNEL_MANAGEMENT_GRANT = "MANAGEMENT_GRANT";
    /**
     * Machine values paired with the display texts ACCESS_TYPE_GB28181_LABEL and
     * ACCESS_TYPE_HOLO_LABEL above; comparisons against received values should use these strings,
     * not the labels.
     */
    public static final String ACCESS_TYPE_GB28181 = "GB28181";
    public static final String ACCESS_TYPE_HOLO = "HOLO";
    /**
     * 设备在线状态
     */
    public static final int DEVICE_STATUS_ONLINE = 1;
    /**
     * 设备离线状态
     */
    public static final int DEVICE_STATUS_OFFLINE = 0;
    /**
     * 设备未注册
     */
    public static final int DEVICE_STATUS_UNREGISTERED = 2;

    /**
     * device status on
     */
    public static final String DEVICE_STATUS_ONLINE_STR = "ONLINE";
    /**
     * device status off
     */
    public static final String DEVICE_STATUS_OFFLINE_STR = "OFFLINE";

    /**
     * device status unregistered
     */
    public static final String DEVICE_STATUS_UNREGISTERED_STR = "UNREGISTERED";

    /**
     * Prefixes compared against the start of a Wi-Fi network name; HW_E20 and HW_E51 differ in
     * their last characters, so a name can begin with at most one of them.
     */
    public static final String E20_DEVICE_SSID_PREFIX = "HW_E20";
    public static final String E51_DEVICE_SSID_PREFIX = "HW_E51";
    /**
     * An int beside the status codes, but 3 lies outside the 0 to 2 range used by the
     * CHANNEL_STATUS_ and DEVICE_STATUS_ values, so it cannot be mistaken for one of them.
     */
    public static final int STORAGE_CARD_FORMATTING = 3;
    /**
     * timeout
     */
    public static final int NETWORK_REQUEST_TIMEOUT_SECONDS = 20;


    /**
     * Device update flag
     */
    public static final String DEVICE_UPDATE = "1";

    /**
     * switch open
     */
    public static final String SWITCH_OPEN = "ON";
    /**
     * switch close
     */
    public static final String SWITCH_CLOSE = "OFF";

    /**
     * 分享设备时确认设备密码的间隔时间
     */
    public static final int SHARE_INPUT_PASSWORD_INTERVAL = 15 * 60 * 1_000;

    /**
     * 个人版用户
     */
    public static final int USER_TYPE_PERSONAL = 0;
    /**
     * 企业版用户
     */
    public static final int USER_TYPE_ENTERPRISE = 1;

    /**
     * 个人版的反馈渠道
     */
    public static final String FEEDBACK_CHANNEL_PERSONAL = "APP-PERSONAL";

    /**
     * 企业版的反馈渠道
     */
    public static final String FEEDBACK_CHANNEL_ENTERPRISE = "APP-ENTERPRISE";

    /**
     * 模块录音 AMR铵码
     */
    public static final int RECORD_AMR = 0;
    /**
     * 模块录音 ALAW铵码
     */
    public static final int RECORD_ALAW = 1;

    /**
     * 回放录像log
     */
    public static final String PLAY_LOG_NAME = "play_log.txt";
    /**
     * 消息列表类型：大图
     */
    public static final int MESSAGE_VIEW_TYPE_LARGE = 0;
    /**
     * 消息列表类型：小图
     */
    public static final int MESSAGE_VIEW_TYPE_SMALL = 1;

    /**
     * app name
     */
    public static final String APP_NAME = "HoloSens";

    /**
     * 外部缓存目录
     */
    public static String SD_CARD_PATH = App.getInstance().getExternalCacheDir().getPath() + File.separator;

    /**
     * 外部文件目录
     */
    public static String SD_CARD_MEDIA_PATH = App.getInstance().getExternalFilesDir(null).getPath() + File.separator;

    /**
     * APP内存的基本路径
     */
    public static final String APP_PATH = SD_CARD_PATH + APP_NAME + File.separator;

    /**
     * 媒体文件 path
     */
    public static final String APP_MEDIA_PATH = SD_CARD_MEDIA_PATH + APP_NAME + File.separator;

    /**
     * P2P CA根证书 path
     */
    public static final String AP_PATH = APP_PATH + "ap" + File.separator;
    /**
     * P2P CA根证书 HW_CA
     */
    public static final String AP_CA_PATH = AP_PATH + "HW_CA.pem";
    /**
     * P2P CA根证书  APP公钥证书
     */
    public static final String AP_CERT_PATH = AP_PATH + "app_cert.pem";
    /**
     * P2P CA根证书  APP私钥
     */
    public static final String AP_KEY_PATH = AP_PATH + "app.key";

    /**
     * LOG文件background存放路径
     */
    public static final String LOG_PATH = APP_PATH + "log" + File.separator;
    /**
     * LOG文件background存放路径
     */
    public static final String LOG_APP_PATH = APP_PATH + "log_app" + File.separator;
    /**
     * LOG文件 录像回放存放路径
     */
    public static final String PLAY_LOG_PATH = APP_PATH + "play" + File.separator;
    /**
     * LOG文件 账号相关存放路径
     */
    public static final String LOG_ACCOUNT_PATH = APP_PATH + "log_accout" + File.separator;
    /**
     * LOG文件 云台操作存放路径
     */
    public static final String LOG_CLOUD_PATH = APP_PATH + "log_cloud" + File.separator;
    /**
     * 下载录像的保存路径前缀
     */
    public static final String DIR_RECORD_DOWNLOAD_PREV = APP_PATH + "downloads" + File.separator;
    /**
     * 下载录像的保存路径
     */
    public static final String DIR_RECORD_DOWNLOAD = APP_MEDIA_PATH + "downloads" + File.separator;
    /**
     * 下载录像记录保存的文件
     */
    public static final String DOWNLOAD_RECORD_LIST_FILE = DIR_RECORD_DOWNLOAD + "DownloadRecords.txt";
    /**
     * LOG文件MIX存放路径
     */
    public static String LOG_MIX_PATH = APP_PATH + "log_mix" + File.separator;
    /**
     * LOG文件PUSH存放路径
     */
    public static final String LOG_PUSH_PATH = APP_PATH + "log_push" + File.separator;
    /**
     * LOG文件PUSH temp存放路径
     */
    public static final String LOG_PUSH_TEMP_PATH = APP_PATH + "temp_push" + File.separator;
    /**
     * 截屏文件存放路径old
     */
    public static final String CAPTURE_PATH_OLD = APP_MEDIA_PATH + "capture" + File.separator;
    /**
     * 截屏文件存放路径
     */
    public static final String CAPTURE_PATH = APP_MEDIA_PATH + "capture" + File.separator;
    /**
     * 截屏文件临时存放路径
     */
    public static final String CAPTURE_PATH_TEMP = APP_PATH + "capture_temp" + File.separator;
    /**
     * 截屏文件存放路径（老版本）
     */
    public static final String CAPTURE_PATH_PREV = APP_PATH + "capture" + File.separator;
    /**
     * 录像文件存放路径（老版本）
     */
    public static final String VIDEO_PATH_OLD = APP_MEDIA_PATH + "video" + File.separator;
    /**
     * Same string as VIDEO_PATH_OLD, so both name one folder in the files tier; the cache-tier
     * video folder is VIDEO_PATH_PREV below.
     */
    public static final String VIDEO_PATH = APP_MEDIA_PATH + "video" + File.separator;
    /**
     * 录像文件临时存放路径
     */
    public static final String VIDEO_PATH_TEMP = APP_PATH + "video_temp" + File.separator;
    /**
     * 录像文件存放路径（老版本）
     */
    public static final String VIDEO_PATH_PREV = APP_PATH + "video" + File.separator;
    /**
     * 下载视频文件存放路径
     */
    public static final String DOWNLOAD_VIDEO_PATH = APP_PATH + "downvideo" + File.separator;
    /**
     * 用户中心的个人头像存放路径
     */
    public static final String USERCENTER_IMAGE_HEAD = APP_PATH + "head" + File.separator;
    /**
     * 广告文件存放路径
     */
    public static final String AD_PATH = APP_PATH + ".ad" + File.separator;
    /**
     * 欢迎页面图片存放路径
     */
    public static final String WELCOME_IMG_PATH = APP_PATH + "welcome" + File.separator;
    //临时
    public static final String TEMP_PATH = APP_PATH + "temp" + File.separator;
    /**
     * 人脸展示界面图片存放路径
     */
    public static final String FACE_IMAGE_PATH = APP_PATH + "faceImage" + File.separator;
    /**
     * 反馈意见
     */
    public static final String FEEDBACK_PATH = APP_PATH + "feedback" + File.separator;
    /**
     * 用户头像
     */
    public static final String HEAD_PATH = APP_PATH + "head" + File.separator;

    /**
     * 设备场景图
     */
    public static final String SCENE_PATH = APP_MEDIA_PATH + "scene" + File.separator;
    /**
     * 设备场景图(老版本)
     */
    public static final String SCENE_PATH_PREV = APP_PATH + "scene" + File.separator;
    /**
     * 图片.
     */
    public static final String IMAGE_JPG_KIND = ".jpg";
    /**
     * Extensions include the leading dot, so a bare name plus the constant is a complete file
     * name, e.g. "snap" + IMAGE_PNG_KIND gives snap.png.
     */
    public static final String IMAGE_PNG_KIND = ".png";
    public static final String VIDEO_MP4_KIND = ".mp4";
    /**
     * 数据格式
     */
    public static final String VIDEO_M3U8_KIND = ".m3u8";
    /**
     * Non-final, like SD_CARD_PATH, SD_CARD_MEDIA_PATH, LOG_MIX_PATH and LOG_PATH_EXT, so it can
     * be reassigned at run time. Final paths built from such fields copied their value at class
     * initialization, so reassigning SD_CARD_PATH later leaves APP_PATH and everything under it
     * unchanged. This pattern is filled by String.format with two values, e.g. "d1" and "3" give
     * SCENE_PATH + d1_3.jpg.
     */
    public static String SCENE_PATH_FORMAT = SCENE_PATH + "%s_%s" + IMAGE_JPG_KIND;
    /**
     * 设备场景图,格式化
     */
    public static String SCENE_FILE_FORMAT = "%s_%s" + IMAGE_JPG_KIND;
    /**
     * 暂停画面截图, 格式化 (device id, channel id)
     */
    public static final String PAUSE_IMG_PATH = APP_MEDIA_PATH + "pause" + File.separator;
    /**
     * Filled the same way as SCENE_PATH_FORMAT, but under PAUSE_IMG_PATH; String.format with fewer
     * than two arguments throws MissingFormatArgumentException.
     */
    public static String PAUSE_IMG_PATH_FORMAT = PAUSE_IMG_PATH + "%s_%s" + IMAGE_JPG_KIND;

    /**
     * Follows the same split as the capture and video folders: DOWNLOAD_PREV lies in the cache
     * tier under APP_PATH, DOWNLOAD in the files tier under APP_MEDIA_PATH.
     */
    public static final String DOWNLOAD_PREV = APP_PATH + "download" + File.separator;
    public static final String DOWNLOAD = APP_MEDIA_PATH + "download" + File.separator;
    /**
     * This folder and the ones below it, through JNI_CACHE_PATH, all sit directly in the cache
     * tier; ALARM_IMG_PATH_E and ALARM_IMG_PATH_DETAIL are siblings of ALARM_IMG_PATH, not
     * subfolders of it.
     */
    public static final String ALARM_IMG_PATH = APP_PATH + "alarmimage" + File.separator;
    public static final String ALARM_IMG_PATH_E = APP_PATH + "alarmimage_jav" + File.separator;
    public static final String ALARM_IMG_PATH_DETAIL = APP_PATH + "alarmimage_detail" + File.separator;
    public static final String GROUP_IMG_PATH = APP_PATH + "group_image" + File.separator;
    public static final String CLOUD_PATH = APP_PATH + "cloudimage" + File.separator;
    public static final String JNI_CACHE_PATH = APP_PATH + "cache_jni" + File.separator;

    /**
     * A relative path with no root, such as capture/capture.wav on Android, so it only names a
     * file once the caller resolves it against some base directory.
     */
    public static final String CAPTURE_SOUND_FILE = "capture" + File.separator + "capture.wav";
    //告警语音
    public static final String ALARM_VOICE_PATH = APP_PATH + "alarm_voice" + File.separator;
    //1.录制音频pcm
    public static final String ALARM_VOICE_RECORD_PCM_PATH = ALARM_VOICE_PATH + File.separator + "audio.pcm";
    //2.pcm经编码转换为wav
    public static final String ALARM_VOICE_RECORD_WAV_PATH = ALARM_VOICE_PATH + File.separator + "audio.wav";
    //3.文字转语音生成
    public static final String ALARM_VOICE_TEXT_VOICE_PATH = ALARM_VOICE_PATH + File.separator + "textToVoice.wav";
    //云台语音
    public static final String CLOUD_VOICE_PATH = APP_PATH + "cloud_voice" + File.separator;

    /**
     * log路径拓展至外部.
     */
    public static String LOG_PATH_EXT = SD_CARD_PATH + APP_NAME + File.separator + ".logpush" + File.separator;
    /**
     * 相机目录
     */
    public static final String SD_CARD_ALBUM_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator;
    /**
     * These three folders lie under the shared external storage root rather than the app-specific
     * cache or files directories, e.g. root/HoloSens/album/, and like the other paths they are
     * fixed when the class is initialized.
     */
    public static final String CAPTURE_ALBUM_PATH = SD_CARD_ALBUM_PATH + APP_NAME + File.separator + "album" + File.separator;
    public static final String CAPTURE_ALBUM_VIDEO_PATH = SD_CARD_ALBUM_PATH + APP_NAME + File.separator + "video" + File.separator;
    public static final String QR_PATH = SD_CARD_ALBUM_PATH + APP_NAME + File.separator + "qr" + File.separator;

    public static final int WHAT_GET_VERIFY_CODE = 8227;


}
