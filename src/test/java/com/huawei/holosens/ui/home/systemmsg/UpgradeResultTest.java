package com.huawei.holosens.ui.home.systemmsg;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.ui.devices.EnterpriseSession;
import com.huawei.holosens.ui.home.HomeJobsTest;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.EnterpriseDevices;
import stub.cloud.OnboardRoutes;

/** A system message of a failed device upgrade, opened as the message list opens it: its detail and its retry. */
public class UpgradeResultTest extends EnterpriseSession {

    @Test
    public void failedUpgradeMessageShowsTheFailureWithRetry() {
        CloudState.Enterprise acme = loggedIn();
        EnterpriseDevices devices = CloudServer.devices();
        devices.addDevice(acme, devices.rootOrg(acme).id, "dev1", "Gate camera", "IPC", true, 1);
        Message msg = new Message();
        msg.setDeviceId("dev1");
        msg.setDeviceName("Gate camera");
        msg.setEventType("upgrade_failed");
        Intent intent = new Intent(App.getContext(), UpgradeResultActivity.class);
        intent.putExtra("message", msg);
        UpgradeResultActivity screen = Robolectric.buildActivity(UpgradeResultActivity.class, intent).setup().get();

        assertEquals(screen.getString(R.string.upgrade_failure),
                ((TextView) screen.findViewById(R.id.upgrade_result_text)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.upgrade_result_retry_btn).getVisibility());
        assertEquals("dev1", ((TextView) screen.findViewById(R.id.upgrade_result_sn_txt)).getText().toString());
    }

    @Test
    public void failedUpgradeShowsItsPackagesAndIsRetriedOnTheDevice() {
        CloudState.Account me = HomeJobsTest.loggedIn();
        OnboardRoutes.Made gate = OnboardRoutes.manufacture(CloudServer.state(), "dev1", "ABC123", "Dev!pass1", "IPC", 1);
        OnboardRoutes.bindPersonal(CloudServer.state(), me, gate);
        gate.upgradeStatus = JsonParser.parseString("{overall_upgrade_status:failure,status_list:["
                + "{file_type:0,file_name:'main.bin',status:success},{file_type:1,file_name:'alg.bin',status:failure}]}")
                .getAsJsonObject();
        Message msg = new Message();
        msg.setDeviceId("dev1");
        msg.setDeviceName("Gate camera");
        msg.setDeviceType("IPC");
        msg.setChannelId(-1);
        msg.setMessageId("m1");
        msg.setEventType("upgrade_failed");
        Intent intent = new Intent(App.getContext(), UpgradeResultActivity.class);
        intent.putExtra("message", msg);
        UpgradeResultActivity screen = Robolectric.buildActivity(UpgradeResultActivity.class, intent).setup().get();
        TextView version = screen.findViewById(R.id.upgrade_result_version_text);
        waitUntil("device detail", () -> "1.0.0".equals(version.getText().toString()));
        // The package detail opens only once the upgrade status has come back too.
        waitUntil("upgrade status", () -> {
            try {
                java.lang.reflect.Field status = UpgradeResultActivity.class.getDeclaredField("upgradeStatus");
                status.setAccessible(true);
                return status.get(screen) != null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });

        screen.findViewById(R.id.upgrade_result_version_layout).performClick();
        Intent detail = nextStarted("upgrade detail");
        UpgradeDetailActivity packages = Robolectric.buildActivity(UpgradeDetailActivity.class, detail).setup().get();
        assertEquals(2, ((RecyclerView) packages.findViewById(R.id.upgrade_patch_recyler)).getAdapter().getItemCount());

        screen.findViewById(R.id.upgrade_result_retry_btn).performClick();
        waitUntil("retry sent", () -> gate.upgrades.size() == 1);
        JsonObject sent = gate.upgrades.get(0);
        assertEquals("dev_update_restart", sent.get("method").getAsString());
        assertEquals("dev1", sent.getAsJsonObject("param").get("device_id").getAsString());
        assertEquals(false, screen.findViewById(R.id.upgrade_result_retry_btn).isEnabled());
    }
}
