package com.huawei.holosens.ui.home.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.EnterpriseSession;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.HashSet;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.EnterpriseDevices;

/** Adding channels to live view: picked from the organization's devices. */
public class PickChannelTest extends EnterpriseSession {

    @Test
    public void channelsPickedInTheOrganizationTreeAreHandedToLiveView() {
        CloudState.Enterprise acme = loggedIn();
        EnterpriseDevices devices = CloudServer.devices();
        String root = devices.rootOrg(acme).id;
        devices.addDevice(acme, root, "CAMA00001", "Front door", "IPC", true, 1);
        devices.addDevice(acme, root, "CAMB00002", "Back yard", "IPC", true, 1);
        devices.addDevice(acme, root, "CAMC00003", "Garage", "IPC", true, 1);
        // As live view of the front door opens it.
        Intent intent = new Intent(App.getContext(), PickChannelActivity.class);
        intent.putExtra("BASE_DEVICE_CHANNEL_ID", "CAMA00001/0");
        PickChannelActivity pick = Robolectric.buildActivity(PickChannelActivity.class, intent).setup().get();
        View tree = pick.findViewById(R.id.rv_device_tree);
        View[] backYard = new View[1];
        waitUntil("devices listed", () -> (backYard[0] = rowOf(tree, "Back yard")) != null);
        backYard[0].findViewById(R.id.cb).performClick();
        TextView finish = pick.findViewById(R.id.tv_finish);
        assertEquals(String.format(pick.getString(R.string.complete_count), 2), finish.getText().toString());

        finish.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        String ids = shadowOf(pick).getResultIntent().getStringExtra("CHECKED_CHANNEL_IDS");
        assertTrue(ids, new HashSet<>(Arrays.asList(ids.split(","))).containsAll(
                Arrays.asList("CAMA00001/0", "CAMB00002/0")));
        assertTrue(ids, !ids.contains("CAMC00003"));
    }

    private static View rowOf(View list, String name) {
        if (!(list instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (visibleTexts(group.getChildAt(i)).contains(name)) {
                return group.getChildAt(i);
            }
        }
        return null;
    }
}
