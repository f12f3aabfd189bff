/*
 * Drives the channel smart-task screens against routes that keep one document per device, channel
 * and kind. It checks that switches and regions reach those documents and that navigation carries
 * the right extras. Each test logs in through SmartTaskTestCase, opens a screen with open or
 * start, and waits on a bean, a view's visibility or a document before acting, because answers
 * arrive asynchronously. Screens opened through the base class are closed after each test, so
 * opening the same intent a second time reads the state back from the routes.
 */
package com.huawei.holosens.ui.devices.smarttask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.smarttask.perimeter.PerimeterActivity;
import com.huawei.holosens.ui.widget.OptionItemView;

import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.cloud.AnalyticsRoutes;
import stub.cloud.SmartTaskRoutes;

/** The smart-task configuration screens of a channel against the cloud stand-in. */
public class SmartTaskJobsTest extends SmartTaskTestCase {
    @Test
    public void motionDetectionIsSwitchedOnAndReadBack() {
        login();
        // channel_id goes in as an int for these screens, whereas the alarm plan screens are given
        // it as a string.
        Intent intent = new Intent(App.getContext(), MotionDetectionActivity.class)
                .putExtra("device_id", DEVICE).putExtra("channel_id", 0);
        MotionDetectionActivity screen = open(MotionDetectionActivity.class, intent);
        OptionItemView motion = screen.findViewById(R.id.oiv_motion_detection);
        waitUntil("config loaded", () -> screen.mBean != null);
        // The human section stays hidden while motion detection is off; the last assertion checks
        // that it appears once the saved state is read back.
        assertEquals(View.GONE, screen.findViewById(R.id.layout_human).getVisibility());
        motion.performClick();
        // The save is checked at the route rather than on the screen: the smd document's enable
        // field turns OPEN.
        waitUntil("saved", () -> "OPEN".equals(SmartTaskRoutes.document(DEVICE, "0", "smd").get("enable").getAsString()));
        // A second screen on the same intent shows that the checked state comes from the stored
        // document, not from the first screen's fields.
        MotionDetectionActivity again = open(MotionDetectionActivity.class, intent);
        waitUntil("read back", () -> again.mBean != null);
        assertTrue(((OptionItemView) again.findViewById(R.id.oiv_motion_detection)).isChecked());
        assertEquals(View.VISIBLE, again.findViewById(R.id.layout_human).getVisibility());
    }

    @Test
    public void smartTaskScreenOpensTheTasksOfItsChannel() {
        login();
        Intent intent = new Intent(App.getContext(), SmartTaskActivity.class)
                .putExtra("device_id", DEVICE).putExtra("channel_id", 0);
        SmartTaskActivity screen = open(SmartTaskActivity.class, intent);
        // The status answer hides the marks of the tasks that are off.
        waitUntil("status", () -> screen.findViewById(R.id.tv_crowd_switch).getVisibility() == View.GONE);
        // Each task row shows its name.
        assertTrue(visibleTexts(screen).containsAll(Arrays.asList(screen.getString(R.string.alarm_setting_perimeter),
                screen.getString(R.string.motion_detection_config))));
        // Tapping the perimeter row must start PerimeterActivity with a channel_ability extra that
        // names perimeter.
        screen.findViewById(R.id.event_track_perimeter_layout).performClick();
        Intent perimeter = nextStarted("perimeter screen");
        assertEquals(PerimeterActivity.class.getName(), perimeter.getComponent().getClassName());
        assertTrue(perimeter.getStringExtra("channel_ability").contains("perimeter"));
        screen.findViewById(R.id.oiv_motion_layout).performClick();
        Intent motion = nextStarted("motion screen");
        assertEquals(MotionDetectionActivity.class.getName(), motion.getComponent().getClassName());
        assertEquals(DEVICE, motion.getStringExtra("device_id"));
    }

    @Test
    public void perimeterSwitchedOnIsMarkedOnTheTasksAndKeepsCrowdFromBeingOpened() {
        login();
        // start keeps the controller, so the tasks screen can later be paused and resumed to act
        // as a return to it.
        ActivityController<SmartTaskActivity> tasks = start(SmartTaskActivity.class, new Intent(App.getContext(),
                SmartTaskActivity.class).putExtra("device_id", DEVICE).putExtra("channel_id", 0));
        SmartTaskActivity screen = tasks.get();
        waitUntil("status", () -> screen.findViewById(R.id.tv_perimeter_switch).getVisibility() == View.GONE);
        screen.findViewById(R.id.event_track_perimeter_layout).performClick();
        PerimeterActivity perimeter = open(PerimeterActivity.class, nextStarted("perimeter screen"));
        // The perimeter document exists only once the screen has read it; the extra half-second
        // lets the screen handle that answer before the switch is tapped, so the tap acts on the
        // loaded state.
        waitUntil("perimeter read", () -> AnalyticsRoutes.document(DEVICE, "0", "perimeter") != null);
        long read = System.currentTimeMillis();
        waitUntil("answer handled", () -> System.currentTimeMillis() - read > 500);
        perimeter.findViewById(R.id.permeter_switch).performClick();
        waitUntil("switched on", () -> AnalyticsRoutes.document(DEVICE, "0", "perimeter").get("enable").getAsBoolean());

        // After the resume, the perimeter mark must become VISIBLE, because the channel's
        // perimeter document now has enable set to true.
        tasks.pause().resume(); // back on the tasks
        waitUntil("perimeter marked on",
                () -> screen.findViewById(R.id.tv_perimeter_switch).getVisibility() == View.VISIBLE);
        // Advancing the main looper by one second puts the crowd click outside the guard window,
        // so it is not dropped as a repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the double-tap guard
        screen.findViewById(R.id.event_track_crowd_layout).performClick();
        String refused = screen.getString(R.string.smart_item_tip);
        // With perimeter on, tapping the crowd row only shows the smart_item_tip toast and starts
        // no screen, which the null from the app's shadow confirms.
        waitUntil("refused", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(App.getInstance()).getNextStartedActivity());
    }

    @Test
    public void detectionRegionOpensFromMotionDetectionAndAnEmptyRegionIsConfirmedBeforeSaving() {
        login();
        Intent intent = new Intent(App.getContext(), MotionDetectionActivity.class)
                .putExtra("device_id", DEVICE).putExtra("channel_id", 0);
        MotionDetectionActivity motion = open(MotionDetectionActivity.class, intent);
        motion.findViewById(R.id.oiv_check_region).performClick();
        Intent regionIntent = nextStarted("region screen");
        assertEquals(DetectionRegionActivity.class.getName(), regionIntent.getComponent().getClassName());
        DetectionRegionActivity region = open(DetectionRegionActivity.class, regionIntent);
        // The smd document appears once the region screen has read it; the half-second that
        // follows lets the answer be handled before saving.
        waitUntil("region read", () -> SmartTaskRoutes.document(DEVICE, "0", "smd") != null);
        long shown = System.currentTimeMillis();
        waitUntil("answer handled", () -> System.currentTimeMillis() - shown > 500);
        // Nothing is drawn on a picture of no size here, so saving asks first (empty region).
        region.getTopBarView().findViewById(R.id.event_track_fl_right).performClick();
        // The latest dialog must be the empty-region confirmation; tapping its positive button
        // saves anyway.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(region.getString(R.string.region_empty_tip),
                ((TextView) ask.findViewById(R.id.title)).getText().toString());
        ask.findViewById(R.id.event_track_positive).performClick();
        waitUntil("saved", () -> region.getString(R.string.opration_success).equals(ShadowToast.getTextOfLatestToast()));
        // The saved region records a width of 640 even though the picture here has no size.
        assertEquals(640, SmartTaskRoutes.document(DEVICE, "0", "smd").getAsJsonObject("region").get("width").getAsInt());
    }

    @Test
    public void eSeriesSmartTasksShowMotionByTheDevicesAbilityAndOpenIt() {
        // login returns the login screen, which serves as the host that launch starts from; model
        // E20W-2 counts as E series.
        ESmartTaskActivity.launch(login(), DEVICE, "E20W-2");
        ESmartTaskActivity screen = open(ESmartTaskActivity.class, nextStarted("e-series screen"));
        // cmdResultLoaded turns true once the device ability has been read; the motion row's
        // visibility is checked only after that.
        waitUntil("ability read", () -> screen.cmdResultLoaded);
        assertEquals(View.VISIBLE, screen.motionItem.getVisibility());
        // The channel is not in the local store, so it offers no motion tracking.
        assertEquals(View.GONE, screen.motionTrackingItem.getVisibility());
        screen.motionItem.performClick();
        Intent motion = nextStarted("motion screen");
        assertEquals(MotionDetectionActivity.class.getName(), motion.getComponent().getClassName());
        assertEquals(DEVICE, motion.getStringExtra("device_id"));
        // A model that is not of the E series closes the page as it is created.
        ESmartTaskActivity other = Robolectric.buildActivity(ESmartTaskActivity.class, new Intent(App.getContext(),
                ESmartTaskActivity.class).putExtra("device_id", DEVICE).putExtra("device_model", "C3220")).create().get();
        // The activity is only created, so isFinishing shows the finish that happens during
        // creation; the device_model_error toast follows.
        assertTrue(other.isFinishing());
        waitUntil("message", () -> other.getString(R.string.device_model_error).equals(ShadowToast.getTextOfLatestToast()));
    }
}
