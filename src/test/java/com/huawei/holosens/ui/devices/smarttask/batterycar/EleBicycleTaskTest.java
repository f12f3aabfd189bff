/*
 * Switches the e-bicycle task on for channel 0, then reopens the screen to see that state read
 * back. It also checks that the area button opens PerimeterAreaConfigActivity with detect mode
 * ele_mobile_invade_elevator.
 */
package com.huawei.holosens.ui.devices.smarttask.batterycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskTestCase;
import com.huawei.holosens.ui.devices.smarttask.perimeter.PerimeterAreaConfigActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The e-bicycle (electro-mobile in the elevator) task: switched on, read back, its area screen opened. */
public class EleBicycleTaskTest extends SmartTaskTestCase {

    /**
     * Opens the task screen and waits until taskListBean is set, so callers act only once the task
     * list has been answered.
     */
    private EleBicycleTaskActivity openTask() {
        Intent intent = new Intent(App.getContext(), EleBicycleTaskActivity.class)
                .putExtra("device_id", DEVICE).putExtra("channel_id", 0);
        EleBicycleTaskActivity task = open(EleBicycleTaskActivity.class, intent);
        waitUntil("task list", () -> task.taskListBean != null);
        return task;
    }

    @Test
    public void eleBicycleTaskIsSwitchedOnAndReadBack() {
        login();
        EleBicycleTaskActivity task = openTask();
        // The switch's selected state follows the task: off before the click, on once the change
        // has gone through.
        assertFalse(task.findViewById(R.id.ele_bicycle_switch).isSelected());
        task.findViewById(R.id.ele_bicycle_switch).performClick();
        waitUntil("switched", () -> task.findViewById(R.id.ele_bicycle_switch).isSelected());

        // A new screen reads the state again, which shows that it was stored and not only shown.
        EleBicycleTaskActivity again = openTask();
        waitUntil("read back", () -> again.findViewById(R.id.ele_bicycle_switch).isSelected());
        again.findViewById(R.id.ele_bicycle_config).performClick();
        Intent area = nextStarted("area screen");
        assertEquals(PerimeterAreaConfigActivity.class.getName(), area.getComponent().getClassName());
        assertEquals("ele_mobile_invade_elevator", area.getStringExtra("detect_mode"));
    }
}
