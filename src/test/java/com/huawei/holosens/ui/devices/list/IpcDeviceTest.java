/*
 * Tests of a personal account's camera, addressed as channel "0". They reach its detail through
 * the live view opened from the home, and from there its Wi-Fi, local storage, volume, advanced
 * settings and rename screens; a rename is also done from the add flow's channel settings. Changes
 * are checked on the stub server through OnboardRoutes and in the app's local database, and
 * several are read back on freshly built screens. The live view is kept in a field so the @After
 * hook can finish it.
 */
package com.huawei.holosens.ui.devices.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.devices.channel.ChannelAdvancedSettingActivity;
import com.huawei.holosens.ui.devices.setting.DeviceSettingViewModel;
import com.huawei.holosens.ui.devices.setting.VolumeSettingActivity;
import com.huawei.holosens.ui.home.PersonalHomeTest;
import com.huawei.holosens.ui.home.add.JumpAddDeviceUtil;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.ui.home.add.ManualAddDeviceTest;
import com.huawei.holosens.ui.home.add.device.DeviceChannelSettingActivity;
import com.huawei.holosens.ui.home.live.LiveBroadActivity;
import com.huawei.holosens.ui.home.live.PlayViewModel;
import com.huawei.holosens.ui.home.live.PlayViewModelFactory;
import com.huawei.holosens.ui.mine.share.ReceivedShareTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.Consumer;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.OnboardRoutes;

/** The jobs of a personal account's camera (IPC), which the program addresses as its channel "0". */
public class IpcDeviceTest extends AppTestCase {
    /**
     * The camera's serial, which its detail shows as the device name until a rename.
     */
    static final String IPC = "21A0CAM00011";

    /** Logs in with the camera bound to the account. */
    private static void bindCamera() {
        // Logs in the owner account and binds the camera on the stub server directly, without
        // going through the add-device screens.
        OnboardRoutes.bindPersonal(CloudServer.state(), ManualAddDeviceTest.login(),
                OnboardRoutes.manufacture(CloudServer.state(), IPC, "ABC123", "Admin1234", "IPC", 1));
    }

    /**
     * The live view last opened by detailFromLive. It stays null in tests that never open one.
     */
    private LiveBroadActivity live;

    /** Live view's player threads wait for a surface this host never makes, until the screen finishes. */
    @After
    public void closeLiveView() {
        // Null in tests such as the add-flow renames, which never open a live view.
        if (live != null) {
            live.finish();
        }
    }

    /** The camera's detail, opened from the live view that tapping its row on the home opens. */
    private DeviceDetailActivity ipcDetail() {
        // A step that leaves the made camera as it is.
        return ipcDetail(made -> { });
    }

    /** The same, for a camera the given step describes further (model, abilities, Wi-Fi). */
    private DeviceDetailActivity ipcDetail(Consumer<OnboardRoutes.Made> camera) {
        // The home's live view opens after the step has described the camera, so the detail reads
        // the camera's model, abilities and Wi-Fi as given.
        DeviceDetailActivity detail = detailFromLive(PersonalHomeTest.cameraLiveFromHome(IPC, camera));
        TextView name = detail.findViewById(R.id.tv_device_name);
        waitUntil("detail read", () -> IPC.equals(name.getText().toString()));
        return detail;
    }

    /** The camera's detail, opened from its live view. */
    private DeviceDetailActivity detailFromLive(LiveBroadActivity liveView) {
        // Kept before any wait, so @After can still finish the live view if a wait below fails.
        live = liveView;
        // Gets the live view's own PlayViewModel through the same factory. Current play data is
        // set only once live view has loaded a channel, and the detail button is tapped after
        // that.
        PlayViewModel vm = new ViewModelProvider(live, new PlayViewModelFactory()).get(PlayViewModel.class);
        waitUntil("live", () -> vm.getCurrentPlayData().getValue() != null);
        live.findViewById(R.id.tv_detail).performClick();
        return Robolectric.buildActivity(DeviceDetailActivity.class, nextStarted("device detail")).setup().get();
    }

    @Test
    public void aCameraSharedToMeShowsTheAlarmDisplayOnItsDetail() {
        // Another account that the owner will share the camera with.
        CloudState.Account me = CloudServer.addAccount("13800000001", "Passw0rd!");
        bindCamera();
        // Shares channel "0" with the second account, then logs in as that account, so the home
        // shows the camera as shared.
        ReceivedShareTest.share(me, IPC, "0");
        ReceivedShareTest.login("13800000001");
        DeviceDetailActivity detail = detailFromLive(PersonalHomeTest.liveFromHome(IPC));
        TextView name = detail.findViewById(R.id.tv_device_name);
        waitUntil("detail read", () -> IPC.equals(name.getText().toString()));
        // On a shared camera the detail shows the alarm-display switch, unlike the owner's case in
        // the next test.
        assertTrue(detail.findViewById(R.id.iv_dsa_switch).isShown());
    }

    @Test
    public void advancedSettingsOfTheCameraOpenOnItsChannel() {
        DeviceDetailActivity detail = ipcDetail();
        // The owner's detail has no alarm display (a shared camera's).
        assertFalse(detail.findViewById(R.id.rl_dsa).isShown() || detail.findViewById(R.id.iv_dsa_switch).isShown());
        detail.findViewById(R.id.rl_advance_setting).performClick();
        Intent open = nextStarted("advanced settings");
        // Advanced settings open on channel "0", the camera's only channel.
        assertEquals("0", open.getStringExtra("channel_id"));
        ChannelAdvancedSettingActivity advanced = Robolectric.buildActivity(ChannelAdvancedSettingActivity.class, open)
                .setup().get();
        assertFalse(advanced.isFinishing());
        // The screen stays open without the channel-not-acquired toast, so it found the channel
        // from that id.
        assertNotEquals(advanced.getString(R.string.channel_info_not_acquired), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wifiLocalStorageAndVolumeRowsOpenTheirScreensAndKeepTheirSettings() {
        // The model and the three abilities make the detail show the Wi-Fi, volume and
        // local-storage rows; the Wi-Fi entries are what the Wi-Fi screen shows.
        DeviceDetailActivity detail = ipcDetail(made -> {
            made.model = "E20W(2.8MM)";
            made.abilities.addAll(Arrays.asList("wifiinfo", "volumnset", "devnormalrecord"));
            made.wifi.addProperty("wifi_name", "Office");
            made.wifi.addProperty("ip_addr", "192.168.1.9");
        });
        TextView mode = detail.findViewById(R.id.current_record_mode);
        // The card mode reads normal storage once the detail has read the camera's storage
        // settings. The motion choice below then changes it.
        waitUntil("card mode shown", () -> detail.getString(R.string.sd_normal_storage).equals(mode.getText().toString()));
        detail.findViewById(R.id.wifi_layout).performClick();
        DevWifiActivity wifi = Robolectric.buildActivity(DevWifiActivity.class, nextStarted("Wi-Fi")).setup().get();
        assertEquals("Office", ((OptionItemView) wifi.findViewById(R.id.oiv_dev_wifi_name)).getContent());

        detail.findViewById(R.id.rl_local_storage).performClick();
        LocalStorageSettingActivity storage = Robolectric.buildActivity(LocalStorageSettingActivity.class,
                nextStarted("local storage")).setup().get();
        // Choosing motion recording is saved at once. The server's settings hold MOTION_RECORD
        // afterwards.
        storage.findViewById(R.id.choose_motion_record).performClick();
        waitUntil("motion stored", () -> OnboardRoutes.bound(IPC).settings.values().toString().contains("MOTION_RECORD"));

        detail.findViewById(R.id.rl_volume_setting).performClick();
        Intent volumeIntent = nextStarted("volume");
        VolumeSettingActivity volume = Robolectric.buildActivity(VolumeSettingActivity.class, volumeIntent).setup().get();
        SeekBar system = volume.findViewById(R.id.seek_bar_system);
        // The volume screen's own view model. Its query answer must arrive first, or a late read
        // could overwrite the progress set below.
        DeviceSettingViewModel model = new ViewModelProvider(volume).get(DeviceSettingViewModel.class);
        waitUntil("volumes read", () -> model.getQueryVolumeSettingInfoResp().getValue() != null);
        system.setProgress(70);
        // The right title button saves the volumes. The success toast marks the server's answer.
        volume.findViewById(R.id.event_track_fl_right).performClick();
        String saved = volume.getString(R.string.feedback_success);
        waitUntil("volume stored", () -> saved.equals(ShadowToast.getTextOfLatestToast()));

        // Read back: the detail shows the card's mode, and the volume screen the stored volume.
        DeviceDetailActivity back = Robolectric.buildActivity(DeviceDetailActivity.class, detail.getIntent()).setup().get();
        TextView backMode = back.findViewById(R.id.current_record_mode);
        waitUntil("motion read back", () -> back.getString(R.string.sd_motion_storage).equals(backMode.getText().toString()));
        // A new volume screen from the same intent reads the volumes again, and its system bar
        // reaches 70 only from the stored value.
        SeekBar again = Robolectric.buildActivity(VolumeSettingActivity.class, volumeIntent).setup().get()
                .findViewById(R.id.seek_bar_system);
        waitUntil("volume read back", () -> again.getProgress() == 70);
    }

    @Test
    public void renamingTheCameraWritesTheNameOnItsOverlay() {
        DeviceBasicInfoActivity info = DeviceJobsTest.basicInfo(ipcDetail());
        // The screen takes a new name once its loading (the overlay among it) is over.
        waitUntil("overlay read", () -> !ShadowDialog.getLatestDialog().isShowing());
        info.findViewById(R.id.rl_device_name).performClick();
        Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
        shadowOf(info).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("content_text", "Porch"));
        // The overlay entry for channel "0" is checked for presence before its name is read, since
        // it may still be absent while polling.
        waitUntil("overlay renamed", () -> OnboardRoutes.bound(IPC).osd.containsKey("0")
                && "Porch".equals(OnboardRoutes.bound(IPC).osd.get("0").get("name").getAsString()));
        // The device's own name on the server changes along with the overlay.
        assertEquals("Porch", OnboardRoutes.bound(IPC).name);
        waitUntil("name shown", () -> "Porch".equals(((TextView) info.findViewById(R.id.tv_device_name)).getText().toString()));
    }

    @Test
    public void renamingTheCameraKeepsTheNewNameForItsListAndChannel() {
        DeviceBasicInfoActivity info = DeviceJobsTest.basicInfo(ipcDetail());
        waitUntil("overlay read", () -> !ShadowDialog.getLatestDialog().isShowing());
        info.findViewById(R.id.rl_device_name).performClick();
        Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
        shadowOf(info).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("content_text", "Porch"));
        // The rename is also kept in the local database, both as the device's name and as channel
        // "0"'s name.
        waitUntil("name stored", () -> "Porch".equals(AppDatabase.getInstance().getDeviceDao().load(IPC).getDeviceName()));
        assertEquals("Porch", AppDatabase.getInstance().getChannelDao().loadByDeviceAndChannelId(IPC, "0").getChannelName());
    }

    @Test
    public void theAddFlowsSettingsRenameTheCameraAndItsOverlay() {
        bindCamera();
        // Opens the add flow's settings for the just-bound camera from a bare activity, which
        // starts the channel settings screen.
        new JumpAddDeviceUtil(Robolectric.buildActivity(Activity.class).setup().get(), IPC, "").jumpToDeviceSettings(-1);
        Intent open = nextStarted("channel settings");
        assertEquals("0", open.getStringExtra("channel_id"));
        DeviceChannelSettingActivity settings = Robolectric.buildActivity(DeviceChannelSettingActivity.class, open)
                .setup().get();
        // The name shows the serial once the settings screen has read the channel.
        waitUntil("name read", () -> IPC.equals(((TextView) settings.findViewById(R.id.tv_name)).getText().toString()));
        settings.findViewById(R.id.rl_change_name_element).performClick();
        // The rename dialog is the latest dialog. Its name field is filled directly and then
        // confirmed.
        Dialog rename = ShadowDialog.getLatestDialog();
        ((TextView) rename.findViewById(R.id.share_by_password_view_name)).setText("Porch");
        rename.findViewById(R.id.btn_share_by_password_positive).performClick();
        // Waits for the overlay name for channel "0", as in the basic-info rename.
        waitUntil("overlay renamed", () -> OnboardRoutes.bound(IPC).osd.containsKey("0")
                && "Porch".equals(OnboardRoutes.bound(IPC).osd.get("0").get("name").getAsString()));
        assertEquals("Porch", OnboardRoutes.bound(IPC).name);
        String done = settings.getString(R.string.modify_success);
        waitUntil("told", () -> done.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theAddFlowsSettingsRenameACameraOfAnotherType() {
        // A second camera, made with another model than "IPC", so the rename runs for a different
        // camera type.
        String cam = "21A0CAM00012";
        OnboardRoutes.bindPersonal(CloudServer.state(), ManualAddDeviceTest.login(),
                OnboardRoutes.manufacture(CloudServer.state(), cam, "ABC124", "Admin1234", "E20W(2.8MM)", 1));
        new JumpAddDeviceUtil(Robolectric.buildActivity(Activity.class).setup().get(), cam, "").jumpToDeviceSettings(-1);
        DeviceChannelSettingActivity settings = Robolectric.buildActivity(DeviceChannelSettingActivity.class,
                nextStarted("channel settings")).setup().get();
        TextView name = settings.findViewById(R.id.tv_name);
        waitUntil("name read", () -> cam.equals(name.getText().toString()));
        settings.findViewById(R.id.rl_change_name_element).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((TextView) rename.findViewById(R.id.share_by_password_view_name)).setText("Porch");
        rename.findViewById(R.id.btn_share_by_password_positive).performClick();
        // The screen's name changes only after the rename succeeds. The server's device name is
        // then checked as well.
        waitUntil("name shown", () -> "Porch".equals(name.getText().toString()));
        assertEquals("Porch", OnboardRoutes.bound(cam).name);
    }
}
