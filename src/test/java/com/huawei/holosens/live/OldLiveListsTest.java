/*
 * Tests the device lists of the older live screen. fromHomeMenu creates an enterprise in
 * CloudServer with a manager account and one camera. It then opens a home menu item through
 * OldHomeJobsTest.homeMenu and returns the intent that item started. lists searches the
 * RecyclerView inside the screen's device_list_container fragment for a DevBean row with a given
 * name, and both tests poll it with waitUntil.
 */
package com.huawei.holosens.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.holobase.bean.DevBean;

import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.OldMainTest;
import com.huawei.holosens.R;
import com.huawei.holosens.live.play.ui.JVMultiPlayActivity;
import com.huawei.holosens.live.playback.ui.JVBaseRemoteLinePlayActivity;
import com.huawei.holosens.main.fragment.device.DeviceSearchActivity;
import com.huawei.holosens.main.fragment.home.OldHomeJobsTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.OldRoutes;

/** The device lists of the older live and playback screens, opened from the older home's menu. */
@Config(shadows = {OldMainTest.RealTabHost.class, OldMainTest.RealTabSpec.class})
public class OldLiveListsTest extends AppTestCase {
    // Set by fromHomeMenu. The rights test reads it to give a role on the camera in the same
    // enterprise.
    private CloudState.Enterprise acme;

    /** Logs in as the manager of an enterprise with one camera and taps the home menu's item. */
    private Intent fromHomeMenu(int item) {
        CloudState s = CloudServer.state();
        acme = s.addEnterprise("Acme");
        s.join(CloudServer.addAccount("13800000001", "Passw0rd!"), acme, 1);
        OldRoutes.addDevice(s, acme, "0", "CAM0001", "Gate camera", "IPC", 1);
        return OldHomeJobsTest.homeMenu(this, item);
    }

    /** Whether the screen's device list fragment lists the device. */
    private static boolean lists(androidx.fragment.app.FragmentActivity screen, String deviceName) {
        Fragment list = screen.getSupportFragmentManager().findFragmentById(R.id.device_list_container);
        // Returns false instead of throwing while the fragment is absent or has no view yet, so
        // waitUntil can keep polling.
        if (list == null || list.getView() == null) {
            return false;
        }
        RecyclerView rv = list.getView().findViewById(R.id.rv_list);
        // Rows that are not DevBean are skipped, and a match needs the exact device name.
        for (Object row : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) {
            if (row instanceof DevBean && deviceName.equals(((DevBean) row).getDevice_name())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theLiveScreensDeviceListShowsTheEnterprisesDevices() {
        Intent intent = fromHomeMenu(0);
        // Home menu item 0 leads to JVMultiPlayActivity.
        assertEquals(JVMultiPlayActivity.class.getName(), intent.getComponent().getClassName());
        JVMultiPlayActivity live = Robolectric.buildActivity(JVMultiPlayActivity.class, intent).setup().get();
        live.findViewById(R.id.btn_add_channel).performClick();
        waitUntil("camera listed", () -> lists(live, "Gate camera"));
    }

    /** A camera the user may not watch live is refused when its box is checked in the live screen's device search. */
    @Test
    public void aCameraWithoutLiveRightsIsNotPickedFromTheSearch() {
        JVMultiPlayActivity live = Robolectric.buildActivity(JVMultiPlayActivity.class, fromHomeMenu(0)).setup().get();
        // The role is given after the screen opens but before the device list is requested with
        // btn_add_channel.
        OldRoutes.giveRole(CloudServer.state(), acme, "CAM0001", CloudServer.state().account("13800000001"), "01111");
        live.findViewById(R.id.btn_add_channel).performClick();
        waitUntil("camera listed", () -> lists(live, "Gate camera"));
        live.findViewById(R.id.search).performClick();
        DeviceSearchActivity search = Robolectric.buildActivity(DeviceSearchActivity.class, nextStarted("search")).setup().get();
        search.<android.widget.EditText>findViewById(R.id.name).setText("gate");
        search.findViewById(R.id.search).performClick();
        com.huawei.holosens.ui.devices.list.DeviceJobsTest.itemShowing(search.findViewById(R.id.search_list), "Gate camera")
                .findViewById(R.id.cb_device).performClick();
        // A disabled adddevices button shows that checking the camera did not let it be taken.
        assertTrue("picked without live rights", !search.findViewById(R.id.adddevices).isEnabled());
        // The refusal appears as a toast with str_play_permission, and waitUntil polls because it
        // may come after the click returns.
        waitUntil("refused", () -> search.getString(R.string.str_play_permission).equals(ShadowToast.getTextOfLatestToast()));
    }
}
