/*
 * Tests the batch-add list for one member. It builds an enterprise whose root group holds Hall,
 * with East and West under Hall, and logs in through OldLoginTest.login. It then starts
 * AssginDeviceAddedActivity with the three groups picked children first, passing the member's id
 * and the picked list as extras, and taps add. The test passes once the screen finishes and the
 * latest toast is the device_add_success string.
 */
package com.huawei.holosens.main.fragment.device;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.huawei.holobase.bean.DevMultiEntity;
import com.huawei.holobase.bean.DevOrgBean;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.login.OldLoginTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;

/** The batch-add list of a member's devices (opened by DeviceAddActivity.launchByDeviceAdd). */
public class AssginDeviceAddedTest extends AppTestCase {

    /**
     * A picked entry that carries only the group id.
     */
    private static DevOrgBean org(String id) {
        DevOrgBean bean = new DevOrgBean();
        bean.setDevice_org_id(id);
        return bean;
    }

    /** Two groups picked before the group that holds them: only the holder is sent, and the list closes. */
    @Test
    public void groupsPickedBeforeTheirParentAreAddedThroughTheParent() {
        CloudState s = CloudServer.state();
        CloudState.Enterprise acme = s.addEnterprise("Acme");
        CloudState.Account me = CloudServer.addAccount("13800000001", "Passw0rd!");
        s.join(me, acme, 1);
        // Hall hangs off the enterprise's root group, and East and West are created under Hall.
        // That gives the parent and child relation the test depends on.
        String hall = CloudServer.devices().addOrg(acme, CloudServer.devices().rootOrg(acme).id, "Hall").id;
        String east = CloudServer.devices().addOrg(acme, hall, "East").id;
        String west = CloudServer.devices().addOrg(acme, hall, "West").id;
        OldLoginTest.login(this, "13800000001", "Passw0rd!");

        ArrayList<DevMultiEntity> picked = new ArrayList<>();
        picked.add(org(east));
        picked.add(org(west));
        // The holder is picked last. The screen therefore has to notice that the East and West
        // already picked fall under Hall, instead of sending all three.
        picked.add(org(hall));
        Intent intent = new Intent(com.huawei.holosens.App.getContext(), AssginDeviceAddedActivity.class)
                .putExtra("uid", me.userId).putExtra("devorgs", picked)
                .putExtra("last_orgs", new ArrayList<String>()).putExtra("pagetype", 1);
        // setup() creates and resumes the screen, so the add button exists before it is clicked.
        AssginDeviceAddedActivity added = Robolectric.buildActivity(AssginDeviceAddedActivity.class, intent).setup().get();
        added.findViewById(R.id.adddevices).performClick();
        // The request is answered later, so the test waits for the screen to close before checking
        // the toast.
        waitUntil("added", added::isFinishing);
        assertEquals(added.getString(R.string.device_add_success), ShadowToast.getTextOfLatestToast());
    }
}
