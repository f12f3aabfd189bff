/*
 * Sets up an account with an NVR (via DeviceJobsTest.withNvr), stores the channel list, then opens
 * the menu twice for the NVR's channel 1. It checks that the menu has three items. Its
 * channel-detail item should start ChannelDetailActivity with the channel and parent device ids
 * and close the menu. Its set-top item should reach the adapter-click listener and also close the
 * menu.
 */
package com.huawei.holosens.ui.widget;

import static com.huawei.holosens.ui.devices.list.DeviceJobsTest.NVR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.channel.ChannelDetailActivity;
import com.huawei.holosens.ui.devices.list.DeviceJobsTest;
import com.huawei.holosens.utils.JumpLiveBroadUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import stub.cloud.CloudState;

/** The shortcut menu of an NVR channel, as the home builds it for a channel's "more" button. */
public class ViewMenuDialogTest extends AppTestCase {

    @Test
    public void theMenuOpensTheChannelsDetailAndHandsSetTopToTheHome() {
        CloudState.Account me = DeviceJobsTest.withNvr();
        boolean[] stored = new boolean[1];
        // The store reports on its own schedule, so the flag lets the test wait for that report
        // before looking the channel up.
        JumpLiveBroadUtil.putChannalListIntoDB().subscribe(r -> stored[0] = true);
        waitUntil("channels stored", () -> stored[0]);
        BaseActivity host = DeviceJobsTest.channelsFromDeviceList(me);
        // The lookup runs only after the store has reported, so it reads the freshly stored NVR
        // channel "1".
        Channel channel = AppDatabase.getInstance().getChannelDao().loadByDeviceAndChannelId(NVR, "1");

        ViewMenuDialog menu = new ViewMenuDialog(host, channel, host);
        menu.show();
        List<String> handed = new ArrayList<>();
        // Both dialogs' listeners add to this same list, so the single entry asserted at the end
        // shows that the detail click never reached a listener.
        menu.setAdapterClickedListener((view, title) -> handed.add(title));
        RecyclerView items = menu.findViewById(R.id.rv_list);
        assertEquals(3, items.getAdapter().getItemCount());
        DeviceJobsTest.itemShowing(items, host.getString(R.string.channel_detail_title)).performClick();
        // Clicking the detail item has to start an activity itself, so the started intent is
        // checked here instead of the listener.
        Intent detail = nextStarted("channel detail");
        assertEquals(ChannelDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("channel_id"));
        assertEquals(NVR, detail.getStringExtra("parent_device_id"));
        assertFalse(menu.isShowing());

        // A new dialog is built because the first one is already closed after its detail click.
        ViewMenuDialog again = new ViewMenuDialog(host, channel, host);
        again.show();
        again.setAdapterClickedListener((view, title) -> handed.add(title));
        DeviceJobsTest.itemShowing(again.findViewById(R.id.rv_list), host.getString(R.string.set_top)).performClick();
        // Only the set-top title is present, so of the two clicks only set-top is handed out to
        // the host; the detail item is handled inside the dialog.
        assertEquals(List.of(host.getString(R.string.set_top)), handed);
        assertFalse(again.isShowing());
    }
}
