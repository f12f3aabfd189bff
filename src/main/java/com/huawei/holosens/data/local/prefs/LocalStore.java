/*
 * Single app-wide key-value store on the default MMKV instance, with optional per-user separation.
 * Every read and write passes its key through getKeyWithUserId. Keys in noUserIdSet are stored as
 * given; all others get the current user id and an underscore in front, or stay bare while no user
 * id is known. The cached userId is loaded at startup and changes only when putString stores
 * USER_ID or clear runs. So the user id must be saved before per-user values are used, or those
 * values land under the bare key. getEnterpriseString adds a second, per-enterprise layer on top.
 */
package com.huawei.holosens.data.local.prefs;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import timber.log.Timber;

public enum LocalStore {
    /**
     * Enum singleton: the constructor runs once, when the enum is first used, and opens MMKV at
     * that point, so MMKV must already be initialized by then.
     */
    INSTANCE;

    /**
     * Source-only marker for parameters that expect one of the key constants below; nothing checks
     * it at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LocalKey {
    }

    //register 需要验证的用户名
    public static final String ADD_USER_NAME = "add_user_name";
    //register 需要验证的序列号
    public static final String ADD_SERIAL_NUMBER = "add_serial_number";
    //register holo账号
    public static final String ADD_HOLO_SN = "add_holo_sn";
    //register holo 验证码
    public static final String ADD_HOLO_VERIFICATION_CODE = "add_holo_verification_code";
    //register holo密码
    public static final String ADD_PASSWORD = "add_password";
    //register holo 确认密码
    public static final String ADD_PASSWORD_CONFIRM = "add_password_confirm";
    //register holo 需要验证的组织名
    public static final String ADD_SELECT_ORGANIZATION_NAME = "add_select_organization_name";
    //register holo 需要验证的组织
    public static final String ADD_SELECT_ORGANIZATION = "add_select_organization";
    //register 设备名称
    public static final String ADD_DEVICE_NAME = "add_device_name";
    //register权限
    public static final String ADD_SELECT_LICENSE = "add_select_license";
    //注册关注点
    public static final String ADD_FOCUS_POINT = "add_focus_point";
    //用户uid
    public static final String USER_ID = "user_id";
    //用户姓名
    public static final String USER_NAME = "user_name";
    //用户类型
    public static final String USER_TYPE = "user_type";
    //用户角色
    public static final String USER_ROLE = "user_role";
    //登录令牌 tiken
    public static final String TIKEN = "tiken";
    //tiken到期时间
    public static final String TIKEN_EXPIRES_TIME = "tiken_expire_time";
    //登录令牌 token
    public static final String TOKEN = "token";
    //token更新时间
    public static final String TOKEN_TIME = "token_time";
    //token到期时间
    public static final String TOKEN_EXPIRES_TIME = "token_expire_time";
    //配置的服务地址
    public static final String BASE_URL = "base_url";
    //是否首次展示权限弹窗
    public static final String FIRST_SHOW_PERMISSION_DIALOG = "first_show_permission_dialog";
    //当前版本号
    public static final String VERSION_CODE = "version_code";
    //是否首次使用实况对讲
    public static final String FIRST_TIME_LIVE_SPEAK = "first_time_live_speak";
    //记录上次是否显示固件升级时的退出对话框
    public static final String IS_SHOW_UPGRADING_EXIT_DIALOG = "is_show_upgrading_exit_dialog";
    //是否记住密码
    public static final String REMEMBER_PWD = "remember_password";
    //是否自动登录
    public static final String AUTO_LOGIN = "auto_login";
    //客户统计的设备
    public static final String CUSTOMER_STATISTIC_DEVICE_ID = "customer_statistic_device_id";
    //用户账户名
    public static final String ACCOUNT_INFO = "account_info";
    //不再提示下载任务
    public static final String NO_MORE_SHOW_DOWNLOAD_TASK = "no_more_show_download_task";
    //长时间不再提示下载任务
    public static final String NO_MORE_SHOW_DOWNLOAD_LONG_TIME = "no_more_show_download_long_time";
    //不用再获取悬浮窗权限
    public static final String NO_LONGER_FLOAT_REQUESTED = "no_longer_float_requested";
    //是否首次展示活动弹窗
    public static final String FIRST_SHOW_ACTIVITY_DIALOG = "first_show_activity_dialog";
    //是否首次登录
    public static final String IS_FIRST_LOGIN = "is_first_login";
    //本地存储当前用户同意的用户协议版本
    public static final String USER_AGREEMENT_VERSION = "user_agreement_version";
    //本地存储当前用户同意的隐私政策版本
    public static final String PRIVACY_AGREEMENT_VERSION = "privacy_agreement_version";
    //是否已请求启动权限
    public static final String REQUESTED_START_UP_PERMISSION = "requested_start_up_permission";
    //用户所有的企业信息
    public static final String ENTERPRISE_INFO_LIST = "enterprise_info_list";
    //当前用户所在的企业信息
    public static final String ENTERPRISE_INFO = "enterprise_info";
    //邀请列表，用于判断是否有新消息的红点
    public static final String ENTERPRISE_INVITE_LIST = "enterprise_invite_list";
    //我的界面的新企业邀请上的红点
    public static final String ENTERPRISE_INVITE_MINE_DOT = "enterprise_invite_mine_dot";
    //当前企业名称
    public static final String ENTERPRISE_NAME = "enterprise_name";
    //用户是否是管理员/企业管理员
    public static final String ENTERPRISE_ROLE_MANAGER = "enterprise_role_manager";
    //人脸库-人脸信息
    public static final String FACE_BEAN = "face_bean";
    //人脸库-人脸信息-照片
    public static final String FACE_BEAN_JPG = "face_bean_jpg";
    //智能缓存-过线统计
    public static final String SMART_CACHE_LINE_STATISTICS = "smart_cache_line_statistics";
    //智能缓存-人脸考勤
    public static final String SMART_CACHE_FACE_ATTENDANCE = "smart_cache_face_attendance";
    //存储展示过的消息
    public static final String PUSH_NOTIFICATION_SHOWN = "push_notification_shown";
    //悬浮窗权限
    public static final String NEED_FLOAT_PERM = "need_float_win_permission";
    //指纹首次录入
    public static final String FINGER_FIRST = "FINGER_FIRST";
    //是否支持指纹接口
    public static final String FINGER_ON = "finger_on";
    //指纹接口功能状态
    public static final String FINGER_STATUS = "FINGER_STATUS";
    //首次录入指纹页面，循环次数
    public static final String FINGER_CHECK_COUNT = "finger_check_count";
    //十台设备提示是否未弹出
    public static final String TIP_TEN_DEVICE = "ten_device_tip_not_poped";
    //用户使用时长统计数据
    public static final String EVENT_TRACK_USER_DATA = "event_track_upload_data";
    /**
     * These event-tracking keys are not in noUserIdSet, so each user has separate values.
     */
    public static final String EVENT_TRACK_DEVICE_ID = "event_track_device_id";
    public static final String EVENT_TRACK_LIVE_BROAD_LOAD = "event_track_live_broad_load";
    //事件上报的加载时间
    public static final String EVENT_TRACK_LOAD_TIME = "event_track_load_time";
    //视图切换
    public static final String SWITCH_VIEW = "switch_view";
    //标记退出登录
    public static final String LOGOUT = "logout";
    /**
     * The stored key string must stay exactly as written, or values already saved under it are no
     * longer found. It is not in noUserIdSet, so each user keeps a separate current enterprise.
     */
    public static final String CURRENT_ENTERPRISE = "current_enterprirse";
    //安全设置
    public static final String SAFE_SETTING = "safe_setting";
    //是否弹出过热度图设备
    public static final String HEAT_MAP_DEVICE = "heat_map_device";
    //是否弹出过频次设备
    public static final String FREQUENCY_DEVICE = "frequency_device";
    //连接热点的ssid
    public static final String WIFI_SSID = "wifi_ssid";
    //首页会话置顶
    public static final String TOP_CHAT = "top_chat";
    //推送地址
    public static final String PUSH_URL = "push_url";
    //用于定时更新错误码
    public static final String ERROR_CODE_MODIFY_TIME = "error_code_modify_time";
    /**
     * Both error-code time keys are in noUserIdSet, so they are shared by all users.
     */
    public static final String ERROR_CODE_UPDATE_TIME = "error_code_update_time";
    public static final String SUBSCRIPTION_TIP_CANCELED = "subscription_tip_canceled";
    //设备升级消息的免打扰状态
    public static final String DEVICE_UPGRADE_NOT_DISTURB = "device_upgrade_not_disturb";
    //设备升级消息的置顶状态
    public static final String DEVICE_UPGRADE_MESSAGE_TOP = "device_upgrade_message_top";
    //记录消息列表的类型
    public static final String MESSAGE_VIEW_TYPE = "message_view_type";
    //主动采集设备日志的参数
    public static final String COLLECT_DEVICE_LOG_SWITCH = "collect_device_log_switch";
    public static final String COLLECT_DEVICE_LOG_DURATION = "collect_device_log_duration";
    public static final String COLLECT_DEVICE_LOG_START_TIME = "collect_device_log_start_time";
    /**
     * None of the log collection keys is in noUserIdSet, so they are kept per user.
     */
    public static final String COLLECT_DEVICE_LOG_END_TIME = "collect_device_log_end_time";
    //是否在下发配网之前已经处于连接了wifi的状态
    public static final String IS_WIFI_ACTIVE_BEFORE_AP_CONFIG = "is_wifi_active_before_ap_config";
    //上次保存的ap wifi信息
    public static final String LAST_AP_WIFI_JSON = "last_ap_wifi_json";
    //mmkv迁移是否成功
    public static final String MIGRATION_DONE = "migration_done";
    //开启设备推送告警提示音
    public static final String PUSH_SOUND_SWITCH = "push_sound_switch";
    //开启设备推送告警震动
    public static final String PUSH_SHOCK_SWITCH = "push_shock_switch";
    //最后一次设备推送震动时间
    public static final String PUSH_SHOCK_LAST_TIME = "push_shock_last_time";
    //告警语音播报数据
    public static final String ALARM_VOICE_TRANSMIT_DATA = "alarm_voice_transmit_data";
    //所选时长之前的开始时间
    public static final String SELECTED_START_TIME_BEFORE_DURATION = "selected_start_time_before_duration";
    //分享判断
    public final static String LAST_SHARE_TIME = "check_shareable";
    //是否展示隐私弹窗
    public static final String DISPLAY_PRIVACY_DIALOG = "display_privacy_dialog";
    //固件升级信息记录
    public static final String DEVICE_UPGRADE_MSG_RETRY_LIST = "device_upgrade_msg_retry_list";
    //是否展示过引导页
    public static final String GUIDE_PAGE = "guide_page";

    /**
     * Unlike the other keys these values end in an underscore. They are not in noUserIdSet, so
     * they are prefixed per user as well.
     */
    public static final String PLAY_LIST = "play_list_";
    public static final String PLAY_SELECT_NO = "play_select_no_";
    public static final String PLAY_SPAN_COUNT = "play_span_count_";

    /**
     * The default MMKV instance; all keys share it, and per-user data is kept apart only by the
     * key prefix.
     */
    private final MMKV mKv;
    /**
     * Cached copy of the stored USER_ID value; while it is empty no prefix is applied.
     */
    private String userId;
    // 这些key不按用户区分存储
    private final Set<String> noUserIdSet = new HashSet<>();

    LocalStore() {
        mKv = MMKV.defaultMMKV();
        // Read with the bare key; USER_ID is also in noUserIdSet, so putString writes it the same
        // way.
        userId = mKv.decodeString(USER_ID, "");

        // Keys shared by all users on the device: the tokens and their times, base url, agreement
        // versions, push url and similar. Any key not listed here is stored per user.
        noUserIdSet.addAll(Arrays.asList(USER_ID, TIKEN, TIKEN_EXPIRES_TIME, TOKEN, TOKEN_TIME, TOKEN_EXPIRES_TIME,
            BASE_URL, GUIDE_PAGE, FIRST_SHOW_PERMISSION_DIALOG, USER_AGREEMENT_VERSION, PRIVACY_AGREEMENT_VERSION,
            VERSION_CODE, SAFE_SETTING, USER_TYPE, USER_NAME, PUSH_NOTIFICATION_SHOWN, PUSH_URL,
            ERROR_CODE_MODIFY_TIME, ERROR_CODE_UPDATE_TIME, MIGRATION_DONE));
    }

    /**
     * With userId "u42", "top_chat" becomes "u42_top_chat" while "token" stays "token"; with an
     * empty userId both stay bare.
     */
    private String getKeyWithUserId(String key) {
        if (noUserIdSet.contains(key)) {
            return key;
        } else {
            return TextUtils.isEmpty(userId) ? key : userId + "_" + key;
        }
    }

    public boolean getBoolean(@LocalKey String key) {
        // Without a default, MMKV returns false for a missing key.
        return mKv.decodeBool(getKeyWithUserId(key));
    }

    public boolean getBoolean(@LocalKey String key, boolean def) {
        return mKv.decodeBool(getKeyWithUserId(key), def);
    }

    public int getInt(@LocalKey String key) {
        // A missing key gives 0.
        return mKv.decodeInt(getKeyWithUserId(key));
    }

    public int getInt(@LocalKey String key, int def) {
        // getInt here and decodeInt above read the same store, since MMKV offers both forms.
        return mKv.getInt(getKeyWithUserId(key), def);
    }

    public long getLong(@LocalKey String key, long def) {
        return mKv.getLong(getKeyWithUserId(key), def);
    }

    public String getString(@LocalKey String key) {
        // A missing key gives an empty string instead of null.
        return mKv.decodeString(getKeyWithUserId(key), "");
    }

    public void putBoolean(@LocalKey String key, boolean value) {
        mKv.encode(getKeyWithUserId(key), value);
    }

    public void putInt(@LocalKey String key, int value) {
        mKv.encode(getKeyWithUserId(key), value);
    }

    public void putLong(@LocalKey String key, long value) {
        mKv.encode(getKeyWithUserId(key), value);
    }

    public void putString(@LocalKey String key, String value) {
        // Only the key is logged, not the value.
        Timber.d("putString key: %s", key);
        // Updating userId first affects only later calls; USER_ID itself is unprefixed, so its own
        // write is the same either way.
        if (USER_ID.equals(key)) {
            userId = value;
        }
        mKv.encode(getKeyWithUserId(key), value);
    }

    public void saveToken(String token) {
        // TOKEN is a shared key, so the saved token is the same whichever user id is cached.
        putString(TOKEN, token);
    }

    public void setToken(String token) {
        // Same as saveToken; both names lead to the same write.
        saveToken(token);
    }

    public void saveCurrentEnterprise(String enterpriseId) {
        // Per-user key: with userId "u42" it is stored as "u42_current_enterprirse".
        putString(CURRENT_ENTERPRISE, enterpriseId);
    }

    public void setCurrentEnterpriseId(String enterpriseId) {
        saveCurrentEnterprise(enterpriseId);
    }

    /**
     * A value kept per enterprise: the key is suffixed with the current enterprise id, for example
     * "heat_map_device_E1".
     */
    public String getEnterpriseString(@LocalKey String key) {
        // Both lookups go through the user prefix, so user "u42" with enterprise "E1" reads
        // "u42_heat_map_device_E1". With no enterprise stored, the key ends in a bare underscore:
        // "u42_heat_map_device_".
        return getString(key + "_" + getString(CURRENT_ENTERPRISE));
    }

    /**
     * Encoding null removes the key.
     */
    public void remove(@LocalKey String key) {
        // The key gets the current prefix, so only the current user's copy of a per-user key is
        // removed.
        mKv.encode(getKeyWithUserId(key), (String) null);
    }

    /**
     * Drops the session: both tokens are emptied and the logout flag is set, so AppUtils.isLogin()
     * is false afterwards. The user id and the per-user settings stay.
     */
    public void clearLoginData() {
        // TOKEN and TIKEN are shared keys and are emptied for every user, while LOGOUT is per-user
        // and is written under the current user's prefix.
        putString(TOKEN, "");
        putString(TIKEN, "");
        putBoolean(LOGOUT, true);
    }

    /**
     * Removes every stored value, the shared and the per-user keys alike.
     */
    public void clear() {
        // With userId reset, later per-user keys are stored bare until USER_ID is put again.
        mKv.clearAll();
        userId = "";
    }
}
