package com.huawei.holosens.ui.devices.smarttask.guardplan;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The guard plan of a channel: the tasks its capability offers, and a task's cycle choice. */
public class GuardPlanTest extends SmartTaskTestCase {

    @Test
    public void guardPlanListsTheSupportedTasksAndOpensTheCycleChoice() {
        login();
        // GuardPlanActivity.start opens it this way for a firmware that supports the SDC interface.
        Intent intent = new Intent(App.getContext(), GuardPlanActivity.class)
                .putExtra("device_id", DEVICE).putExtra("channel_id", 0);
        GuardPlanActivity plan = open(GuardPlanActivity.class, intent);
        waitUntil("capability", () -> plan.findViewById(R.id.rl_area_invasion).getVisibility() == View.VISIBLE);
        plan.findViewById(R.id.rl_area_invasion).performClick();
        Intent cycle = nextStarted("cycle choice");
        assertEquals(SelectCycleModeActivity.class.getName(), cycle.getComponent().getClassName());
        assertEquals("action_intrusionDetection", cycle.getStringExtra("alarm_name"));
    }
}
