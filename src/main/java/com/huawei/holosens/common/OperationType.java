/*
 * Numbers the quick-command operation types 0 to 6 and supplies a text label for some of them.
 */
package com.huawei.holosens.common;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷指令的操作类型
 *
 */
public class OperationType {
    public static final int OPERATION_LIVE = 0x00;
    public static final int OPERATION_RECORD = 0x01;
    public static final int OPERATION_SHARE = 0x02;
    public static final int OPERATION_TASK = 0x03;
    public static final int OPERATION_GUIDE_SET_NAME = 0x04;
    public static final int OPERATION_TIP = 0x05;
    public static final int OPERATION_BLANK = 0x06;

    public static List<String> descriptions = new ArrayList<>();

    /**
     * On the first call the list is filled with four labels, for indices 0 to 3. Types 4 to 6
     * return "UNKNOWN", and a negative type throws IndexOutOfBoundsException.
     */
    public static String getDescription(int operationType) {
        if (descriptions.isEmpty()) {
            descriptions.add("查看实况");
            descriptions.add("查看回放");
            descriptions.add("分享视频点位");
            descriptions.add("处理任务");
        }
        if (operationType < descriptions.size()) {
            return descriptions.get(operationType);
        } else {
            return "UNKNOWN";
        }
    }
}
