package com.huawei.holosens.ui.home;

import static com.huawei.holosens.ui.home.enterprise.EnterpriseDeviceTreeTest.enterpriseHome;
import static com.huawei.holosens.ui.home.enterprise.EnterpriseDeviceTreeTest.rowOf;
import static com.huawei.holosens.ui.home.enterprise.EnterpriseDeviceTreeTest.shown;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.EnterpriseSession;
import com.huawei.holosens.ui.home.enterprise.EnterpriseHomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.EnterpriseDevices;

/** The device organizations of the enterprise home: a new one, and devices moved into one. */
public class DeviceOrgJobsTest extends EnterpriseSession {

    @Test
    public void newOrganizationIsMadeUnderTheTopOne() {
        CloudState.Enterprise acme = loggedIn();
        EnterpriseDevices devices = CloudServer.devices();
        String top = devices.rootOrg(acme).id;
        // The enterprise home's add menu opens the screen this way.
        AddDeviceOrgActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), false);
        Intent next = nextStarted("add organization screen");
        AddDeviceOrgActivity screen = Robolectric.buildActivity(AddDeviceOrgActivity.class, next).setup().get();
        waitUntil("top organization shown", () -> visibleTexts(screen).contains("Acme"));

        screen.findViewById(R.id.tv_create_org).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((TextView) name.findViewById(R.id.share_by_password_view_name)).setText("East wing");
        name.findViewById(R.id.btn_share_by_password_positive).performClick();
        waitUntil("organization made", () -> devices.orgsOf(acme).size() == 2);
        EnterpriseDevices.Org made = devices.orgsOf(acme).values().toArray(new EnterpriseDevices.Org[0])[1];
        assertEquals("East wing", made.name);
        assertEquals(top, made.parentId);
    }

    @Test
    public void devicesPickedOnTheHomeMoveIntoTheChosenOrganization() {
        CloudState.Enterprise acme = loggedIn();
        EnterpriseDevices devices = CloudServer.devices();
        EnterpriseDevices.Org north = devices.addOrg(acme, devices.rootOrg(acme).id, "North site");
        EnterpriseDevices.Device lobby = devices.addDevice(acme, devices.rootOrg(acme).id, "dev2", "Lobby camera", "IPC", true, 1);

        EnterpriseHomeFragment home = enterpriseHome();
        RecyclerView tree = home.getView().findViewById(R.id.rv);
        waitUntil("home tree", () -> shown(tree).contains("Lobby camera"));
        tree.findViewById(R.id.btn_move_device).performClick();
        Intent pick = nextStarted("device picker");
        MoveSelectDeviceActivity picker = Robolectric.buildActivity(MoveSelectDeviceActivity.class, pick).setup().get();
        waitUntil("devices to pick", () -> visibleTexts(picker).contains("Lobby camera"));
        picker.findViewById(R.id.cb_select_all1).performClick();
        picker.findViewById(R.id.tv_next_step1).performClick();

        Intent target = nextStarted("organization picker");
        AddDeviceOrgActivity orgs = Robolectric.buildActivity(AddDeviceOrgActivity.class, target).setup().get();
        RecyclerView list = orgs.findViewById(R.id.rv_device_org);
        waitUntil("organizations to pick", () -> shown(list).contains("North site"));
        rowOf(list, "North site").performLongClick();
        waitUntil("device moved", () -> north.id.equals(lobby.orgId));
    }
}
