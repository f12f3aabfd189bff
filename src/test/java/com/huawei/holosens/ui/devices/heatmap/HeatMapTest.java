package com.huawei.holosens.ui.devices.heatmap;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskTestCase;

import org.junit.Test;

/** The heat map screen before a channel is chosen. */
public class HeatMapTest extends SmartTaskTestCase {

    @Test
    public void withoutAChosenChannelTheHeatMapAsksForOne() {
        login();
        // HeatMapActivity.startAction opens it with a plain intent.
        HeatMapActivity heatMap = open(HeatMapActivity.class, new Intent(App.getContext(), HeatMapActivity.class));
        assertEquals(View.VISIBLE, heatMap.findViewById(R.id.rl_select_device).getVisibility());
        assertEquals(View.GONE, heatMap.findViewById(R.id.rl_device_info).getVisibility());
        heatMap.findViewById(R.id.btn_select_device).performClick();
        Intent select = nextStarted("channel choice");
        assertEquals(SelectDeviceChannelActivity.class.getName(), select.getComponent().getClassName());
    }
}
