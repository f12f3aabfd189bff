/*
 * Tests the device-login screen, where a device's own password completes the bind. Each test logs
 * in as the shared personal account, creates a four-count NVR in the stub, and opens the screen
 * with the extras the manual add passes. The tests then submit passwords and watch the error tip,
 * the reset and lock dialogs, and the loading indicator. Between taps the main looper is run
 * forward 1.5 seconds, past the button's one-second guard against repeat taps, which also lets any
 * loading close. OnboardRoutes.DEVICE_PASSWORD_ATTEMPTS sets how many tries the tip counts down
 * from.
 */
package com.huawei.holosens.ui.home.add.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.huawei.holosens.App;
import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.add.ManualAddDeviceTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import stub.cloud.CloudServer;
import stub.cloud.OnboardRoutes;

/** Device login: the device's own password binds it; a wrong one tells the attempts left. */
public class DeviceLoginTest extends AppTestCase {

    @Test
    public void wrongPasswordTellsAttemptsLeftThenTheRightOneBinds() {
        ManualAddDeviceTest.login();
        // The password here, Admin1234, is the one the screen must be given for the bind to
        // succeed.
        OnboardRoutes.manufacture(CloudServer.state(), "21A0NVR00009", "QWE789", "Admin1234", "NVR", 4);
        DeviceLoginActivity login = open();
        TextView password = login.findViewById(R.id.et_input_device_password);
        TextView tip = login.findViewById(R.id.tv_password_error_tip);

        password.setText("Wrong0000");
        login.findViewById(R.id.btn_device_login).performClick();
        waitUntil("password tip", () -> tip.getVisibility() == View.VISIBLE);
        // The tip is formatted with one fewer than the allowed attempts, as after one wrong try.
        assertEquals(login.getString(R.string.password_error_tip, OnboardRoutes.DEVICE_PASSWORD_ATTEMPTS - 1),
                tip.getText().toString());
        // A wrong password must leave the device unbound in the stub.
        assertNull(OnboardRoutes.bound("21A0NVR00009"));

        // The login button ignores a second tap within a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Checked only after the looper runs forward, so a loading that closes later in that time
        // still passes.
        assertFalse("loading left over the wrong-password tip", login.isLoadingShowing());
        password.setText("Admin1234");
        login.findViewById(R.id.btn_device_login).performClick();
        waitUntil("bound", () -> OnboardRoutes.bound("21A0NVR00009") != null);
        // The next screen depends on the device, so the test only checks that one was started.
        assertNotNull(nextStarted("device info or settings").getComponent());
    }

    /** A device whose password was reset on it: the notice shows, and the loading closes. */
    @Test
    public void aPasswordResetOnTheDeviceShowsItsNoticeAndClosesTheLoading() {
        ManualAddDeviceTest.login();
        // manufacture returns the stub device, so its reset flag can be set before the screen
        // sends any request.
        OnboardRoutes.manufacture(CloudServer.state(), "21A0NVR00009", "QWE789", "Admin1234", "NVR", 4).passwordReset = true;
        DeviceLoginActivity login = open();
        ((TextView) login.findViewById(R.id.et_input_device_password)).setText("Admin1234");
        login.findViewById(R.id.btn_device_login).performClick();
        // The correct password is sent, so the dialog comes from the reset flag, not from a wrong
        // password.
        waitUntil("reset notice", () -> login.resetPasswordDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse("loading left over the reset notice", login.isLoadingShowing());
    }

    /** The last wrong password locks the device: the lock notice shows for its five minutes, and the loading closes. */
    @Test
    public void theLastWrongPasswordShowsTheLockNotice() {
        ManualAddDeviceTest.login();
        OnboardRoutes.manufacture(CloudServer.state(), "21A0NVR00009", "QWE789", "Admin1234", "NVR", 4);
        DeviceLoginActivity login = open();
        TextView tip = login.findViewById(R.id.tv_password_error_tip);
        ((TextView) login.findViewById(R.id.et_input_device_password)).setText("Wrong0000");
        // Each pass is one wrong try and expects the tip to count down to 1; with, say, 3 attempts
        // the tips read 2 and then 1, and the click after the loop is the third, locking try. The
        // field keeps the wrong text between clicks.
        for (int left = OnboardRoutes.DEVICE_PASSWORD_ATTEMPTS - 1; left > 0; left--) {
            String told = login.getString(R.string.password_error_tip, left);
            login.findViewById(R.id.btn_device_login).performClick();
            // Waiting on the exact text, not on visibility, tells each countdown step apart, since
            // the tip stays visible after the first.
            waitUntil("attempts left " + left, () -> told.equals(tip.getText().toString()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        }
        login.findViewById(R.id.btn_device_login).performClick();
        // lockDialog stays null until the lock happens, so it is checked for null before
        // isShowing().
        waitUntil("lock notice", () -> login.lockDialog != null && login.lockDialog.isShowing());
        // The lock text is formatted with 5, the minutes the lock lasts.
        assertEquals(login.getString(R.string.lock_tip, 5),
                ((TextView) login.lockDialog.findViewById(R.id.tv_lock_prompt)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse("loading left over the lock notice", login.isLoadingShowing());
    }

    /** The device login screen for 21A0NVR00009, as the manual add opens it. */
    private static DeviceLoginActivity open() {
        // Serial and code must match the ones the tests manufacture; add_mode takes the manual-add
        // label string, as from the manual flow.
        Intent intent = new Intent(App.getContext(), DeviceLoginActivity.class);
        intent.putExtra("device_id", "21A0NVR00009");
        intent.putExtra("device_verify_code", "QWE789");
        intent.putExtra("add_mode", App.getContext().getString(R.string.scan_camera_add_manual));
        return Robolectric.buildActivity(DeviceLoginActivity.class, intent).setup().get();
    }
}
