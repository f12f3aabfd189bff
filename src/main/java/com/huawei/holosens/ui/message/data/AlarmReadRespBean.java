/*
 * Holds a mark-read result. The id list is stored as passed, not copied, so later changes to that
 * list show through.
 */
package com.huawei.holosens.ui.message.data;

import java.util.List;

/**
 * 标记已读的结果：标记的告警 id，以及是否静默（不弹提示）
 */
public class AlarmReadRespBean {
    private final List<String> alarmIds;
    private final boolean silent;

    public AlarmReadRespBean(List<String> alarmIds, boolean silent) {
        this.alarmIds = alarmIds;
        this.silent = silent;
    }

    public List<String> getAlarmIds() {
        return alarmIds;
    }

    public boolean isSilent() {
        return silent;
    }
}
