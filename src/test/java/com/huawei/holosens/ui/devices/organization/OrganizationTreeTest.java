package com.huawei.holosens.ui.devices.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.common.EditContentActivity;
import com.huawei.holosens.ui.devices.EnterpriseSession;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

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
    public void aChildOrganizationIsAddedEnteredAndChosen() {
        CloudState.Enterprise acme = loggedIn();
        EnterpriseDevices devices = CloudServer.devices();
        EnterpriseDevices.Org root = devices.rootOrg(acme);
        // As ManualAddDeviceActivity opens the tree to choose the group of a new device.
        Intent intent = new Intent(App.getContext(), OrganizationTreeActivity.class);
        intent.putExtra("dev_org_tree_display_mode", 1);
        intent.putExtra("dev_org_bean", new DevOrgBean(root.id));
        intent.putExtra("select_group", "select_group");
        ActivityController<OrganizationTreeActivity> controller =
                Robolectric.buildActivity(OrganizationTreeActivity.class, intent).setup();
        OrganizationTreeActivity tree = controller.get();
        OrganizationTreeViewModel model = new ViewModelProvider(tree).get(OrganizationTreeViewModel.class);
        View window = tree.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        waitUntil("top organization", () -> page(tree, 0) != null && model.getHeadList().getValue() != null
                && !model.getHeadList().getValue().isEmpty());

        page(tree, 0).getView().findViewById(R.id.btn_create_org).performClick();
        Intent name = nextStarted("name editor");
        assertEquals(EditContentActivity.class.getName(), name.getComponent().getClassName());
        // The editor covers the tree, which gets the name before it resumes.
        controller.pause().stop();
        Fragment top = page(tree, 0);
        shadowOf(tree).receiveResult(name, Activity.RESULT_OK, new Intent().putExtra("content_text", " Floor 2 "));
        OrganizationTreeViewModel own = new ViewModelProvider(top).get(OrganizationTreeViewModel.class);
        waitUntil("organization made", () -> own.getAddDeviceOrgResult().getValue() != null);
        controller.restart().resume();
        // The tree moves into the organization it made.
        waitUntil("moved into the new organization", () -> "Floor 2".equals(last(model).getDeviceOrgName()));
        String made = last(model).getDeviceOrgId();
        assertEquals(root.id, devices.org(made).parentId);

        window.layout(0, 0, 1080, 1920);
        waitUntil("its page", () -> page(tree, 1) != null);
        page(tree, 1).getView().findViewById(R.id.btn_confirm).performClick();
        assertTrue(tree.isFinishing());
        DevOrgBean chosen = (DevOrgBean) shadowOf(tree).getResultIntent().getSerializableExtra("dev_org_bean");
        assertEquals(made, chosen.getDeviceOrgId());
    }

    private static DevOrgBean last(OrganizationTreeViewModel model) {
        List<DevOrgBean> heads = model.getHeadList().getValue();
        return heads.get(heads.size() - 1);
    }

    private static Fragment page(OrganizationTreeActivity tree, int position) {
        for (Fragment f : tree.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrgTreeFragment && f.getView() != null && ("f" + position).equals(f.getTag())) {
                return f;
            }
        }
        return null;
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
