/*
 * Reuses the shared search screen to find devices and channels and opens the message reminder
 * settings for the chosen result. start launches it with a fixed search_type extra. createAdapter
 * installs a click listener that routes each result to openReminder, which builds the same
 * reminder arguments as the device tree screen.
 */
package com.huawei.holosens.ui.message.setting;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.ui.home.search.SpecificSearchOptionalActivity;
import com.huawei.holosens.ui.home.search.adapter.SubSearchAdapter;
import com.huawei.holosens.ui.home.search.adapter.VideoOrDeviceSearchAdapter;

public class PersonalReminderSearchActivity extends SpecificSearchOptionalActivity {
    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, PersonalReminderSearchActivity.class);
        intent.putExtra("search_type", "视频");
        context.startActivity(intent);
    }

    @NonNull
    @Override
    public SubSearchAdapter createAdapter() {
        VideoOrDeviceSearchAdapter adapter = new VideoOrDeviceSearchAdapter(this, searchType, true);
        adapter.setOnItemClickListener(new SubSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object object) {
                openReminder(object);
            }
        });
        return adapter;
    }

    private void openReminder(Object object) {
        // Results that are neither a Channel nor a Device are ignored, so no reminder screen
        // opens.
        if (!((object instanceof Channel) || (object instanceof Device))) return;

        String deviceId;
        String chlId;
        String chlName;
        int channelState;

        if (object instanceof Channel) {
            Channel channel = (Channel) object;
            deviceId = channel.getParentDeviceId();
            chlId = channel.getChannelId();
            chlName = channel.getChannelName();
            channelState = channel.getChannelStateInt();
        } else {
            Device device = (Device) object;
            deviceId = device.getDeviceId();
            // "0" marks a device-level reminder; the device's "ONLINE" state maps to 1 and any
            // other state to 0.
            chlId = "0"; // 设备无此项
            chlName = device.getDeviceName();
            channelState = parseDeviceState(device.getDeviceState());
        }
        MsgReminderActivity.start(context, chlName, deviceId, chlId, channelState);
    }

    /**
     * 在线返回1，其他返回0
     */
    private int parseDeviceState(String deviceState) {
        // A null or unrecognised state yields 0, because equals is called on the constant.
        return "ONLINE".equals(deviceState) ? 1 : 0;
    }
}
