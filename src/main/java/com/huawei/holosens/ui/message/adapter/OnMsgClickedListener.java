/*
 * Callbacks from the message adapters to their host screen for clicks, selection, deletion and
 * read-state changes on message rows. The default methods do nothing, so an implementer overrides
 * only the ones it uses, while every abstract method must be implemented.
 */
package com.huawei.holosens.ui.message.adapter;

import android.view.View;

import com.huawei.holosens.data.local.db.dao.Message;

public interface OnMsgClickedListener {

    default void onAlarmTagChecked(String alarmTag, View targetView, boolean isChecked) {
    }

    default void onAlarmTagClick(String alarmTag, View targetView) {
    }

    default void onItemClick(int position) {
    }

    /**
     * Returns false by default, so a long press is reported as not consumed.
     */
    default boolean onItemLongClick(int position) {
        return false;
    }

    default void onMessageItemClick(Message message) {
    }

    default void onMessageSelected(Message message) {
    }

    default void onMessageDetailClick(Message message) {
    }

    default void onMessageDelete(Message message) {
    }

    default void onMessageSelectClick(Message message) {
    }

    default void onOneTouchCallClick(Message message) {
    }

    /**
     * Whether a popup of spareHeight pixels fits below a row.
     */
    boolean hasSpaceBelow(int spareHeight);

    void onCancelAlarm(Message message);

    void onDelete(String messageId, View consumerView);

    void onUpgradeMsgClicked(Message message);

    void onAlarmClicked(Message message);

    void onMarkRead(String messageId, View consumerView, boolean isMark);

    /**
     * Receives the new number of selected messages after a selection changes.
     */
    void onSelectedCountChanged(int selectCount);

    void onCloudStorageMsgClicked(Message message);

    void onProjectTransferMsgClicked(Message message);

    void onCancelAlarmSettingClicked(Message message);
}
