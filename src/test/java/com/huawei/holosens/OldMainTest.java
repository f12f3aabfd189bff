/*
 * Drives the older main screen under Robolectric. An account is added to CloudServer, and the
 * intent that the older login produces builds MainActivity. The test waits until the fragment in
 * R.id.fragment_content is a HomeFragment, then taps the second tab and waits for a
 * DeviceFragment. The two shadow classes nested here are listed in @Config, so Robolectric uses
 * them for TabHost and TabSpec. OldLiveListsTest and OldPlaybackListTest reuse them through their
 * own @Config.
 */
package com.huawei.holosens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.huawei.holosens.login.OldLoginTest;
import com.huawei.holosens.main.fragment.device.DeviceFragment;
import com.huawei.holosens.main.fragment.home.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;

import stub.cloud.CloudServer;

/** The older main screen as the older login opens it: home first, the device tab on a tap. */
@Config(shadows = {OldMainTest.RealTabHost.class, OldMainTest.RealTabSpec.class})
public class OldMainTest extends AppTestCase {

    /** Robolectric's TabHost keeps its tab indicators outside the TabWidget; the screen needs the real one. */
    @Implements(android.widget.TabHost.class)
    public static class RealTabHost extends org.robolectric.shadows.ShadowViewGroup {
    }

    // It declares no @Implementation methods, so no TabSpec method is replaced by shadow code.
    @Implements(android.widget.TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Test
    public void opensOnHomeAndSwitchesToTheDeviceTab() {
        CloudServer.addAccount("13800000001", "Passw0rd!", "Acme");
        Intent intent = OldLoginTest.login(this, "13800000001", "Passw0rd!");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitUntil("home shown", () -> current(main) instanceof HomeFragment);
        // Index 1 is the second tab indicator, and the test relies on it being the device tab.
        main.<android.widget.TabHost>findViewById(R.id.tabhost).getTabWidget().getChildTabViewAt(1).performClick();
        waitUntil("device tab shown", () -> current(main) instanceof DeviceFragment);
        assertTrue(current(main).isVisible());
    }

    // Returns whatever fragment sits in the content container at the moment of the call, or null
    // when none is attached, so each waitUntil poll looks it up afresh.
    private static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    }
}
