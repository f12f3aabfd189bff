package com.huawei.holosens.ui.devices.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.App;
import com.huawei.holosens.ui.devices.EnterpriseSession;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.EnterpriseDevices;

/** The device organization tree of an enterprise, opened at an organization deep in it. */
public class OrganizationTreeTest extends EnterpriseSession {

    private static List<String> names(List<DevOrgBean> orgs) {
        List<String> names = new ArrayList<>();
        for (DevOrgBean o : orgs) {
            names.add(o.getDeviceOrgName());
        }
        return names;
    }

    @Test
    public void aManagerSeesTheWholePathFromTheTopOrganization() {
        CloudState.Enterprise acme = loggedIn();
        EnterpriseDevices devices = CloudServer.devices();
        EnterpriseDevices.Org floor = devices.addOrg(acme, devices.rootOrg(acme).id, "Floor 1");
        EnterpriseDevices.Org room = devices.addOrg(acme, floor.id, "Room A");
        // As OrganizationFragment opens the tree for the organization the user tapped.
        Intent intent = new Intent(App.getContext(), OrganizationTreeActivity.class);
        intent.putExtra("dev_org_bean", new DevOrgBean(room.id));
        intent.putExtra("root_dev_org_name", "Acme");
        intent.putExtra("dev_org_tree_display_mode", 0);
        OrganizationTreeActivity tree = Robolectric.buildActivity(OrganizationTreeActivity.class, intent).setup().get();
        OrganizationTreeViewModel model = new ViewModelProvider(tree).get(OrganizationTreeViewModel.class);
        waitUntil("whole path", () -> model.getHeadList().getValue() != null && model.getHeadList().getValue().size() == 3);
        assertEquals(List.of("Acme", "Floor 1", "Room A"), names(model.getHeadList().getValue()));
        assertEquals(room.id, model.getHeadList().getValue().get(2).getDeviceOrgId());
    }

    @Test
    public void withoutAnOrganizationTheTreeCloses() {
        loggedIn();
        Intent intent = new Intent(App.getContext(), OrganizationTreeActivity.class);
        intent.putExtra("dev_org_tree_display_mode", 0);
        OrganizationTreeActivity tree = Robolectric.buildActivity(OrganizationTreeActivity.class, intent).create().get();
        assertTrue(tree.isFinishing());
    }
}
