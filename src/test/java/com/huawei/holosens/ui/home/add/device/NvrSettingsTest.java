/*
 * Tests the settings screen an NVR opens on right after it is added. openSettings logs in, creates
 * a four-channel NVR, and binds it straight through the app's API instead of the UI. It reads the
 * home scene and makes a second group, "Garage", then opens the screen and waits until it counts
 * four channels. One test moves all channels into Garage from the batch dialog; the other opens
 * one channel's own settings and moves only it. Both read the stub's group list for the account
 * held in me. find() locates a list row by its visible text.
 */
package com.huawei.holosens.ui.home.add.device;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.api.ApiForPersonalHome;
import com.huawei.holosens.ui.home.add.ManualAddDeviceTest;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.JumpLiveBroadUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.OnboardRoutes;

/**
 * The settings screen an added NVR opens on: its channels moved together into a group, and one
 * channel's own settings moving it alone. A phone-sized screen, since the lists share it with many rows.
 */
@Config(qualifiers = "w411dp-h914dp")
public class NvrSettingsTest extends AppTestCase {

    /**
     * Set by openSettings and read by both tests to look up the account's groups in the stub.
     */
    private CloudState.Account me;

    /** Binds the NVR, makes the group "Garage" and opens the NVR's settings as the add flow does. */
    private AddNvrDeviceSettingActivity openSettings() {
        me = ManualAddDeviceTest.login();
        OnboardRoutes.manufacture(CloudServer.state(), "21A0NVR00004", "NVR444", "Admin1234", "NVR", 4);
        // Binding through the API skips the add screens, which other tests cover; subscribe() only
        // starts the request, so the next wait checks the stub.
        Api.Imp.personalAddHoloDevice("21A0NVR00004", "NVR444").subscribe();
        // Reading the scene list is what fills AppUtils.getSceneId(), so the wait below also needs
        // that id before a group can be made under it.
        ApiForPersonalHome.INSTANCE.getSceneList().subscribe();
        waitUntil("bound and home read", () -> OnboardRoutes.bound("21A0NVR00004") != null
                && !TextUtils.isEmpty(AppUtils.getSceneId()));
        ApiForPersonalHome.INSTANCE.addScene(AppUtils.getSceneId(), "Garage", null).subscribe();
        // Two groups means the home group plus Garage; the tests then take index 1 as Garage.
        waitUntil("group made", () -> OnboardRoutes.groupsOf(me).size() == 2);

        Intent intent = new Intent(App.getContext(), AddNvrDeviceSettingActivity.class);
        intent.putExtra("device_id", "21A0NVR00004");
        intent.putExtra("type", true);
        AddNvrDeviceSettingActivity settings = Robolectric.buildActivity(AddNvrDeviceSettingActivity.class, intent)
                .setup().get();
        TextView count = settings.findViewById(R.id.own_video_spot_num);
        // The count view reads "4" only once the NVR's channel list has loaded into the screen.
        waitUntil("channels listed", () -> "4".equals(count.getText().toString()));
        return settings;
    }

    @Test
    public void newNvrListsItsChannelsAndMovesThemAllIntoAGroup() {
        AddNvrDeviceSettingActivity settings = openSettings();

        // Batch mode, select all and move, in this order: the select-all box acts within batch
        // mode, and move opens the dialog read as the latest one.
        settings.findViewById(R.id.tv_batch_assign_group).performClick();
        settings.findViewById(R.id.cb_select_all).performClick();
        settings.findViewById(R.id.tv_move_dev).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView groups = dialog.findViewById(R.id.rv_group);
        View[] garage = new View[1];
        // Assigning inside the condition keeps the row found on the pass that succeeded.
        waitUntil("groups shown", () -> (garage[0] = find(groups, "Garage")) != null);
        garage[0].performClick();
        dialog.findViewById(R.id.iv_finish_select_group).performClick();
        OnboardRoutes.Group target = OnboardRoutes.groupsOf(me).get(1);
        waitUntil("channels moved", () -> target.channels.size() == 4);
        // Channel ids are serial, slash, channel number; List.copyOf turns the stub's collection
        // into a List, keeping its order, so it can equal the expected list.
        assertEquals(Arrays.asList("21A0NVR00004/1", "21A0NVR00004/2", "21A0NVR00004/3", "21A0NVR00004/4"),
                List.copyOf(target.channels));
    }

    @Test
    public void channelSettingsMoveOneChannelIntoAGroup() {
        AddNvrDeviceSettingActivity settings = openSettings();
        boolean[] stored = new boolean[1];
        // The channel settings screen is fed from stored channels, so the test waits for the store
        // to finish before opening a row.
        JumpLiveBroadUtil.putChannalListIntoDB().subscribe(r -> stored[0] = true);
        waitUntil("channels stored", () -> stored[0]);
        RecyclerView rows = settings.findViewById(R.id.video_spots_list);
        View[] first = new View[1];
        // A channel row shows the serial and channel number separated by a space.
        waitUntil("rows shown", () -> (first[0] = find(rows, "21A0NVR00004 1")) != null);
        first[0].findViewById(R.id.change_video_name_element).performClick();
        Intent open = org.robolectric.Shadows.shadowOf(settings).getNextStartedActivityForResult().intent;
        // The row opens channel settings for a result, and the intent carries the bare channel
        // number.
        assertEquals("1", open.getStringExtra("channel_id"));

        // Built from that same intent, so the channel screen gets exactly the extras the settings
        // screen sent.
        DeviceChannelSettingActivity channel = Robolectric.buildActivity(DeviceChannelSettingActivity.class, open)
                .setup().get();
        assertEquals("21A0NVR00004 1", ((TextView) channel.findViewById(R.id.tv_name)).getText().toString());
        RecyclerView groups = channel.findViewById(R.id.rv_group);
        View[] garage = new View[1];
        waitUntil("groups shown", () -> (garage[0] = find(groups, "Garage")) != null);
        garage[0].performClick();
        channel.findViewById(R.id.tv_finish_group).performClick();
        OnboardRoutes.Group target = OnboardRoutes.groupsOf(me).get(1);
        waitUntil("channel moved", () -> target.channels.contains("21A0NVR00004/1"));
        // Only the chosen channel moves; the other three stay out of Garage.
        assertEquals(1, target.channels.size());
        // Finishing after the move shows the channel screen closes once the group is saved.
        waitUntil("closed", channel::isFinishing);
    }

    /**
     * Returns the first laid-out child whose visible texts include the text, or null, so callers
     * can retry inside a wait until the row appears.
     */
    private static View find(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (visibleTexts(item).contains(text)) {
                return item;
            }
        }
        return null;
    }
}
