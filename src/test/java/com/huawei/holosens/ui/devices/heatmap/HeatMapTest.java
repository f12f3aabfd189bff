/*
 * Tests HeatMapActivity before any channel is chosen. Opened with a plain intent, it shows the
 * select-device row, hides the device info, and its select button starts
 * SelectDeviceChannelActivity. A second test saves the screen's state, destroys it and rebuilds it
 * from that state, as after a rotation or process restore. It then checks that the time tab, once
 * clicked and laid out, still holds a TimeHeatMapContentFragment.
 */
package com.huawei.holosens.ui.devices.heatmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The heat map screen before a channel is chosen. */
public class HeatMapTest extends SmartTaskTestCase {

    @Test
    public void withoutAChosenChannelTheHeatMapAsksForOne() {
        login();
        // HeatMapActivity.startAction opens it with a plain intent.
        HeatMapActivity heatMap = open(HeatMapActivity.class, new Intent(App.getContext(), HeatMapActivity.class));
        // With no channel chosen, the select row shows and the device info stays gone.
        assertEquals(View.VISIBLE, heatMap.findViewById(R.id.rl_select_device).getVisibility());
        assertEquals(View.GONE, heatMap.findViewById(R.id.rl_device_info).getVisibility());
        heatMap.findViewById(R.id.btn_select_device).performClick();
        Intent select = nextStarted("channel choice");
        // The started intent must name SelectDeviceChannelActivity.
        assertEquals(SelectDeviceChannelActivity.class.getName(), select.getComponent().getClassName());
    }

    @Test
    public void bothHeatMapsKeepTheirTypeWhenTheScreenIsRecreated() {
        login();
        Intent intent = new Intent(App.getContext(), HeatMapActivity.class);
        // The first instance is fully set up so its tab fragments are attached before its state is
        // saved.
        ActivityController<HeatMapActivity> first = Robolectric.buildActivity(HeatMapActivity.class, intent).setup();
        // As on a rotation or a restored process: the framework makes the attached fragments anew.
        Bundle state = new Bundle();
        // The lifecycle is run down in the framework's order, pause then save then stop then
        // destroy, so the bundle holds the attached fragments' state.
        first.pause().saveInstanceState(state).stop().destroy();
        // The new instance is set up from the saved bundle, so its fragments are restored from
        // state rather than made fresh.
        HeatMapActivity heatMap = Robolectric.buildActivity(HeatMapActivity.class, intent).setup(state).get();
        heatMap.findViewById(R.id.tv_time_heat_map).performClick();
        View root = heatMap.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // The decor view is laid out at a fixed 1080 by 1920 before polling for the time tab's
        // child fragment.
        root.layout(0, 0, 1080, 1920);
        waitUntil("time page", () -> !heatMap.getSupportFragmentManager().findFragmentByTag("time")
                .getChildFragmentManager().getFragments().isEmpty());
        // The restored time tab's first child must still be a TimeHeatMapContentFragment.
        assertTrue(heatMap.getSupportFragmentManager().findFragmentByTag("time")
                .getChildFragmentManager().getFragments().get(0) instanceof TimeHeatMapContentFragment);
    }
}
