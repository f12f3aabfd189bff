/*
 * Follows an unregistered E-series camera from a scanned label to DeviceInitActivity, then on to
 * SelectWifiActivity, then into the reset guide and back to init. The camera is set up with
 * OnboardRoutes, and the label text supplies the serial, code, access-point SSID and password that
 * the later intents must carry. The same init screen is used for both exits, so starting the Wi-Fi
 * choice must not finish it.
 */
package com.huawei.holosens.ui.devices.ap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.add.ManualAddDeviceTest;
import com.huawei.holosens.ui.home.add.capture.ScanAddDeviceTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import stub.cloud.CloudServer;
import stub.cloud.OnboardRoutes;

/**
 * Device init and reset: the label of an E-series camera that has never been on the network leads
 * from the scanner to its initialization, which goes on to the Wi-Fi choice, or to the reset guide
 * and back.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceInitTest extends AppTestCase {

    @Test
    public void unregisteredESeriesLabelLeadsToInitThenWifiOrReset() throws Exception {
        ManualAddDeviceTest.login();
        // Clearing registered marks the camera as never having been on the network. This is what
        // sends the scan to initialization instead of binding.
        OnboardRoutes.manufacture(CloudServer.state(), "21A0E2000001", "CODE44", "Admin1234", "IPC-E", 1)
                .registered = false;
        // One label string holds the serial, the code, and the camera's own access point with its
        // password, separated by spaces.
        ScanAddDeviceTest.scan("21A0E2000001 CODE44 SSID:HW_E20_0001 PASSWD:ap123456");
        Intent init = nextStarted("device init");
        assertEquals(DeviceInitActivity.class.getName(), init.getComponent().getClassName());
        assertEquals("HW_E20_0001", init.getStringExtra("device_ssid"));
        assertEquals("ap123456", init.getStringExtra("device_ssid_password"));
        // Nothing may be bound while the camera is still uninitialized.
        assertNull(OnboardRoutes.bound("21A0E2000001"));

        DeviceInitActivity screen = Robolectric.buildActivity(DeviceInitActivity.class, init).setup().get();
        TextView confirm = screen.findViewById(R.id.btn_confirm);
        assertTrue(((TextView) screen.findViewById(R.id.tv_tip)).getText().toString().contains("21A0E2000001"));
        // The confirm button stays disabled until the checkbox is ticked.
        assertFalse(confirm.isEnabled());
        ((CheckBox) screen.findViewById(R.id.checkbox)).setChecked(true);
        confirm.performClick();
        Intent wifi = nextStarted("select wifi");
        assertEquals(SelectWifiActivity.class.getName(), wifi.getComponent().getClassName());
        // The code read from the label is passed along to the Wi-Fi choice.
        assertEquals("CODE44", wifi.getStringExtra("code"));

        // The same init screen is still open after starting the Wi-Fi choice, so its reset link
        // can be tried next.
        screen.findViewById(R.id.tv_reset_device).performClick();
        Intent reset = nextStarted("reset guide");
        assertEquals(DeviceResetActivity.class.getName(), reset.getComponent().getClassName());
        DeviceResetActivity guide = Robolectric.buildActivity(DeviceResetActivity.class, reset).setup().get();
        guide.findViewById(R.id.btn_next_step).performClick();
        Intent again = nextStarted("device init after reset");
        assertEquals(DeviceInitActivity.class.getName(), again.getComponent().getClassName());
        // The guide returns to init for the same serial.
        assertEquals("21A0E2000001", again.getStringExtra("device_id"));
        // The guide finishes itself so that going back does not land on it again.
        assertTrue(guide.isFinishing());
    }
}
