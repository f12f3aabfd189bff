/*
 * Tests the parameter screen's edit of a GB28181 device's platform user name and password, against
 * the cloud stub's old routes. screen() opens the screen for device gb-1, fills both fields and
 * taps the top bar's right control to submit. A valid pair closes the screen and is stored in the
 * stub. A user name with a space, or a short password, is refused with a toast and nothing is
 * stored.
 */
package com.huawei.holosens.ui.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.huawei.holosens.App;
import com.huawei.holosens.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.OldRoutes;

/** The platform account of an enterprise's GB28181 camera, edited on the parameter screen. */
public class ParameterEditTest extends EnterpriseSession {

    /** The screen as DeviceBasicInfoActivity opens it for an offline GB28181 device. */
    private static ParameterEditActivity screen(String user, String password) {
        // The device id must match the gb-1 device that each test adds to the stub.
        Intent intent = new Intent(App.getContext(), ParameterEditActivity.class);
        intent.putExtra("device_id", "gb-1");
        intent.putExtra("device_name", "Gate");
        ParameterEditActivity edit = Robolectric.buildActivity(ParameterEditActivity.class, intent).setup().get();
        ((TextView) edit.findViewById(R.id.et_username)).setText(user);
        ((TextView) edit.findViewById(R.id.et_pwd)).setText(password);
        // The right control of the top bar submits the entered values.
        edit.findViewById(R.id.event_track_fl_right).performClick();
        return edit;
    }

    @Test
    public void theNewAccountIsSavedOnTheDevice() {
        CloudState.Enterprise acme = loggedIn();
        // Registers gb-1 for the enterprise in the stub, so the save has a device to write to.
        OldRoutes.addDevice(CloudServer.state(), acme, "0", "gb-1", "Gate", "IPC", 1);
        ParameterEditActivity edit = screen("gate_cam", "Secret#2024");
        // The screen finishes once the save succeeds; the toast is then awaited separately.
        waitUntil("saved", edit::isFinishing);
        String done = edit.getString(R.string.opration_success);
        waitUntil("success told", () -> done.equals(ShadowToast.getTextOfLatestToast()));
        // The stub now holds the new user name for gb-1.
        assertEquals("gate_cam", OldRoutes.usernameOf(CloudServer.state(), acme, "gb-1"));
    }

    @Test
    public void aBadUserNameOrAShortPasswordIsRefusedOnTheScreen() {
        CloudState.Enterprise acme = loggedIn();
        OldRoutes.addDevice(CloudServer.state(), acme, "0", "gb-1", "Gate", "IPC", 1);
        // The space in the user name breaks the user name format and the screen stays open.
        ParameterEditActivity badName = screen("gate cam", "Secret#2024");
        String nameRule = badName.getString(R.string.gb_username_format_tip);
        waitUntil("name refused", () -> nameRule.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(badName.isFinishing());
        // A later tap, not a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A five-character password is refused with the password rule.
        ParameterEditActivity shortPassword = screen("gate_cam", "Sec#1");
        String passwordRule = shortPassword.getString(R.string.password_rule);
        waitUntil("password refused", () -> passwordRule.equals(ShadowToast.getTextOfLatestToast()));
        // Neither attempt reached the stub, so gb-1 still has no stored user name.
        assertNull(OldRoutes.usernameOf(CloudServer.state(), acme, "gb-1"));
    }
}
