/*
 * Walks each crowd topic of channel 0 through its screens against the stub cloud. Each flow enters
 * through the crowd screen, draws a region or line on the picture, presses the top-bar button to
 * reach a parameter screen, and presses it again to save. Assertions read the stub's stored
 * documents, which are keyed by device, channel "0" and topic. tap() draws the picture before and
 * after a synthetic touch, next() presses a screen's top-bar right button, and shows() waits for a
 * toast; shows() is also used by FrequencyConfigTest.
 */
package com.huawei.holosens.ui.devices.smarttask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.HoloEditTextLayout;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stub.cloud.SmartTaskRoutes;

/** The crowd statistics of a channel: the crowd screen, the drawn regions and lines, and each topic's parameters. */
public class CrowdStatisticsTest extends SmartTaskTestCase {

    /** The crowd screen as the smart-task screen opens it. */
    private CrowdConfigActivity crowdScreen() {
        // Logs in first, so each test starts its flow here exactly once, directly or through
        // regionScreen.
        login();
        Intent intent = new Intent(App.getContext(), SmartTaskActivity.class)
                .putExtra("device_id", DEVICE).putExtra("channel_id", 0);
        SmartTaskActivity tasks = open(SmartTaskActivity.class, intent);
        waitUntil("status", () -> tasks.findViewById(R.id.tv_crowd_switch).getVisibility() == View.GONE);
        tasks.findViewById(R.id.event_track_crowd_layout).performClick();
        Intent crowd = nextStarted("crowd screen");
        assertEquals(CrowdConfigActivity.class.getName(), crowd.getComponent().getClassName());
        return open(CrowdConfigActivity.class, crowd);
    }

    /** Draws the picture as the screen would, then taps it at (x, y). */
    public static void tap(View picture, int x, int y) {
        // Bitmap.createBitmap rejects a zero width or height, so the picture must already be laid
        // out; drawing first gives the view a draw pass before the touch arrives.
        picture.draw(new Canvas(Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        // DOWN and UP at the same point, 50 ms apart and with no modifier keys, make a single tap
        // rather than a drag.
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Drawing again lets the view draw the point just added.
        picture.draw(new Canvas(Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * Only the latest toast is compared, so a matching toast counts only while no later toast has
     * replaced it.
     */
    public static void shows(String message) {
        waitUntil(message, () -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Searches the whole screen's view tree, so it finds the top-bar button on any of the screens
     * passed in.
     */
    private static void next(Activity screen) {
        screen.findViewById(R.id.event_track_fl_right).performClick();
    }

    @Test
    public void queueStatisticsAreDrawnOnThePictureAndSavedWithTheirParameters() {
        CrowdConfigActivity crowd = crowdScreen();
        // A stored people_queue document in the stub is the test's sign that the crowd screen has
        // finished reading the device's switches.
        waitUntil("switches read", () -> SmartTaskRoutes.document(DEVICE, "0", "cmd:people_queue") != null);
        crowd.findViewById(R.id.queue_length_switch).performClick();
        Intent regionIntent = nextStarted("region screen");
        assertEquals("people_queue_get", regionIntent.getStringExtra("method"));
        RegionStatisticsConfigActivity region = open(RegionStatisticsConfigActivity.class, regionIntent);
        View picture = region.findViewById(R.id.invade_area_view);
        // The add button showing and the save button having no click listener yet are taken
        // together as the sign that the region config has been read.
        waitUntil("config read", () -> region.findViewById(R.id.btn_add).getVisibility() == View.VISIBLE
                && region.getTopBarView().findViewById(R.id.event_track_fl_right).hasOnClickListeners() == false);
        region.findViewById(R.id.btn_add).performClick();
        // The add button gives the first point and the two taps add two more, so the saved region
        // holds 3 points.
        tap(picture, 10, 10);
        tap(picture, picture.getWidth() - 10, 10);
        next(region);
        Intent paramIntent = nextStarted("queue parameters");
        assertEquals(QueueParamActivity.class.getName(), paramIntent.getComponent().getClassName());
        QueueParamActivity params = open(QueueParamActivity.class, paramIntent);
        ((HoloEditTextLayout) params.findViewById(R.id.et_single_time)).setText("30");
        ((HoloEditTextLayout) params.findViewById(R.id.et_alarm_threshold)).setText("5");
        next(params);
        waitUntil("saved", params::isFinishing);
        JsonObject saved = SmartTaskRoutes.document(DEVICE, "0", "cmd:people_queue");
        assertEquals(30, saved.get("single_time").getAsInt());
        assertEquals(5, saved.get("alarm_threshold").getAsInt());
        assertTrue(saved.get("enable").getAsBoolean());
        assertEquals(3, saved.getAsJsonArray("region").get(0).getAsJsonObject().getAsJsonArray("points").size());
        // Back on the crowd screen the queue switch reads as on.
        CrowdConfigActivity again = open(CrowdConfigActivity.class, new Intent(crowd.getIntent()));
        waitUntil("switch on", () -> again.findViewById(R.id.queue_length_switch).isSelected());
        assertFalse(again.findViewById(R.id.line_statistics_switch).isSelected());
        // Its switch turns the queue statistics off again.
        again.findViewById(R.id.queue_length_switch).performClick();
        waitUntil("switched off", () -> !again.findViewById(R.id.queue_length_switch).isSelected());
        // Switching off clears only "enable"; the stored single_time of 30 stays as it was saved.
        assertFalse(SmartTaskRoutes.document(DEVICE, "0", "cmd:people_queue").get("enable").getAsBoolean());
        assertEquals(30, SmartTaskRoutes.document(DEVICE, "0", "cmd:people_queue").get("single_time").getAsInt());
    }

    /** Opens the region screen of a crowd topic from the crowd screen, once the device's config is read. */
    private RegionStatisticsConfigActivity regionScreen(int switchId) {
        CrowdConfigActivity crowd = crowdScreen();
        // The same people_queue document serves as the readiness sign whatever topic switch is
        // tapped next.
        waitUntil("switches read", () -> SmartTaskRoutes.document(DEVICE, "0", "cmd:people_queue") != null);
        crowd.findViewById(switchId).performClick();
        RegionStatisticsConfigActivity region = open(RegionStatisticsConfigActivity.class, nextStarted("region screen"));
        waitUntil("config read", () -> !region.getTopBarView().findViewById(R.id.event_track_fl_right).hasOnClickListeners());
        return region;
    }

    @Test
    public void regionStatisticsNeedAClosedRegionAndAThresholdInRange() {
        RegionStatisticsConfigActivity region = regionScreen(R.id.people_count_region_switch);
        View picture = region.findViewById(R.id.invade_area_view);
        region.findViewById(R.id.btn_add).performClick();
        // Worked count: one point from the add button plus this tap is two, which the screen
        // refuses with region_error; the second tap makes three.
        tap(picture, 10, 10);
        // Two points are no region yet.
        next(region);
        shows(region.getString(R.string.region_error));
        tap(picture, picture.getWidth() - 10, 10);
        next(region);
        Intent paramIntent = nextStarted("region parameters");
        assertEquals(RegionParamActivity.class.getName(), paramIntent.getComponent().getClassName());
        RegionParamActivity params = open(RegionParamActivity.class, paramIntent);
        HoloEditTextLayout count = params.findViewById(R.id.et_alarm_count);
        // 51 is refused with alarm_count_error and 8 is accepted, so the allowed upper limit lies
        // between them.
        count.setText("51");
        next(params);
        shows(params.getString(R.string.alarm_count_error));
        count.setText("8");
        next(params);
        waitUntil("saved", params::isFinishing);
        JsonObject saved = SmartTaskRoutes.document(DEVICE, "0", "cmd:people_count_region");
        assertEquals(8, saved.get("alarm_threshold").getAsInt());
        assertTrue(saved.get("enable").getAsBoolean());
        assertEquals(3, saved.getAsJsonArray("region").get(0).getAsJsonObject().getAsJsonArray("points").size());
    }

    @Test
    public void lineStatisticsNeedADirectionAndAreSavedWithTheirAlarmCount() {
        CrowdConfigActivity crowd = crowdScreen();
        // This topic waits on the people_count document, the one its save writes to.
        waitUntil("switches read", () -> SmartTaskRoutes.document(DEVICE, "0", "cmd:people_count") != null);
        crowd.findViewById(R.id.line_statistics_switch).performClick();
        Intent lineIntent = nextStarted("line screen");
        assertEquals(LineStatisticsConfigActivity.class.getName(), lineIntent.getComponent().getClassName());
        LineStatisticsConfigActivity line = open(LineStatisticsConfigActivity.class, lineIntent);
        waitUntil("config read", () -> !line.getTopBarView().findViewById(R.id.event_track_fl_right).hasOnClickListeners());
        View picture = line.findViewById(R.id.invade_line_view);
        line.findViewById(R.id.btn_add).performClick();
        // No tap is made: after one draw pass the line screen's default line is used, and the save
        // still stores 2 line points and a 4-point region.
        picture.draw(new Canvas(Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888)));
        // A line with no direction is refused.
        next(line);
        shows(line.getString(R.string.line_error));
        // The second direction option is saved as dir_mode 1; without a direction the screen shows
        // line_error.
        line.findViewById(R.id.tv_direction_2).performClick();
        next(line);
        Intent paramIntent = nextStarted("line parameters");
        assertEquals(LineParamActivity.class.getName(), paramIntent.getComponent().getClassName());
        LineParamActivity params = open(LineParamActivity.class, paramIntent);
        ((HoloEditTextLayout) params.findViewById(R.id.et_alarm_count)).setText("120");
        next(params);
        waitUntil("saved", params::isFinishing);
        JsonObject saved = SmartTaskRoutes.document(DEVICE, "0", "cmd:people_count");
        assertEquals(120, saved.get("alarm_count").getAsInt());
        assertTrue(saved.get("enable").getAsBoolean());
        JsonObject savedLine = saved.getAsJsonArray("line").get(0).getAsJsonObject();
        assertEquals(1, savedLine.get("dir_mode").getAsInt());
        assertEquals(2, savedLine.getAsJsonArray("points").size());
        assertEquals(4, saved.getAsJsonArray("region").get(0).getAsJsonObject().getAsJsonArray("points").size());
    }

    @Test
    public void leaveStationIsDrawnAndSavedWithItsDutyCountInRange() {
        RegionStatisticsConfigActivity region = regionScreen(R.id.leave_station_switch);
        // The leave-station switch opens the shared region screen with its own title passed as the
        // "title" extra.
        assertEquals(region.getString(R.string.leave_station_detect), region.getIntent().getStringExtra("title"));
        View picture = region.findViewById(R.id.invade_area_view);
        region.findViewById(R.id.btn_add).performClick();
        tap(picture, 10, 10);
        tap(picture, picture.getWidth() - 10, 10);
        next(region);
        Intent paramIntent = nextStarted("leave-station parameters");
        assertEquals(LeaveStationParamActivity.class.getName(), paramIntent.getComponent().getClassName());
        LeaveStationParamActivity params = open(LeaveStationParamActivity.class, paramIntent);
        EditText duty = params.findViewById(R.id.acet_station_count);
        // A duty count of 6 is refused with station_count_error and 2 is accepted.
        duty.setText("6");
        next(params);
        shows(params.getString(R.string.station_count_error));
        duty.setText("2");
        ((EditText) params.findViewById(R.id.acet_allowing_seconds)).setText("90");
        next(params);
        waitUntil("saved", params::isFinishing);
        // This topic is stored under "leave-station" without the "cmd:" prefix, and its "enable"
        // is the string "OPEN" rather than a boolean.
        JsonObject saved = SmartTaskRoutes.document(DEVICE, "0", "leave-station");
        assertEquals(2, saved.get("on_duty_count").getAsInt());
        assertEquals(90, saved.get("leave_duration").getAsInt());
        assertEquals("OPEN", saved.get("enable").getAsString());
        assertEquals(3, saved.getAsJsonArray("region").get(0).getAsJsonObject().getAsJsonArray("points").size());
    }
}
