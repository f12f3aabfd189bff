/*
 * An enterprise user's manual add from the organization tree, with HoloSens picked as the
 * protocol. The license row starts the protocol screen, which is built separately. Its result is
 * handed back to the add screen by hand with receiveResult, because activities built this way do
 * not pass results to each other. Then the serial and code are typed and the right button is
 * tapped. The test checks that the device info screen starts for that serial and that the stub
 * binds the camera to the user's enterprise.
 */
package com.huawei.holosens.ui.home.add.manual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.EnterpriseSession;
import com.huawei.holosens.ui.devices.organization.OrganizationTreeTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.OnboardRoutes;

/** An enterprise user's manual add, switched from the GB/T 28181 protocol to HoloSens on the protocol screen. */
public class ManualAddProtocolTest extends EnterpriseSession {

    @Test
    public void holoSensChosenOnTheProtocolScreenBindsTheCamera() {
        CloudState.Enterprise acme = loggedIn();
        OnboardRoutes.manufacture(CloudServer.state(), "21A0CAM00005", "CODE55", "Admin1234", "IPC", 1);
        ManualAddDeviceActivity add = OrganizationTreeTest.enterpriseManualAdd();
        add.findViewById(R.id.rl_manual_change_license_element).performClick();
        // nextStarted returns the intent the add screen launched, which is also the request the
        // result must answer.
        Intent protocols = nextStarted("protocol screen");
        LicenseSelectActivity select = Robolectric.buildActivity(LicenseSelectActivity.class, protocols).setup().get();
        View holo = select.findViewById(R.id.holo_license);
        // Both rows need a height before their texts are read and the HoloSens row is tapped.
        waitUntil("two rows laid out", () -> holo.getHeight() > 0 && select.findViewById(R.id.guobiao_license).getHeight() > 0);
        assertTrue(visibleTexts(select).containsAll(List.of("GB/T 28181", "HoloSens")));
        holo.performClick();
        // Delivers the protocol screen's result to the add screen, whose license label then reads
        // HoloSens.
        shadowOf(add).receiveResult(protocols, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("HoloSens", ((TextView) add.findViewById(R.id.tv_manual_add_license)).getText().toString());
        ((TextView) add.findViewById(R.id.sn)).setText("21A0CAM00005");
        ((TextView) add.findViewById(R.id.verification_code)).setText("CODE55");
        add.findViewById(R.id.event_track_fl_right).performClick();
        assertEquals("21A0CAM00005", nextStarted("device info").getStringExtra("device_id"));
        // The binding must carry the logged-in enterprise's id.
        assertEquals(acme.enterpriseId, OnboardRoutes.bound("21A0CAM00005").enterpriseId);
    }
}
