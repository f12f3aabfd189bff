/*
 * Tests the organization picker that sets where an enterprise device goes. Each test logs in as an
 * enterprise (loggedIn comes from EnterpriseSession) and builds a tree of organizations in the
 * stub. It opens the picker on the top organization, as the add flow passes it, and walks into
 * child rows by tapping them. It then confirms and reads the DevOrgBean the picker returns under
 * "dev_org_bean". The picker's head adapter holds the breadcrumb path, and shownOrg reads its last
 * entry to tell which level is on screen.
 */
package com.huawei.holosens.ui.home.add;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.EnterpriseSession;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.EnterpriseDevices;

/** Choosing the organization a device goes to, from the enterprise's top organization down. */
public class SelectOrganizationTest extends EnterpriseSession {

    @Test
    public void pickedSubOrganizationIsReturned() {
        // The enterprise returned is the key for every org the stub creates below.
        CloudState.Enterprise acme = loggedIn();
        EnterpriseDevices devices = CloudServer.devices();
        EnterpriseDevices.Org root = devices.rootOrg(acme);
        EnterpriseDevices.Org warehouse = devices.addOrg(acme, root.id, "Warehouse");
        SelectOrganizationTreeActivity select = openAt(root);
        tapOrg(select, "Warehouse");
        // currentOrg is read directly from the activity, so this waits for the picker's own state,
        // not just the list, to reach Warehouse.
        waitUntil("went into it", () -> warehouse.id.equals(select.currentOrg.getDeviceOrgId()));
        select.findViewById(R.id.btn_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The result carries the whole bean; only its id is compared, since the tests build the
        // bean from the stub's ids.
        DevOrgBean chosen = (DevOrgBean) shadowOf(select).getResultIntent().getSerializableExtra("dev_org_bean");
        assertEquals(warehouse.id, chosen.getDeviceOrgId());
    }

    @Test
    public void backFromADeeperOrganizationConfirmsTheOneShown() {
        CloudState.Enterprise acme = loggedIn();
        EnterpriseDevices devices = CloudServer.devices();
        EnterpriseDevices.Org root = devices.rootOrg(acme);
        EnterpriseDevices.Org warehouse = devices.addOrg(acme, root.id, "Warehouse");
        // Shelf is created only to give Warehouse a child, so the test can go one level deeper and
        // come back.
        devices.addOrg(acme, warehouse.id, "Shelf");
        SelectOrganizationTreeActivity select = openAt(root);
        tapOrg(select, "Warehouse");
        waitUntil("in Warehouse", () -> "Warehouse".equals(shownOrg(select)));
        tapOrg(select, "Shelf");
        waitUntil("in Shelf", () -> "Shelf".equals(shownOrg(select)));
        // Back here climbs one level in the tree instead of leaving the picker, as the following
        // wait on "Warehouse" proves.
        select.onBackPressed();
        waitUntil("back in Warehouse", () -> "Warehouse".equals(shownOrg(select)));
        // Confirm returns the level shown after going back, Warehouse, not Shelf, the deepest one
        // visited.
        select.findViewById(R.id.btn_confirm).performClick();
        DevOrgBean chosen = (DevOrgBean) shadowOf(select).getResultIntent().getSerializableExtra("dev_org_bean");
        assertEquals(warehouse.id, chosen.getDeviceOrgId());
    }

    /** The picker as the add flow opens it, on the enterprise's top organization. */
    private static SelectOrganizationTreeActivity openAt(EnterpriseDevices.Org root) {
        // Only id and name are set, which is all the picker reads from the incoming bean in these
        // tests.
        DevOrgBean top = new DevOrgBean();
        top.setDeviceOrgId(root.id);
        top.setDeviceOrgName(root.name);
        Intent intent = new Intent(App.getContext(), SelectOrganizationTreeActivity.class);
        intent.putExtra("dev_org_bean", top);
        return Robolectric.buildActivity(SelectOrganizationTreeActivity.class, intent).setup().get();
    }

    private static String shownOrg(SelectOrganizationTreeActivity select) {
        // The breadcrumb path runs from the top organization to the current one, so its last entry
        // names the level on screen.
        List<DevOrgBean> path = select.headAdapter.getData();
        // Null on an empty path, so a wait on a name just keeps failing instead of throwing before
        // the adapter is filled.
        return path.isEmpty() ? null : path.get(path.size() - 1).getDeviceOrgName();
    }

    private void tapOrg(SelectOrganizationTreeActivity select, String name) {
        // A second tap on a row within a second counts as a double click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView orgs = select.findViewById(R.id.rv_assigned_device);
        // A one-slot array lets the lambda below hand the found row back, since a lambda cannot
        // assign a local variable.
        View[] row = new View[1];
        waitUntil(name + " listed", () -> {
            // Scans only the rows the RecyclerView has laid out; if several match, the last one
            // wins.
            for (int i = 0; i < orgs.getChildCount(); i++) {
                if (visibleTexts(orgs.getChildAt(i)).contains(name)) {
                    // The click goes to the row's inner item view, the one that takes the tap, not
                    // to the row root.
                    row[0] = orgs.getChildAt(i).findViewById(R.id.rv_dev_org_item);
                }
            }
            return row[0] != null;
        });
        row[0].performClick();
    }
}
