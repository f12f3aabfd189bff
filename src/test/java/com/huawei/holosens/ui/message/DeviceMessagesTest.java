/*
 * Checks that the device-message tab lists only today's device alarms, newest first. The test logs
 * in and seeds two device alarms and one event alarm, all timed today. It then opens the main
 * screen on the event-alarm tab, selects the second entry of the message tab strip and waits for
 * the fragment tagged device_alarm to fill its adapter. Exactly the two device alarms must be
 * listed, with the 09:00 one ahead of the 08:00 one.
 */
package com.huawei.holosens.ui.message;

import static org.junit.Assert.assertEquals;

import com.google.android.material.tabs.TabLayout;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Message;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stub.cloud.CloudState;

/** The device-message tab beside the event alarms: today's device alarms, newest first, and none of the event alarms. */
public class DeviceMessagesTest extends AppTestCase {

    @Test
    public void deviceTabListsTodaysDeviceAlarmsOnly() {
        CloudState.Account me = ProjectTransferTest.login();
        String today = LocalDate.now().toString();
        // Times are built from today's date so each alarm counts as today's. The alarm_type added
        // on the returned record overrides the motion_detect type that alarm() writes.
        MessageTabTest.alarm(me, "d1", "Gate", today + "T08:00:00+08:00", "device_alarm").addProperty("alarm_type", "device_offline");
        MessageTabTest.alarm(me, "d2", "Yard", today + "T09:00:00+08:00", "device_alarm").addProperty("alarm_type", "device_online");
        MessageTabTest.alarm(me, "e1", "Hall", today + "T10:00:00+08:00", "event_alarm");
        EventAlarmFragmentBase events = MessageTabTest.messageTab("event_alarm");
        TabLayout tabs = events.requireActivity().findViewById(R.id.message_tab_layout);
        tabs.getTabAt(1).select();
        // A one-element array lets the polling lambda store the fragment it finds, since a lambda
        // can capture only effectively final locals.
        EventAlarmFragmentBase[] device = new EventAlarmFragmentBase[1];
        // The search starts at the activity's manager, not at the event fragment, because find()
        // walks down into the child managers of added fragments.
        waitUntil("device tab", () -> (device[0] = MessageTabTest.find(
                events.requireActivity().getSupportFragmentManager(), "device_alarm")) != null);
        // The null checks matter because the adapter and its list may not exist yet when polling
        // starts. Waiting for a size of exactly 2 means the event alarm e1 never appears in this
        // tab.
        waitUntil("device alarms listed", () -> device[0].messageAdapter != null && device[0].messageAdapter.getMessages() != null
                && device[0].messageAdapter.getMessages().size() == 2);
        List<String> ids = new ArrayList<>();
        for (Message m : device[0].messageAdapter.getMessages()) {
            ids.add(m.getMsgId());
        }
        assertEquals(List.of("d2", "d1"), ids);
    }
}
