/*
 * Maps server error codes from alarm-voice sharing requests to localized messages for display. The
 * single enum constant builds a HashMap once, in its constructor, by reading string resources
 * through App.getInstance(). getErrorMsg then only reads that map and falls back to a generic
 * unknown-error text.
 */
package com.huawei.holosens.ui.devices.alarmvoice.util;

import com.huawei.holosens.App;
import com.huawei.holosens.R;

import java.util.HashMap;
import java.util.Map;

public enum AlarmVoiceErrorUtil {
    INSTANCE;

    /**
     * Filled once, on first use of INSTANCE. Several codes share one message: IVM.10022000,
     * IVM.20000010 and IVM.10022036 all map to the find-device text. Strings are resolved at that
     * moment and are not refreshed afterwards.
     */
    public Map<String, String> mErrorCodes;

    /**
     * Enum constants are built when the enum class initializes, so App must already be available
     * the first time INSTANCE is touched.
     */
    AlarmVoiceErrorUtil() {
        initCodeMap();
    }

    private void initCodeMap() {
        mErrorCodes = new HashMap<>();
        mErrorCodes.put("IVM.10022022",
                App.getInstance().getResources().getString(R.string.share_alarm_voice_error_10022022));
        mErrorCodes.put("IVM.10022000",
                App.getInstance().getResources().getString(R.string.share_alarm_voice_find_device_error));
        mErrorCodes.put("IVM.20000010",
                App.getInstance().getResources().getString(R.string.share_alarm_voice_find_device_error));
        mErrorCodes.put("IVM.20000025",
                App.getInstance().getResources().getString(R.string.share_alarm_voice_find_device_error));
        mErrorCodes.put("IVM.10022001",
                App.getInstance().getResources().getString(R.string.share_alarm_voice_find_device_error));
        mErrorCodes.put("IVM.10022007",
                App.getInstance().getResources().getString(R.string.share_alarm_voice_find_device_error));
        mErrorCodes.put("IVM.90000001",
                App.getInstance().getResources().getString(R.string.share_alarm_voice_server_error));
        mErrorCodes.put("IVM.90000008",
                App.getInstance().getResources().getString(R.string.share_alarm_voice_server_error));
        mErrorCodes.put("IVM.20000030",
                App.getInstance().getResources().getString(R.string.share_alarm_voice_no_permission_error));
        mErrorCodes.put("IVM.10022036",
                App.getInstance().getResources().getString(R.string.share_alarm_voice_find_device_error));
        mErrorCodes.put("IVM.10022042",
                App.getInstance().getResources().getString(R.string.share_alarm_voice_no_permission_error));
        mErrorCodes.put("IVM.10027012",
                App.getInstance().getResources().getString(R.string.share_alarm_voice_number_exceeded_error));
        mErrorCodes.put("IVM.10027011", App.getInstance().getResources().getString(R.string.share_alarm_voice_name_error));
        mErrorCodes.put("IVM.20000036", App.getInstance().getResources().getString(R.string.device_status_is_abnormal));
        mErrorCodes.put("IVM.10022011", App.getInstance().getResources().getString(R.string.device_status_is_abnormal));
    }

    /**
     * IVM.20000030 returns the no-permission text. IVM.123 or null return the unknown_error
     * string, because containsKey is false for them. The result is not null for any code in the
     * map, since every stored value comes from getString.
     */
    public String getErrorMsg(final String errorCode) {
        if (mErrorCodes.containsKey(errorCode)) {
            return mErrorCodes.get(errorCode);
        }
        return App.getInstance().getResources().getString(R.string.unknown_error);
    }

}
