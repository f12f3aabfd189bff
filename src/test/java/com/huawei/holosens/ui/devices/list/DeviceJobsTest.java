/*
 * Tests of a personal account's bound NVR, each starting from withNvr, which logs in and binds the
 * NVR with two channels on the stub cloud. The shared helpers walk the app's own path: the device
 * list to the channel list, then the detail and the basic info. Other test classes reuse withNvr,
 * itemShowing, channelsFromDeviceList and basicInfo. Server-side effects such as the name and the
 * binding are read back through OnboardRoutes. The UI side is checked through views, toasts,
 * dialogs and the activity's result.
 */
package com.huawei.holosens.ui.devices.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.ui.devices.channel.DeviceCharacteristicActivity;
import com.huawei.holosens.ui.devices.list.data.model.DelDevChannels;
import com.huawei.holosens.ui.home.add.ManualAddDeviceTest;
import com.huawei.holosens.ui.home.enterprise.EnterpriseDeviceTreeTest;
import com.huawei.holosens.ui.home.management.AllDevicesActivity;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexBarRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.OnboardRoutes;

/** The device jobs of a personal account's bound NVR, from the device list on. */
public class DeviceJobsTest extends AppTestCase {
    /**
     * The NVR's serial, which the list rows and detail screens show as its name until a rename.
     * Other test classes import it statically.
     */
    public static final String NVR = "21A0NVR00009";

    /** Logs in and binds an NVR with two channels, as the add-device screens do. */
    public static CloudState.Account withNvr() {
        CloudState.Account me = ManualAddDeviceTest.login();
        // Makes the NVR on the stub server with its code, password, model "NVR" and two channels.
        // The channel-list test counts those two channels.
        OnboardRoutes.manufacture(CloudServer.state(), NVR, "QWE789", "Admin1234", "NVR", 2);
        // Binds through the app's own API call, as the add-device screens do. subscribe fires the
        // request, and the binding lands asynchronously, hence the wait.
        Api.Imp.personalAddHoloDevice(NVR, "QWE789").subscribe();
        waitUntil("bound", () -> OnboardRoutes.bound(NVR) != null);
        return me;
    }

    /**
     * The first view of a list whose texts hold the given one. The list is laid out tall enough for all
     * its rows each time it is read, so a row below the window's fold is found whether or not a frame ran.
     */
    public static View itemShowing(RecyclerView rv, String text) {
        // A one-element array, because the polling lambda cannot assign a local variable and the
        // match must outlive the wait.
        View[] item = new View[1];
        waitUntil(text + " listed", () -> {
            // Runs on every poll, so rows that have been bound since the last poll are laid out
            // before they are searched.
            EnterpriseDeviceTreeTest.shown(rv);
            // Stops at the first child whose texts contain the given text, so the first match is
            // returned when several rows match.
            for (int i = 0; i < rv.getChildCount() && item[0] == null; i++) {
                if (visibleTexts(rv.getChildAt(i)).contains(text)) {
                    item[0] = rv.getChildAt(i);
                }
            }
            return item[0] != null;
        });
        return item[0];
    }

    /** The device list as the home opens it for the account's home; the NVR is clicked there. */
    public static NvrChannelListActivity channelsFromDeviceList(CloudState.Account me) {
        Intent intent = new Intent(App.getContext(), AllDevicesActivity.class);
        // The device list is scoped by scene_id, and for a personal account that is the account's
        // user id.
        intent.putExtra("scene_id", me.userId);
        AllDevicesActivity list = Robolectric.buildActivity(AllDevicesActivity.class, intent).setup().get();
        // Tapping the NVR's row starts the next screen, which the next lines check is the channel
        // list.
        itemShowing(((IndexBarRecyclerView) list.findViewById(R.id.index_rv)).getRecyclerView(), NVR).performClick();
        Intent channels = nextStarted("channel list");
        assertEquals(NvrChannelListActivity.class.getName(), channels.getComponent().getClassName());
        return Robolectric.buildActivity(NvrChannelListActivity.class, channels).setup().get();
    }

    /** The NVR's detail, opened from its channel list. */
    private static DeviceDetailActivity detail(CloudState.Account me) {
        // The device-info header of the channel list opens the device detail.
        channelsFromDeviceList(me).findViewById(R.id.rl_device_info).performClick();
        DeviceDetailActivity screen = Robolectric.buildActivity(DeviceDetailActivity.class,
                nextStarted("device detail")).setup().get();
        TextView name = screen.findViewById(R.id.tv_device_name);
        // The name view shows the serial only after the detail's query answers. An earlier tap on
        // a row would act on an unloaded screen.
        waitUntil("detail read", () -> NVR.equals(name.getText().toString()));
        return screen;
    }

    /** The NVR's basic info, opened from its detail. */
    private static DeviceBasicInfoActivity basicInfo(CloudState.Account me) {
        return basicInfo(detail(me));
    }

    /** A device's basic info, opened from its detail. */
    static DeviceBasicInfoActivity basicInfo(DeviceDetailActivity detail) {
        // The basic-info row of the detail opens DeviceBasicInfoActivity through an ordinary
        // start, read from nextStarted.
        detail.findViewById(R.id.rl_basic_info).performClick();
        DeviceBasicInfoActivity info = Robolectric.buildActivity(DeviceBasicInfoActivity.class,
                nextStarted("basic info")).setup().get();
        // The version text 1.0.0 appears once the basic info has loaded.
        waitUntil("basic info read", () -> visibleTexts(info).contains("1.0.0"));
        // A rename rewrites the settings the device sent, so the screen must have them first.
        waitUntil("device settings read", () -> {
            try {
                // Reads the private hwDeviceInfo by reflection, because no view shows when the
                // device's settings have arrived.
                java.lang.reflect.Field settings = DeviceBasicInfoActivity.class.getDeclaredField("hwDeviceInfo");
                settings.setAccessible(true);
                return settings.get(info) != null;
            } catch (ReflectiveOperationException e) {
                // A missing field fails the test at once instead of polling until the wait times
                // out.
                throw new AssertionError(e);
            }
        });
        return info;
    }

    @Test
    public void theDeviceListLeadsToTheNvrsChannelsAndItsDetail() {
        CloudState.Account me = withNvr();
        NvrChannelListActivity channels = channelsFromDeviceList(me);
        RecyclerView rv = ((IndexBarRecyclerView) channels.findViewById(R.id.irv_list)).getRecyclerView();
        // Two rows, one for each channel the NVR was made with.
        waitUntil("channels listed", () -> rv.getAdapter().getItemCount() == 2);
        // The total-count line is the quota string formatted with the same count of two.
        assertEquals(channels.getString(R.string.item_device_count_with_quota, 2),
                ((TextView) channels.findViewById(R.id.tv_total_count)).getText().toString());

        channels.findViewById(R.id.rl_device_info).performClick();
        DeviceDetailActivity screen = Robolectric.buildActivity(DeviceDetailActivity.class,
                nextStarted("device detail")).setup().get();
        TextView name = screen.findViewById(R.id.tv_device_name);
        waitUntil("detail read", () -> NVR.equals(name.getText().toString()));
        assertEquals(screen.getString(R.string.device_online),
                ((TextView) screen.findViewById(R.id.tv_online_status)).getText().toString());
    }

    @Test
    public void renamingOnTheBasicInfoSavesTheNameOnTheDevice() {
        CloudState.Account me = withNvr();
        DeviceBasicInfoActivity info = basicInfo(me);
        // Its firmware is the newest: no "Upgrade failed".
        assertFalse(visibleTexts(info).contains(info.getString(R.string.upgrade_failure)));
        info.findViewById(R.id.rl_device_name).performClick();
        // The name row starts the editor for result with the current name in content_text, which
        // is the serial before any rename.
        Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(NVR, edit.getStringExtra("content_text"));
        // The editor's result is handed back by hand with the new name under the same content_text
        // key.
        shadowOf(info).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("content_text", "Shop NVR"));
        // Waits first for the name on the server, then for the screen, since the view is updated
        // only after the rename succeeds.
        waitUntil("renamed", () -> "Shop NVR".equals(OnboardRoutes.bound(NVR).name));
        waitUntil("name shown", () -> "Shop NVR".equals(((TextView) info.findViewById(R.id.tv_device_name)).getText().toString()));
    }

    @Test
    public void aRenameToTheSameOrAnEmptyNameIsNotSent() {
        CloudState.Account me = withNvr();
        DeviceBasicInfoActivity info = basicInfo(me);
        info.findViewById(R.id.rl_device_name).performClick();
        Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
        // Sends back the unchanged serial first. The screen refuses it with the same-name toast.
        shadowOf(info).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("content_text", NVR));
        String same = info.getString(R.string.device_edit_name_same);
        waitUntil("same name refused", () -> same.equals(ShadowToast.getTextOfLatestToast()));
        // The same editor intent is reused for a second result, this time an empty name, which
        // gets its own toast.
        shadowOf(info).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("content_text", ""));
        String empty = info.getString(R.string.device_edit_name_empty_info);
        waitUntil("empty name refused", () -> empty.equals(ShadowToast.getTextOfLatestToast()));
        // After both refusals the server still has the serial as the name, so neither rename was
        // sent.
        assertEquals(NVR, OnboardRoutes.bound(NVR).name);
    }

    @Test
    public void theCharacteristicsOfTheModelAreShown() {
        CloudState.Account me = withNvr();
        // Publishes the model's features before the basic info opens, so the characteristics
        // screen reads them on its first query. The key specifications list below holds one item.
        OnboardRoutes.publishFeatures(CloudServer.state(), "NVR", "Network video recorder",
                Collections.singletonList("Records up to 2 cameras"), Collections.singletonMap("Channels", "2"),
                Collections.singletonMap("Power", "12 V"));
        DeviceBasicInfoActivity info = basicInfo(me);
        info.findViewById(R.id.rl_device_characteristics).performClick();
        Intent intent = nextStarted("characteristics");
        // The characteristics row leads to DeviceCharacteristicActivity in the channel package,
        // which is checked before the screen is built.
        assertEquals(DeviceCharacteristicActivity.class.getName(), intent.getComponent().getClassName());
        DeviceCharacteristicActivity features = Robolectric.buildActivity(DeviceCharacteristicActivity.class, intent)
                .setup().get();
        waitUntil("features shown", () -> visibleTexts(features).contains("Network video recorder"));
        RecyclerView specs = features.findViewById(R.id.key_specifications_Rv);
        assertEquals(1, specs.getAdapter().getItemCount());
    }

    @Test
    public void deletingTheDeviceUnbindsItAndClosesTheDetail() {
        CloudState.Account me = withNvr();
        DeviceDetailActivity screen = detail(me);
        // Delete asks for confirmation in a dialog, and its positive button sends the request.
        screen.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.event_track_positive).performClick();
        waitUntil("detail closed", screen::isFinishing);
        assertNull(OnboardRoutes.bound(NVR));
        // The detail finishes with is_device_deleted set to true in its result intent, telling the
        // caller the device is gone.
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("is_device_deleted", false));
        String deleted = screen.getString(R.string.delete_success);
        waitUntil("deletion told", () -> deleted.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aDeleteTheServerRefusesKeepsTheDetailOpen() {
        CloudState.Account me = withNvr();
        DeviceDetailActivity screen = detail(me);
        // Another phone of the account unbinds the device meanwhile.
        boolean[] gone = new boolean[1];
        // Removes the binding directly through the API before the screen tries to, so the screen's
        // own delete reaches a server that no longer has the device.
        Api.Imp.deleteDevice(Collections.singletonList(new DelDevChannels(NVR, -1))).subscribe(r -> gone[0] = true);
        waitUntil("unbound elsewhere", () -> gone[0]);
        screen.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.event_track_positive).performClick();
        // After the confirmation, the latest dialog is the loading dialog shown while the request
        // runs. It is checked by its simple class name.
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("LoadingDialog", loading.getClass().getSimpleName());
        // The loading dialog hides once the refusal has come back, so the asserts below run after
        // the screen has handled it.
        waitUntil("refusal answered", () -> !loading.isShowing());
        assertFalse(screen.isFinishing());
        // No result intent was set, so the caller is not told of a deletion.
        assertNull(shadowOf(screen).getResultIntent());
    }
}
