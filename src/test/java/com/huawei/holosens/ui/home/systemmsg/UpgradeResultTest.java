/*
 * Covers the system message of a failed device upgrade from three sides. First, the result screen
 * is built straight from a message extra. Second, the same screen runs against a bound stub device
 * whose upgrade status lists two packages and which records retries. Third, the home's system
 * message entry leads to the system chat and on to the result screen. Messages travel as a
 * serializable Message in the "message" extra, which is also how the chat row's tap is checked.
 * Several waits poll the UI or a private field, because device detail and upgrade status reach the
 * screen from the stub cloud asynchronously.
 */
package com.huawei.holosens.ui.home.systemmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.devices.EnterpriseSession;
import com.huawei.holosens.ui.devices.list.DeviceJobsTest;
import com.huawei.holosens.ui.home.HomeJobsTest;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.widget.LoadingProgressView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.EnterpriseDevices;
import stub.cloud.MessageRoutes;
import stub.cloud.OnboardRoutes;

/** A system message of a failed device upgrade, opened as the message list opens it: its detail and its retry. */
public class UpgradeResultTest extends EnterpriseSession {

    @Test
    public void failedUpgradeMessageShowsTheFailureWithRetry() {
        // An enterprise login with one device whose id and name match the message below.
        CloudState.Enterprise acme = loggedIn();
        EnterpriseDevices devices = CloudServer.devices();
        devices.addDevice(acme, devices.rootOrg(acme).id, "dev1", "Gate camera", "IPC", true, 1);
        Message msg = new Message();
        msg.setDeviceId("dev1");
        msg.setDeviceName("Gate camera");
        msg.setEventType("upgrade_failed");
        Intent intent = new Intent(App.getContext(), UpgradeResultActivity.class);
        intent.putExtra("message", msg);
        // Only the device id, name and event type are set. The failure text, retry button and
        // serial row come from these alone, and are checked right after setup with no wait.
        UpgradeResultActivity screen = Robolectric.buildActivity(UpgradeResultActivity.class, intent).setup().get();

        assertEquals(screen.getString(R.string.upgrade_failure),
                ((TextView) screen.findViewById(R.id.upgrade_result_text)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.upgrade_result_retry_btn).getVisibility());
        // The serial row shows the message's device id.
        assertEquals("dev1", ((TextView) screen.findViewById(R.id.upgrade_result_sn_txt)).getText().toString());
    }

    @Test
    public void failedUpgradeShowsItsPackagesAndIsRetriedOnTheDevice() {
        CloudState.Account me = HomeJobsTest.loggedIn();
        // The device is manufactured and bound to a personal account. The returned Made object is
        // kept because the stub reports its upgradeStatus and records each upgrade request sent to
        // it in upgrades.
        OnboardRoutes.Made gate = OnboardRoutes.manufacture(CloudServer.state(), "dev1", "ABC123", "Dev!pass1", "IPC", 1);
        OnboardRoutes.bindPersonal(CloudServer.state(), me, gate);
        // Gson's parseString reads leniently, so unquoted keys and single-quoted names parse. The
        // status lists two packages, one succeeded and one failed, and the detail list below shows
        // both as 2 rows.
        gate.upgradeStatus = JsonParser.parseString("{overall_upgrade_status:failure,status_list:["
                + "{file_type:0,file_name:'main.bin',status:success},{file_type:1,file_name:'alg.bin',status:failure}]}")
                .getAsJsonObject();
        // Unlike the first test, this message also carries the device type, a channel id of -1 and
        // a message id.
        Message msg = new Message();
        msg.setDeviceId("dev1");
        msg.setDeviceName("Gate camera");
        msg.setDeviceType("IPC");
        msg.setChannelId(-1);
        msg.setMessageId("m1");
        msg.setEventType("upgrade_failed");
        Intent intent = new Intent(App.getContext(), UpgradeResultActivity.class);
        intent.putExtra("message", msg);
        UpgradeResultActivity screen = Robolectric.buildActivity(UpgradeResultActivity.class, intent).setup().get();
        TextView version = screen.findViewById(R.id.upgrade_result_version_text);
        // Waits until the device detail fetched from the stub sets the version text to "1.0.0".
        waitUntil("device detail", () -> "1.0.0".equals(version.getText().toString()));
        // The package detail opens only once the upgrade status has come back too.
        waitUntil("upgrade status", () -> {
            try {
                // Polls the screen's private upgradeStatus field until it is set; a renamed field
                // fails the test through an AssertionError.
                java.lang.reflect.Field status = UpgradeResultActivity.class.getDeclaredField("upgradeStatus");
                status.setAccessible(true);
                return status.get(screen) != null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });

        screen.findViewById(R.id.upgrade_result_version_layout).performClick();
        Intent detail = nextStarted("upgrade detail");
        UpgradeDetailActivity packages = Robolectric.buildActivity(UpgradeDetailActivity.class, detail).setup().get();
        // One row per entry of status_list, so 2.
        assertEquals(2, ((RecyclerView) packages.findViewById(R.id.upgrade_patch_recyler)).getAdapter().getItemCount());

        screen.findViewById(R.id.upgrade_result_retry_btn).performClick();
        // The retry goes to the stub device; the wait ends once one request is recorded.
        waitUntil("retry sent", () -> gate.upgrades.size() == 1);
        JsonObject sent = gate.upgrades.get(0);
        // The request's method and its param.device_id ask dev1 for the restart, and after sending
        // it the retry button is disabled.
        assertEquals("dev_update_restart", sent.get("method").getAsString());
        assertEquals("dev1", sent.getAsJsonObject("param").get("device_id").getAsString());
        assertEquals(false, screen.findViewById(R.id.upgrade_result_retry_btn).isEnabled());
    }

    /** An upgrade result of a device's channel 0, ago ms before now, as the home's message store loads it. */
    private static void upgrade(CloudState.Account me, String deviceId, String name, long ago) {
        JsonObject alarm = new JsonObject();
        // alarm_uuid and msg_id derive from the device id, for example msg_id "21A0CAM00101_0",
        // which keeps the two stored upgrades apart.
        alarm.addProperty("alarm_uuid", "up-" + deviceId);
        alarm.addProperty("msg_id", deviceId + "_0");
        alarm.addProperty("alarm_type", "upgrade_failed");
        // The SYS_MESSAGE classification and upgrade_failed type make the alarm a system upgrade
        // message. msg_content carries the device type.
        alarm.addProperty("classification", "SYS_MESSAGE");
        // The time is now minus ago, written as wall-clock text with a fixed "+08:00" suffix. With
        // ago at 7,200,000 ms and 3,600,000 ms, Gate camera is the older and Yard camera the newer
        // of the two.
        alarm.addProperty("alarm_time", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+08:00'", Locale.ROOT)
                .format(System.currentTimeMillis() - ago));
        alarm.addProperty("device_id", deviceId);
        alarm.addProperty("channel_name", name);
        alarm.addProperty("msg_content", "IPC");
        MessageRoutes.addAlarm(CloudServer.state(), me, alarm);
    }

    @Test
    public void theHomesSystemEntryListsUpgradesOldestFirstAndOpensTheNewest() throws InterruptedException {
        // The home's first (large) view, which shows the entry; an earlier test may have stored the small one.
        LocalStore.INSTANCE.putInt("message_view_type", 0);
        CloudState.Account me = HomeJobsTest.loggedIn();
        upgrade(me, "21A0CAM00101", "Gate camera", 2 * 3600_000L);
        upgrade(me, "21A0CAM00102", "Yard camera", 3600_000L);
        // setup is followed by visible so the window is attached and the isShown checks below can
        // be true.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(App.getContext(), MainActivity.class)).setup().visible().get();

        // The home's first load ends, then the user pulls the list down to refresh it.
        waitUntil("home loaded", () -> main.findViewById(R.id.loading_progress_view) != null
                && !((LoadingProgressView) main.findViewById(R.id.loading_progress_view)).isShowing());
        // The home reloads its chats at most every 300 ms (by the wall clock); the user pulls later than that.
        Thread.sleep(300);
        ((RefreshLayout) main.findViewById(R.id.chat_refresh_layout)).autoRefresh();
        // A one-slot array lets the lambda hand the found view out, because captured locals must
        // be effectively final.
        View[] shown = new View[1];
        waitUntil("system entry", () -> (shown[0] = main.findViewById(R.id.home_sys_msg_layout)) != null
                && shown[0].isShown());
        View entry = shown[0];
        // The entry shows the system notification label and "2", the count of the two upgrades. On
        // failure, the message lists the texts that were shown.
        assertTrue(visibleTexts(entry).toString(), visibleTexts(entry).containsAll(
                Arrays.asList(main.getString(R.string.system_notification), "2")));
        entry.performClick();
        SystemChatActivity chat = Robolectric.buildActivity(SystemChatActivity.class, nextStarted("system chat"))
                .setup().visible().get();
        RecyclerView rows = chat.findViewById(R.id.rv_system_chat);
        waitUntil("both listed", () -> rows.getChildCount() == 2);
        // The oldest on top, the list at its newest.
        assertTrue(visibleTexts(rows.getChildAt(0)).contains("Gate camera"));
        // Position 1 is the second and newest row, so the list opened scrolled to its end.
        assertEquals(1, ((LinearLayoutManager) rows.getLayoutManager()).findLastVisibleItemPosition());
        DeviceJobsTest.itemShowing(rows, "Yard camera").performClick();
        // The tap starts the upgrade result screen with Yard camera's Message, the newer of the
        // two upgrades.
        Message opened = (Message) nextStarted("upgrade result").getSerializableExtra("message");
        assertEquals("21A0CAM00102", opened.getDeviceId());
    }
}
