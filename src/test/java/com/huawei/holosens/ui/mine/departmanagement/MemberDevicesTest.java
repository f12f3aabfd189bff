/*
 * Checks that device organizations can be given to a member from the member's detail, on top of
 * the logged-in enterprise that EnterpriseSession provides. openSelection() adds two child
 * organizations under the root, one of them with a device, and adds a member with role 2. It opens
 * the member's detail directly by user_id, taps the add-device entry, builds the selection
 * activity from the started intent and expands the top node. The controller and select fields
 * carry the two activities from openSelection() into the tests, which check that a choice is saved
 * and that checking a parent checks its children.
 */
package com.huawei.holosens.ui.mine.departmanagement;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.EnterpriseSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.EnterpriseDevices;

/** The enterprise's device organizations given to a member from the member's detail. */
public class MemberDevicesTest extends EnterpriseSession {

    /**
     * Lays the tree out at a fixed size so its rows attach, then returns the first attached row
     * whose tv_node_name text equals name. Rows without that view are skipped, and it returns null
     * when nothing matches.
     */
    private static View node(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView text = child.findViewById(R.id.tv_node_name);
            if (text != null && name.equals(text.getText().toString())) {
                return child;
            }
        }
        return null;
    }

    /**
     * Kept as a controller rather than an activity, so that a test can pause and resume the detail
     * after the selection closes.
     */
    private ActivityController<OrgUserDetailActivity> controller;
    private DepMemSelectDeviceActivity select;

    /** Acme with Lobby (one camera) and Hall; Bob's detail opens its device selection, Acme open. */
    private RecyclerView openSelection() {
        // loggedIn returns the enterprise; the id of its root organization is the parent of both
        // new organizations.
        CloudState.Enterprise acme = loggedIn();
        EnterpriseDevices devices = CloudServer.devices();
        EnterpriseDevices.Org lobby = devices.addOrg(acme, devices.rootOrg(acme).id, "Lobby");
        devices.addDevice(acme, lobby.id, "D1", "Gate", "IPC", true, 1);
        // A second organization, so that Lobby alone is not the whole of Acme.
        devices.addOrg(acme, devices.rootOrg(acme).id, "Hall");
        CloudState.Account bob = CloudServer.addAccount("13900000012", "");
        bob.nickname = "Bob";
        bob.enterpriseRoles.put(acme.enterpriseId, 2);

        // The detail is opened without the member tree, with only the user_id extra to name the
        // member.
        controller = Robolectric.buildActivity(OrgUserDetailActivity.class,
                new Intent(App.getContext(), OrgUserDetailActivity.class).putExtra("user_id", bob.userId)).setup();
        OrgUserDetailActivity detail = controller.get();
        TextView name = detail.findViewById(R.id.tv_member_name);
        waitUntil("detail shown", () -> "Bob".equals(name.getText().toString()));
        detail.findViewById(R.id.tv_add_device).performClick();
        select = Robolectric.buildActivity(DepMemSelectDeviceActivity.class,
                nextStarted("device selection")).setup().get();
        RecyclerView tree = select.findViewById(R.id.rv_device_tree);
        // At first only the top node is listed. Tapping it expands it, and the test waits for both
        // children before it returns.
        waitUntil("top organization listed", () -> node(tree, "Acme") != null);
        node(tree, "Acme").performClick();
        waitUntil("Lobby and Hall listed", () -> node(tree, "Lobby") != null && node(tree, "Hall") != null);
        return tree;
    }

    @Test
    public void deviceOrganizationIsAssignedToAMember() {
        RecyclerView tree = openSelection();
        node(tree, "Lobby").findViewById(R.id.cb_node).performClick();
        select.findViewById(R.id.tv_finish).performClick();
        // The selection screen finishing is the sign that the choice was sent and saved.
        waitUntil("selection saved", select::isFinishing);

        // Pausing and resuming puts the detail through onResume, after which the assigned list
        // must show the new organization.
        controller.pause().resume();
        RecyclerView assigned = controller.get().findViewById(R.id.rv_assigned_device);
        waitUntil("Lobby assigned", () -> node(assigned, "Lobby") != null);
    }

    @Test
    public void checkingAnOrganizationChecksEveryOrganizationInIt() {
        RecyclerView tree = openSelection();
        // The checks below read the boxes with no wait, so checking the parent must update its
        // children at once.
        node(tree, "Acme").findViewById(R.id.cb_node).performClick();
        assertTrue("Acme checked", ((CheckBox) node(tree, "Acme").findViewById(R.id.cb_node)).isChecked());
        assertTrue("Lobby checked", ((CheckBox) node(tree, "Lobby").findViewById(R.id.cb_node)).isChecked());
        assertTrue("Hall checked", ((CheckBox) node(tree, "Hall").findViewById(R.id.cb_node)).isChecked());
    }
}
