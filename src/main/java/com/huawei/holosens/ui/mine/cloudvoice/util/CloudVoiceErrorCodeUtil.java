/*
 * Sorts cloud voice distribution states into groups and maps them to display strings. The static
 * grouping method puts delivery records into success, in-progress and failed buckets. The single
 * enum instance holds a fixed lookup from state or error code to an Android string resource, built
 * once in its constructor. The constants are the exact strings the server sends, and FAIL matches
 * the FAILED value the data layer uses as a query filter.
 */
package com.huawei.holosens.ui.mine.cloudvoice.util;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.DeliverRecordBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum CloudVoiceErrorCodeUtil {
    INSTANCE;//保证单例

    public final static String FAIL = "FAILED";

    public final static String SUCCESS = "SUCCESS";

    public final static String FILE_NUM_OVERSIZE = "FILE_NUM_OVERSIZE";

    public final static String DUPLICATE_FILE = "DUPLICATE_FILE";

    public final static String DELIVERING = "DELIVERING";

    public final static String CHANNEL_NOT_EXIST = "CHANNEL_NOT_EXIST";

    public final static String DEVICE_STATE_ERROR = "DEVICE_STATE_ERROR";

    public final static String USER_NO_POWER = "USER_NO_POWER";

    public final static String INTERNAL_SERVER_ERROR = "INTERNAL_SERVER_ERROR";

    public final static String CHANNEL_NO_SUCH_ABILITY = "CHANNEL_NO_SUCH_ABILITY";

    public final static String CHANNEL_ACCESS_RETRIEVAL_SERVICE_NOT_OPEN = "CHANNEL_ACCESS_RETRIEVAL_SERVICE_NOT_OPEN";

    private Map<String, Integer> mAlarmTypeMap;

    /**
     * Records are grouped by state, and a key appears only once a record with that state is found,
     * so an empty input returns an empty map and callers must allow for missing keys. Example:
     * states SUCCESS, DEVICE_STATE_ERROR and DELIVERING give three one-item lists under SUCCESS,
     * FAILED and DELIVERING. A record whose state is null throws NullPointerException at the
     * switch.
     */
    public static Map<String, List<DeliverRecordBean>> getMap(List<DeliverRecordBean> deliverRecordBean) {
        Map<String, List<DeliverRecordBean>> list = new HashMap<>();
        for (DeliverRecordBean value : deliverRecordBean) {
            switch (value.getDistributionState()) {
                case SUCCESS:
                    if (list.get(SUCCESS) == null) {
                        list.put(SUCCESS, new ArrayList<>());
                    }
                    list.get(SUCCESS).add(value);
                    break;
                case DELIVERING:
                    if (list.get(DELIVERING) == null) {
                        list.put(DELIVERING, new ArrayList<>());
                    }
                    list.get(DELIVERING).add(value);
                    break;
                default:// 其他状态归为失败
                    if (list.get(FAIL) == null) {
                        list.put(FAIL, new ArrayList<>());
                    }
                    list.get(FAIL).add(value);
                    break;
            }
        }
        return list;
    }

    CloudVoiceErrorCodeUtil() {
        init();
    }

    private void init() {
        // The two arrays are paired by index, so a new code must go at the same position in both;
        // if the second array were shorter, the loop would throw ArrayIndexOutOfBoundsException.
        String[] alarm_name = {FAIL, SUCCESS, FILE_NUM_OVERSIZE, DUPLICATE_FILE, DELIVERING, CHANNEL_NOT_EXIST, DEVICE_STATE_ERROR,
                USER_NO_POWER, INTERNAL_SERVER_ERROR, CHANNEL_NO_SUCH_ABILITY, CHANNEL_ACCESS_RETRIEVAL_SERVICE_NOT_OPEN};
        Integer[] alarm_name_str = {R.string.distribute_failed, R.string.distribute_success, R.string.file_num_oversize, R.string.duplicate_file, R.string.distributing,
                R.string.channel_not_exist, R.string.device_state_error, R.string.user_no_power, R.string.internal_server_error,
                R.string.channel_no_ability, R.string.channel_retrieval_service_closed};

        Map<String, Integer> temp = new HashMap<>();
        for (int i = 0; i < alarm_name.length; i++) {
            temp.put(alarm_name[i], alarm_name_str[i]);
        }

        // Made unmodifiable so that no caller can alter the lookup shared through the single
        // instance.
        mAlarmTypeMap = Collections.unmodifiableMap(temp);
    }

    public int chineseErrorName(String strAlarmTypeName) {
        // Codes not in the table, and null, map to the generic unknown-error string instead of
        // throwing.
        if (mAlarmTypeMap.get(strAlarmTypeName) != null) {
            return mAlarmTypeMap.get(strAlarmTypeName);
        } else {
            return R.string.unknown_error;
        }
    }

}
