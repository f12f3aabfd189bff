/*
 * Tests the OSD row of ChannelAdvancedSettingActivity for the NVR's channel 1, reached through
 * ChannelJobsTest's detail helpers. The settings helper builds the screen and waits for its latest
 * dialog to close, which marks the overlay state as answered. switchOf reads which switch image
 * the OSD icon was made from. One test turns the overlay off and reopens the settings from the
 * same detail to read the new state back. The other removes the channel from the device first and
 * expects no overlay change.
 */
package com.huawei.holosens.ui.devices.channel;

import static com.huawei.holosens.ui.devices.list.DeviceJobsTest.NVR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.cloud.OnboardRoutes;

/** The overlay (OSD) row of a channel's advanced settings, opened from the channel's detail. */
public class OsdSettingTest extends AppTestCase {

    /**
     * Opens the advanced settings through the detail's row, so the detail's channel info is
     * already in before the screen is built.
     */
    private static ChannelAdvancedSettingActivity settings(ChannelDetailActivity detail) {
        return settings(ChannelJobsTest.fromDetail(detail, R.id.rl_channel_advance_setting));
    }

    private static ChannelAdvancedSettingActivity settings(Intent intent) {
        ChannelAdvancedSettingActivity screen = Robolectric.buildActivity(ChannelAdvancedSettingActivity.class, intent)
                .setup().get();
        // The overlay read is taken as done when the latest dialog is no longer showing.
        waitUntil("overlay answered", () -> !ShadowDialog.getLatestDialog().isShowing());
        return screen;
    }

    /**
     * Returns the resource id the icon's drawable was created from, or 0 when the icon has no
     * drawable, so it can be compared with mipmap ids.
     */
    private static int switchOf(ChannelAdvancedSettingActivity screen) {
        ImageView osd = screen.findViewById(R.id.iv_osd);
        return osd.getDrawable() == null ? 0 : shadowOf(osd.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theOverlayShownOnTheChannelIsTurnedOffOnTheDevice() {
        ChannelDetailActivity detail = ChannelJobsTest.detail();
        ChannelAdvancedSettingActivity screen = settings(detail);
        assertEquals(R.mipmap.ic_switch_on, switchOf(screen));
        screen.findViewById(R.id.rl_osd).performClick();
        // Saving is detected on the device side: the bound NVR's OSD entry for channel "1" must
        // have name_enable false, and time_enable must be false as well.
        waitUntil("saved", () -> !OnboardRoutes.bound(NVR).osd.get("1").get("name_enable").getAsBoolean());
        assertEquals(false, OnboardRoutes.bound(NVR).osd.get("1").get("time_enable").getAsBoolean());
        String done = screen.getString(R.string.opration_success);
        waitUntil("told", () -> done.equals(ShadowToast.getTextOfLatestToast()));
        // A second settings screen opened from the same detail must show the switch off, so the
        // change was read back from the device.
        assertEquals(R.mipmap.ic_switch_off, switchOf(settings(detail)));
    }

    @Test
    public void aChannelTheDeviceNoLongerHasSendsNoOverlayChange() {
        Intent intent = ChannelJobsTest.fromDetail(ChannelJobsTest.detail(), R.id.rl_channel_advance_setting);
        // Channel 1 is removed from the device as its settings open.
        OnboardRoutes.bound(NVR).deleted.add("1");
        ChannelAdvancedSettingActivity screen = settings(intent);
        screen.findViewById(R.id.rl_osd).performClick();
        String none = screen.getString(R.string.no_osd_info);
        waitUntil("told", () -> none.equals(ShadowToast.getTextOfLatestToast()));
        // No OSD entry was ever written for channel "1".
        assertNull(OnboardRoutes.bound(NVR).osd.get("1"));
    }
}
