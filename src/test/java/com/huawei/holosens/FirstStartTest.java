/*
 * Checks the consent dialog that SplashActivity shows on a first start. Agreeing stores the
 * consent flag and moves on to MainActivity. Refusing finishes the launcher, leaves the
 * first-start flag unset and stores safe_setting as false. A consent already stored skips the
 * dialog.
 */
package com.huawei.holosens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.SplashActivity;
import com.huawei.holosens.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** First start: the launcher asks for consent and goes on only once the user agrees. */
public class FirstStartTest extends AppTestCase {

    private SplashActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling the main looper after setup lets the work the launcher posts run before the test
        // looks at its dialog or started screens.
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    @Test
    public void agreeingRecordsConsentAndOpensTheMainScreen() {
        launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertNotNull("consent dialog shown", consent);
        consent.findViewById(R.id.sure_btn).performClick();
        // The read defaults to true, so this passes only if the click stored the flag as false.
        assertFalse(LocalStore.INSTANCE.getBoolean("first_show_permission_dialog", true));
        Intent next = nextStarted("main screen");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refusingClosesTheLauncherWithoutConsent() {
        SplashActivity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertTrue(LocalStore.INSTANCE.getBoolean("first_show_permission_dialog", true));
        // With true as the default, this passes only if the refusal stored safe_setting as false.
        assertFalse(LocalStore.INSTANCE.getBoolean("safe_setting", true));
    }

    @Test
    public void laterStartsSkipTheDialog() {
        // agreed() writes the flag the dialog would have written, so no dialog is shown and the
        // main screen follows directly.
        agreed();
        launch();
        Intent next = nextStarted("main screen");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
