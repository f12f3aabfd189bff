/*
 * Opens the cloud-storage system message screen with a due-soon message and a channel's
 * information, as the message list would. It then checks that the due layout is shown, with the
 * package name taken from the message content. It also checks that the detail button starts the
 * summary screen for the channel's device.
 */
package com.huawei.holosens.ui.buy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.ui.buy.cloudstorage.CloudStorageSummaryActivity;
import com.huawei.holosens.ui.buy.cloudstorage.CloudStorageSysMsgActivity;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A cloud-storage system message: a package about to expire, and the way to its channel's summary. */
public class CloudStorageSysMsgTest extends AppTestCase {

    @Test
    public void dueSoonMessageShowsThePackageAndOpensTheChannelsSummary() {
        agreed();
        Message message = new Message();
        // This event type is expected to show the due layout rather than the success layout, as
        // the asserts below check.
        message.setEventType("cloud_storage_package_due_soon");
        // The screen reads the package name from the content JSON's package_name key; the same
        // string is asserted on tv_package_name.
        message.setMsgContent("{\"package_name\":\"All-day recording, 7 days\"}");
        message.setDeviceName("Gate");
        // The channel's information as the server answers it.
        HoloChannelInfo channel = new Gson().fromJson("{\"device_id\":\"21A0CAM00003\",\"model\":\"IPC\"}",
                HoloChannelInfo.class);
        // As the message list opens it once the channel's information arrived.
        Intent intent = new Intent(App.getContext(), CloudStorageSysMsgActivity.class);
        // The screen takes the message and the channel from these two extras.
        intent.putExtra("message", message);
        intent.putExtra("channel_info", channel);
        CloudStorageSysMsgActivity screen = Robolectric.buildActivity(CloudStorageSysMsgActivity.class, intent).setup().get();
        // Only the due layout is visible for this event type; the success layout stays gone.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_due).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_success).getVisibility());
        assertEquals(screen.getString(R.string.cloud_storage_due_soon_notification),
                ((TextView) screen.findViewById(R.id.tv_due_label)).getText().toString());
        assertEquals("All-day recording, 7 days", ((TextView) screen.findViewById(R.id.tv_package_name)).getText().toString());
        screen.findViewById(R.id.btn_check_package_detail).performClick();
        Intent summary = nextStarted("summary");
        assertEquals(CloudStorageSummaryActivity.class.getName(), summary.getComponent().getClassName());
        // The device id reaches the summary screen from channel_info's device_id, parsed by Gson
        // above.
        assertEquals("21A0CAM00003", summary.getStringExtra("device_id"));
    }
}
