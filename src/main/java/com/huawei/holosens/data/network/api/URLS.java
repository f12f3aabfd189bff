/*
 * Holds the relative request paths for the app's network calls as string constants, which an
 * interface makes implicitly public, static and final. Nothing here builds or sends a request;
 * callers read the paths by name and must join them to a base address. Most paths carry named
 * slots in braces, such as {user_id} or {device_id}, that must be replaced before use. Two use a
 * %s format slot instead, and one embeds a query string. Several names map to the identical
 * string, so a path alone does not tell which operation a caller meant.
 */
package com.huawei.holosens.data.network.api;

/**
 * Has no methods and serves only as a namespace. Each field is a compile-time constant, which the
 * compiler copies into the classes that use it, so changing a value takes effect there only after
 * they are recompiled.
 */
public interface URLS {
    /**
     * Identical to NEW_LOGIN. Editing one of the two leaves the other unchanged.
     */
    String LOGIN = "/v1/users/login";

    String AGREE_JOIN_ENTERPRISE = "/v2/eums/join_enterprise";

    /**
     * {user_id} is a brace slot: with user_id u1 the path becomes /v1/udms/u1/shares/powers.
     * DELETE_SHARE differs from it only by dropping the trailing powers segment.
     */
    String SHARE_POWERS = "/v1/udms/{user_id}/shares/powers";

    String DELETE_SHARE = "/v1/udms/{user_id}/shares";

    /**
     * Same string as QUERY_PERSONAL_ALL_DEVICE_LIST further down.
     */
    String ALL_DEVICE_LIST = "/v1/udms/get_all_devices";

    /**
     * Both slots must be filled. With user_id u1 and device_id d7 the result is
     * /v1/u1/devices/d7/log-collections.
     */
    String COLLECT_DEVICE_LOG = "/v1/{user_id}/devices/{device_id}/log-collections";

    String UPLOAD_LOG = "/v1/ums/upload_log";

    String FACE_GROUP = "/v1/{user_id}/target-groups";

    String TARGETS = "/v1/{user_id}/targets";

    /**
     * Extends TARGETS by a trailing count segment, and both take the same single user_id slot.
     */
    String TARGETS_COUNT = "/v1/{user_id}/targets/count";

    String NEW_LOGIN = "/v1/users/login";

    String FORGET_PWD = "/v1/users/forget-pwd";

    String VERIFY_CODE = "/v1/users/verification-code";

    String REGISTER = "/v1/users/register";

    String LOGIN_CLIENTS = "/v1/users/{user_id}/login-clients";

    String DELETE_CLIENT = "/v1/users/{user_id}/clients/batch-delete";

    String LOGOUT = "/v1/users/logout";

    /**
     * A v1 renewal path with a user slot. RENEWAL_TOKEN further down is a separate v2 path with no
     * slots, so the two are not interchangeable.
     */
    String RENEW_AL_TOKEN = "/v1/users/{user_id}/tokens/renewal";

    String GET_USER = "/v2/eums/get_user";

    String MODIFY_USER_INFO = "/v1/users/{user_id}/info";

    String EUDMS_DEV_SEND_CMD = "/v2/eudms/send_cmd/enterprise_id/device_id/channel_id/method_name";

    String MOVE_DEVICES_ORG = "/v2/eudms/devices/move_devices";

    String QUERY_DEVICE_AND_ORG = "/v2/eudms/devices/query_device_and_org";

    String QUERY_SHAREABLE_TIMES = "/v1/{user_id}/shares/devices/channels/shareable-times";

    String CONSENT_AGREEMENT_VERSION = "/v1/users/consents";

    /**
     * Has no slots, so any device or time values cannot be carried in the path itself.
     */
    String GB_LOCAL_PLAY_BACK_URL = "/v2/eudms/devices/get_gb28181_recording_playback";

    //升级状态查询
    String UPGRADE_STATUS_PERSONAL = "/v1/user_id/devices/device_id/channels/channel_id/upgrade-status";

    String QUERY_CLOUD_RECORD_LIST = "/v2/eudms/devices/query_csg_record_list";

    /**
     * Same string as MODIFY_GB28181_CHANNEL_NAME further down.
     */
    String MODIFY_GB_CHANNEL_NAME = "/v2/eudms/devices/modify_gb28181_channel_name";

    /**
     * The only path under /v2/inner/, which sets it apart from the other v2 device paths under
     * /v2/eudms/.
     */
    String GET_ENTERPRISE_DEVICE_COUNT = "/v2/inner/eudms/get_device_count_by_enterprise_id";

    String DELETE_ENTERPRISE_DEVICE = "/v2/eudms/devices/delete_device";

    String GET_HOLO_CHANNEL_INFO = "/v2/eudms/devices/get_holo_channel_info";

    String GET_GB28181_CHANNEL_INFO = "/v2/eudms/devices/get_gb28181_channel_info";

    String ADD_DEVICE_ORG = "/v2/eudms/devices/add_device_org";

    String ELECTRIC_BICYCLE_ALARM_DETAIL = "/v1/udms/{user_id}/alarms/electric-bicycle";

    String ADD_GUOBIAO_DEVICE = "/v2/eudms/devices/add_gb28181_device";

    String EVENT_TRACK_UPLOAD_URL = "/v1/tracing-points";

    //搜索共享账号
    String SEARCH_SHARE_ACCOUNT = "/v1/{user_id}/shares/shared-account";

    String GET_VIDEO_LIST = "/v1/discover/videos";

    String GET_INFORMATION_LIST = "/v1/discover/informations";

    /**
     * The slot is named just {id}: with id 42 the path is /v1/discover/view-count/42.
     */
    String VIEW_COUNT = "/v1/discover/view-count/{id}";

    String UPGRADE_STATUS_ENTERPRISE = "/v1/eudms/user_id/devices/device_id/channels/channel_id/upgrade-status";

    //获取隐私协议
    String GET_PRIVACY_PROTOCOL = "/v1/operation/protocols";

    //取消账户
    String CANCEL_ACCOUNT = "/v1/users/cancellation";

    //获取错误码列表
    String GET_ERROR_CODES = "/v1/operation/error-codes";

    //获取资源名称
    String CLOUD_STORAGE_DETAIL = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/resource-details";

    //获取分享权限详情
    String GET_SHARE_POWER_DETAIL = "/v1/{user_id}/shares/{share_detail_id}/power-detail";

    /**
     * Same string as REQUEST_ALL_GROUPS. MODIFY_GROUP_INFO and DELETE_GROUP also share one string,
     * so a lookup by path alone cannot tell create from list, or modify from delete.
     */
    String CREATE_GROUP = "/v1/{user_id}/channel-groups";

    /**
     * With user_id u1 and group_id g2 this yields /v1/u1/channel-groups/g2/batch-add.
     * DELETE_GROUP_MEMBER differs only in its final batch-del segment.
     */
    String ADD_GROUP_MEMBER = "/v1/{user_id}/channel-groups/{group_id}/batch-add";

    String GET_OWN_USERS_SHARE = "/v1/{user_id}/shares/own-users-shares";

    String GET_SHARE_TO_ME_LIST = "/v1/{user_id}/shares/others-users-shares";

    /**
     * Uses the same share_detail_id slot name as GET_SHARE_POWER_DETAIL.
     */
    String MODIFY_SHARE = "/v1/{user_id}/shares/{share_detail_id}";

    String CREATE_SHARE = "/v1/{user_id}/shares/batch-add";

    String MODIFY_GROUP_INFO = "/v1/{user_id}/channel-groups/{group_id}";

    String REQUEST_ALL_GROUPS = "/v1/{user_id}/channel-groups";

    String REQUEST_ALL_GROUP_CHANNELS = "/v1/{user_id}/cluster/channels";

    String DELETE_GROUP = "/v1/{user_id}/channel-groups/{group_id}";

    String DELETE_GROUP_MEMBER = "/v1/{user_id}/channel-groups/{group_id}/batch-del";

    /**
     * The org and device paths below this point take no brace slots, so any user or org
     * identifiers cannot be carried in the path itself.
     */
    String GET_TOP_USER_ORG="v2/eums/get_top_user_org";

    String GET_USER_ORG="/v2/eums/get_user_org";

    String GET_USER_ORG_FILTER="/v2/eums/get_user_org_filter";

    String QUERY_USER_ORG_TREE="v2/eums/query_user_org_tree";

    String GET_ENTERPRISE_INFO = "/v2/eums/get_app_enterprise_info";

    String GET_ENTERPRISE_LIST = "/v2/eums/get_enterprise_list_app";

    String GET_INVITATION_ENTERPRISE_LIST = "/v2/eums/get_enterprise_invite_list";

    String EUDMS_GET_ORG_DEVICES = "/v1/internal/eudms/enterprises/enterprise_id/orgs/org_id/devices";

    String EUDMS_GET_USER_DEVICE_LIST = "/v2/eudms/devices/get_user_device_list";

    String EUDMS_GET_USER_DEVICE_ORG_LIST = "/v2/eudms/devices/get_user_device_org_list";

    /**
     * Identical to QUERYING_SNAPSHOT_ENABLING_STATUS. CONSENT_AGREEMENT_VERSION ends in the same
     * consents segment but sits under /v1/users with no user slot.
     */
    String AGREE_TO_ENABLE_SNAPSHOT_TAKING = "/v1/{user_id}/consents";

    String QUERYING_SNAPSHOT_ENABLING_STATUS ="/v1/{user_id}/consents";

    String CHECK_SHARE_ENABLE = "/v1/udms/share/verify_user_can_share";

    /**
     * Has three slots and no user_id slot. SEND_PTZ_CMD below adds an enterprise_id slot and a
     * fixed ptz segment before the control token.
     */
    String SEND_PTZ_CMD_PERSONAL = "/v1/udms/send_cmd/{device_id}/{channel_id}/{control_token}";

    /**
     * With enterprise_id e1, device_id d1, channel_id 0 and control_token t1 this becomes
     * /v2/eudms/send_cmd/e1/d1/0/ptz/t1.
     */
    String SEND_PTZ_CMD = "/v2/eudms/send_cmd/{enterprise_id}/{device_id}/{channel_id}/ptz/{control_token}";

    String SEND_PTZ_HEARTBEAT = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/ptz/heartbeat";

    String START_PERSONAL_CALL_PTZ = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/ptz-spin";

    /**
     * The only path under a v3 version segment.
     */
    String FEEDBACK = "/v3/feedback/upload";

    String QUERY_DEV_ORG_WHOLE_PATH = "/v2/eudms/devices/query_whole_path";

    //启|禁用人脸分组黑名单
    String ENABLE_BLACK_LIST = "/v1/uac/face_group/enable_blacklist";

    //建立人脸群组与用户连接
    String SET_FACE_GROUP_VIP = "/v1/uac/face_group/set_vip";

    //设置人脸分组黑名单
    String SET_FACE_GROUP_BLACK_LIST = "/v1/uac/face_group/set_blacklist";

    //获取VIP视频组别
    String GET_FACE_GROUP = "/v1/uac/face_group/get";

    String GET_HOLO_DEVICE_NAME = "/v1/eudms/{user_id}/devices/{device_id}/device-name";

    String CLOUD_STORAGE_RECORD_LIST = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/cloud-records";

    String CLOUD_RECORD_PLAY_URL = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/cloud-records/playback-url";

    /**
     * Sits under /v1/external/, unlike the other cloud-record paths, which start directly with the
     * user slot.
     */
    String QUERY_RECORD_DATE_LIST = "/v1/external/{user_id}/cloud-storage/record-dates";

    String QUERYING_TARGET_IDENTIFY_PROTOCOL = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/targets/authorization";

    String SET_TARGET_IDENTIFY_PROTOCOL = "/v1/{user_id}/devices/{device_id}/channels/targets/authorization";

    String GET_HOLO_DEVICE_DETAIL = "/v2/eudms/devices/get_holo_device_detail";

    /**
     * Takes four slots. The last one, {method_name}, is part of the path, so one template reaches
     * different commands depending on the value placed there.
     */
    String MODIFY_HOLO_DEVICE_NAME = "/v2/eudms/send_cmd/{enterprise_id}/{device_id}/{channel_id}/{method_name}";

    String GET_GB_28181_DEVICE_DETAIL = "/v2/eudms/devices/get_gb28181_device_detail";

    String NVR_CHANNELS = "/v1/udms/get_nvr_channel";

    String DELETE_DEVICE = "/v1/udms/del_devices";

    /**
     * Same string as ADD_VOICE and GET_VOICE_DETAIL. All three need user_id, device_id, channel_id
     * and file_name filled.
     */
    String DEL_VOICE = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/alarm-voices/{file_name}";

    String FILL_LIGHT_MODE = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/fill-light";

    String CLOUD_VOICE_LIST = "/v1/{user_id}/alarms/alarm-voices";

    String ADD_VOICE = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/alarm-voices/{file_name}";

    /**
     * Carries only user_id and file_name, unlike ADD_VOICE, which also takes device_id and
     * channel_id.
     */
    String CLOUD_VOICE_ADD = "/v1/{user_id}/alarms/alarm-voices/{file_name}";

    String CLOUD_VOICE_DELETE = "/v1/{user_id}/alarms/alarm-voices/batch-delete";

    /**
     * Keyed by a {file_id} slot rather than the {file_name} slot the neighbouring voice paths use.
     */
    String CLOUD_VOICE_SET = "/v1/{user_id}/alarms/alarm-voices/{file_id}";

    String CLOUD_VOICE_GET = "/v1/{user_id}/alarms/alarms-voices/{file_name}";

    /**
     * Differs from DEL_VOICE only by the literal list where DEL_VOICE has its file_name slot. A
     * file_name of list would therefore produce this exact path.
     */
    String ALARM_VOICE = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/alarm-voices/list";

    String GET_ACCOUNT_SHARE_DETAIL = "/v1/{user_id}/shares/{share_id}/users-detail";

    String GET_CHANNEL_SHARE_DETAIL = "/v1/{user_id}/shares/channels-detail";
    /**
     * 告警通知配置相关信息
     */
    String GET_USER_NOTIFICATION_CONFIG = "/v1/{user_id}/alarms/push-notice";

    /**
     * Same string as GET_USER_NOTIFICATION_CONFIG and ALARM_SWITCH. The channel notice pair and
     * the alarm frequency pair below are also identical strings within each pair.
     */
    String SET_USER_NOTIFICATION_CONFIG = "/v1/{user_id}/alarms/push-notice";

    String GET_CHANNEL_NOTIFICATION_CONFIG = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/notice";

    String SET_CHANNEL_NOTIFICATION_CONFIG = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/notice";

    String GET_CHANNEL_ALARM_FREQUENCY = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/push/frequency";

    String SET_CHANNEL_ALARM_FREQUENCY = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/push/frequency";

    String ALARM_SWITCH = "/v1/{user_id}/alarms/push-notice";
    /**
     * 获取设备详细信息
     */
    String DEVICE_INFO = "/v1/udms/get_device_info";

    /**
     * Same string as DEVICE_INFO.
     */
    String GET_DEVICE_INFO = "/v1/udms/get_device_info";

    String NEW_ALARM_QUERY = "/v1/{user_id}/alarms/history";

    String GET_ALARM_LIST = "v1/uac/alarms/history";

    String SET_TOP = "/v1/{user_id}/top-objects";

    /**
     * Same string as SET_TOP.
     */
    String GET_TOP_LIST = "/v1/{user_id}/top-objects";

    String GET_OWN_USER = "/v1/users/{user_id}/users";

    String MODIFY_CLIENT_NAME = "/v1/users/{user_id}/clients/{client_id}";

    String SD_CARD_FORMAT = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/storage-cards/format";

    /**
     * Uses a %s format slot rather than a brace slot: String.format(GET_ALARM_LIST_PERSONAL,
     * "abc") gives /v1/uac/abc/query_history.
     */
    String GET_ALARM_LIST_PERSONAL = "/v1/uac/%s/query_history";

    /**
     * Same string as GET_FREQUENCY_ALARM_INFO. Its brace slot sits in the same position under
     * /v1/uac/ as the %s in GET_ALARM_LIST_PERSONAL, though it must be filled differently.
     */
    String PERSONAL_GET_ALARM_INFO = "/v1/uac/{alarm_classification}/get_alarm_info";

    String LEAVE_STATION_ALARM = "/v1/udms/{user_id}/alarms/leave-station";

    String ITEMS_LEFT_ALARM = "/v1/udms/{user_id}/alarms/items-left";

    String ITEMS_REMOVED_ALARM = "/v1/udms/{user_id}/alarms/items-removed";

    String TEXT_TO_VOICE = "/v1/udms/{user_id}/voices";

    String MODIFY_PASSWORD = "/v1/users/{user_id}/password";

    String GET_OWN_CHANNELS_SHARE = "/v1/{user_id}/shares/own-channels-shares";

    String GET_SHARE_SEND_LIST = "/v1/udms/share/get_own_share";

    /**
     * A v2 login path, separate from the v1 string that LOGIN and NEW_LOGIN share.
     */
    String TEST_LOGIN = "/v2/eums/login";

    String GET_ALARM_INFO = "/v1/uac/alarms/info";

    String GET_FREQUENCY_ALARM_INFO = "/v1/uac/{alarm_classification}/get_alarm_info";

    String FREQUENCY_DETAIL = "/v1/udms/{user_id}/customer/visit-date";

    String customerAnalysis = "/v1/idss/get_age_and_gender_sts";

    String GET_FREQUENCY_LIST = "/v1/udms/{user_id}/customers";

    String GET_ALARM_PIC_URL = "/v1/uac/alarms/pic-download-url";

    String GET_APP_VERSION = "/v1/ums/app_last_version";

    String GET_DOWNLOAD_PATH = "/v1/ums/get_download_url";

    String GET_PTZ_CONTROL_TOKEN_PERSONAL = "/v1/udms/ptz/get_control_token";

    String RELEASE_PTZ_CONTROL_TOKEN_PERSONAL = "/v1/udms/ptz/release_control_token";

    String GET_PTZ_CONTROL_TOKEN = "/v2/eudms/ptz/get_control_token";

    String RELEASE_PTZ_CONTROL_TOKEN = "/v2/eudms/ptz/release_control_token";

    /**
     * The second of the two %s paths: String.format(UPDATE_READ_STATUS, "abc") gives
     * /v1/uac/abc/update_read_status.
     */
    String UPDATE_READ_STATUS = "/v1/uac/%s/update_read_status";

    String GET_SHOP_URLS = "/v1/ums/online_shop_urls";

    /**
     * GET_ROTATE and ROTATE_180 differ only by a ptz segment before screen_rotation.
     * GET_LIGHT_SWITCH and LIGHT_SWITCH follow the same pattern with switch_control.
     */
    String GET_ROTATE = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/screen_rotation";

    String ROTATE_180 = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/ptz/screen_rotation";

    String LIGHT_SWITCH = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/ptz/switch_control";

    String GET_SD_CARD = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/storage-cards";

    String GET_DEV_WIFI_INFO = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/ptz/wifi_get_info";

    String RESTORE_DEFAULT_VERIFY_CODE = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/verification-code";

    String RESTORE_DEFAULT_RESET_DEVICE = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/reset-device";

    String GET_TIME_ZONE = "/v1/{user_id}/time-zone";

    String ADD_DEVICE = "/v1/udms/add_device";

    String MODIFY_CHANNEL_NAME = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}";

    String SEND_CMD = "/v1/udms/send_cmd/device_id/channel_id";

    String GET_CHANNELS = "/v1/{user_id}/devices/channels";

    String GET_HOLO_LOCAL_PLAYBACK = "/v1/{user_id}/devices/channels/p2p-connect/playback";

    String GET_CHANNELS_OLD = "/v1/internal/eudms/enterprises/{enterprise_id}/orgs/{org_id}/channels";

    String GET_GB_NVR_CHANNEL = "/v2/eudms/devices/get_gb28181_nvr_channel";

    String GET_HOLO_NVR_CHANNEL = "/v2/eudms/devices/get_holo_nvr_channel";

    String GET_CHILD_ORG = "/v2/eudms/devices/get_child_org";

    String GET_ORG_BY_PARENT_ID = "/v2/eudms/devices/get_org_by_parent_id";

    String QUERY_DEVICE_ORGS = "/v1/{user_id}/device-orgs/{device_org_id}/devices";

    String QUERY_WHOLE_PATH = "/v2/eums/query_whole_path";

    /**
     * Same string as ALL_DEVICE_LIST.
     */
    String QUERY_PERSONAL_ALL_DEVICE_LIST = "/v1/udms/get_all_devices";

    /**
     * Same string as APP_EDIT_DEVICE. GB28181_DEVICE_PARAM_EDIT_NEW is instead a v1 path with user
     * and device slots.
     */
    String GB28181_DEVICE_PARAM_EDIT = "/v2/eudms/devices/edit_gb28181_device_app";

    String GB28181_DEVICE_PARAM_EDIT_NEW = "/v1/{user_id}/devices/{device_id}";

    String GB28181_DEVICE_PARAM_EDIT_PC = "/v2/eudms/devices/modify_gb28181_device_pc";

    String APP_EDIT_DEVICE = "/v2/eudms/devices/edit_gb28181_device_app";

    String ENTERPRISE_ADD_DEVICE = "/v2/eudms/devices/add_holo_device";

    /**
     * Same string as MODIFY_GB_CHANNEL_NAME.
     */
    String MODIFY_GB28181_CHANNEL_NAME = "/v2/eudms/devices/modify_gb28181_channel_name";

    String GET_P2P_TOKEN = "/v1/{user_id}/get_p2p_token";

    String UPDATE_TOKEN = "/v1/mns/upload_token";

    String MODIFY_PUSH_SWITCH = "/v1/mns/modify_switch";

    String GET_PUSH_SWITCH = "/v1/mns/get_switch";

    String RENEWAL_TOKEN = "/v2/eums/renewal_token";

    String P2P_STS = "/v1/{user_id}/devices/p2p_connect_info_sts";

    String GET_STREAM_DETAIL = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/stream-detail";

    String QUERYING_DEVICE_SCREENSHOT_STATE = "/v1/{user_id}/devices/{device_id}/constent";

    String QUERYING_DEVICE_VOLUME_CONTROL = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/voice_control";

    String FIRMWARE_GET_UPGRADE_DETAIL = "/v1/udms/firmware_get_upgrade_detail";

    String FIRMWARE_UPGRADE_STATUS = "/v1/eudms/{user_id}/devices/{device_id}/channels/{channel_id}/upgrade-status";

    String PLAY_DELAY_REPORT = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/play-delay-report";

    String HANG_UP_CALLING = "/v1/{user_id}/devices/{device_id}/intercom";

    /**
     * 回放
     */
    String CLOUD_PLAY_BACK_URL = "/v2/eudms/devices/get_csps_recording_playback";


    String GET_CONNECT_INFO_GB = "/v2/eudms/devices/get_gb28181_livestream";

    String GET_PERSONAL_HOLO_CHANNEL_INFO = "/v1/udms/get_channel_info";

    String GET_CONNECT_INFO_HOLO = "/v2/eudms/devices/get_holo_livestream";

    String GET_CONNECT_INFO_HOLO_PERSONAL = "/v1/udms/do_connect_device_jvmp";

    String GET_DEVICE_SIP = "/v2/eudms/devices/get_device_sip";

    String GET_DEVICE_PWD_STATUS = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/security-key";

    /**
     * Its only slot is {device_model}: with model m1 the path is /v1/operation/device-features/m1.
     */
    String GET_DEVICE_CHARACTERISTIC_CONFIG = "/v1/operation/device-features/{device_model}";

    String GET_LIGHT_SWITCH = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/switch_control";

    String GET_ALARM_SUBSCRIPTION = "/v1/{user_id}/alarms/subscription";

    /**
     * The only path that embeds a query string. Once filled, alarm_type follows the ?, so any
     * further query parameters must be joined with & rather than a second ?.
     */
    String DETECTION_PLAN_GET = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/detection-plan?alarm_type={alarm_type}";

    /**
     * Same base as DETECTION_PLAN_GET, without the query part.
     */
    String DETECTION_PLAN_SET = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/detection-plan";

    String GET_ALARM_CONFIG = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/smd-get";

    String SET_ALARM_CONFIG = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/smd-set";

    /**
     * Same string as SET_ALARM_LIGHT_CONFIG. SET_ALARM_VOICE_CONFIG, by contrast, adds a file_name
     * slot that GET_ALARM_VOICE_CONFIG lacks.
     */
    String GET_ALARM_LIGHT_CONFIG = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/alarm-twinkles/linkage";

    String SET_ALARM_LIGHT_CONFIG = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/alarm-twinkles/linkage";

    String GET_ALARM_VOICE_CONFIG = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/alarm-voices/linkage";

    String SET_ALARM_VOICE_CONFIG = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/alarm-voices/{file_name}/linkage";

    String GET_VOICE_DETAIL = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/alarms/alarm-voices/{file_name}";

    String CURRENT_RECORD_MODE = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/device-records/record-mode";

    /**
     * Keyed by a {data_id} slot under the user's alarms rather than by device and channel.
     */
    String STATIC_SNAPSHOT_GET = "/v1/{user_id}/alarms/{data_id}/pictures";

    String CLOUD_VOICE_DISTRIBUTE = "/v1/{user_id}/alarms/alarms-voices/{file_name}/distribution";

    String CLOUD_VOICE_DISTRIBUTE_RESULT = "/v1/{user_id}/alarms/alarms-voices/distribution/result";

    String CLOUD_VOICE_DEVICE = "/v1/{user_id}/alarms/alarms-voices/{file_name}/devices";

    String UPLOAD_ONE_TOUCH_CALL_RECORD = "/v1/{user_id}/alarms/one-touch-call";

    String QUERY_QUESTIONNAIRE_SURVEY = "/v1/{user_id}/activitys";

    String SUBMIT_QUESTIONNAIRE_SURVEY = "/v1/{user_id}/questionnaire/survey";

    /**
     * Takes the same three slots as the other channel ptz paths: with user_id u1, device_id d1 and
     * channel_id 0 it becomes /v1/u1/devices/d1/channels/0/ptz/mask.
     */
    String SET_PRIVACY_MASKING = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/ptz/mask";

    /**
     * Carries a user slot, unlike VERIFY_CODE near the top, which has none.
     */
    String GET_VERIFICATION_CODE = "/v1/{user_id}/users/verification-codes";

    String ADD_TARGETS = "/v1/{user_id}/targets/batch-add";

    String DELETE_TARGETS = "/v1/{user_id}/target/batch-delete";
}
