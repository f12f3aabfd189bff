package com.huawei.holosens.ui.devices.filllight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.EnterpriseSession;
import com.huawei.holosens.ui.widget.OptionItemView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The fill-light mode of a camera's channel, read and set against the cloud stand-in. */
public class FillLightModeTest extends EnterpriseSession {

    /** The screen as DeviceDetailActivity opens it (the channel id goes in as a string). */
    private static FillLightModeActivity screen() {
        Intent intent = new Intent(App.getContext(), FillLightModeActivity.class);
        intent.putExtra("device_id", "cam-1");
        intent.putExtra("channel_id", "0");
        intent.putExtra("device_mode", "IPC");
        return Robolectric.buildActivity(FillLightModeActivity.class, intent).setup().get();
    }

    @Test
    public void pickingInfraredSavesItAndShowsItPicked() {
        loggedIn();
        FillLightModeActivity first = screen();
        OptionItemView onOff = first.findViewById(R.id.oiv_fill_light_mode);
        View modes = first.findViewById(R.id.radio_group);
        waitUntil("mode read", () -> modes.getVisibility() == View.GONE);
        assertFalse(onOff.isChecked());

        first.findViewById(R.id.rb_infrared).performClick();
        String done = first.getString(R.string.opration_success);
        waitUntil("mode set", () -> done.equals(ShadowToast.getTextOfLatestToast()));

        FillLightModeActivity again = screen();
        OptionItemView againOnOff = again.findViewById(R.id.oiv_fill_light_mode);
        waitUntil("saved mode read back", againOnOff::isChecked);
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_infrared).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.iv_white).getVisibility());
    }
}
