/*
 * Gives the message tests shared helpers and uses them to drive the message tab. The helpers seed
 * alarms on the server, open the main screen on its message tab, and find an alarm fragment by tag
 * anywhere in the fragment tree. Because alarm() uses one id as both alarm_uuid and msg_id, the
 * msg ids of listed messages can be compared with the seeded ids. Each test polls with waitUntil
 * before asserting. The tests cover newest-first order with server-side read-all, the drawing of
 * two system messages, and cancelling a listed alarm through the adapter's click listener.
 */
package com.huawei.holosens.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.google.gson.JsonObject;
import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.MessageRoutes;

/** The message tab of the main screen: the event alarms the server holds, newest first, and read all. */
public class MessageTabTest extends AppTestCase {

    /**
     * Builds one alarm record for the account and returns what MessageRoutes.addAlarm returns;
     * callers then add or overwrite properties on that result, such as alarm_type or channel_id.
     * For example, device "Gate" yields device_id "dev-Gate", channel 0, and "Gate" as both device
     * and channel name.
     */
    static JsonObject alarm(CloudState.Account me, String id, String device, String time, String sort) {
        JsonObject a = new JsonObject();
        a.addProperty("alarm_uuid", id);
        a.addProperty("msg_id", id);
        a.addProperty("alarm_type", "motion_detect");
        a.addProperty("alarm_time", time);
        a.addProperty("device_id", "dev-" + device);
        a.addProperty("channel_id", 0);
        a.addProperty("device_name", device);
        a.addProperty("channel_name", device);
        a.addProperty("sort", sort);
        return MessageRoutes.addAlarm(CloudServer.state(), me, a);
    }

    /**
     * Opens MainActivity with main_tab 1, the messages tab, and drives it through setup(). It then
     * polls the activity's fragment tree until a fragment with the given alarmTag exists, so the
     * returned fragment is never null.
     */
    static EventAlarmFragmentBase messageTab(String alarmTag) {
        Intent intent = new Intent(App.getContext(), MainActivity.class);
        intent.putExtra("main_tab", 1);
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        EventAlarmFragmentBase[] found = new EventAlarmFragmentBase[1];
        waitUntil("alarm tab " + alarmTag, () -> (found[0] = find(main.getSupportFragmentManager(), alarmTag)) != null);
        return found[0];
    }

    /**
     * Depth-first search that returns the first match in the order getFragments lists them, or
     * null when no fragment in the tree carries the tag.
     */
    public static EventAlarmFragmentBase find(FragmentManager manager, String alarmTag) {
        for (Fragment f : manager.getFragments()) {
            if (f instanceof EventAlarmFragmentBase && alarmTag.equals(((EventAlarmFragmentBase) f).alarmTag)) {
                return (EventAlarmFragmentBase) f;
            }
            // Only added fragments are searched, since a fragment not attached to a host has no
            // usable child manager.
            EventAlarmFragmentBase inner = f.isAdded() ? find(f.getChildFragmentManager(), alarmTag) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    @Test
    public void eventAlarmsAreListedNewestFirstAndReadAllMarksThemOnTheServer() {
        CloudState.Account me = ProjectTransferTest.login();
        JsonObject older = alarm(me, "a1", "Gate", "2026-12-15T08:00:00+08:00", "event_alarm");
        JsonObject newer = alarm(me, "a2", "Yard", "2026-12-16T09:30:00+08:00", "event_alarm");
        // The device alarm's 09:00 time lies between the two event alarms. If the tab mixed sorts
        // into one list, d1 would sit between a2 and a1.
        JsonObject device = alarm(me, "d1", "Hall", "2026-12-16T09:00:00+08:00", "device_alarm");

        EventAlarmFragmentPersonal tab = (EventAlarmFragmentPersonal) messageTab("event_alarm");
        waitUntil("alarms listed", () -> tab.messageAdapter.getMessages().size() == 2);
        List<String> ids = new ArrayList<>();
        for (Message m : tab.messageAdapter.getMessages()) {
            ids.add(m.getMsgId());
        }
        assertEquals(List.of("a2", "a1"), ids);

        // Read-all is clicked straight on the popup's content view, without showing the popup.
        tab.msgPopupWindow.getContentView().findViewById(R.id.ll_read_all).performClick();
        // The server-side records must change their read_status from the seeded state to 1.
        waitUntil("read on the server", () -> newer.get("read_status").getAsInt() == 1
                && older.get("read_status").getAsInt() == 1);
        // The device alarm keeps read_status 0, so read-all on this tab touches only event alarms.
        assertEquals(0, device.get("read_status").getAsInt());
    }

    @Test
    public void theSystemTabDrawsAnUpgradeMessageAndTheRowBelowIt() {
        CloudState.Account me = ProjectTransferTest.login();
        String today = LocalDate.now().toString();
        // s1, the 09:30 upgrade_succeed message on channel -1, must be drawn as row 0 above s2,
        // the 08:00 upgrade_failed message.
        JsonObject upgrade = alarm(me, "s1", "Gate", today + "T09:30:00+08:00", "system_alarm");
        upgrade.addProperty("alarm_type", "upgrade_succeed");
        upgrade.addProperty("channel_id", -1);
        alarm(me, "s2", "Yard", today + "T08:00:00+08:00", "system_alarm").addProperty("alarm_type", "upgrade_failed");
        EventAlarmFragmentBase events = messageTab("event_alarm");
        ((TabLayout) events.requireActivity().findViewById(R.id.message_tab_layout)).getTabAt(2).select();
        EventAlarmFragmentBase[] system = new EventAlarmFragmentBase[1];
        // Entry 2 of the tab strip is the system tab. Polling waits for both its fragment and its
        // two messages.
        waitUntil("system messages listed", () -> (system[0] = find(events.requireActivity().getSupportFragmentManager(),
                "system_alarm")) != null && system[0].messageAdapter.getMessages() != null
                && system[0].messageAdapter.getMessages().size() == 2);
        // Measuring and laying out the list at 1080 by 1920 by hand makes it create and bind its
        // rows, so getChildAt(0) and getChildAt(1) return views.
        RecyclerView list = system[0].recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Each failure message prints the texts found in that row. Row 0 must show Gate and row 1
        // Yard.
        assertTrue(visibleTexts(list.getChildAt(0)).toString(), visibleTexts(list.getChildAt(0)).contains("Gate"));
        assertTrue(visibleTexts(list.getChildAt(1)).toString(), visibleTexts(list.getChildAt(1)).contains("Yard"));
    }

    @Test
    public void aListedAlarmIsCancelledOnItsDevice() {
        CloudState.Account me = ProjectTransferTest.login();
        JsonObject alarm = alarm(me, "a1", "Gate", "2026-12-15T08:00:00+08:00", "event_alarm");
        EventAlarmFragmentPersonal tab = (EventAlarmFragmentPersonal) messageTab("event_alarm");
        waitUntil("alarm listed", () -> tab.messageAdapter.getMessages().size() == 1);
        Message listed = tab.messageAdapter.getMessages().get(0);
        // Clearing earlier toasts keeps an older toast from satisfying the wait below.
        ShadowToast.reset();

        // The adapter's listener is called directly, as a tap on the row's cancel control would
        // call it.
        tab.messageAdapter.clickListener.onCancelAlarm(listed);
        // The expected toast is the success string formatted with 3, the same 3-minute value the
        // settings page shows before any pick.
        String cancelled = tab.getString(R.string.cancel_alarm_success, 3);
        waitUntil("cancelled", () -> cancelled.equals(ShadowToast.getTextOfLatestToast()));
        // The server's record of the alarm must now carry cancel_alarm true.
        assertTrue(alarm.get("cancel_alarm").getAsBoolean());
    }
}
