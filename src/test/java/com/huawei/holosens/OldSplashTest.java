/*
 * Checks where the older SplashActivity sends the user. Each test builds the splash under
 * Robolectric and reads the intent it started through nextStarted. splash() does the common setup:
 * it accepts consent through agreed() and grants storage permission before building. One test
 * skips agreed() and taps the dialog's confirm button instead. Another launches with
 * FLAG_ACTIVITY_BROUGHT_TO_FRONT and checks that nothing further is started.
 */
package com.huawei.holosens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.login.LoginActivity;
import com.huawei.holosens.login.OldLoginTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.cloud.CloudServer;

/** The older splash: to the older login without a stored tiken, else the tiken renewed and the older main screen. */
public class OldSplashTest extends AppTestCase {

    /**
     * agreed() runs before the activity is built, unlike the first test, which answers the
     * splash's dialog itself.
     */
    private static Intent splash() {
        agreed();
        // The user grants the storage access the splash asks for.
        org.robolectric.Shadows.shadowOf(App.getInstance()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(SplashActivity.class, new Intent(App.getContext(), SplashActivity.class)).setup();
        return nextStarted("screen after the splash");
    }

    @Test
    public void firstStartAsksAboutPermissionsThenOpensTheOlderLogin() {
        org.robolectric.Shadows.shadowOf(App.getInstance()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(SplashActivity.class, new Intent(App.getContext(), SplashActivity.class)).setup();
        // With no agreed() call a dialog is shown, and clicking its sure_btn is what lets the
        // splash move on to the login.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted("screen after the splash").getComponent().getClassName());
    }

    @Test
    public void withoutTikenOpensTheOlderLogin() {
        assertEquals(LoginActivity.class.getName(), splash().getComponent().getClassName());
    }

    @Test
    public void storedTikenIsRenewedAndOpensTheOlderMainScreen() {
        CloudServer.addAccount("13800000001", "Passw0rd!", "Acme");
        OldLoginTest.login(this, "13800000001", "Passw0rd!");
        // The token left by the login is kept so that the renewal can be seen as a change in the
        // stored value.
        String token = MySharedPreference.getString("token");
        Intent next = splash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNotEquals(token, MySharedPreference.getString("token"));
    }

    @Test
    public void launchBroughtToFrontOnlyClosesTheSplash() {
        agreed();
        Intent launch = new Intent(App.getContext(), SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // Ten seconds of main-looper time let any delayed start run, and a null next started
        // activity shows that none was started.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertNull(org.robolectric.Shadows.shadowOf(App.getInstance()).getNextStartedActivity());
    }
}
