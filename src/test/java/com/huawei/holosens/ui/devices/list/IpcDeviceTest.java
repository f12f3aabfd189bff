package com.huawei.holosens.ui.devices.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.channel.ChannelAdvancedSettingActivity;
import com.huawei.holosens.ui.home.PersonalHomeTest;
import com.huawei.holosens.ui.home.add.JumpAddDeviceUtil;
import com.huawei.holosens.ui.home.add.ManualAddDeviceTest;
import com.huawei.holosens.ui.home.add.device.DeviceChannelSettingActivity;
import com.huawei.holosens.ui.home.live.LiveBroadActivity;
import com.huawei.holosens.ui.home.live.PlayViewModel;
import com.huawei.holosens.ui.home.live.PlayViewModelFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.cloud.CloudServer;
import stub.cloud.OnboardRoutes;

/** The jobs of a personal account's camera (IPC), which the program addresses as its channel "0". */
public class IpcDeviceTest extends AppTestCase {
    static final String IPC = "21A0CAM00011";

    /** Logs in with the camera bound to the account. */
    private static void bindCamera() {
        OnboardRoutes.bindPersonal(CloudServer.state(), ManualAddDeviceTest.login(),
                OnboardRoutes.manufacture(CloudServer.state(), IPC, "ABC123", "Admin1234", "IPC", 1));
    }

    private LiveBroadActivity live;

    /** Live view's player threads wait for a surface this host never makes, until the screen finishes. */
    @After
    public void closeLiveView() {
        if (live != null) {
            live.finish();
        }
    }

    /** The camera's detail, opened from the live view that tapping its row on the home opens. */
    private DeviceDetailActivity ipcDetail() {
        live = PersonalHomeTest.cameraLiveFromHome(IPC);
        PlayViewModel vm = new ViewModelProvider(live, new PlayViewModelFactory()).get(PlayViewModel.class);
        waitUntil("live", () -> vm.getCurrentPlayData().getValue() != null);
        live.findViewById(R.id.tv_detail).performClick();
        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class,
                nextStarted("device detail")).setup().get();
        TextView name = detail.findViewById(R.id.tv_device_name);
        waitUntil("detail read", () -> IPC.equals(name.getText().toString()));
        return detail;
    }

    @Test
    public void advancedSettingsOfTheCameraOpenOnItsChannel() {
        DeviceDetailActivity detail = ipcDetail();
        detail.findViewById(R.id.rl_advance_setting).performClick();
        Intent open = nextStarted("advanced settings");
        assertEquals("0", open.getStringExtra("channel_id"));
        ChannelAdvancedSettingActivity advanced = Robolectric.buildActivity(ChannelAdvancedSettingActivity.class, open)
                .setup().get();
        assertFalse(advanced.isFinishing());
        assertNotEquals(advanced.getString(R.string.channel_info_not_acquired), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renamingTheCameraWritesTheNameOnItsOverlay() {
        DeviceBasicInfoActivity info = DeviceJobsTest.basicInfo(ipcDetail());
        // The screen takes a new name once its loading (the overlay among it) is over.
        waitUntil("overlay read", () -> !ShadowDialog.getLatestDialog().isShowing());
        info.findViewById(R.id.rl_device_name).performClick();
        Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
        shadowOf(info).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("content_text", "Porch"));
        waitUntil("overlay renamed", () -> OnboardRoutes.bound(IPC).osd.containsKey("0")
                && "Porch".equals(OnboardRoutes.bound(IPC).osd.get("0").get("name").getAsString()));
        assertEquals("Porch", OnboardRoutes.bound(IPC).name);
        waitUntil("name shown", () -> "Porch".equals(((TextView) info.findViewById(R.id.tv_device_name)).getText().toString()));
    }

    @Test
    public void theAddFlowsSettingsRenameTheCameraAndItsOverlay() {
        bindCamera();
        new JumpAddDeviceUtil(Robolectric.buildActivity(Activity.class).setup().get(), IPC, "").jumpToDeviceSettings(-1);
        Intent open = nextStarted("channel settings");
        assertEquals("0", open.getStringExtra("channel_id"));
        DeviceChannelSettingActivity settings = Robolectric.buildActivity(DeviceChannelSettingActivity.class, open)
                .setup().get();
        waitUntil("name read", () -> IPC.equals(((TextView) settings.findViewById(R.id.tv_name)).getText().toString()));
        settings.findViewById(R.id.rl_change_name_element).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((TextView) rename.findViewById(R.id.share_by_password_view_name)).setText("Porch");
        rename.findViewById(R.id.btn_share_by_password_positive).performClick();
        waitUntil("overlay renamed", () -> OnboardRoutes.bound(IPC).osd.containsKey("0")
                && "Porch".equals(OnboardRoutes.bound(IPC).osd.get("0").get("name").getAsString()));
        assertEquals("Porch", OnboardRoutes.bound(IPC).name);
        String done = settings.getString(R.string.modify_success);
        waitUntil("told", () -> done.equals(ShadowToast.getTextOfLatestToast()));
    }
}
