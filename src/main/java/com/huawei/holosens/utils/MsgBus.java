/*
 * Declares named string constants, grouped loosely by feature: push messages and unread counts,
 * enterprise switching, live and playback results and gestures, playback downloads, privacy
 * masking, sharing, alarm settings, and channel and view changes.
 */
package com.huawei.holosens.utils;

/**
 * Fields of an interface are implicitly public static final. String constants like these are
 * copied into each class that uses them at compile time, so changing a value needs those classes
 * rebuilt.
 */
public interface MsgBus {
  String NEW_PUSH_MESSAGE = "new_push_message";
  String DEVICE_OFF_LINE = "device_off_line";

  /**
   * Not all values are lower case. Any literal written elsewhere must match these exactly, since
   * String equality is case-sensitive.
   */
  String RESPONSE_ERROR_CODE = "ERROR_CODE";
  String MESSAGE_FETCH = "message_fetch_finish";
  String CHANGE_ENTERPRISE = "change_enterprise";

  String MAIN_ACTIVITY_SWITCH_FRAGMENT = "main_activity_switch_fragment";
  String PUSH_EVENT_UPDATE_UNREADCOUNT = "push_event_update_unread_count";

  String PLAY_RESULT_STATUS = "play_result_status";

  String PLAY_GESTURE_EVENT = "play_gesture_event";
  String PLAY_GESTURE_EVENT_SINGLE = "play_gesture_event_single";
  String PLAY_GESTURE_EVENT_DOUBLE = "play_gesture_event_double";

  String DEVICE_CHANNEL_ID = "new_push_message";

  String NETWORK_STATE = "NETWORK_STATE";

  String PLAY_BACK_EVENT = "play_back_event";
  String PLAY_BACK_DOWNLOAD_COMPLETE = "play_back_download_complete";
  String PLAY_BACK_DOWNLOAD_EDIT = "play_back_download_edit";
  String PLAY_BACK_DOWNLOAD_COUNT = "play_back_download_count";
  String PLAY_BACK_THUMB_VIEW_RESET = "play_back_thumb_view _reset";
  String PLAY_BACK_RETRY_DOWNLOAD = "play_back_retry_download";
  String PLAY_BACK_DELETE_DOWNLOAD_TASK = "play_back_delete_download_task";

  String DOWNLOAD_TASK_TO_DELETE_COUNT = "download_task_to_delete_count";

  String PRIVACY_MASKING = "privacy_masking";

  String PRIVACY_MASKING_SWITCH = "privacy_masking_switch";

  String CREATE_SHARE = "create_share";
  String DELETE_SHARE = "delete_share";

  String SHARE_ACCOUNT_REMARK_CHANGE = "share_account_remark_change";

  String ALARM_APPLY_TO_OTHER_FINISH = "alarm_apply_to_other_finish";

  String ALARM_VOICE_ADD_FROM_CLOUD_FINISH = "alarm_voice_add_from_cloud_finish";

  String ALARM_VOICE_UPLOAD_FINISH = "alarm_voice_upload_finish";

  String LIVE_DISABLE_SLIDING = "live_disable_sliding";
  String ADD_TO_DOWNLOAD_QUEUE = "add_to_download_queue";
  String DELETE_FILES = "delete_files";
  String SAVE_FILES = "save_files";
  String DELETE_CHANNEL = "delete_channel";
  String SWITCH_RATE_BIT = "switch_rate_bit";
  String SWITCH_VIEW_ONLINE = "switch_view_online";
  String SWITCH_VIEW_OFFLINE = "switch_view_offline";
  String SWITCH_VIEW_FORMATTING = "switch_view_formatting";
  String EDIT_CHANNEL_DIALOG = "edit_channel_dialog";
  String ONE_KEY_CALLING = "one_key_calling";
  String SHARE_SUCCESS = "share_success";

  String SHARE_FAILED = "share_failed";
  String GROUP_CREATE = "group_create";
  String CUSTOMER_STATISTICS = "customer_statistics";
  String PLAY_DELAY_REPORT = "play_delay_report";
}
