/*
 * Names the string keys that screens use to put and read extras in Android Bundles and Intents.
 * The class holds only constants and has no methods or state. A value passes only when the writer
 * and the reader use the same string. Bundle lookups match keys exactly and are case-sensitive, so
 * the string value, not the constant name, is what must stay stable. Most values are the
 * lower-case form of the constant's name, but several are not, and a few constants differ by a
 * single word or letter while naming separate entries.
 */
package com.huawei.holosens.common;

/**
 * Bundle中的常用key
 */
public class BundleKey {
    // id
    public static final String ID = "id";

    // 标题
    public static final String TITLE = "title";

    // 内容
    public static final String CONTENT_TEXT = "content_text";

    // 方法
    public static final String METHOD = "method";

    // 状态列表
    public static final String STATUS_LIST = "status_list";

    // 数据
    public static final String DATA = "data";

    // 类型
    public static final String TYPE = "type";

    // 时间
    public static final String TIME = "time";

    // 列表选择
    public static final String SELECTED_ITEM = "selected_item";

    /*
     * 选择模式
     */
    public static final String SELECT_MODE = "select_mode";
    
    //是否分组已删除
    public static final String IS_GROUP_DELETED = "is_group_deleted";

    // 连接类型
    public static final String CONNECT_TYPE = "connect_type";

    /**
     * Stored as the upper-case string "LIGHT_FREQ", unlike the lower-case keys around it; a reader
     * that asks for "light_freq" finds no entry and gets the getter's default instead.
     */
    public static final String LIGHT_FREQ = "LIGHT_FREQ";

    // 返回码
    public static final String ERROR_CODE = "error_code";

    // 消息
    public static final String MSG = "message";

    // 响应码
    public static final String CODE = "code";

    public static final String LOGOUT = "logout";

    // 验证码
    public static final String VERIFICATION_CODE = "verification_code";

    // 短信验证码
    public static final String SMS_VERIFICATION_CODE = "sms_verification_code";

    public static final String WEB_NAME = "web_name";

    // 操作类型
    public static final String OPERATE_TYPE = "operate_type";
    //手动添加
    public static final String ADD_MODE_MANUAL = "add_mode_manual";
    //扫描添加
    public static final String ADD_MODE_SCAN = "add_mode_scan";
    public static final String ADD_MODE = "add_mode";
    //菜单栏弹出模式
    public static final String DISPLAY_INTENT = "display_intent";
    
    // 设备型号
    public static final String MODEL = "model";

    // 厂商
    public static final String MANUFACTURE = "manufacture";

    // 设备地址
    public static final String MAC = "mac";

    // 组织id
    public static final String DEVICE_ORG_ID = "device_org_id";

    // 设备名称
    public static final String DEVICE_NAME = "device_name";

    // 设备类型
    public static final String DEVICE_TYPE = "device_type";

    /**
     * Differs from DEVICE_MODEL ("device_model") by one letter. The two are separate entries, so a
     * writer using one and a reader using the other gets the default value without any error.
     */
    public static final String DEVICE_MODE = "device_mode";

    /**
     * Kept apart from DEV_BEAN ("dev_bean"), DEV_INFO_BEAN and CHANNEL_BEAN; an object put under
     * one of these keys is not visible under the others.
     */
    public static final String DEVICE_BEAN = "device_bean";

    public static final String DEVICE_UPDATE = "device_update";

    // 固件
    public static final String FIRMWARE = "firmware";

    public static final String RECORD_MODE = "record_mode";

    public static final String BIND_STATE = "bind_state";
    
    /**
     * Not the same entry as SIP_DEVICE_ID ("sip_device_id") or CHANNEL_SIP_ID ("channel_sip_id"),
     * so all three can sit in one Bundle without overwriting each other.
     */
    public static final String SIP_ID = "sip_id";

    public static final String LIVE_TITLE = "live_title";

    // 视频当前时间
    public static final String CURRENT_POSITION = "current_position";

    // 屏幕方向
    public static final String SCREEN_ORIENTATION = "screen_orientation";
    
    /**
     * The stored key is "start_type", which does not follow the constant name; code that reads
     * this extra by a literal string must use that value, not "activity_start_type".
     */
    public static final String ACTIVITY_START_TYPE = "start_type";
    
    public static final String SWITCH_FROM = "switch_from";
    
    // sip id
    public static final String SIP_DEVICE_ID = "sip_device_id";

    // device ip
    public static final String SIP_IP = "sip_ip";

    public static final String SIP_PORT = "sip_port";

    // 播放项列表
    public static final String PLAY_ITEM_LIST = "play_item_list";

    public static final String PLAY_ITEM_ICON_LIST = "play_item_icon_list";

    // 最近播放项列表
    public static final String RECENT_PLAY_ITEM_LIST = "recent_play_item_list";

    public static final String RECENT_PLAY_ITEM_LIST_SELECTED =
            "recent_play_item_list_selected";

    // 已选播放项列表
    public static final String PLAY_ITEM_LIST_SELECTED = "play_item_list_selected";

    // 设备id
    public static final String DEVICE_ID = "device_id";

    // 全选
    public static final String SELECT_ALL = "select_all";

    // 可分享次数
    public static final String SHAREABLE_TIMES = "shareable_times";

    // 是否已分享
    public static final String IS_SHARED = "is_shared";

    /**
     * 可以全选
     */
    public static final String CAN_SELECT_ALL = "can_select_all";

    /**
     * The DEV_ and DEVICE_ prefixes both appear in the stored strings, so keys such as DEV_ABILITY
     * and DEVICE_ID never alias each other, and DEV_ABILITY is separate from CHANNEL_ABILITY.
     */
    public static final String DEV_ABILITY = "dev_ability";

    // 通道能力
    public static final String CHANNEL_ABILITY = "channel_ability";

    // 设备通道id
    public static final String DEVICE_CHANNEL_ID = "device_channel_id";

    // 设备信息
    public static final String DEV_INFO_BEAN = "dev_info_bean";
    // 通道id
    public static final String CHANNEL_ID = "channel_id";
    
    public static final String CHANNEL_SIP_ID = "channel_sip_id";

    // 通道状态
    public static final String CHANNEL_STATE = "channel_state";

    // 通道名称
    public static final String CHANNEL_NAME = "channel_name";

    public static final String IS_MAIN_VERSION = "is_main_version";

    // url
    public static final String URL = "url";


    // 资源id
    public static final String RESOURCE_ID = "resource_id";

    // 昵称
    public static final String NICK_NAME = "nick_name";

    // 设备工作时间JSON
    public static final String DEV_WORK_TIME_JSON = "dev_work_time_json";

    public static final String OPEN_DEVICE_INFO_FROM_BIND = "open_device_info_from_bind";

    // 资源url
    public static final String RESOURCE_URL = "resource_url";

    // 企业名称
    public static final String ENTERPRISE_NAME = "enterprise_name";

    // 分组ID
    public static final String GROUP_ID = "group_id";

    public static final String QUICK_BACK = "quick_back";

    // 父设备id
    public static final String PARENT_DEVICE_ID = "parent_device_id";

    public static final String PARENT_DEVICE_TYPE = "parent_device_type";

    public static final String DEVICE_PASSWORD = "device_password";

    public static final String DEV_DEFENCE_BEAN = "dev_defence_bean";

    // 是否失败列表
    public static final String IS_FAILED_LIST = "is_failed_list";

    public static final String ADD_DEVICE_RESULT = "add_device_result";

    public static final String ACCOUNT = "account";

    public static final String ACCOUNT_ID = "account_id";

    public static final String ACCOUNT_NICKNAME = "account_nickname";

    public static final String ACCOUNT_AVATAR = "account_avatar";

    public static final String ACCOUNT_PHONE_NUM = "account_phone_num";

    /**
     * ALARM_TIME and ALARM_TYPE are separate from the generic TIME and TYPE keys, so both pairs
     * can share one Bundle without overwriting each other.
     */
    public static final String ALARM_TIME = "alarm_time";

    public static final String ALARM_TYPE = "alarm_type";

    public static final String ALARM_FACE_BEAN = "alarm_face_bean";

    public static final String ALARM_ID = "alarm_id";

    public static final String STREAM_TYPE = "stream_type";

    public static final String SEARCH_ORGANIZATION_TREE = "search_organization_tree";

    // 分享id
    public static final String SHARE_ID = "share_id";

    // 分享过期时间
    public static final String SHARE_EXPIRE_TIME = "share_expire_time";

    // 是否需要过滤
    public static final String NEED_FILTER = "need_filter";

    public static final String PUSH_FROM_APP = "push_from_app";

    public static final String NEED_RESULT = "need_result";

    /**
     * HINT_TEXT through MAX_DISPLAY_LENGTH are independent keys, so a reader gets the getter's
     * default (null, 0 or false) for any that the writer leaves out; MAX_LENGTH and
     * MAX_DISPLAY_LENGTH in particular are not tied together.
     */
    public static final String HINT_TEXT = "hint_text";

    public static final String MAX_LENGTH = "max_length";

    public static final String REGEX_TIPS = "regex_tips";

    public static final String REGEX = "regex";

    public static final String IS_ALLOW_EMPTY = "is_allow_empty";

    public static final String MAX_DISPLAY_LENGTH = "max_display_length";

    // 推送消息
    public static final String PUSH_MSG = "push_msg";

    public static final String IS_DEVICE_DELETED = "is_device_deleted";

    // 检测模式
    public static final String DETECT_MODE = "detect_mode";

    public static final String BUNDLE_BEAN = "bundle_bean";

    /**
     * Holds the same string as SELECTED_ITEM, so both constants address one Bundle entry; if both
     * are put into the same Bundle, only the last value written survives.
     */
    public static final String RECENT_SHARE_RESULT = "selected_item";

    // 搜索模式
    public static final String SEARCH_MODE = "search_mode";

    public static final String SEARCH_MODE_SPECIFIC = "search_mode_specific";

    public static final String SEARCH_MODE_LOAD_MORE = "search_mode_load_more";

    public static final String SEARCH_KEY_WORD = "search_key_word";

    // 告警设备名称
    public static final String ALARM_DEVICE_NAME = "alarm_device_name";

    public static final String ALARM_PLAYBACK_DETAIL = "alarm_playback_detail";

    /**
     * ALARM_SWITCH and ALARM_IS_OPEN are distinct keys; a value written under one is not read
     * through the other.
     */
    public static final String ALARM_SWITCH = "alarm_switch";

    public static final String ALARM_CONFIG = "alarm_config";

    public static final String SPAN_COUNT = "span_count";

    // 人脸id集合
    public static final String FACE_ID_LIST = "face_id_list";

    public static final String SELECTED_FILENAME = "selected_filename";

    // ssid
    public static final String SSID = "ssid";

    // ssid密码
    public static final String SSID_PASSWORD = "ssid_password";

    // 网络信息
    public static final String DEV_WIFI_INFO = "dev_wifi_info";

    // 分享方式
    public static final String SHARE_MODE = "share_mode";

    public static final String SHARE_DISPLAY_MODE = "share_display_mode";

    // 分享通道
    public static final String SHARE_CHANNEL = "share_channel";

    /**
     * SHARE_RECEIVER and SHARE_RECEIVERS differ only by a trailing "s" and are separate entries,
     * so the singular and plural forms must not be mixed between writer and reader.
     */
    public static final String SHARE_RECEIVER = "share_receiver";

    public static final String SHARE_RECEIVERS = "share_receivers";

    public static final String CONTACT_NAME = "contact_name";

    public static final String CONTACT_PHONE = "contact_phone";

    public static final String CONTACT_TYPE = "contact_type";

    public static final String SELECT_GROUP = "select_group";

    // 扫码模式
    public static final String SCAN_MODE = "scan_mode";

    /**
     * RESOLUTION_LEVEL, RESOLUTION_LIST, CURRENT_RESOLUTION and RESOLUTION_INFO are four unrelated
     * entries despite the shared word; none is filled in from another.
     */
    public static final String RESOLUTION_LEVEL = "resolution_level";


    /**
     * 是否需要发送命令
     */
    public static final String NEED_SEND_CMD = "need_send_cmd";

    /**
     * SHARE_TYPE, SHARE_MODE and SHARE_DISPLAY_MODE are three separate keys, so each must be put
     * and read on its own.
     */
    public static final String SHARE_TYPE = "share_type";

    // 人脸记录
    public static final String FACE_RECORD_BEAN = "face_record_bean";

    public static final String FACE_BEAN = "face_bean";

    public static final String FACE_GROUP_BEAN = "face_group_bean";

    public static final String SD_CARD_INFO = "sd_card_info";

    // wifi配置失败原因
    public static final String WIFI_CONFIG_FAIL_CAUSE = "wifi_config_fail_cause";

    public static final String ACCESS_PROTOCOL = "access_protocol";

    public static final String RESOLUTION_LIST = "resolution_list";

    public static final String CHANNEL_BEAN = "channel_bean";

    public static final String CURRENT_RESOLUTION = "current_resolution";

    public static final String IS_PEOPLE_GROUP = "is_people_group";

    public static final String PERIMETER_TYPE = "perimeter_type";

    /**
     * IS_SHARE_ALL_DELETED, IS_DEVICE_DELETED and IS_GROUP_DELETED are three separate flags;
     * reading one that was never put returns false from getBoolean.
     */
    public static final String IS_SHARE_ALL_DELETED = "is_share_all_deleted";

    public static final String SEARCH_TYPE = "search_type";

    public static final String SHARE_POWER_ID_LIST = "share_power_id_list";


    public static final String FROM_FINGER_PAGE = "from_finger_page";

    public static final String CHAT_NAME = "chat_name";

    public static final String CHAT_LIST = "chat_list";

    public static final String CHAT_INDEX = "chat_index";

    public static final String FROM_SMS_PAGE = "from_sms_page";

    public static final String IS_VIP_CONFIG = "is_vip_config";

    public static final String PERIMETER_DATA = "perimeter_data";

    public static final String CROWD_LEAVE_DATA = "crowd_leave_data";

    public static final String PLAY_DATA = "play_data";

    public static final String STREAM_INFO = "stream_info";

    public static final String SMART_PARAM = "smart_param";

    /**
     * Stored as the upper-case string "SELECTED_CHANNEL", so it does not match a lower-case
     * "selected_channel" lookup.
     */
    public static final String SELECTED_CHANNEL = "SELECTED_CHANNEL";

    public static final String SWITCH_TYPE = "switch_type";

    public static final String ENTER_FROM_CALENDAR = "enter_from_calendar";

    /**
     * The reverse word order of DEVICE_CHANNEL_ID ("device_channel_id") is a different key; the
     * two never share a value.
     */
    public static final String CHANNEL_DEVICE_ID = "channel_device_id";

    /**
     * The stored string mixes case as "thumbnail_Url", and lookups must match it exactly.
     */
    public static final String THUMBNAIL_URL = "thumbnail_Url";

    public static final String ALARM_IS_OPEN = "alarm_is_open";

    public static final String IS_ALARM_VOICE_SET = "is_alarm_voice_set";

    public static final String ENTER_FROM_CLOUD_VOICE = "enter_from_cloud_voice";

    public static final String ALARM_VOICE_CAN_ADD_NUM = "alarm_voice_can_add_num";

    public static final String ALARM_PROGRESS = "alarm_progress";

    public static final String IS_SHARE_ALARM_VOICE = "is_share_alarm_voice";

    public static final String CHOOSE_LICENSE = "choose_license";

    /**
     * Separate from MODEL ("model") and from DEVICE_MODE ("device_mode"), so a value put under
     * either of those is not found here.
     */
    public static final String DEVICE_MODEL = "device_model";

    /**
     * The constant is spelled LICENCE but the stored key says "license". CHOOSE_LICENSE uses
     * "choose_license", so the two are distinct entries.
     */
    public static final String SELECT_LICENCE = "select_license";

    public static final String SELECT_LICENCE_DATA = "select_license_data";

    public static final String SUPPORT_REPORT_UPGRADE = "support_report_upgrade";

    public static final String DEV_DEFENCE_INDEX = "dev_defence_index";

    public static final String DEV_ORG_BEAN = "dev_org_bean";

    public static final String SHARE_FORM_MSG = "share_form_msg";

    public static final String CHANNEL_INFO = "channel_info";

    public static final String DEV_ORG_TREE_DISPLAY_MODE = "dev_org_tree_display_mode";

    public static final String SHARED_DEVICES = "shared_devices";

    public static final String SHARE_DETAIL_ID = "share_detail_id";

    public static final String DEV_DEFENCE_TYPE = "dev_defence_type";

    public static final String CHANNEL_LIST = "channel_list";

    // 智能通道
    public static final String CHANNEL_INTELLIGENT = "channel_intelligent";

    /**
     * SER_ORG_BEAN and DEV_ORG_BEAN differ only in their prefix and name separate entries.
     */
    public static final String SER_ORG_BEAN = "ser_org_bean";

    public static final String USER_NAME = "user_name";

    public static final String IS_FACTORY_RESTORE = "is_factory_restore";

    public static final String FILE_DATA = "file_data";

    public static final String FILE_LIST = "file_list";

    public static final String ROOT_DEV_ORG_NAME = "root_dev_org_name";

    public static final String RESOLUTION_INFO = "resolution_info";
    public static final String SHOW_MORE_ICON = "show_more_icon";



    public static final String FREQUENCY_FACE_BEAN = "frequency_face_bean";

    /**
     * FREQUENCY_FILTER_TOTAL and FREQUENCY_FILTER_COUNT are independent keys; neither is computed
     * from the other.
     */
    public static final String FREQUENCY_FILTER_TOTAL = "frequency_filter_total";

    public static final String FREQUENCY_FILTER_COUNT = "frequency_filter_count";

    // 设备ssid密码
    public static final String DEVICE_SSID_PASSWORD = "device_ssid_password";
    // 设备ssid
    public static final String DEVICE_SSID = "device_ssid";

    public static final String CONVERSATION = "conversation";

    /**
     * Not the same entry as DEVICE_BEAN ("device_bean"), so writer and reader must agree on which
     * of the two they use.
     */
    public static final String DEV_BEAN = "dev_bean";
}
