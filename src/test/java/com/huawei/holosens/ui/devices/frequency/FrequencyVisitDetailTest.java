/*
 * Tests the frequent-visitor history shown on a stranger alarm's detail. The frequency routes
 * record four snaps of one visitor on channel 1 of a camera, and a Message for the latest alarm is
 * built the way the message list passes it. The alarm detail's history must list three visits,
 * latest first, with its "load more" row visible. Clicking that row starts
 * FrequencyVisitDetailActivity, whose list must hold all four visits.
 */
package com.huawei.holosens.ui.devices.frequency;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.ui.devices.frequency.detail.FrequencyDetailAdapter;
import com.huawei.holosens.ui.home.AlarmDetailActivity;
import com.huawei.holosens.ui.home.HomeJobsTest;
import com.huawei.holosens.ui.home.FrequencyVisitDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.cloud.CloudServer;
import stub.cloud.FrequencyRoutes;

/** A frequent visitor: the visit history a stranger alarm shows, and every visit from its "load more". */
public class FrequencyVisitDetailTest extends AppTestCase {

    @Test
    public void aStrangerAlarmShowsTheVisitorsLatestVisitsAndOpensAllOfThem() {
        HomeJobsTest.loggedIn();
        // Four snap times are recorded for visitor-9 under alarm-1 on the camera's channel 1; the
        // last of them equals the message's alarm_time.
        FrequencyRoutes.strangerSeen(CloudServer.state(), "alarm-1", "21A0CAM00011", 1, "visitor-9",
                "2026-12-12 09:10:00", "2026-12-13 12:30:00", "2026-12-14 17:45:00", "2026-12-15 08:01:00");
        // The Message is parsed from JSON so its fields get the same names the app's parsing uses;
        // the device-channel id and title are then set by hand.
        Message message = new Gson().fromJson("{\"alarm_uuid\":\"alarm-1\",\"alarm_type\":\"stranger\","
                + "\"device_id\":\"21A0CAM00011\",\"channel_id\":1,\"alarm_time\":\"2026-12-15 08:01:00\"}", Message.class);
        // The device-channel id joins the device id and the channel number with a slash.
        message.setDeviceChannelId("21A0CAM00011/1");
        message.setTitle("Gate");
        // As AlarmDetailActivity.start opens it from the message list.
        AlarmDetailActivity detail = Robolectric.buildActivity(AlarmDetailActivity.class,
                new Intent(App.getContext(), AlarmDetailActivity.class).putExtra("message", message)).setup().get();
        RecyclerView history = detail.findViewById(R.id.rl_frequency_recycler_view);
        // The adapter is checked for null first because it is attached only once the history
        // arrives; the detail shows three of the four visits.
        waitUntil("visit history", () -> history.getAdapter() != null
                && ((FrequencyDetailAdapter) history.getAdapter()).getData().size() == 3);
        // The first entry is the newest snap, which shows the history is ordered latest first.
        assertEquals("2026-12-15 08:01:00", ((FrequencyDetailAdapter) history.getAdapter()).getData().get(0).getSnapTime());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_frequency_load_more).getVisibility());
        detail.findViewById(R.id.ll_frequency_load_more).performClick();
        Intent all = nextStarted("all visits");
        FrequencyVisitDetailActivity screen = Robolectric.buildActivity(FrequencyVisitDetailActivity.class, all)
                .setup().get();
        // The full list counts all four recorded visits, one more than the detail's history.
        assertEquals(4, ((ListView) screen.findViewById(R.id.lv_visit_list)).getAdapter().getCount());
    }
}
