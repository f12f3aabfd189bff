/*
 * Checks that an E-series smart-task screen offers motion tracking, and switches it on, for a
 * camera whose device record carries the motionflow ability once that camera has been picked in
 * the channel picker. The test logs in and adds two cameras to the root organisation. It selects
 * the porch camera in PickChannelActivity, opened from the front door's channel, then opens
 * ESmartTaskActivity through the intent its launch helper starts. Finally it taps the tracking
 * switch and checks the toast, the checked state and the motion_track field held for channel 0.
 */
package com.huawei.holosens.ui.devices.smarttask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.EnterpriseSession;
import com.huawei.holosens.ui.home.live.PickChannelActivity;
import com.huawei.holosens.ui.home.live.PickChannelTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.cloud.CloudServer;
import stub.cloud.CloudState;
import stub.cloud.EnterpriseDevices;
import stub.cloud.SmartTaskRoutes;

/** Motion tracking on an E-series camera's smart tasks, offered by the ability the app keeps for the camera. */
public class MotionTrackingTest extends EnterpriseSession {

    @Test
    public void aPickedCameraWithMotionFlowHasMotionTrackingSwitchedOn() {
        // The enterprise returned by loggedIn() owns the devices added below; rootOrg gives the
        // organisation they go under.
        CloudState.Enterprise acme = loggedIn();
        EnterpriseDevices devices = CloudServer.devices();
        String root = devices.rootOrg(acme).id;
        devices.addDevice(acme, root, "CAMA00001", "Front door", "IPC", true, 1);
        // Only the second camera gets the motionflow ability, so any tracking option the E-series
        // screen shows comes from this camera's record; addDevice returns the record whose
        // abilities list is changed here.
        devices.addDevice(acme, root, "CAME00002", "Porch", "IPC", true, 1).abilities.add("motionflow");
        // Live view of the front door adds the porch camera, which the picker keeps locally.
        Intent intent = new Intent(App.getContext(), PickChannelActivity.class);
        // The picker is opened from the front door's channel, given as device id, a slash and the
        // channel number.
        intent.putExtra("BASE_DEVICE_CHANNEL_ID", "CAMA00001/0");
        PickChannelActivity pick = Robolectric.buildActivity(PickChannelActivity.class, intent).setup().get();
        View[] porch = new View[1];
        // The one-element array lets the lambda hand the found row out, since a lambda may only
        // capture effectively final locals; the wait ends once rowOf finds a Porch row in the
        // device tree.
        waitUntil("devices listed", () -> (porch[0] = PickChannelTest.rowOf(pick.findViewById(R.id.rv_device_tree), "Porch")) != null);
        porch[0].findViewById(R.id.cb).performClick();

        // A bare host activity calls launch, so the intent ESmartTaskActivity builds can be taken
        // from the host's shadow and passed to buildActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ESmartTaskActivity.launch(host, "CAME00002", "E20W-2");
        ActivityController<ESmartTaskActivity> controller =
                Robolectric.buildActivity(ESmartTaskActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        ESmartTaskActivity screen = controller.get();
        // motionDetectionBean is null until the tracking state has been read, so checking
        // visibility before that would race the answer.
        waitUntil("tracking read", () -> screen.motionDetectionBean != null);
        assertEquals(View.VISIBLE, screen.motionTrackingItem.getVisibility());
        screen.motionTrackingItem.getRightImage().performClick();
        String opened = screen.getString(R.string.motion_tracking_opened);
        waitUntil("opened", () -> opened.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.motionTrackingItem.isChecked());
        // The switch is checked at the device as well: the smd document of channel 0 must now hold
        // OPEN under motion_track.
        assertEquals("OPEN", SmartTaskRoutes.document("CAME00002", "0", "smd").get("motion_track").getAsString());
        // The test builds this controller itself, so it tears the screen down by hand.
        controller.pause().stop().destroy();
    }
}
