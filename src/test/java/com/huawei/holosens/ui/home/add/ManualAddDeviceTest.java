/*
 * Tests that a personal user can add a device by typing its serial and verification code. Each
 * test first logs in through the real login screen and, where the device should exist, creates it
 * in the stub cloud. It then reaches the manual-add screen from the scanner screen, fills in both
 * fields and taps the title bar's right button. The tests then check the shown fields, the next
 * screen, the toast and the stub's bound record. login() is public and static, so the other
 * add-flow tests reuse it to start from a logged-in personal account.
 */
package com.huawei.holosens.ui.home.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.add.capture.CaptureActivity;
import com.huawei.holosens.ui.home.add.deviceInfo.DeviceInfoActivity;
import com.huawei.holosens.ui.home.add.manual.ManualAddDeviceActivity;
import com.huawei.holosens.ui.login.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.OnboardRoutes;

/** Adding a device by typing its serial and verification code, as a personal user. */
public class ManualAddDeviceTest extends AppTestCase {
    /**
     * The account number login() registers and types. One fixed value means every test that calls
     * login() works as this same account.
     */
    static final String PHONE = "13800000002";

    /** Logs in through the login screen, as a user does. */
    public static CloudState.Account login() {
        // The stub cloud must hold the account before the login screen sends its request, or the
        // click at the end of login() has nothing to match.
        CloudState.Account account = CloudServer.addAccount(PHONE, "Passw0rd!");
        agreed();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(App.getContext(), LoginActivity.class)).setup().get();
        ((TextView) login.findViewById(R.id.login_input_account)).setText(PHONE);
        ((TextView) login.findViewById(R.id.login_input_password)).setText("Passw0rd!");
        login.findViewById(R.id.login_btn_login).performClick();
        // login() reads the next started screen only as a step here; it returns the stub's account
        // so callers can look up that user's groups and bindings.
        nextStarted("main screen");
        return account;
    }

    /**
     * Goes the way a user does, from the scanner screen's manual-add button to the manual-add
     * screen built from the intent that button started, rather than opening that screen directly.
     * Returns the screen so callers can check its views and its toasts.
     */
    private ManualAddDeviceActivity typeAndFinish(String serial, String code) {
        Robolectric.buildActivity(CaptureActivity.class, new Intent(App.getContext(), CaptureActivity.class))
                .setup().get().findViewById(R.id.camera_scan_manual_add).performClick();
        ManualAddDeviceActivity add = Robolectric.buildActivity(ManualAddDeviceActivity.class,
                nextStarted("manual add")).setup().get();
        ((TextView) add.findViewById(R.id.sn)).setText(serial);
        ((TextView) add.findViewById(R.id.verification_code)).setText(code);
        // The title bar's right button submits the serial and code together; any request or error
        // toast follows from this click.
        add.findViewById(R.id.event_track_fl_right).performClick();
        return add;
    }

    @Test
    public void serialAndCodeBindTheDeviceAndOpenItsInfo() {
        login();
        // Arguments are serial, verification code, device password, type and a count; the NVR
        // settings test passes 4 and then expects channels 1 to 4 listed.
        OnboardRoutes.manufacture(CloudServer.state(), "21A0CAM00001", "ABC123", "Admin1234", "IPC", 1);
        ManualAddDeviceActivity add = typeAndFinish("21A0CAM00001", "ABC123");
        // A personal user's device goes to no organization and takes no protocol: only the serial and code are shown.
        for (int id : new int[] {R.id.rl_manual_add_device_group_element, R.id.rl_manual_change_license_element,
                R.id.tv_manual_add_sn, R.id.tv_manual_add_username, R.id.tv_manual_add_password}) {
            // isShown() is false when the view or any parent is hidden, so a hidden enclosing row
            // also passes.
            assertFalse(add.findViewById(id).isShown());
        }
        Intent next = nextStarted("device info");
        assertEquals(DeviceInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("21A0CAM00001", next.getStringExtra("device_id"));
        // The stub's binding record, not just the next screen, shows that the cloud accepted the
        // add.
        assertNotNull(OnboardRoutes.bound("21A0CAM00001"));
    }

    @Test
    public void wrongCodeIsToldAndBindsNothing() {
        login();
        OnboardRoutes.manufacture(CloudServer.state(), "21A0CAM00001", "ABC123", "Admin1234", "IPC", 1);
        ManualAddDeviceActivity add = typeAndFinish("21A0CAM00001", "XYZ999");
        String wrongCode = add.getString(R.string.erro_21007);
        // The count covers every toast in the test, so a single earlier toast cannot satisfy it;
        // the assertion then compares only the latest toast with the wrong-code text.
        waitUntil("error toast", () -> ShadowToast.shownToastCount() > 1);
        assertEquals(wrongCode, ShadowToast.getTextOfLatestToast());
        assertNull(OnboardRoutes.bound("21A0CAM00001"));
    }

    @Test
    public void malformedSerialIsRefusedBeforeAnyRequest() {
        login();
        ManualAddDeviceActivity add = typeAndFinish("ABC", "ABC123");
        String error = add.getString(R.string.input_holo_sn_error);
        // Here the wait is for the exact text, because a local check may show this toast without
        // any earlier toast.
        waitUntil("error toast", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        // No next started activity on the add screen means it never moved on to device info or
        // device login.
        assertNull(org.robolectric.Shadows.shadowOf(add).getNextStartedActivity());
    }
}
