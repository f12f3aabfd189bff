/*
 * Checks that a device's offline-alarm history lists only that device's records, newest first, and
 * shows their dates. The test seeds three offline alarms across two devices, then calls
 * DeviceAlarmRecordActivity.start from a plain activity. It builds the records page from the
 * intent that call started.
 */
package com.huawei.holosens.ui.message.devicemsg;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.ui.home.HomeJobsTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.MessageRoutes;

/** A device's offline records, opened from an offline alarm's "history" as its detail page does. */
public class DeviceAlarmRecordTest extends AppTestCase {

    /**
     * Seeds a device_offline alarm with no msg_id and the same string as device id and name. The
     * records page is compared by alarm id, which is the alarm_uuid given here.
     */
    private static void offline(CloudState.Account me, String id, String device, String time) {
        JsonObject a = new JsonObject();
        a.addProperty("alarm_uuid", id);
        a.addProperty("alarm_type", "device_offline");
        a.addProperty("alarm_time", time);
        a.addProperty("device_id", device);
        a.addProperty("channel_id", 0);
        a.addProperty("device_name", device);
        a.addProperty("sort", "device_alarm");
        MessageRoutes.addAlarm(CloudServer.state(), me, a);
    }

    @Test
    public void offlineRecordsOfTheDeviceAreListedNewestFirst() {
        CloudState.Account me = HomeJobsTest.loggedIn();
        offline(me, "o1", "dev1", "2026-12-14T08:00:00+08:00");
        offline(me, "o2", "dev1", "2026-12-15T08:00:00+08:00");
        // o3 is the newest alarm overall but belongs to dev2, so any list that ignored the device
        // would begin with it.
        offline(me, "o3", "dev2", "2026-12-15T09:00:00+08:00");
        // A plain Activity serves as the caller that start() launches from, as the alarm detail
        // page would.
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceAlarmRecordActivity.start(detail, "dev1", "device_offline");
        DeviceAlarmRecordActivity records = Robolectric.buildActivity(DeviceAlarmRecordActivity.class,
                nextStarted("offline records")).setup().get();
        waitUntil("records listed", () -> records.adapter.getData().size() == 2);
        List<String> ids = new ArrayList<>();
        for (Message m : records.adapter.getData()) {
            ids.add(m.getAlarmId());
        }
        // o2 at 2026-12-15 precedes o1 at 2026-12-14.
        assertEquals(List.of("o2", "o1"), ids);
        RecyclerView list = records.findViewById(R.id.rv_device_alarm_record);
        // Rows are bound after the data arrives, so the drawn list is polled separately from the
        // adapter.
        waitUntil("records shown", () -> list.getChildCount() >= 2);
        // The date text comes from o2's alarm time.
        assertEquals(true, visibleTexts(list).contains("2026-12-15"));
    }
}
