package com.huawei.holosens.ui.devices.smarttask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.huawei.holosens.App;
import com.huawei.holosens.R;

import org.junit.Test;

import stub.cloud.SmartTaskRoutes;

/** Crowd statistics of a channel: the crowd heat map task switched on through its area, then off. */
public class CrowdConfigTest extends SmartTaskTestCase {

    private static boolean heatMapOn() {
        return SmartTaskRoutes.document(DEVICE, "0", "cmd:heatmap").get("enable").getAsBoolean();
    }

    @Test
    public void crowdHeatMapIsSwitchedOnWithAnAreaAndOffFromTheList() {
        login();
        SmartTaskActivity tasks = open(SmartTaskActivity.class, new Intent(App.getContext(), SmartTaskActivity.class)
                .putExtra("device_id", DEVICE).putExtra("channel_id", 0));
        waitUntil("status", () -> tasks.findViewById(R.id.tv_crowd_switch).getVisibility() == View.GONE);
        tasks.findViewById(R.id.event_track_crowd_layout).performClick();
        Intent crowdIntent = nextStarted("crowd screen");
        assertEquals(CrowdConfigActivity.class.getName(), crowdIntent.getComponent().getClassName());

        CrowdConfigActivity crowd = open(CrowdConfigActivity.class, crowdIntent);
        assertEquals(View.VISIBLE, crowd.findViewById(R.id.heat_map_layout).getVisibility());
        // An unselected switch opens the task's area screen rather than switching it on.
        crowd.findViewById(R.id.heat_map_switch).performClick();
        Intent areaIntent = nextStarted("heat map area screen");
        assertEquals(RegionStatisticsConfigActivity.class.getName(), areaIntent.getComponent().getClassName());
        assertEquals("heatmap_get", areaIntent.getStringExtra("method"));

        RegionStatisticsConfigActivity area = open(RegionStatisticsConfigActivity.class, areaIntent);
        waitUntil("area read", () -> SmartTaskRoutes.document(DEVICE, "0", "cmd:heatmap") != null);
        long read = System.currentTimeMillis();
        waitUntil("answer handled", () -> System.currentTimeMillis() - read > 500);
        drawArea(area);
        area.getTopBarView().findViewById(R.id.event_track_fl_right).performClick();
        waitUntil("area saved", area::isFinishing);
        assertTrue(heatMapOn());

        CrowdConfigActivity again = open(CrowdConfigActivity.class, crowdIntent);
        View heatMap = again.findViewById(R.id.heat_map_switch);
        waitUntil("switch read back", heatMap::isSelected);
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_heat_map_config).getVisibility());
        heatMap.performClick();
        waitUntil("switched off", () -> !heatMap.isSelected());
        assertFalse(heatMapOn());
    }
}
