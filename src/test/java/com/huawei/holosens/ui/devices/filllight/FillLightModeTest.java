/*
 * Tests the fill-light mode of the NVR's channel 1 through three screens in turn. A first
 * FillLightModeActivity, opened from the detail, starts with the light off and its mode choices
 * hidden, and a click on infrared saves that mode. A new detail built from the same intent must
 * show the infrared label for its channel. A fill-light screen reopened from that detail must read
 * the mode back, with the switch on and only the infrared tick shown.
 */
package com.huawei.holosens.ui.devices.filllight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import com.huawei.holosens.AppTestCase;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.channel.ChannelDetailActivity;
import com.huawei.holosens.ui.devices.channel.ChannelJobsTest;
import com.huawei.holosens.ui.widget.OptionItemView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The fill-light mode of an NVR's channel 1, set from the channel's detail and read back there. */
public class FillLightModeTest extends AppTestCase {

    @Test
    public void pickingInfraredSavesItForThatChannel() {
        // The "supplement" ability is added so the detail offers the fill-light row.
        ChannelDetailActivity detail = ChannelJobsTest.detail("supplement");
        FillLightModeActivity first = Robolectric.buildActivity(FillLightModeActivity.class,
                ChannelJobsTest.fromDetail(detail, R.id.fill_light_mode)).setup().get();
        OptionItemView onOff = first.findViewById(R.id.oiv_fill_light_mode);
        View modes = first.findViewById(R.id.radio_group);
        // The mode group being hidden is taken as the mode having been read; the switch must then
        // be off.
        waitUntil("mode read", () -> modes.getVisibility() == View.GONE);
        assertFalse(onOff.isChecked());

        // The infrared choice is clicked directly, and the success toast is the sign the mode was
        // set.
        first.findViewById(R.id.rb_infrared).performClick();
        String done = first.getString(R.string.opration_success);
        waitUntil("mode set", () -> done.equals(ShadowToast.getTextOfLatestToast()));

        // The channel's detail reads the mode of its own channel.
        ChannelDetailActivity again = Robolectric.buildActivity(ChannelDetailActivity.class, detail.getIntent()).setup().get();
        // The second detail's label is polled because it fills only after that detail reads the
        // mode from the device.
        TextView mode = again.findViewById(R.id.dev_edit_fill_light_mode);
        String infrared = again.getString(R.string.fill_light_mode_infrared);
        waitUntil("saved mode shown", () -> infrared.equals(mode.getText().toString()));

        FillLightModeActivity reopened = Robolectric.buildActivity(FillLightModeActivity.class,
                ChannelJobsTest.fromDetail(again, R.id.fill_light_mode)).setup().get();
        OptionItemView reopenedOnOff = reopened.findViewById(R.id.oiv_fill_light_mode);
        // The reopened screen's switch turning on shows it read the saved mode, not a default.
        waitUntil("saved mode read back", reopenedOnOff::isChecked);
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.iv_infrared).getVisibility());
        assertEquals(View.GONE, reopened.findViewById(R.id.iv_white).getVisibility());
    }
}
