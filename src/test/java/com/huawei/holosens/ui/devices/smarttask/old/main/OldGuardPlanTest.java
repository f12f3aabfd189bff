/*
 * Covers the older smart-task screens. GuardPlanActivity.start given firmware SDC 8.0.0 opens
 * OldGuardPlanActivity, whose rows follow the channel's ability names. OldSmartTaskActivity's
 * loading dialog must close on the answers rather than on its own timeout. Both tests log in first
 * and open screens through the base class, so those screens are closed afterwards.
 */
package com.huawei.holosens.ui.devices.smarttask.old.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskActivity;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskTestCase;
import com.huawei.holosens.ui.devices.smarttask.guardplan.GuardPlanActivity;
import com.huawei.holosens.ui.devices.smarttask.guardplan.SelectCycleModeActivity;

import org.junit.Test;

/** The older smart-task hub, which the guard plan opens for firmware before the SDC interface. */
public class OldGuardPlanTest extends SmartTaskTestCase {

    @Test
    public void olderFirmwareOpensTheOldHubWithTheTasksItsAbilityNames() {
        login();
        SmartTaskActivity tasks = open(SmartTaskActivity.class, new Intent(App.getContext(), SmartTaskActivity.class)
                .putExtra("device_id", DEVICE).putExtra("channel_id", 0));
        // The tasks screen only provides the context for start; the model, type and firmware
        // arguments decide which hub is opened.
        GuardPlanActivity.start(tasks, DEVICE, 0, "IPC-M1", "IPC", "SDC 8.0.0");
        Intent intent = nextStarted("old smart-task hub");
        assertEquals(OldGuardPlanActivity.class.getName(), intent.getComponent().getClassName());

        OldGuardPlanActivity hub = open(OldGuardPlanActivity.class, intent);
        // The channel's ability names perimeter, face detection and the crowd tasks, not face
        // attributes, so the mask alarm row goes.
        waitUntil("tasks shown", () -> hub.findViewById(R.id.rl_mask_alarm).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, hub.findViewById(R.id.ll_perimeter_layout).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.rl_face_snap).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.rl_heat_map).getVisibility());
        // On the old hub, the area-invasion row starts the same cycle choice as on the newer guard
        // plan, with the intrusion alarm name.
        hub.findViewById(R.id.rl_area_invasion).performClick();
        Intent cycle = nextStarted("cycle choice");
        assertEquals(SelectCycleModeActivity.class.getName(), cycle.getComponent().getClassName());
        assertEquals("action_intrusionDetection", cycle.getStringExtra("alarm_name"));
    }

    @Test
    public void oldTaskListFinishesLoadingWithoutDeviceModel() {
        login();
        // No device_model extra is given, and channel_id is passed as a string.
        OldSmartTaskActivity tasks = open(OldSmartTaskActivity.class, new Intent(App.getContext(),
                OldSmartTaskActivity.class).putExtra("device_id", DEVICE).putExtra("channel_id", "0"));
        // Uptime is read before the wait, so the elapsed time shows whether the answers or the
        // timeout ended the loading.
        long start = SystemClock.uptimeMillis();
        waitUntil("loaded", () -> !tasks.isLoadingShowing());
        // The loading dialog closes by itself after 40 s; it has to close before, on the answers.
        assertTrue("loading ended only by its timeout", SystemClock.uptimeMillis() - start < 40 * 1000L);
    }
}
