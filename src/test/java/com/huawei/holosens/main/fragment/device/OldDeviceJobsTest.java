package com.huawei.holosens.main.fragment.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TabHost;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holobase.bean.DevBean;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.MainActivity;
import com.huawei.holosens.OldMainTest;
import com.huawei.holosens.R;
import com.huawei.holosens.login.OldLoginTest;
import com.huawei.holosens.main.fragment.device.tree.DeviceTreeAdapter;

import org.junit.Test;

import java.util.Collections;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.OldRoutes;

/** The older device tab and the screens it opens on a device of the enterprise. */
@Config(shadows = {OldMainTest.RealTabHost.class, OldMainTest.RealTabSpec.class})
public class OldDeviceJobsTest extends AppTestCase {
    private CloudState.Enterprise acme;

    /** Logs in as the enterprise's manager, with one camera and one 2-channel NVR, and opens the device tab. */
    private DeviceFragment deviceTab() {
        CloudState s = CloudServer.state();
        acme = s.addEnterprise("Acme");
        s.join(CloudServer.addAccount("13800000001", "Passw0rd!"), acme, 1);
        OldRoutes.addDevice(s, acme, "0", "CAM0001", "Gate camera", "IPC", 1);
        OldRoutes.addDevice(s, acme, "0", "NVR0001", "Hall recorder", "NVR", 2);
        Intent intent = OldLoginTest.login(this, "13800000001", "Passw0rd!");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        main.<TabHost>findViewById(R.id.tabhost).getTabWidget().getChildTabViewAt(1).performClick();
        DeviceFragment[] tab = new DeviceFragment[1];
        waitUntil("device tab", () -> (tab[0] = (DeviceFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_content)) != null && tab[0].getView() != null);
        return tab[0];
    }

    private static DeviceTreeAdapter tree(DeviceFragment tab) {
        return (DeviceTreeAdapter) tab.getView().<RecyclerView>findViewById(R.id.rv_list).getAdapter();
    }

    private static int rowOf(DeviceTreeAdapter tree, String deviceName) {
        for (int i = 0; i < tree.getData().size(); i++) {
            if (tree.getData().get(i) instanceof DevBean && deviceName.equals(((DevBean) tree.getData().get(i)).getDevice_name())) {
                return i;
            }
        }
        return -1;
    }

    /** Waits for the tab's tree to list the device, and returns its row. */
    private static int listed(DeviceFragment tab, String deviceName) {
        waitUntil(deviceName + " listed", () -> rowOf(tree(tab), deviceName) >= 0);
        return rowOf(tree(tab), deviceName);
    }

    @Test
    public void theTreeListsTheEnterprisesDevicesUnderItsTopGroup() {
        DeviceFragment tab = deviceTab();
        listed(tab, "Hall recorder");
        assertTrue(rowOf(tree(tab), "Gate camera") >= 0);
    }

    @Test
    public void searchFindsADeviceByPartOfItsName() {
        DeviceFragment tab = deviceTab();
        listed(tab, "Gate camera");
        tab.getView().findViewById(R.id.search).performClick();
        DeviceSearchActivity search = Robolectric.buildActivity(DeviceSearchActivity.class,
                nextStarted("search")).setup().get();
        search.<android.widget.EditText>findViewById(R.id.name).setText("gate");
        search.findViewById(R.id.search).performClick();
        RecyclerView list = search.findViewById(R.id.search_list);
        waitUntil("found", () -> list.getAdapter().getItemCount() > 0);
        DeviceTreeAdapter found = (DeviceTreeAdapter) list.getAdapter();
        assertTrue(rowOf(found, "Gate camera") >= 0);
        assertEquals(-1, rowOf(found, "Hall recorder"));
    }

    @Test
    public void deletingADeviceRemovesItFromTheServer() {
        DeviceFragment tab = deviceTab();
        int row = listed(tab, "Gate camera");
        tree(tab).getListener().onItemDelete(row);
        ShadowDialog.getLatestDialog().findViewById(R.id.event_track_positive).performClick();
        waitUntil("device gone", () -> rowOf(tree(tab), "Gate camera") < 0);
        assertTrue(rowOf(tree(tab), "Hall recorder") >= 0);
        assertEquals(Collections.singleton("NVR0001"), OldRoutes.deviceIds(CloudServer.state(), acme));
    }
}
