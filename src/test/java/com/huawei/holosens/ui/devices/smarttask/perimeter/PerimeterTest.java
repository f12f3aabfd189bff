/*
 * Drives the perimeter screen of channel 0 of the shared DEVICE against the stub analytics routes.
 * It waits until the stub holds the channel's perimeter document, lets the screen handle the
 * answer, then clicks the switch and waits for the stored document to have enable set to true. A
 * second screen must read that state back, show its config layout, and start the area and line
 * screens from its two rows. The click must follow the read: before the answer arrives, the switch
 * would act on the screen's initial state instead of the loaded one.
 */
package com.huawei.holosens.ui.devices.smarttask.perimeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.cloud.AnalyticsRoutes;

/** The perimeter task of a channel: switched on, read back, and its area screens opened. */
public class PerimeterTest extends SmartTaskTestCase {

    /**
     * Supplies the extras the screen reads: the device id, channel 0 and the ability string
     * "perimeter".
     */
    private PerimeterActivity openPerimeter() {
        Intent intent = new Intent(App.getContext(), PerimeterActivity.class)
                .putExtra("device_id", DEVICE).putExtra("channel_id", 0).putExtra("channel_ability", "perimeter");
        return open(PerimeterActivity.class, intent);
    }

    @Test
    public void perimeterIsSwitchedOnAndItsAreaScreenOpens() {
        login();
        PerimeterActivity screen = openPerimeter();
        // The perimeter document for channel "0" appears on the stub once the screen has made its
        // read.
        waitUntil("perimeter read", () -> AnalyticsRoutes.document(DEVICE, "0", "perimeter") != null);
        // The read is done on the stub, but its answer still has to reach the screen; the next 500
        // ms wait gives it time to do so before the switch is clicked.
        long read = System.currentTimeMillis();
        waitUntil("answer handled", () -> System.currentTimeMillis() - read > 500);
        screen.findViewById(R.id.permeter_switch).performClick();
        waitUntil("saved", () -> AnalyticsRoutes.document(DEVICE, "0", "perimeter").get("enable").getAsBoolean());

        // A fresh screen has to take the switch state from the stub, not from the first screen.
        PerimeterActivity again = openPerimeter();
        waitUntil("read back", () -> again.findViewById(R.id.permeter_switch).isSelected());
        assertEquals(View.VISIBLE, again.findViewById(R.id.config_layout).getVisibility());
        again.findViewById(R.id.qyrq_layout).performClick();
        // Only the started intent is checked; the area screen itself is never built.
        Intent area = nextStarted("area screen");
        assertEquals(PerimeterAreaConfigActivity.class.getName(), area.getComponent().getClassName());
        assertEquals("intrusion", area.getStringExtra("detect_mode"));
        // The line row's intent is checked by class-name suffix only.
        again.findViewById(R.id.yxjc_layout).performClick();
        Intent line = nextStarted("line screen");
        assertTrue(line.getComponent().getClassName().endsWith("PerimeterLineConfigActivity"));
    }
}
