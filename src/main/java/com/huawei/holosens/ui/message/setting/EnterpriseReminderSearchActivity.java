/*
 * Search screen over the enterprise device tree that opens message reminder settings for the
 * chosen camera or channel. The keyboard opens by itself, old search text is not restored, and the
 * device and org search visibility hooks do nothing. Org and NVR clicks go to the base class
 * unchanged. A camera or channel click goes to openReminderFor, which collects the ids, name and
 * online state and starts MsgReminderActivity.
 */
package com.huawei.holosens.ui.message.setting;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.ui.home.search.EnterpriseSearchBaseActivity;
import com.huawei.holosens.ui.home.search.adapter.EnterpriseSearchAdapter;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;

public class EnterpriseReminderSearchActivity extends EnterpriseSearchBaseActivity {

    @Override
    public @NonNull EnterpriseSearchAdapter createAdapter() {
        // The adapter reports item operations back to this activity, which is how the click
        // callbacks below are reached.
        EnterpriseSearchAdapter searchAdapter = new EnterpriseSearchAdapter(this, 2, createSearchType(searchTypeIndex));
        searchAdapter.setOnItemOperationListener(this);
        return searchAdapter;
    }

    @Override
    public boolean isKeyboardAutoShow() {
        return true;
    }

    @Override
    public void showDeviceSearch(boolean isVisible) {

    }

    @Override
    public void showOrgSearch(boolean isVisible) {

    }

    @Override
    public boolean shouldRestoreSearchText() {
        // Returning false starts each visit with an empty search box.
        return false;
    }

    @Override
    public void onOrgClick(int position, Node node) {
        super.onOrgClick(position, node);
    }

    @Override
    public void onNvrClick(int position, Node node) {
        super.onNvrClick(position, node);
    }

    @Override
    public void onIpcOrChannelClick(int position, Node node) {
        openReminderFor(node);
    }

    public final void openReminderFor(Node node) {
        IndexableEntity indexableEntity = node.getData();
        String deviceId;
        String channelId;
        String name;
        int status;
        // A Channel supplies its parent device id and its own channel id. Any other node data is
        // cast to Device, so the data must be one of these two types.
        if (indexableEntity instanceof Channel) {
            Channel channel = (Channel) indexableEntity;
            deviceId = channel.getParentDeviceId();
            channelId = channel.getChannelId();
            name = channel.getChannelName();
            status = channel.getChannelStateInt();
        } else {
            Device device = (Device) indexableEntity;
            deviceId = device.getDeviceId();
            name = device.getDeviceName();
            status = toStateCode(device.getDeviceState());
            // Device-level reminders use channel id "0".
            channelId = "0";
        }
        MsgReminderActivity.start(mActivity, name, deviceId, channelId, status);
    }

    public final int toStateCode(String deviceState) {
        // Only the exact string "ONLINE" maps to 1. Any other value, null included, maps to 0.
        return "ONLINE".equals(deviceState) ? 1 : 0;
    }

    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, EnterpriseReminderSearchActivity.class);
        context.startActivity(intent);
    }

}
